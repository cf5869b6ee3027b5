/*
 * Robolectric tests of the details screen and playback. Each test starts a logged-in activity,
 * opens details for catalog items and finds buttons by the start of their text. The tests then
 * check the player, saved progress, favourites, trailer polling and the sports channel picker.
 * Progress and favourites are read back through the user store for the logged-in profile.
 * Time-based work runs only when a test advances the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.Button;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class DetailsPlaybackTest {
    private MainActivity activity;
    private UserStore store;
    private String profile;

    @Before
    public void setUp() throws Exception {
        // The store and profile are read after login, because the tests check progress and
        // favourites saved for that profile.
        activity = TestApp.launch();
        TestApp.login(activity);
        store = activity.catalog.store;
        profile = activity.catalog.profileId;
    }

    private CatalogItem item(String kind, int index) {
        return activity.catalog.itemsByType.get(kind).get(index);
    }

    /**
     * Settling after opening lets queued UI work finish before the tests search the view tree.
     */
    private void details(CatalogItem item) {
        activity.openDetails(item);
        TestApp.settle();
    }

    private <T extends View> T find(Class<T> type, String text) {
        return find(activity.rootLayout, type, text);
    }

    /**
     * Depth-first search in child order that returns the first match. Text matches as a prefix, so
     * "☆ FAVORITO" finds the favourite button, and null text accepts any view of the type. A
     * non-null text needs the type to be a TextView, since the view is cast to one.
     */
    static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text))) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private PlayerScreen player() {
        return find(PlayerOverlay.class, null).panel.player;
    }

    /**
     * Advances the main looper's clock and runs every posted task that falls due, which drives
     * polls and the position label.
     */
    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void detailsOfMovieAndSeriesLeadToPlayback() {
        details(item("movie", 0));
        assertNotNull(find(Button.class, "▶ ASSISTIR"));
        assertNotNull(find(Button.class, "☆ FAVORITO"));
        assertNull(find(Button.class, "CONTINUAR"));
        CatalogItem series = item("series", 0);
        details(series);
        assertNull(find(Button.class, "▶ ASSISTIR"));
        find(Button.class, "TEMPORADAS").performClick();
        find(Button.class, "E1").performClick();
        PlayerScreen player = player();
        CatalogItem episode = player.current.item;
        assertEquals("episode", episode.kind);
        assertEquals(series.id, episode.json.optString("series_id"));
        assertEquals(activity.catalog.streamUrl(episode), shadowOf(player.video).getVideoURIString());
        activity.onBackAction.run();
        TestApp.settle();
        assertNotNull(find(Button.class, "TEMPORADAS"));
    }

    @Test
    public void playbackResumesFromSavedProgress() {
        CatalogItem movie = item("movie", 0);
        details(movie);
        find(Button.class, "▶ ASSISTIR").performClick();
        PlayerScreen player = player();
        ShadowVideoView video = shadowOf(player.video);
        assertEquals(0, player.video.getCurrentPosition());
        video.setDuration(600000);
        player.video.seekTo(90000);
        idle(1);
        assertEquals("01:30 / 10:00", player.overlay.panel.position.getText().toString());
        activity.onBackAction.run();
        TestApp.settle();
        assertEquals(90000, store.resumePosition(movie, profile));
        find(Button.class, "CONTINUAR").performClick();
        assertEquals(90000, player().video.getCurrentPosition());
    }

    @Test
    public void favouriteToggleFillsAndEmptiesMyList() {
        CatalogItem movie = item("movie", 0);
        details(movie);
        Button favourite = find(Button.class, "☆ FAVORITO");
        favourite.performClick();
        assertEquals("★ FAVORITO", favourite.getText().toString());
        List<CatalogItem> favourites = store.favorites(profile);
        assertEquals(1, favourites.size());
        assertEquals(movie.id, favourites.get(0).id);
        details(movie);
        find(Button.class, "★ FAVORITO").performClick();
        assertTrue(store.favorites(profile).isEmpty());
    }

    @Test
    public void trailerScreenPollsOnlyWhileActive() {
        CatalogItem movie = item("movie", 0);
        details(movie);
        find(Button.class, "TRAILER").performClick();
        PlayerWebView web = find(PlayerWebView.class, null);
        ShadowWebView shadow = shadowOf(web);
        assertEquals("https://www.youtube.com/embed/" + movie.json.optString("youtube_trailer"), shadow.getLastLoadedUrl());
        idle(0);
        ValueCallback<String> callback = shadow.getLastEvaluatedJavascriptCallback();
        // evaluateJavascript hands back a JSON-encoded string, so the payload is quoted the same
        // way; its title and state appear joined by a middle dot in the snapshot label.
        callback.onReceiveValue(JSONObject.quote("{\"title\":\"Trailer\",\"state\":\"playing\"}"));
        assertEquals("Trailer · playing", ((TextView) ((ViewGroup) web.getParent()).findViewWithTag("snapshot")).getText());
        idle(1);
        // One more second starts a fresh poll, while after BACK three seconds bring no new
        // evaluation.
        assertTrue(callback != shadow.getLastEvaluatedJavascriptCallback());
        callback = shadow.getLastEvaluatedJavascriptCallback();
        activity.onBackAction.run();
        idle(3);
        assertSame(callback, shadow.getLastEvaluatedJavascriptCallback());
    }

    @Test
    public void pollerOfAReplacedWebViewStops() {
        // Opening a second URL replaces the active web view. Over three seconds the old view gets
        // no new evaluation, while the new one has been polled.
        SnapshotHost host = new SnapshotHost(activity);
        host.open("https://example.com/a");
        idle(0);
        ShadowWebView first = shadowOf(host.activeWebView);
        ValueCallback<String> callback = first.getLastEvaluatedJavascriptCallback();
        host.open("https://example.com/b");
        idle(3);
        assertSame(callback, first.getLastEvaluatedJavascriptCallback());
        assertNotNull(shadowOf(host.activeWebView).getLastEvaluatedJavascriptCallback());
    }

    @Test
    public void continueOffersTheEpisodeOfThisSeries() throws Exception {
        // Only the episode whose series_id matches the opened series is offered, so continue plays
        // 9001 at 5000 ms and not 9002, although 9002 was saved after it.
        CatalogItem series = item("series", 0);
        CatalogItem mine = new CatalogItem("episode", new JSONObject().put("id", "9001").put("title", "A").put("series_id", series.id));
        CatalogItem other = new CatalogItem("episode", new JSONObject().put("id", "9002").put("title", "B").put("series_id", "x"));
        store.saveProgress(mine, profile, 5000, 0);
        store.saveProgress(other, profile, 7000, 0);
        details(series);
        find(Button.class, "CONTINUAR").performClick();
        assertEquals("9001", player().current.item.id);
        assertEquals(5000, player().video.getCurrentPosition());
    }

    @Test
    public void playerEventsResetThePanelAndLiveSavesNoProgress() {
        PlayerScreen player = new PlayerScreen(activity);
        player.play(item("live", 0), 0);
        ControlPanel panel = player.overlay.panel;
        panel.setMode(0);
        new MainThreadTask(player.taskHolder, new TimedItem(player.current.item, 0), 4000).run();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("00:04", panel.position.getText().toString());
        new MainThreadTask(player.taskHolder, player.current, 5000).run();
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertTrue(panel.playPause.isFocused());
        panel.setMode(0);
        player.onError(null, 1, 0);
        assertEquals(2, panel.mode);
        assertEquals("Não foi possível reproduzir este conteúdo.", ShadowToast.getTextOfLatestToast());
        activity.onBackAction.run();
        TestApp.settle();
        assertTrue(store.listProgress(profile, "live", true).isEmpty());
    }

    @Test
    public void sportsChannelRowPlaysTheBestMatchOrSaysItIsMissing() {
        SportsScreen screen = new SportsScreen(activity);
        screen.updateSnapshot();
        screen.emptyMessage = new LabelView(activity);
        screen.channelOverlay = new Dialog(activity);
        screen.channelOverlay.show();
        new ClickAction(screen, new ChannelOption("Canal Inexistente", ""), 10).onClick(null);
        assertEquals("O canal Canal Inexistente não está na sua lista.", screen.emptyMessage.getText().toString());
        assertTrue(screen.channelOverlay.isShowing());
        new ClickAction(screen, new ChannelOption("SporTV 2", ""), 10).onClick(null);
        assertFalse(screen.channelOverlay.isShowing());
        assertEquals("SporTV 2 FHD", player().current.item.title);
    }
}
