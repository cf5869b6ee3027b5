/*
 * The unit of background work that MainActivity.runTask runs.
 */
package unnamed;

/** Work run on the catalog executor; its result goes to a ResultCallback on the main thread. */
public interface BackgroundTask {
    /**
     * Any exception thrown here is caught by runTask and delivered to the callback as a failure
     * instead of a result.
     */
    Object run() throws Exception;
}
