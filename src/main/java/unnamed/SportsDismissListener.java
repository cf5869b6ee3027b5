/*
 * Dismiss listener for the sports channel dialog: it clears the screen's optionsOpen flag and
 * moves focus to headerView when that view exists.
 */
package unnamed;

import android.content.DialogInterface;

/** The channel dialog closed: focus returns to the view that opened it. */
public final class SportsDismissListener implements DialogInterface.OnDismissListener {
    public final SportsScreen screen;

    public SportsDismissListener(SportsScreen screen, int kind) {
        this.screen = screen;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The flag is cleared however the dialog closed, whether by a dismiss call or by the
        // system, so the screen can open its options again.
        screen.optionsOpen = false;
        if (screen.headerView != null) screen.headerView.requestFocus();
    }
}
