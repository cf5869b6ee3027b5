/*
 * Robolectric tests of the home screen on a logged-in activity. They cover the eight-card carousel
 * with its counts and focus, the games row, and the streaming and navigation shortcuts that open
 * grids. They also cover search, the support and account pages, list building with caps and
 * duplicates, game filtering and ordering, and the startup snapshot kept in preferences. Grids are
 * found by their "browse-grid" tag, and counts are read from the card sub-labels. Animations and
 * posted work are finished by idling the main looper.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private MainActivity activity;
    private GameListScreen home;

    @Before
    public void setUp() throws Exception {
        activity = TestApp.launch();
        TestApp.login(activity);
        home = activity.home;
    }

    /**
     * 400 ms of looper time lets the carousel's movement animations finish.
     */
    private void animate() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    private String sub(int card) {
        return ((TextView) home.subLabelViews.get(card)).getText().toString();
    }

    /**
     * Reaches the grid screen through the adapter of the tagged RecyclerView, and fails with a
     * message when no grid is shown.
     */
    private CardScreen grid() {
        View view = activity.rootLayout.findViewWithTag("browse-grid");
        assertNotNull("a browse grid is shown", view);
        return ((GridAdapter) ((androidx.recyclerview.widget.RecyclerView) view).getAdapter()).owner;
    }

    /**
     * Series are keyed by series_id and everything else by stream_id; the added time is stored as
     * a string.
     */
    private static CatalogItem item(String kind, String id, String title, String category, long added) throws Exception {
        return new CatalogItem(kind, new JSONObject().put(kind.equals("series") ? "series_id" : "stream_id", id)
                .put("name", title).put("stream_icon", "http://x/" + id + ".png").put("cover", "http://x/" + id + ".png")
                .put("category_id", category).put("added", String.valueOf(added)));
    }

    @Test
    public void homeShowsCarouselCountsRowsGamesAndSnapshot() throws Exception {
        assertTrue(home.visible);
        assertEquals(8, home.cardsRow.size());
        View card3 = (View) home.cardsRow.get(3);
        assertTrue(card3.hasFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        animate();
        assertEquals(4, home.focusIndex);
        assertTrue(((View) home.cardsRow.get(4)).hasFocus());
        int movies = ScreenAction.cardItems(activity.catalog, 0).size();
        int live = ScreenAction.cardItems(activity.catalog, 3).size();
        assertTrue(movies > 0);
        assertEquals(movies + " TÍTULOS", sub(0).replace(".", ""));
        assertEquals(live + " CANAIS", sub(3).replace(".", ""));
        assertEquals("VÍDEOS ONLINE", sub(5));
        assertFalse(((GameSlot) home.rows.get(0)).items.isEmpty());
        assertFalse(home.featureItems.isEmpty());
        int games = home.highlightCards.size();
        assertTrue(sub(6).endsWith(" JOGOS HOJE"));
        assertEquals(Math.min(4, Integer.parseInt(sub(6).split(" ")[0])), games);
        assertEquals(games, home.gamesRow.getChildCount());
        String snapshot = activity.catalog.prefs.getString("home_startup_snapshot_v1", "");
        assertEquals(home.currentScope().key, new JSONObject(snapshot).getString("scope"));
        List<String> saved = titles(home.featureItems);
        activity.openHome();
        assertEquals("restored before any build finishes", saved, titles(activity.home.featureItems));
    }

    /**
     * Maps items to their titles in order, so lists can be compared by title.
     */
    private static List<String> titles(List items) {
        List<String> titles = new ArrayList<>();
        for (Object item : items) {
            titles.add(((CatalogItem) item).title);
        }
        return titles;
    }

    @Test
    public void streamingCardOpensItsCategoryAndGamesRowOpensSports() throws Exception {
        CatalogClient catalog = activity.catalog;
        for (String kind : new String[]{"movie", "series"}) {
            List<CategoryEntry> categories = new ArrayList<>(catalog.categoriesByType.get(kind));
            categories.removeIf(category -> category.name.toLowerCase().contains("netflix"));
            if (kind.equals("movie")) {
                categories.add(new CategoryEntry("9001", "Filmes | Netflix"));
            }
            catalog.categoriesByType.put(kind, categories);
        }
        List<CatalogItem> movies = new ArrayList<>(catalog.itemsByType.get("movie"));
        movies.add(item("movie", "9002", "Filme da Netflix", "9001", 1));
        catalog.itemsByType.put("movie", movies);
        activity.rootLayout.findViewWithTag("turbo-stream-netflix").performClick();
        TestApp.settle();
        assertEquals(Arrays.asList("Filme da Netflix"), titles(grid().adapter.items));
        activity.openHome();
        TestApp.settle();
        home = activity.home;
        // Guarded because there may be no games; clicking a game highlight leaves the home screen.
        if (!home.highlightCards.isEmpty()) {
            ((View) home.highlightCards.get(0)).performClick();
            assertFalse(home.visible);
        }
    }

    @Test
    public void cardsAndMinhaListaOpenGrids() throws Exception {
        ((View) home.cardsRow.get(1)).performClick();
        TestApp.settle();
        assertEquals(activity.catalog.itemsByType.get("series").size(), grid().adapter.items.size());
        CatalogItem movie = activity.catalog.itemsByType.get("movie").get(0);
        activity.catalog.store.toggleFavorite(movie, activity.catalog.profileId);
        activity.openHome();
        activity.rootLayout.findViewWithTag("turbo-nav-1").performClick();
        TestApp.settle();
        assertEquals(Arrays.asList(movie.title), titles(grid().adapter.items));
        // An exact 1920x1080 measure and layout makes the RecyclerView bind its first child, whose
        // content description is the title.
        grid().grid.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        grid().grid.layout(0, 0, 1920, 1080);
        View first = grid().grid.getChildAt(0);
        assertEquals(movie.title, first.getContentDescription());
    }

    @Test
    public void searchSettingsAndProfile() throws Exception {
        CatalogItem movie = activity.catalog.itemsByType.get("movie").get(0);
        // The search field gets the first five characters of a title, or fewer if the title is
        // shorter, and action 3, the IME search action, runs the query.
        activity.rootLayout.findViewWithTag("turbo-nav-2").performClick();
        EditText field = activity.rootLayout.findViewWithTag("search-field");
        field.setText(movie.title.substring(0, Math.min(5, movie.title.length())));
        field.onEditorAction(3);
        TestApp.settle();
        assertTrue(titles(grid().adapter.items).contains(movie.title));

        // Action 9 shows the support contacts from the "support_config" preference and redraws
        // when that preference changes; action 7 shows the account id.
        new MainAction(activity, 9).run();
        TestApp.settle();
        String support = activity.catalog.prefs.getString("support_config", "");
        String whatsapp = new JSONObject(support).optString("whatsapp");
        assertTrue(text().contains("WhatsApp: " + whatsapp));
        activity.catalog.prefs.edit().putString("support_config", "{\"email\":\"novo@suporte\"}").commit();
        TestApp.settle();
        assertTrue(text().contains("E-mail: novo@suporte"));

        new MainAction(activity, 7).run();
        assertTrue(text().contains("Conta: " + activity.catalog.accountId));
    }

    /**
     * Joins the text of the direct TextView children of the content layout, one per line.
     */
    private String text() {
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < activity.contentLayout.getChildCount(); i++) {
            if (activity.contentLayout.getChildAt(i) instanceof TextView) {
                all.append(((TextView) activity.contentLayout.getChildAt(i)).getText()).append('\n');
            }
        }
        return all.toString();
    }

    @Test
    public void buildHomeListsCapsAndDeduplicates() throws Exception {
        List<CatalogItem> movies = new ArrayList<>();
        List<CatalogItem> series = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            movies.add(item("movie", "m" + i, "Filme " + (i / 2) + (i % 2 == 0 ? "" : " HD"), "1", 1000 + i));
        }
        for (int i = 0; i < 30; i++) {
            series.add(item("series", "s" + i, "Série " + i, "2", i));
        }
        activity.catalog.itemsByType.put("movie", movies);
        activity.catalog.itemsByType.put("series", series);
        GameListScreen.buildHomeLists(home, movies, series, home.currentScope(), home.requestCount);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(40, home.recentItems.size());
        assertEquals("Filme 49 HD", ((CatalogItem) home.recentItems.get(0)).title);
        assertEquals(6, home.featureItems.size());
        assertEquals("series", ((CatalogItem) home.featureItems.get(5)).kind);
        assertEquals(20, ((GameSlot) home.rows.get(1)).items.size());
    }

    /**
     * Game with the given id, status and start time; every other field is fixed.
     */
    private static Game game(String id, int status, long start) {
        return new Game(id, "A", "B", "", "", "L", "", status, start, false, 0, 0, new ArrayList<>());
    }

    @Test
    public void gamesAreFilteredAndOrderedLiveFirst() {
        long now = System.currentTimeMillis();
        List<Game> games = new ArrayList<>(Arrays.asList(game("old", 3, now - 4 * 3600_000L),
                game("ended", 3, now - 3600_000L), game("next", 2, now + 60_000L), game("later", 2, now + 7200_000L),
                game("live", 1, now - 5 * 3600_000L)));
        games.removeIf(new ExpiredEventFilter(now));
        games.sort(java.util.Comparator.comparingInt(new IntKeyExtractor(2)).thenComparingLong(new LongKeyExtractor(3)));
        List<String> ids = new ArrayList<>();
        games.forEach(game -> ids.add(game.id));
        assertEquals(Arrays.asList("live", "next", "later", "ended"), ids);
    }

    @Test
    public void snapshotIsAcceptedOnlyForItsScopeAndAge() throws Exception {
        JSONArray one = GameListScreen.toJsonArray(Arrays.asList(item("movie", "7", "Salvo", "1", 1)));
        JSONObject saved = new JSONObject().put("features", one).put("recent", one).put("series", new JSONArray())
                .put("kids", new JSONArray()).put("details", new JSONObject());
        long now = System.currentTimeMillis();
        Object[][] cases = {{home.currentScope().key, now - 1000, true}, {"other", now - 1000, false},
                {home.currentScope().key, now + 60000, false}, {home.currentScope().key, now - 90000000L, false}};
        for (Object[] c : cases) {
            activity.catalog.prefs.edit().putString("home_startup_snapshot_v1", new JSONObject().put("version", 1)
                    .put("scope", c[0]).put("saved", c[1]).put("home", saved).toString()).commit();
            GameListScreen screen = new GameListScreen(activity);
            activity.home = screen;
            screen.buildHomeLayout();
            assertEquals(c[0] + " " + c[1], c[2], titles(screen.featureItems).equals(Arrays.asList("Salvo")));
        }
    }

    @Test
    public void countsFocusAndCarouselSlots() throws Exception {
        CatalogClient catalog = activity.catalog;
        catalog.itemsByType.put("movie", new ArrayList<>());
        catalog.categoriesByType.put("series", Arrays.asList(new CategoryEntry("2", "Animes"),
                new CategoryEntry("3", "Novelas Turcas")));
        catalog.itemsByType.put("series", Arrays.asList(item("series", "1", "A", "2", 1), item("series", "2", "B", "3", 1),
                item("series", "3", "C", "3", 1)));
        GameListScreen.computeCounts(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("3 TÍTULOS", sub(1));
        assertEquals("1 TÍTULO", sub(4));
        assertEquals("0 TÍTULOS", sub(0));
        assertEquals("2 TÍTULOS", sub(7));
        catalog.prefs.edit().putStringSet("hidden_series", new java.util.HashSet<>(Arrays.asList("3"))).commit();
        GameListScreen.computeCounts(home);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1 TÍTULO", sub(1));
        assertEquals("0 TÍTULOS", sub(7));

        // Focusing index 99 of row 0 lands on the last streaming card, index 7. DPAD down then
        // moves to the last highlight card, and a forced sports reload keeps that focus. Row -1
        // returns focus to the current carousel card.
        home.focusItem(0, 99);
        assertTrue(((View) home.streamCards.get(7)).hasFocus());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(((View) home.highlightCards.get(home.highlightCards.size() - 1)).hasFocus());
        home.lastSportsLoad = 0;
        home.updateClock();
        TestApp.settle();
        assertTrue("a reload keeps the focus", ((View) home.highlightCards.get(home.highlightCards.size() - 1)).hasFocus());
        home.focusItem(-1, 0);
        assertTrue(((View) home.cardsRow.get(home.focusIndex)).hasFocus());

        // Rotating to card 5 puts card c in slot floorMod(c - 5 + 3, 8), so card 5 takes slot 3
        // and card 0 takes slot 6. Each card's width and top margin come from its slot, scaled to
        // the screen.
        home.rotateCarousel(5);
        animate();
        for (int card = 0; card < 8; card++) {
            int slot = Math.floorMod(card - 5 + 3, 8);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ((View) home.cardsRow.get(card)).getLayoutParams();
            assertEquals(home.scaledWidth(home.cardWidths[slot]), params.width);
            assertEquals(Math.round(home.heightScale() * home.cardTops[slot]), params.topMargin);
        }
        assertTrue(((View) home.cardsRow.get(5)).isSelected());
        assertSame(home, activity.home);
        // BACK while the carousel has focus finishes the activity.
        activity.onBackAction.run();
        assertTrue("BACK on the carousel leaves", activity.isFinishing());
    }
}
