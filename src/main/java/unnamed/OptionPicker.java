/*
 * A static helper that builds and shows, in one call, a titled list dialog with an icon and a
 * cancel button.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public final class OptionPicker {
    private OptionPicker() {
    }

    /** A dialog listing the options; picking one calls the listener with its index. */
    public static AlertDialog show(Context context, String title, String[] options, String icon, int n,
            DialogInterface.OnClickListener listener) {
        // The icon is drawn 24 dp in white (-1); the cancel button has no listener, so it only
        // dismisses, and the shown dialog is returned so the caller can keep or close it.
        return new AlertDialog.Builder(context).setTitle(title).setIcon(new IconDrawable(icon, Ui.dp(context, 24), -1, n))
                .setItems(options, listener).setNegativeButton("Cancelar", null).show();
    }
}
