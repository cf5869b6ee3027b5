/*
 * Holder that pairs a screen with its player controller; it only stores the reference.
 */
package unnamed;

public final class ScreenState {
    public final PlayerController controller;

    public ScreenState(PlayerController controller) {
        this.controller = controller;
    }
}
