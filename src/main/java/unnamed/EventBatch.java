package unnamed;

public final class EventBatch {
    public final int id;
    public int size;

    public EventBatch(int id) {
        this.id = id;
    }
}
