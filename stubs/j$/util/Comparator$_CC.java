// Stand-in for the desugared library's j$.util.Comparator$_CC: hands on to java.util.Comparator.
package j$.util;

import java.util.Comparator;
import java.util.function.ToIntFunction;
import java.util.function.ToLongFunction;

public final class Comparator$_CC {
    public static <T> Comparator<T> comparingLong(ToLongFunction<? super T> key) {
        return Comparator.comparingLong(key);
    }

    public static <T> Comparator<T> comparingInt(ToIntFunction<? super T> key) {
        return Comparator.comparingInt(key);
    }
}
