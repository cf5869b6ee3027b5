// Stand-in for the desugared library's j$.util.List$_EL: hands on to java.util.List.
package j$.util;

import java.util.Comparator;
import java.util.List;

public final class List$_EL {
    public static <T> void sort(List<T> list, Comparator<? super T> comparator) {
        list.sort(comparator);
    }
}
