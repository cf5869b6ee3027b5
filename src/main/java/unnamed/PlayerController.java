/*
 * Links the player's event bus to the item being played; listeners is the same bus as eventBus, so
 * subscribing through either reaches the same subscribers.
 */
package unnamed;

public final class PlayerController {
    public final EventBus eventBus;
    public final EventBus listeners;
    /**
     * The TimedItem being played; null once playback is closed, so late updates reach no listener.
     */
    public Object currentItem;

    public PlayerController(EventBus eventBus) {
        this.eventBus = eventBus;
        this.listeners = eventBus;
    }
}
