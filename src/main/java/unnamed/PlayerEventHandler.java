/*
 * Answers every player event the same way, switching the overlay's control panel to mode 2 and
 * focus 22 and ignoring the event details.
 */
package unnamed;

public final class PlayerEventHandler implements PlayerEventListener {
    public final PlayerScreen player;

    public PlayerEventHandler(PlayerScreen player) {
        this.player = player;
    }

    @Override
    public void onPlayerEvent(PlayerEvent event, EventInfo info) {
        ControlPanel panel = player.overlay.panel;
        panel.setMode(2);
        panel.setFocus(22);
    }
}
