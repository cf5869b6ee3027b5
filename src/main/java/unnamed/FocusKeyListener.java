/*
 * Handles D-pad presses for a view by moving focus to one of four fixed neighbours. On a key-down
 * arrow it picks the neighbour. If that neighbour is one of the screen's row lists, focus goes
 * through GameListScreen.focusItem with the row's remembered position. Otherwise the neighbour is
 * focused directly.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Moves focus by D-pad to the given neighbours. A neighbour that is a home row's list focuses that row
 * through GameListScreen.focusItem (row 0 is served by the stream cards).
 */
public final class FocusKeyListener implements View.OnKeyListener {
    public final GameListScreen screen;
    public final View[] neighbors;

    public FocusKeyListener(GameListScreen screen, View left, View right, View up, View down) {
        this.screen = screen;
        // Stored in left, right, up, down order; onKey reaches this array through its remap table.
        this.neighbors = new View[]{left, right, up, down};
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        int direction = keyCode - KeyEvent.KEYCODE_DPAD_UP;
        if (event.getAction() != KeyEvent.ACTION_DOWN || direction < 0 || direction > 3) {
            return false;
        }
        // KEYCODE_DPAD_UP, DOWN, LEFT, RIGHT are consecutive: map them to up, down, left, right.
        View target = neighbors[new int[]{2, 3, 0, 1}[direction]];
        for (int i = 0; i < screen.rows.size(); i++) {
            GameSlot row = screen.rows.get(i);
            if (target == row.list) {
                screen.focusItem(i, row.scrollPosition);
                return true;
            }
        }
        target.requestFocus();
        return true;
    }
}
