/*
 * Orders catalog items by their normalized titles, normalizing both on every comparison; an
 * argument that is not a CatalogItem throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

/**
 * Kind 1: catalog items by normalized title.
 */
public final class ItemComparator implements Comparator<Object> {
    public ItemComparator(int kind) {
    }

    @Override
    public int compare(Object a, Object b) {
        return TextUtil.normalize(((CatalogItem) a).title).compareTo(TextUtil.normalize(((CatalogItem) b).title));
    }
}
