package unnamed;

public final class EventBatch {
}
