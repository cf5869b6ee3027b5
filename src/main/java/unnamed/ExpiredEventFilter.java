package unnamed;

import java.util.function.Predicate;

/**
 * True for a game that is not live and whose expected end (start + 3 h) is before now.
 */
public final class ExpiredEventFilter implements Predicate<Game> {
    public static final long GAME_LENGTH = 3 * 3600_000L;
    public final long now;

    public ExpiredEventFilter(long now) {
        this.now = now;
    }

    @Override
    public boolean test(Game game) {
        return game.status != 1 && game.start + GAME_LENGTH < now;
    }
}
