/*
 * A Runnable to be posted that either refreshes a settings screen or moves focus to a group's
 * first child.
 */
package unnamed;

import android.view.ViewGroup;

/** Kind 9 refreshes a SettingsScreen, kind 10 focuses the first child of a ViewGroup. */
public final class PostedAction implements Runnable {
    public final Object target;
    public final int kind;

    public PostedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Any kind other than 9 takes the ViewGroup branch, so the target must then be a
        // ViewGroup; an empty group is left untouched.
        if (kind == 9) {
            ((SettingsScreen) target).refresh();
        } else if (((ViewGroup) target).getChildCount() > 0) {
            ((ViewGroup) target).getChildAt(0).requestFocus();
        }
    }
}
