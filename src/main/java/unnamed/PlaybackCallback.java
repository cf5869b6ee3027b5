/*
 * Receives a result object; ResultConsumer treats a Throwable as a failure.
 */
package unnamed;

public interface PlaybackCallback {
    void accept(Object result);
}
