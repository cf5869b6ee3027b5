/*
 * Holds the per-scope filter sets and category name maps for the home lists; accepts decides an
 * item from its kind and category ids alone.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * What the home lists may show for one account and server: the key names the scope, hidden and adult
 * category ids are left out (whatever the title), and the category names feed the kids check.
 */
public final class ListScope {
    public final String key;
    public final Set<String> hiddenMovies;
    public final Set<String> hiddenSeries;
    public final Set<String> adultCategories;
    public final Map<String, String> movieCategoryNames;
    public final Map<String, String> seriesCategoryNames;

    public ListScope(String key, Set<String> hiddenMovies, Set<String> hiddenSeries, Set<String> adultCategories,
            Map<String, String> movieCategoryNames, Map<String, String> seriesCategoryNames) {
        this.key = key;
        this.hiddenMovies = hiddenMovies;
        this.hiddenSeries = hiddenSeries;
        this.adultCategories = adultCategories;
        this.movieCategoryNames = movieCategoryNames;
        this.seriesCategoryNames = seriesCategoryNames;
    }

    public boolean accepts(String kind, String title, Set<String> categoryIds) {
        // Series and movies check their own hidden set; any other kind has none, so only the adult
        // check applies.
        Set<String> hidden = kind.equals("series") ? hiddenSeries : kind.equals("movie") ? hiddenMovies
                : Collections.emptySet();
        // The item's ids must share none with either set. With categoryIds {"7"} and "7" hidden
        // for movies, a movie is rejected but a live item is not. Empty categoryIds always pass.
        return Collections.disjoint(categoryIds, hidden) && Collections.disjoint(categoryIds, adultCategories);
    }
}
