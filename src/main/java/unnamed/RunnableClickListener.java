/*
 * Adapts a Runnable to a click listener, running it on every click regardless of which view was
 * clicked.
 */
package unnamed;

import android.view.View;

public final class RunnableClickListener implements View.OnClickListener {
    public final Runnable action;

    public RunnableClickListener(Runnable action, int kind) {
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        action.run();
    }
}
