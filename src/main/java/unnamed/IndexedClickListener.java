/*
 * Click handler that runs one Runnable chosen by index from an array, so several views can share
 * one action table.
 */
package unnamed;

import android.view.View;

/**
 * Runs the action at index; kind tells the callers apart.
 */
public final class IndexedClickListener implements View.OnClickListener {
    public final int index;
    public final int kind;
    public final Runnable[] actions;

    public IndexedClickListener(int index, int kind, Runnable[] actions) {
        this.index = index;
        this.kind = kind;
        this.actions = actions;
    }

    @Override
    public void onClick(View view) {
        // The index must lie within actions, or the click throws.
        actions[index].run();
    }
}
