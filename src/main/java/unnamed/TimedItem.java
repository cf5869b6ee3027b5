/*
 * Pairs a catalog item with its start position in microseconds.
 */
package unnamed;

public final class TimedItem {
    public final long startPositionUs;
    public final CatalogItem item;

    public TimedItem(CatalogItem item, long startPositionUs) {
        this.item = item;
        this.startPositionUs = startPositionUs;
    }
}
