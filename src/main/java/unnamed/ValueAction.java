/*
 * Applies one filter value to the sports screen: it stores the value, clears the chosen league and
 * reruns the screen.
 */
package unnamed;

/** A filter button: shows the games of that filter across all leagues. */
public final class ValueAction implements Runnable {
    public final SportsScreen screen;
    public final String value;

    public ValueAction(SportsScreen screen, String value, int kind) {
        this.screen = screen;
        this.value = value;
    }

    @Override
    public void run() {
        screen.selectedFilter = value;
        // Clearing the league lets the filter cover the games of every league.
        screen.selectedLeague = "";
        screen.execute();
    }
}
