/*
 * A player event type tag; PlayerScreen sends the PREPARED, COMPLETED and ERROR codes on the
 * controller's bus.
 */
package unnamed;

public final class PlayerEvent {
    public static final int PREPARED = 1;
    public static final int COMPLETED = 2;
    public static final int ERROR = 3;
    public static final int POSITION = 26;

    public final int type;

    public PlayerEvent(int type) {
        this.type = type;
    }
}
