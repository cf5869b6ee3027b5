/*
 * Record that holds the game list screen and a kind number; constructing it only stores the two
 * values.
 */
package unnamed;

/**
 * The home screen's click handler record (kind 3); nothing reads it yet beyond construction.
 */
public final class ScreenCallback {
    public final GameListScreen screen;
    public final int kind;

    public ScreenCallback(GameListScreen screen, int kind) {
        this.screen = screen;
        this.kind = kind;
    }
}
