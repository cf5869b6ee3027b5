package unnamed;

public final class EventInfo {
    public final int code;

    public EventInfo(int code) {
        this.code = code;
    }
}
