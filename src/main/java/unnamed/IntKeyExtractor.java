/*
 * Int sort key that returns a game's status; a value that is not a Game throws ClassCastException.
 */
package unnamed;

import java.util.function.ToIntFunction;

/**
 * Kind 2: a game's status order, live (1) first, then upcoming (2), then finished (3).
 */
public final class IntKeyExtractor implements ToIntFunction<Object> {
    public IntKeyExtractor(int kind) {
    }

    @Override
    public int applyAsInt(Object value) {
        return ((Game) value).status;
    }
}
