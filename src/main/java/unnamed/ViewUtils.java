/*
 * Static helpers for rounded views: one clips a view to a rounded outline, the other gives a
 * button a two-state rounded background.
 */
package unnamed;

import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.Button;

public final class ViewUtils {
    private ViewUtils() {
    }

    /** Clips the view to a rounded outline of radius px. */
    public static void roundClip(View view, int radius) {
        view.setOutlineProvider(new RoundOutlineProvider(null, radius));
        // Without clipping to the outline, the provider only shapes the outline and not the drawn
        // content.
        view.setClipToOutline(true);
    }

    /** A rounded background, accent filled when primary, outlined in accent while focused. */
    public static void styleButton(int radius, Button button, boolean primary) {
        int fill = primary ? Ui.accentColor : 0x33FFFFFF;
        StateListDrawable states = new StateListDrawable();
        // The focused state is listed first because the empty state set matches everything.
        states.addState(new int[]{android.R.attr.state_focused}, Ui.roundedBox(radius, primary ? fill : 0x66FFFFFF, -1));
        states.addState(new int[0], Ui.roundedBox(radius, fill, 0));
        button.setBackground(states);
        button.setFocusable(true);
    }
}
