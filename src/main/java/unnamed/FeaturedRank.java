package unnamed;

import java.util.function.ToIntFunction;

/** Lower is better: the distance in seconds between the game's start and now. */
public final class FeaturedRank implements ToIntFunction<Game> {
    public final long now;

    public FeaturedRank(long now) {
        this.now = now;
    }

    @Override
    public int applyAsInt(Game game) {
        return (int) Math.min(Integer.MAX_VALUE, Math.abs(now - game.start) / 1000);
    }
}
