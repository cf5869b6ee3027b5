/*
 * Sort key for games: key 1 yields the start time in epoch ms, and any other key yields the status
 * number.
 */
package unnamed;

import java.util.function.ToLongFunction;

/** Key 1 is the start time; key 2 the status order, which breaks the featured tie. */
public final class GameSortKey implements ToLongFunction<Game> {
    public final int key;

    public GameSortKey(int key) {
        this.key = key;
    }

    @Override
    public long applyAsLong(Game game) {
        return key == 1 ? game.start : game.status;
    }
}
