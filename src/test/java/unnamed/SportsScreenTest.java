/*
 * Covers the sports screen: filter and league selection, the featured game, merging of today's and
 * scheduled fetches, refresh throttling and failure, channel matching and game parsing, in a
 * 960x540 landscape layout. Fetches and list diffs finish asynchronously, so tests poll through
 * await, which also drains the main looper so posted UI updates are applied before each check.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SportsScreenTest {
    private static final long NOW = System.currentTimeMillis();
    private MainActivity activity;

    /**
     * Builds a SportsScreen directly on a launched activity and returns once eventTime is
     * positive, that is, once the first fetch result has been applied.
     */
    private SportsScreen open() throws Exception {
        activity = TestApp.launch();
        TestApp.settle();
        SportsScreen screen = new SportsScreen(activity);
        screen.buildUi();
        await(() -> screen.eventTime > 0);
        return screen;
    }

    /**
     * Polls up to 1000 times, 10 ms apart (about ten seconds), idling the main looper after each
     * sleep; reaching the limit fails with "timed out".
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue("timed out", i < 1000);
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Reads the differ's current list, which lags submissions until the looper has run.
     */
    private static String ids(DiffListAdapter adapter) {
        StringBuilder out = new StringBuilder();
        for (Game game : adapter.differ.getCurrentList()) out.append(game.id).append(' ');
        return out.toString().trim();
    }

    private static Game game(String id, String league, int status, long start, boolean scored) {
        return new Game(id, "Casa" + id, "Fora" + id, "", "", league, "", status, start, scored, 2, 1,
                List.of(new ChannelOption("SporTV 2", "")));
    }

    private static CatalogItem channel(String id, String name, String category) throws Exception {
        return new CatalogItem("live", new JSONObject().put("stream_id", id).put("name", name).put("category_id", category));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void sportsAreaShowsFiltersAndOpensChannels() throws Exception {
        activity = TestApp.launch();
        await(() -> activity.rootLayout.findViewWithTag("login-user") != null);
        TestApp.login(activity);
        // Action 21 on the home screen opens the sports area; the screen is then reached through
        // the games list adapter.
        new ScreenAction(activity.home, 21).run();
        RecyclerView list = activity.rootLayout.findViewWithTag("sports-games");
        SportsScreen screen = ((GamesAdapter) list.getAdapter()).screen;
        // Waits for the six backend games and the channel index, which game clicks need to match
        // channels.
        await(() -> screen.games.size() == 6 && screen.channelIndex != null);
        assertTrue(screen.eventTime > 0);
        activity.rootLayout.findViewWithTag("sports-filter-leagues").performClick();
        await(() -> screen.gamesAdapter.getItemCount() == screen.games.size());
        assertEquals("TODOS OS CAMPEONATOS", text(screen.sectionTitle));
        assertTrue(text(screen.statusText).startsWith(screen.games.size() + " jogos"));
        Game first = screen.leaguesAdapter.differ.getCurrentList().get(0);
        await(() -> list.getChildCount() > 0 && screen.leaguesRecycler.getChildCount() > 0);
        screen.leaguesRecycler.findViewWithTag("sports-league-" + first.league).performClick();
        assertEquals(first.league, screen.selectedLeague);
        await(() -> screen.gamesAdapter.differ.getCurrentList().stream().allMatch(g -> g.league.equals(first.league)));
        Game shown = screen.gamesAdapter.differ.getCurrentList().get(0);
        await(() -> list.findViewWithTag("sports-game-" + shown.id) != null);
        list.findViewWithTag("sports-game-" + shown.id).performClick();
        assertTrue(screen.channelOverlay.isShowing());
        assertEquals(shown.channels.size(), screen.channelOptions.getChildCount());
        assertTrue(screen.channelOptions.getChildAt(0).isFocused());
        // Back first closes the channel overlay and clears optionsOpen instead of leaving the
        // screen.
        activity.onBackAction.run();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.channelOverlay.isShowing() || screen.optionsOpen);
        screen.featuredView.performClick();
        assertEquals("g1", screen.featuredView.game.id);
        assertEquals("SporTV 2 FHD", ((CatalogItem) screen.matchChannels("SporTV 2").get(0)).title);
        screen.channelOptions.findViewWithTag("SporTV 2").performClick();
        assertFalse(screen.channelOverlay.isShowing());
        // Sports action 5 leaves the screen, disabling it and showing home again.
        new SportsAction(screen, 5).run();
        assertFalse(screen.enabled);
        assertTrue(activity.home.visible);
    }

    @Test
    public void executeFiltersByStatusAndLeagueAndFeaturesTheClosestGame() throws Exception {
        SportsScreen screen = open();
        // Status 1 is live, 2 upcoming, 3 finished, as the parser test derives: a is live for 30
        // minutes, b starts in 2 hours, c finished 2.5 hours ago, d starts in 1 hour.
        screen.games = List.of(game("a", "L1", 1, NOW - 1_800_000, true), game("b", "L2", 2, NOW + 7_200_000, false),
                game("c", "L1", 3, NOW - 9_000_000, true), game("d", "L1", 2, NOW + 3_600_000, false));
        new ValueAction(screen, "upcoming", 23).run();
        // Upcoming games sort by start, so d precedes b; the leagues list holds the first game of
        // each league, a and b, and a, only 30 minutes from now, is featured.
        await(() -> ids(screen.gamesAdapter).equals("d b"));
        assertEquals("PRÓXIMOS JOGOS", text(screen.sectionTitle));
        assertTrue(text(screen.statusText).startsWith("2 jogos · atualizado "));
        await(() -> ids(screen.leaguesAdapter).equals("a b"));
        assertSame(screen.games.get(0), screen.featuredView.game);
        screen.selectedFilter = "leagues";
        screen.selectedLeague = "L1";
        screen.execute();
        // The league filter keeps every L1 game regardless of status, sorted by start: c, a, d.
        await(() -> ids(screen.gamesAdapter).equals("c a d"));
        assertEquals("L1", text(screen.sectionTitle));
        new ValueAction(screen, "finished", 23).run();
        assertEquals("", screen.selectedLeague);
        await(() -> ids(screen.gamesAdapter).equals("c"));
        screen.games = List.of(game("e", "L1", 3, NOW - 3_600_000, true), game("f", "L1", 2, NOW + 3_600_000, false));
        new ValueAction(screen, "live", 23).run();
        // The live list is empty, yet f is featured over e, which lies the same hour from now on
        // the other side.
        assertEquals("f", screen.featuredView.game.id);
        assertEquals("Nenhum jogo neste filtro.", text(screen.statusText));
    }

    @Test
    public void applyDataMergesDaysAndStaleOrFailedFetchesKeepTheCache() throws Exception {
        SportsScreen screen = open();
        Game today1 = game("1", "L", 2, NOW, false);
        // Today holds games 1 and 3 at time 1000, the scheduled fetch 1 and 2 at 900; the merge
        // yields 1, 2, 3, keeps today's instance of the duplicate 1, and eventTime becomes 900.
        screen.applyData(new FetchResult(List.of(today1, game("3", "L", 2, NOW, false)), 1000, 4),
                new FetchResult(List.of(game("1", "L", 2, NOW, false), game("2", "L", 2, NOW, false)), 900, 4), "");
        assertEquals(Arrays.asList("1", "2", "3"), screen.games.stream().map(g -> ((Game) g).id).toList());
        assertSame(today1, screen.games.get(0));
        assertEquals(900, screen.eventTime);
        // Empty results with times 0 and 900 leave eventTime at 900.
        screen.applyData(new FetchResult(List.of(), 0, 4), new FetchResult(List.of(), 900, 4), "");
        assertEquals(900, screen.eventTime);
        List old = screen.games;
        // A task carrying an older request number is stale, so running it must leave the game list
        // untouched.
        FetchTask stale = new FetchTask(screen, screen.cacheToday, screen.cacheScheduled, screen.requestCounter - 1);
        stale.error = "";
        stale.run();
        assertSame(old, screen.games);

        int counter = screen.requestCounter;
        long now = System.currentTimeMillis();
        screen.cacheToday = new FetchResult(List.of(), now - 20_000, 4);
        screen.cacheScheduled = screen.cacheToday;
        // Caches 20 seconds old start no request; once the scheduled cache is 31 seconds old a
        // refresh starts, sets loading and bumps requestCounter by one.
        screen.requestRefresh(false);
        assertEquals(counter, screen.requestCounter);
        screen.cacheScheduled = new FetchResult(List.of(), now - 31_000, 4);
        screen.requestRefresh(false);
        assertTrue(screen.loading);
        assertEquals(counter + 1, screen.requestCounter);
        await(() -> !screen.loading);

        List fetched = screen.games;
        // Nothing answers on loopback port 9, so the retry through action 4 fails: the status
        // shows the error, the button offers a retry, and the fetched games stay.
        screen.api.baseUrl = "http://127.0.0.1:9/";
        new SportsAction(screen, 4).run();
        await(() -> !screen.loading);
        assertEquals("Falha ao atualizar: Sem conexão com o servidor. Tente novamente.", text(screen.statusText));
        assertEquals("Tentar novamente", screen.refreshButton.getText().toString());
        assertEquals(fetched, screen.games);
    }

    @Test
    public void channelsMatchByNameRankedByQualityWithoutHiddenOrAdult() throws Exception {
        SportsScreen screen = open();
        screen.api.prefs.edit().putStringSet("hidden_live", Set.of("99"))
                .putStringSet("adult_categories", Set.of("77")).commit();
        // Channel 4 sits in category 99 listed under hidden_live and channel 5 in 77 listed under
        // adult_categories; id 2 appears twice, and SporTV 3 has another variant.
        screen.channelIndex = new ChannelIndex(new ArrayList<>(List.of(channel("1", "SporTV 2 HD", "10"),
                channel("2", "SPORTV2 FHD", "10"), channel("3", "BR: SporTV 2", "10"), channel("2", "SporTV 2 [FHD]", "10"),
                channel("4", "SporTV 2 FHD", "99"), channel("5", "SporTV 2 FHD", "77"), channel("6", "SporTV 3", "10"))));
        // One entry per id, ranked by quality: FHD id 2, then HD id 1, then id 3 without a quality
        // tag.
        assertEquals(Arrays.asList("2", "1", "3"),
                screen.matchChannels("SporTV 2").stream().map(c -> ((CatalogItem) c).id).toList());
        assertTrue(screen.matchChannels("Premiere").isEmpty());
        assertEquals("sportv", SportsParser.baseNameOf("SporTV 2 FHD"));
        assertEquals("2", SportsParser.variantOf("SporTV 2 FHD"));
        assertEquals("", SportsParser.variantOf("Band Sports HD"));
    }

    @Test
    public void parserDerivesStatusFromStartAndShowsScoresOnlyWhenPlayed() throws Exception {
        long now = 1_765_839_600_000L;
        JSONArray data = new JSONArray();
        // Each row gives status text, seconds before now for the start, and home score; start is
        // now minus the offset, so -600 starts ten minutes ahead.
        Object[][] rows = {{"", -600, 1}, {"", 600, null}, {"", 8000, 2}, {"finished", -60, null}, {"live", -60, null}};
        for (Object[] row : rows) {
            data.put(new JSONObject().put("id", "g" + data.length()).put("home_team", "A").put("away_team", "B")
                    .put("status", row[0]).put("start", now / 1000 - (int) row[1])
                    .put("home_score", row[2] == null ? JSONObject.NULL : row[2]).put("away_score", 0)
                    .put("channels", new JSONArray().put(new JSONObject().put("name", "Premiere").put("logo", "l"))));
        }
        List<Game> games = SportsParser.parseGames(data.toString(), now);
        // An empty status comes from the start: ten minutes ahead gives 2, ten minutes in gives 1,
        // 8000 seconds in gives 3; explicit finished and live map to 3 and 1.
        assertEquals(Arrays.asList(2, 1, 3, 3, 1), games.stream().map(g -> g.status).toList());
        // The future game has a score but does not show it, the finished one shows "2 x 0", and a
        // null home score means no score.
        assertTrue(games.get(0).hasScore && !games.get(0).showScore);
        assertEquals("2 x 0", games.get(2).scoreText());
        assertTrue(games.get(2).showScore);
        assertFalse(games.get(1).hasScore);
        assertEquals("Premiere", games.get(3).channels.get(0).name);
        assertEquals(new java.text.SimpleDateFormat("HH:mm").format(now + 600_000), games.get(0).timeText);
    }
}
