package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jalrivik.tv.MainActivity;

/**
 * The player's bar: title, play/pause and the position label.
 */
public final class ControlPanel extends LinearLayout {
    public final PlayerScreen player;
    public final Button playPause;
    public final LabelView position;
    public int mode;

    public ControlPanel(PlayerScreen player, String title) {
        super(player.activity);
        this.player = player;
        MainActivity activity = player.activity;
        int pad = Ui.dp(activity, 12);
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding(pad, pad, pad, pad);
        setBackground(Ui.roundedBox(Ui.dp(activity, 10), -870178270, 0));
        LabelView name = activity.label(title, 18, -1);
        name.setSingleLine(true);
        addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        playPause = activity.addButton(this, "❚❚ PAUSAR", new RunnableClickListener(player::togglePause, 0));
        position = activity.label("00:00", 15, -1);
        position.setPadding(pad, 0, 0, 0);
        addView(position);
    }

    /**
     * Mode 2 shows the bar with the play/pause label matching the video; any other mode hides it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        setVisibility(mode == 2 ? VISIBLE : GONE);
        playPause.setText(player.video.isPlaying() ? "❚❚ PAUSAR" : "▶ REPRODUZIR");
    }

    /**
     * Focus 22 puts the focus on play/pause.
     */
    public void setFocus(int focus) {
        if (focus == 22) {
            playPause.requestFocus();
        }
    }
}
