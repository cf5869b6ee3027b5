package unnamed;

import java.util.List;

/** Games of one day and when they were fetched (0: never). */
public final class FetchResult {
    public final List<Game> items;
    public final long fetchedAt;

    public FetchResult(List<Game> items, long fetchedAt, int kind) {
        this.items = items;
        this.fetchedAt = fetchedAt;
    }
}
