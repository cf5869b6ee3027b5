package unnamed;

import java.util.Objects;

public final class CommonUtil {

    private CommonUtil() {
    }

    static boolean contains(Object[] items, Object item) {
        for (Object candidate : items) {
            if (Objects.equals(candidate, item)) {
                return true;
            }
        }
        return false;
    }
}
