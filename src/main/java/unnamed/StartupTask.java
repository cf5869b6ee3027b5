/*
 * Runs one of several startup and detail-screen jobs, chosen by mode, with context, payload and
 * target cast to whatever that mode expects. As a background task, mode 0 applies a given account,
 * and any other mode restores saved credentials, checks activation and loads the catalog,
 * reporting step numbers 1, 2 and 5 and returning whether content is ready. As a result callback,
 * mode 3 turns that Boolean into the home or login screen, mode 1 builds a title's detail screen
 * from a details response, and any other mode forwards a media event.
 */
package unnamed;

import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.bumptech.glide.Glide;
import com.jalrivik.tv.MainActivity;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Shared holder for several callbacks; mode selects which one runs.
public final class StartupTask implements ResultCallback, PlaybackCallback, BackgroundTask {
    /**
     * Selects the branch in both run and accept; each branch casts the three objects to fixed
     * types, so objects that don't match the mode fail with ClassCastException.
     */
    public final int mode;
    public final Object context;
    public final Object payload;
    public final Object target;

    public StartupTask(Object context, Object payload, Object target, int mode) {
        this.mode = mode;
        this.context = context;
        this.payload = payload;
        this.target = target;
    }

    /**
     * Detail-screen constructor: fixes mode 1 so accept renders the item's details and removes
     * target, the placeholder message.
     */
    public StartupTask(MainActivity context, LabelView target, CatalogItem payload) {
        this.mode = 1;
        this.context = context;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public Object run() throws
        IOException, InterruptedException, InvalidAlgorithmParameterException,
        InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException,
        UnrecoverableKeyException, CertificateException, BadPaddingException,
        IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        switch (mode) {
            case 0:
                MainActivity activity = (MainActivity) context;
                JSONObject account = (JSONObject) payload;
                LabelView message = (LabelView) target;
                // The catalog is prepared before the account is applied, with status text relayed
                // to the message label.
                activity.catalog.prepare();
                activity.catalog.applyAccount(account, new StatusRelay(activity, message, 4));
                return true;

            default:
                MainActivity startup = (MainActivity) context;
                StepListener steps = (StepListener) payload;
                StatusReporter reporter = (StatusReporter) target;
                CatalogClient catalog = startup.catalog;
                // An empty default means nothing is saved, which skips decryption and leaves
                // hasCredentials false.
                String storedCredentials = catalog.prefs.getString("credentials", "");
                boolean hasCredentials = false;
                if (!storedCredentials.isEmpty()) {
                    // Saved credentials are an encrypted JSON object; the opt getters turn absent
                    // fields into empty strings, false or 0 instead of throwing.
                    JSONObject credentialsJson = new JSONObject(catalog.cipher.decrypt(storedCredentials));
                    catalog.username = credentialsJson.optString("username");
                    catalog.password = credentialsJson.optString("password");
                    catalog.m3uUrl = credentialsJson.optString("m3u");
                    catalog.trialServer = credentialsJson.optString("trial_server");
                    catalog.remoteSession = credentialsJson.optBoolean("remote_session");
                    catalog.remoteRevision = credentialsJson.optInt("remote_revision");
                    hasCredentials = true;
                }
                catalog.prepare();
                steps.accept(1);
                boolean loaded = false;
                // Activation is checked when nothing is saved or when the saved session is remote;
                // an active response skips everything else and returns true after step 5.
                if (!hasCredentials || catalog.remoteSession) {
                    reporter.report("Verificando a ativação e preparando seu acesso…");
                    JSONObject activation = catalog.checkActivation();
                    if (activation.optBoolean("active")) {
                        catalog.applyAccount(activation, reporter);
                        steps.accept(5);
                        return true;
                    }
                    // An inactive remote session shows an alert and returns null instead of
                    // falling back to the saved credentials; an inactive check with nothing saved
                    // falls through and returns false.
                    if (catalog.remoteSession) {
                        Alerts.show("Conta desativada. Fale com o suporte para continuar assistindo.");
                        return null;
                    }
                }
                if (!hasCredentials) {
                    loaded = false;
                } else if (!catalog.m3uUrl.isEmpty()) {
                    reporter.report("Importando e organizando os conteúdos da sua lista…");
                    catalog.importPlaylist(catalog.m3uUrl, false);
                    steps.accept(5);
                    loaded = true;
                } else {
                    // The server starts as the trial server and is replaced only when the session
                    // is not remote, a device token is stored and the account server reports the
                    // same username; any mismatch keeps the trial server.
                    String effectiveServer = catalog.trialServer;
                    if (!catalog.remoteSession && !catalog.prefs.getString("device_token", "").isEmpty()) {
                        JSONObject resolved = catalog.fetchJson("account_server.php").getJSONObject("data");
                        if (catalog.username.equals(resolved.optString("username"))) {
                            effectiveServer = UrlUtil.normalize(resolved.getString("server"));
                        }
                    }
                    catalog.login(catalog.username, catalog.password, reporter, effectiveServer);
                    steps.accept(2);
                    catalog.loadCatalog(false, reporter);
                    loaded = true;
                }
                return loaded;
        }
    }

    @Override
    public void accept(Object result) {
        switch (mode) {
            case 1:
                MainActivity activity = (MainActivity) context;
                LabelView message = (LabelView) target;
                CatalogItem item = (CatalogItem) payload;
                JSONObject detailsResponse = (JSONObject) result;
                // The placeholder message is removed first so the detail layout takes its place.
                activity.contentLayout.removeView(message);
                JSONObject info = detailsResponse.optJSONObject("info");
                // Without an info object, the item's own JSON supplies every field read below.
                if (info == null) {
                    info = item.json;
                }
                JSONArray backdrops = info.optJSONArray("backdrop_path");
                // Only the first backdrop URL is loaded; index 1 draws it above the root's first
                // child and below the rest, at 20% opacity.
                if (backdrops != null && backdrops.length() > 0) {
                    ImageView backdrop = new ImageView(activity);
                    backdrop.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    backdrop.setAlpha(0.2f);
                    activity.rootLayout.addView(backdrop, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    Glide.with(activity.getApplicationContext()).load(backdrops.optString(0)).into(backdrop);
                }
                LinearLayout detail = activity.row();
                detail.setGravity(Gravity.TOP);
                activity.contentLayout.addView(detail, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
                ImageView cover = new ImageView(activity);
                cover.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // The cover column is a fixed 152dp wide, and the info column takes the remaining
                // width through weight 1.
                detail.addView(cover, new LinearLayout.LayoutParams(Ui.dp(activity, 152), ViewGroup.LayoutParams.MATCH_PARENT));
                Glide.with(activity.getApplicationContext())
                    .load(info.optString("movie_image", item.imageUrl))
                    .fitCenter().dontAnimate()
                    .into(cover);
                ScrollView infoScroll = new ScrollView(activity);
                LinearLayout infoBox = activity.column();
                infoBox.setPadding(Ui.dp(activity, 18), Ui.dp(activity, 8), Ui.dp(activity, 8), 0);
                infoScroll.addView(infoBox);
                detail.addView(infoScroll, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
                LabelView title = activity.label(item.title, 22, -328449);
                title.setTypeface(null, Typeface.BOLD);
                infoBox.addView(title);
                // Each field falls back in turn; for example, releasedate "2020", no duration and
                // no rating in either source give "2020      ★ —".
                activity.addText(infoBox, info.optString("releasedate", info.optString("releaseDate", ""))
                    + "   " + info.optString("duration", "")
                    + "   ★ " + info.optString("rating", item.json.optString("rating", "—")));
                activity.addText(infoBox, info.optString("genre", ""));
                infoBox.addView(activity.label(info.optString("plot",
                    info.optString("description", "Sinopse não informada pelo servidor.")), 13, -328449));
                // With no cast an empty string is still passed to addText rather than the call
                // being skipped.
                activity.addText(infoBox, info.optString("cast", "").isEmpty() ? "" : "Elenco: " + info.optString("cast"));
                LinearLayout actions = activity.row();
                infoBox.addView(actions);
                // A playlist's series entry is a single file, so it gets the movie buttons.
                if (item.kind.equals("series") && item.json.optString("url").isEmpty()) {
                    activity.addButton(actions, "TEMPORADAS", new ClickAction(activity, item, detailsResponse, 2));
                    CatalogItem candidate = null;
                    // Takes the first in-progress episode, in the order listProgress returns,
                    // whose series_id equals this series' id; with no match no CONTINUAR button is
                    // added.
                    for (Object entry : activity.catalog.store.listProgress(activity.catalog.profileId, "episode", true)) {
                        CatalogItem episode = (CatalogItem) entry;
                        if (episode.json.optString("series_id").equals(item.id)) {
                            candidate = episode;
                            break;
                        }
                    }
                    if (candidate != null) {
                        activity.addButton(actions, "CONTINUAR", new ItemClick(activity, candidate, 2));
                    }
                } else {
                    activity.addButton(actions, "▶ ASSISTIR", new ItemClick(activity, item, 3));
                    // A resume position of 0 or less means nothing to continue, so only positive
                    // positions add CONTINUAR.
                    long elapsed = activity.catalog.store.resumePosition(item, activity.catalog.profileId);
                    if (elapsed > 0) {
                        activity.addButton(actions, "CONTINUAR", new PositionClick(activity, item, elapsed, 0));
                    }
                    // The trailer comes from info, then from the item's JSON, and its button
                    // appears only for a non-empty value.
                    String trailer = info.optString("youtube_trailer", item.json.optString("youtube_trailer", ""));
                    if (!trailer.isEmpty()) {
                        activity.addButton(actions, "TRAILER", new TextClick(activity, trailer, 14));
                    }
                }
                // Favourite state is read once while the screen is built and picks the filled or
                // hollow star label.
                boolean isFavorite = activity.catalog.store.isFavorite(item, activity.catalog.profileId);
                activity.addButton(actions, isFavorite ? "★ FAVORITO" : "☆ FAVORITO", new ItemClick(activity, item, 4));
                // Posting to the row runs the action on a later pass of the UI thread, after all
                // buttons have been added.
                actions.post(new PostedAction(actions, 10));
                return;

            case 3:
                MainActivity main = (MainActivity) context;
                ProgressBar progress = (ProgressBar) payload;
                LabelView status = (LabelView) target;
                Boolean ready = (Boolean) result;
                // ready is unboxed, so the result must be a non-null Boolean. True sets the bar to
                // 5, the last step value run reports, then opens home; false shows login with an
                // empty string.
                if (ready) {
                    progress.setProgress(5);
                    status.setText("Tudo pronto. Bem-vindo ao APLICATIVO!");
                    main.openHome();
                } else {
                    main.showLogin("");
                }
                return;

            default:
                // The result is the listener, which gets the track's window index together with
                // the stored period and load info.
                TrackInfo track = (TrackInfo) context;
                PeriodRef period = (PeriodRef) payload;
                LoadInfo loadInfo = (LoadInfo) target;
                ((MediaEventListener) result).onEvent(track.windowIndex, period, loadInfo);
                return;
        }
    }
}
