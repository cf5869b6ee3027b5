/*
 * Builds the settings page from three text labels and a refresh button, then keeps them in step
 * with the stored support settings. show creates the views, registers the preference listener,
 * draws once from the stored values and starts a network fetch. refresh redraws the account,
 * server and support lines from the CatalogClient and the stored JSON. fetchSupport runs on a
 * worker, saves its result under the same preference key and then calls back. refresh compares a
 * generation number so it can recognise when another screen has replaced this one.
 */
package unnamed;

import android.widget.LinearLayout;

import com.jalrivik.tv.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account, server and support configuration. The support configuration comes from support.php, is kept
 * in prefs "support_config", and the texts are rebuilt whenever that preference changes.
 */
public final class SettingsScreen {
    public final MainActivity activity;
    public final SupportConfigListener listener;
    public int generation;
    public LabelView accountText;
    public LabelView serverText;
    public LabelView supportText;

    public SettingsScreen(MainActivity activity) {
        this.activity = activity;
        this.listener = new SupportConfigListener(this, activity);
    }

    public void show() {
        activity.showScreen("settings", true);
        // The generation is read after showScreen, and refresh compares against it to tell whether
        // these labels are still the ones on screen.
        generation = activity.viewGeneration;
        LinearLayout layout = activity.contentLayout;
        layout.addView(activity.label("Configurações", 28, -1));
        accountText = activity.addText(layout, "");
        serverText = activity.addText(layout, "");
        supportText = activity.addText(layout, "");
        // The button's listener keeps this screen, and so the weakly held preference listener, alive.
        activity.addButton(layout, "Atualizar suporte", view -> fetchSupport(activity, result -> refresh()));
        // The labels are assigned before the listener is registered and before refresh runs,
        // because refresh writes into all three of them.
        activity.catalog.prefs.registerOnSharedPreferenceChangeListener(listener);
        refresh();
        fetchSupport(activity, result -> refresh());
    }

    /** Rebuilds the texts; once another screen is shown it only unregisters its listener. */
    public void refresh() {
        CatalogClient catalog = activity.catalog;
        // Both callers, the preference listener and the fetch callback, can fire after the user
        // has left the page. When that happens the generation no longer matches, so the method
        // unregisters the listener and writes nothing.
        if (activity.viewGeneration != generation) {
            catalog.prefs.unregisterOnSharedPreferenceChangeListener(listener);
            return;
        }
        accountText.setText("Conta: " + (catalog.accountId.isEmpty() ? "não conectada" : catalog.accountId));
        serverText.setText("Servidor: " + catalog.baseUrl);
        JSONObject support = supportConfig(catalog);
        StringBuilder text = new StringBuilder("Suporte");
        for (String key : new String[]{"whatsapp", "email", "message"}) {
            String value = JsonFields.stringValue(key, support);
            if (!value.isEmpty()) {
                text.append("\n").append(key.equals("whatsapp") ? "WhatsApp: " : key.equals("email") ? "E-mail: " : "")
                        .append(value);
            }
        }
        // An empty object, which is what supportConfig returns when the preference is missing or
        // unparsable, shows the loading text. An object whose three fields are all blank shows
        // just "Suporte".
        supportText.setText(support.length() == 0 ? "Suporte: carregando…" : text);
    }

    /**
     * A stored string that is not valid JSON is treated like a missing one: the method returns an
     * empty object instead of throwing.
     */
    public static JSONObject supportConfig(CatalogClient catalog) {
        try {
            return new JSONObject(catalog.prefs.getString("support_config", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /** Fetches support.php off the main thread, stores it in "support_config" and hands it to then. */
    public static void fetchSupport(MainActivity activity, ResultCallback then) {
        CatalogClient catalog = activity.catalog;
        activity.runTask(() -> {
            JSONObject support = catalog.fetchJson("support.php");
            // This write changes the watched preference, so an open settings page is refreshed by
            // its listener as well as by the then callback.
            catalog.prefs.edit().putString("support_config", support.toString()).apply();
            return support;
        }, then);
    }
}
