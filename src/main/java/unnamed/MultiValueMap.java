/*
 * Keeps a list of values per key in a HashMap and hands out KeyedList views over those lists. The
 * supplier given at construction makes the list for a key that has none yet. Reads and writes go
 * through the views, so the map changes only through them.
 */
package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.RandomAccess;
import java.util.function.Supplier;

/** A map from each key to the list of its values; a key whose list empties leaves the map. */
public final class MultiValueMap {
    /**
     * Only keys with a stored list appear here.
     */
    final Map<Object, List> lists = new HashMap<>();
    private final Supplier<List> newList;

    public MultiValueMap(Supplier<List> newList) {
        this.newList = newList;
    }

    /** The key's values as a write-through view, empty and detached when the key is absent. */
    public List get(Object key) {
        List list = lists.get(key);
        // For an absent key, a fresh list from the supplier is wrapped and nothing is stored at
        // this point.
        return wrapList(key, list == null ? newList.get() : list, null);
    }

    /**
     * A RandomAccess list gets the RandomAccessWrapper so the view keeps that marker; get always
     * passes a null parent.
     */
    KeyedList wrapList(Object key, List list, KeyedList parent) {
        return list instanceof RandomAccess
                ? new RandomAccessWrapper(this, key, list, parent)
                : new KeyedList(this, key, list, parent);
    }

    public boolean put(Object key, Object value) {
        // put goes through the same view as get, so a new key's first value lands in a supplier
        // list, and the result is whatever the view's add returns.
        return get(key).add(value);
    }

    public boolean containsKey(Object key) {
        // get alone never adds a key here, so asking for an absent key leaves this false.
        return lists.containsKey(key);
    }
}
