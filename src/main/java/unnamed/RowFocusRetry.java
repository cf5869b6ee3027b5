/*
 * A deferred focus attempt on one item of a row, posted for after layout and checked against the
 * screen's focus request counter when it runs.
 */
package unnamed;

import android.view.View;

/**
 * Focuses a row's item once it is laid out, unless a newer focus request came since.
 */
public final class RowFocusRetry implements Runnable {
    public final GameListScreen screen;
    public final int requestId;
    public final GameSlot row;
    public final int position;

    public RowFocusRetry(GameListScreen screen, int requestId, GameSlot row, int position) {
        this.screen = screen;
        this.requestId = requestId;
        this.row = row;
        this.position = position;
    }

    @Override
    public void run() {
        View view = row.list.getLayoutManager().findViewByPosition(position);
        // Both conditions must hold: a later request changes the counter and cancels this one, and
        // an item with no view yet, such as one not laid out, returns null, so nothing is focused
        // and no retry follows.
        if (requestId == screen.focusRequestCounter && view != null) {
            view.requestFocus();
        }
    }
}
