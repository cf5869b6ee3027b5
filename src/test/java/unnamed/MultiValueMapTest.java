/*
 * Checks that the list returned by MultiValueMap.get is a live view of one key: writes through
 * either view reach the map, emptying it removes the key, and adding through an old view brings
 * the key back.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.RandomAccess;
import org.junit.Test;

public class MultiValueMapTest {
    @Test
    public void viewsWriteThrough() {
        MultiValueMap map = new MultiValueMap(ArrayList::new);
        List a = map.get("k");
        List b = map.get("k");
        assertTrue(a instanceof RandomAccessWrapper);
        a.add(1);
        a.add(2);
        b.set(0, 3);
        assertEquals(List.of(3, 2), map.get("k"));
        b.remove(Integer.valueOf(3));
        b.remove(0);
        assertFalse(map.containsKey("k"));
        a.add(4);
        assertEquals(List.of(4), map.get("k"));
    }

    @Test
    public void plainListSubListsWriteThrough() {
        MultiValueMap map = new MultiValueMap(LinkedList::new);
        map.put("k", 1);
        map.put("k", 2);
        map.put("k", 3);
        List view = map.get("k");
        // A LinkedList supplier gives a view without RandomAccess, and subList edits on it must
        // write through just as the ArrayList-backed RandomAccessWrapper does.
        assertFalse(view instanceof RandomAccess);
        view.subList(0, 2).clear();
        assertEquals(List.of(3), map.get("k"));
        view.subList(0, 1).remove(0);
        assertFalse(map.containsKey("k"));
    }
}
