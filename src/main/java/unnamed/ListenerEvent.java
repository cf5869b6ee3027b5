/*
 * Holds one immutable event code; the player sends 0, or the MediaPlayer error's what value.
 */
package unnamed;

public final class ListenerEvent {
    public final int code;

    public ListenerEvent(int code) {
        this.code = code;
    }
}
