/*
 * Receives a player event together with its EventInfo.
 */
package unnamed;

public interface PlayerEventListener {
    void onPlayerEvent(PlayerEvent event, EventInfo info);
}
