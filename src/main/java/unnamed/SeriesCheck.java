/*
 * Predicate over catalog items that is true only when the item's kind is exactly "series".
 */
package unnamed;

import java.util.function.Predicate;

public final class SeriesCheck implements Predicate<CatalogItem> {
    @Override
    public boolean test(CatalogItem item) {
        return item.kind.equals("series");
    }
}
