/*
 * Runs one activity-wide command picked by its code, building the profile or search screen in the
 * activity's content layout or opening the settings or web screen. showScreen runs before anything
 * is added to contentLayout, so each screen's views go into the layout showScreen has just
 * prepared.
 */
package unnamed;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalrivik.tv.MainActivity;

/**
 * Activity-wide actions, by code: 7 profile, 8 search, 9 settings, 10 YouTube.
 */
public final class MainAction implements Runnable {
    public final MainActivity activity;
    public final int code;

    public MainAction(MainActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void run() {
        switch (code) {
            case 7:
                showProfile();
                return;
            case 8:
                showSearch();
                return;
            case 9:
                new SettingsScreen(activity).show();
                return;
            // Code 10 and any code not listed above open the web page.
            default:
                new SnapshotHost(activity).open("https://www.youtube.com/tv");
        }
    }

    /**
     * Shows the signed-in user, the account, the size of the current profile's list and the server
     * address, all read from the activity's catalog client at the moment it runs.
     */
    public void showProfile() {
        CatalogClient catalog = activity.catalog;
        activity.showScreen("profile", true);
        LinearLayout layout = activity.contentLayout;
        layout.addView(activity.label("Perfil", 28, -1));
        activity.addText(layout, "Usuário: " + catalog.username);
        // An empty account id shows the "not connected" text instead of a blank value.
        activity.addText(layout, "Conta: " + (catalog.accountId.isEmpty() ? "não conectada" : catalog.accountId));
        int favorites = catalog.store.favorites(catalog.profileId).size();
        // The noun is singular only for exactly one item: 1 shows "1 título", while 0 and 3 show
        // "títulos".
        activity.addText(layout, "Minha Lista: " + favorites + (favorites == 1 ? " título" : " títulos"));
        activity.addText(layout, "Servidor: " + catalog.baseUrl);
    }

    /**
     * Builds a search field and a button that both send the field's current text to the same
     * CardScreen, whose results are attached below them.
     */
    public void showSearch() {
        activity.showScreen("search", true);
        LinearLayout layout = activity.contentLayout;
        CardScreen results = new CardScreen(activity);
        EditText field = new EditText(activity);
        field.setTag("search-field");
        field.setHint("Buscar filmes, séries e canais");
        field.setSingleLine(true);
        field.setTextColor(-1);
        field.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The field's focus styling is handled through the results screen's FocusStyler.
        field.setOnFocusChangeListener(new FocusStyler(results, 0));
        // Any editor action, not only the search key, starts a search; returning true consumes the
        // action.
        field.setOnEditorActionListener((view, action, event) -> {
            results.search(field.getText().toString());
            return true;
        });
        layout.addView(field);
        activity.addButton(layout, "Buscar", view -> results.search(field.getText().toString()));
        results.attach(layout);
        // Focus starts in the field so the user can type at once.
        field.requestFocus();
    }
}
