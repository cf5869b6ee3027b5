/*
 * FetchTask for the sports screen, started with its today and scheduled caches and the given
 * request id.
 */
package unnamed;

/** The first fetch of a freshly built screen, from its current (empty) caches. */
public final class IndexedTask extends FetchTask {
    public IndexedTask(int requestId, int kind, SportsScreen screen) {
        super(screen, screen.cacheToday, screen.cacheScheduled, requestId);
    }
}
