/*
 * Runs one home-screen command chosen by its code, reading the screen's state (the featured list
 * and selection, focus, the catalog client) when it runs rather than when it was built. Most codes
 * open another screen or move focus; 5 and 20 call GameListScreen's static loaders, and 22 updates
 * the loading text only while the screen is visible. cardItems builds the lists behind the
 * category cards by filtering every catalog index against the hidden and adult category sets
 * stored in preferences.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.jalrivik.tv.MainActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * The home screen's actions, by code: 2 play, 3 details, 4 favourite (of the selected featured item),
 * 5 load the games (executor), 6 all highlights, 7 home, 8 Minha Lista, 9 notice, 10 network, 11 movies,
 * 12 series, 13 kids, 15 live, 16 anime, 18 novelas, 17 and 21 sports area, 14 back, 19 menu,
 * 20 counts (executor), 22 games failed to load.
 */
public final class ScreenAction implements Runnable {
    /**
     * Indexed by card slot, not by code; slots 5 and 6 have no card and stay empty.
     */
    public static final String[] CARD_TITLES = {"Filmes", "Séries", "Infantil", "TV ao Vivo", "Animes", "", "", "Novelas"};
    public final GameListScreen screen;
    public final int code;

    public ScreenAction(GameListScreen screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void run() {
        MainActivity activity = screen.activity;
        CatalogClient store = screen.store;
        // The featured item is read on every run, so codes 2 to 4 act on the current selection and
        // do nothing while the featured list is empty.
        CatalogItem featured = screen.featureItems.isEmpty() ? null
                : screen.featureItems.get(screen.selectedIndex);
        switch (code) {
            case 2:
                if (featured != null) new PlayerScreen(activity).play(featured, 0);
                return;
            case 3:
                if (featured != null) activity.openDetails(featured);
                return;
            case 4:
                if (featured != null) {
                    store.store.toggleFavorite(featured, store.profileId);
                    // The list button's label is refreshed straight after the toggle so it shows
                    // the new state.
                    GameListScreen.refreshListButtonLabel(screen);
                }
                return;
            case 5:
                // The load time is stored before the load starts.
                screen.lastSportsLoad = System.currentTimeMillis();
                GameListScreen.loadSports(screen);
                return;
            case 6:
                // The card screen gets a copy of recentItems, so later changes to the home list do
                // not reach it.
                new CardScreen(activity).show("Destaques para Você", new ArrayList<CatalogItem>(screen.recentItems));
                return;
            case 8:
                new CardScreen(activity).show("Minha Lista", store.store.favorites(store.profileId));
                return;
            case 9:
                // A notice that is missing or empty shows a fixed "no notice" text; the result is
                // cast to JSONObject.
                SettingsScreen.fetchSupport(activity, result -> Alerts.show(
                        ((JSONObject) result).optString("notice", "").isEmpty() ? "Nenhum aviso no momento."
                                : ((JSONObject) result).optString("notice")));
                return;
            case 10:
                // With no active network, getActiveNetworkInfo returns null, which counts as not
                // connected.
                NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                        .getActiveNetworkInfo();
                activity.showMessage((network != null && network.isConnected() ? "Conectado" : "Sem conexão")
                        + " · Servidor: " + store.baseUrl);
                return;
            case 11: case 12: case 13: case 15: case 16: case 18:
                // code − 11 indexes this table: 11→0 movies, 12→1 series, 13→2 kids, 15→3 live,
                // 16→4 anime, 18→7 novelas; the -1 entries for 14 and 17 are never read, because
                // those codes have their own cases.
                int slot = new int[]{0, 1, 2, -1, 3, 4, -1, 7}[code - 11];
                new CardScreen(activity).show(CARD_TITLES[slot], cardItems(store, slot));
                return;
            case 17: case 21:
                new SportsScreen(activity).buildUi();
                return;
            case 14:
                // BACK from the card row closes the activity; from anywhere else it moves focus
                // back and scrolls to the top.
                if (screen.cardsRow.contains(screen.homeScroll.findFocus())) {
                    activity.finish();
                    return;
                }
                screen.focusItem(-1, 0);
                screen.homeScroll.smoothScrollTo(0, 0);
                return;
            case 19:
                screen.navItems.get(0).requestFocus();
                screen.homeScroll.smoothScrollTo(0, 0);
                return;
            case 20:
                GameListScreen.computeCounts(screen);
                return;
            case 22:
                if (screen.visible) {
                    screen.loadingGamesText.setText("Não foi possível carregar os jogos.");
                    screen.loadingGamesText.setVisibility(View.VISIBLE);
                }
                return;
            // Code 7 and any code not listed here land on this home reset.
            default:
                screen.focusItem(-1, 0);
                screen.homeScroll.smoothScrollTo(0, 0);
        }
    }

    /**
     * The items behind a carousel card, by the slots of GameListScreen.computeCounts: 0 movies, 1 series,
     * 2 kids (no adult category), 3 live, 4 anime (series), 7 novelas (movies and series); items in a
     * hidden category are left out.
     */
    public static List<CatalogItem> cardItems(CatalogClient store, int slot) {
        List<CatalogItem> result = new ArrayList<>();
        // Both preference sets default to empty, so nothing is excluded while they are unset.
        Set<String> adult = store.prefs.getStringSet("adult_categories", Collections.emptySet());
        // Every slot walks all three indexes; the slot test then keeps only the fitting kinds, so
        // slot 0 still scans series and live items and drops them.
        for (String kind : new String[]{"movie", "series", "live"}) {
            CatalogIndex index = store.indexFor(kind);
            Set<String> hidden = store.prefs.getStringSet("hidden_" + kind, Collections.emptySet());
            // The anime category is looked up only for slot 4, and only in the series index, with
            // the hidden set passed along; if none is found, slot 4 yields nothing.
            CategoryEntry anime = slot == 4 && kind.equals("series") ? index.findAnimeCategory(hidden) : null;
            Set<String> novelas = new HashSet<>();
            for (CategoryEntry category : index.categories) {
                // A category counts as a novela when its normalized name contains one of the three
                // words anywhere in it.
                if (TextUtil.normalize(category.name).matches(".*(?:novela|telenovela|dorama).*")) {
                    novelas.add(category.id);
                }
            }
            for (CatalogItem item : index.items) {
                Set<String> ids = item.categoryIds;
                // The hidden test applies to every slot. The last branch serves slot 7 and any
                // unlisted slot, keeping a movie or series in at least one novela category; slot 2
                // needs no adult category and isKids.
                if (Collections.disjoint(ids, hidden) && (slot == 0 ? kind.equals("movie")
                        : slot == 1 ? kind.equals("series") : slot == 3 ? kind.equals("live")
                        : slot == 2 ? Collections.disjoint(ids, adult) && index.isKids(item)
                        : slot == 4 ? anime != null && ids.contains(anime.id)
                        : !kind.equals("live") && !Collections.disjoint(ids, novelas))) {
                    result.add(item);
                }
            }
        }
        return result;
    }
}
