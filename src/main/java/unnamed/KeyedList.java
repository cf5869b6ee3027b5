/*
 * Live list view over the values stored under one key of a MultiValueMap. The top view owns the
 * map entry: adding to an empty list puts that list into map.lists, and removing the last value
 * takes the entry out. An empty view also picks up a list that another view has put there.
 * Sub-list views forward all of these steps to their top view.
 */
package unnamed;

import java.util.AbstractList;
import java.util.List;

/**
 * A view of one key's values in a {@link MultiValueMap} that writes through to the map. A sub-list
 * view has a parent and leaves attaching and detaching to the top view.
 */
public class KeyedList extends AbstractList {
    final MultiValueMap map;
    final Object key;
    final KeyedList parent;
    List delegate;

    public KeyedList(MultiValueMap map, Object key, List delegate, KeyedList parent) {
        this.map = map;
        this.key = key;
        this.delegate = delegate;
        this.parent = parent;
    }

    /** A detached empty view takes up the list that another view has since put in the map. */
    void refresh() {
        if (parent != null) {
            parent.refresh();
        } else if (delegate.isEmpty()) {
            List current = map.lists.get(key);
            if (current != null) {
                delegate = current;
            }
        }
    }

    void attach() {
        if (parent != null) {
            parent.attach();
        } else {
            map.lists.put(key, delegate);
        }
    }

    void detachIfEmpty() {
        if (parent != null) {
            parent.detachIfEmpty();
        } else if (delegate.isEmpty()) {
            map.lists.remove(key);
        }
    }

    @Override
    public int size() {
        refresh();
        return delegate.size();
    }

    @Override
    public Object get(int index) {
        refresh();
        return delegate.get(index);
    }

    @Override
    public Object set(int index, Object value) {
        refresh();
        return delegate.set(index, value);
    }

    @Override
    public void add(int index, Object value) {
        refresh();
        // Checked before the add, because the first value is what makes the list need a map entry.
        boolean wasEmpty = delegate.isEmpty();
        delegate.add(index, value);
        if (wasEmpty) {
            attach();
        }
    }

    @Override
    public Object remove(int index) {
        refresh();
        Object old = delegate.remove(index);
        detachIfEmpty();
        return old;
    }

    @Override
    public List subList(int from, int to) {
        refresh();
        // A sub-list's parent is always a top view, because a sub-list passes on its own parent.
        return map.wrapList(key, delegate.subList(from, to), parent == null ? this : parent);
    }
}
