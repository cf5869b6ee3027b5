package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a player's position updates (batched) and its listener events.
 */
public final class EventBus {
    public final PlayerScreen screen;
    public final List<PlayerEventListener> subscribers = new ArrayList<>();

    public EventBus(PlayerScreen screen) {
        this.screen = screen;
    }

    public EventBatch beginBatch() {
        return new EventBatch();
    }

    public void post(EventBatch batch, int type, BatchedEvent event) {
        if (type == PlayerEvent.POSITION) {
            screen.showPosition(event.timestamp);
        }
    }

    public void sendEvent(int type, ListenerEvent event) {
        for (PlayerEventListener listener : subscribers) {
            listener.onPlayerEvent(new PlayerEvent(type), new EventInfo(event.code));
        }
    }
}
