package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public final class PlayerOverlay extends FrameLayout {
    public final ControlPanel panel;

    public PlayerOverlay(PlayerScreen player, View video, String title) {
        super(player.activity);
        setBackgroundColor(-16777216);
        addView(video, new LayoutParams(-1, -1, Gravity.CENTER));
        panel = new ControlPanel(player, title);
        int margin = Ui.dp(player.activity, 24);
        LayoutParams params = new LayoutParams(-1, -2, Gravity.BOTTOM);
        params.setMargins(margin, 0, margin, margin);
        addView(panel, params);
    }
}
