/*
 * Stacks the video full-size on a black background and pins the control panel along the bottom, 24
 * dp in from the sides and the bottom. The panel is a public field so PlayerScreen can set its
 * mode, focus and position text.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public final class PlayerOverlay extends FrameLayout {
    public final ControlPanel panel;

    public PlayerOverlay(PlayerScreen player, View video, String title) {
        super(player.activity);
        // -16777216 is opaque black, shown around a video that does not fill the frame.
        setBackgroundColor(-16777216);
        addView(video, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        panel = new ControlPanel(player, title);
        int margin = Ui.dp(player.activity, 24);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        params.setMargins(margin, 0, margin, margin);
        addView(panel, params);
    }
}
