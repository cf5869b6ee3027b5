/*
 * Runnable, meant for the main thread, that writes item counts into the game list screen's eight
 * sub-labels using Brazilian Portuguese digit grouping.
 */
package unnamed;


import java.text.NumberFormat;
import java.util.Locale;

/**
 * Kind 24: writes the carousel cards' counts ("1.234 TÍTULOS", "N CANAIS" for live). Card 5 keeps
 * "VÍDEOS ONLINE" and card 6 is written by the games row.
 */
public final class ScreenUpdate implements Runnable {
    public final GameListScreen screen;
    public final long[] counts;

    public ScreenUpdate(GameListScreen screen, long[] counts, int kind) {
        this.screen = screen;
        this.counts = counts;
    }

    @Override
    public void run() {
        // A hidden screen, or a row of sub-labels that is not fully built, makes the update a
        // no-op, so counts that arrive late never touch stale views.
        if (!screen.visible || screen.subLabelViews.size() != 8) {
            return;
        }
        NumberFormat format = NumberFormat.getIntegerInstance(new Locale("pt", "BR"));
        for (int i = 0; i < 8; i++) {
            if (i != 5 && i != 6) {
                // counts must have at least eight entries. Tracing the code, 1234 becomes "1.234
                // TÍTULOS", 1 gives "1 TÍTULO", and index 3 uses CANAL or CANAIS instead.
                screen.subLabelViews.get(i).setText(format.format(counts[i]) + (i == 3 ? " CANA" + (counts[i] == 1 ? "L" : "IS") : " TÍTULO" + (counts[i] == 1 ? "" : "S")));
            }
        }
    }
}
