/*
 * Runs one sports-screen command chosen by its code number, covering the dialog, menu focus,
 * refresh and leaving the screen.
 */
package unnamed;

import android.app.Dialog;

/** 0 back (closes the channel dialog, else home), 1 cancel the dialog, 3 menu, 4 refresh, 5 home. */
public final class SportsAction implements Runnable {
    public final SportsScreen screen;
    public final int code;

    public SportsAction(SportsScreen screen, int code) {
        this.screen = screen;
        this.code = code;
    }

    @Override
    public void run() {
        Dialog dialog = screen.channelOverlay;
        boolean open = dialog != null && dialog.isShowing();
        // Code 1 only dismisses a dialog that is showing; with no dialog open it does nothing.
        // Code 0 with a closed dialog falls through to the last branch.
        if (code == 1 || code == 0 && open) {
            if (open) dialog.dismiss();
        } else if (code == 3) {
            screen.filterButtons.get(0).requestFocus();
        } else if (code == 4) {
            screen.requestRefresh(true);
        } else {
            // Every other code, including 5 and code 0 with no open dialog, disables the screen
            // and removes its pending refresh ticker before going home, so no refresh runs
            // afterwards.
            screen.enabled = false;
            screen.activity.mainHandler.removeCallbacks(screen.refreshTicker);
            screen.activity.openHome();
        }
    }
}
