package unnamed;

public final class BatchedEvent {
    public final EventBatch batch;
    public final Object payload;
    public final long timestamp;

    public BatchedEvent(EventBatch batch, Object payload, long timestamp) {
        this.batch = batch;
        this.payload = payload;
        this.timestamp = timestamp;
    }
}
