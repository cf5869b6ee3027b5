/*
 * Holds the timestamp of an event placed in a batch.
 */
package unnamed;

public final class BatchedEvent {
    public final long timestamp;

    public BatchedEvent(EventBatch batch, Object payload, long timestamp) {
        this.timestamp = timestamp;
    }
}
