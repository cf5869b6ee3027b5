package unnamed;

public interface PlayerEventListener {
    void onPlayerEvent(PlayerEvent type, EventInfo mode);
}
