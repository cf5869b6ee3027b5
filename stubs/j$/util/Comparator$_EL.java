// Stand-in for the desugared library's j$.util.Comparator$_EL: hands on to java.util.Comparator.
package j$.util;

import java.util.Comparator;
import java.util.function.ToLongFunction;

public final class Comparator$_EL {
    public static <T> Comparator<T> thenComparingLong(Comparator<T> comparator, ToLongFunction<? super T> key) {
        return comparator.thenComparingLong(key);
    }
}
