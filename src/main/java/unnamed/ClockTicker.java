package unnamed;

/** Every 30 s while the screen is enabled and shown: the clock and a throttled refresh. */
public final class ClockTicker implements Runnable {
    public final SportsScreen screen;

    public ClockTicker(SportsScreen screen, int kind) {
        this.screen = screen;
    }

    @Override
    public void run() {
        if (!screen.enabled || !screen.gamesRecycler.isAttachedToWindow()) return;
        screen.updateClock();
        screen.requestRefresh(false);
        screen.activity.mainHandler.postDelayed(this, 30000L);
    }
}
