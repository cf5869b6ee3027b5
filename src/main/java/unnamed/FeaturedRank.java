package unnamed;

import java.util.function.ToIntFunction;

/** Lower is better: live games first, then the game whose start is closest to now (in seconds). */
public final class FeaturedRank implements ToIntFunction<Game> {
    public final long now;

    public FeaturedRank(long now) {
        this.now = now;
    }

    @Override
    public int applyAsInt(Game game) {
        return (game.status == 1 ? 0 : 1_000_000_000) + (int) Math.min(999_999_999L, Math.abs(now - game.start) / 1000);
    }
}
