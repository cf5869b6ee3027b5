/*
 * A header button showing one of five symbols on the first line and its label on the second, with
 * compact light text and a rounded background.
 */
package unnamed;

import android.view.Gravity;

import com.jalrivik.tv.MainActivity;

/** A header navigation button: a symbol above its label. */
public final class NavButton extends LabelView {
    public NavButton(MainActivity activity, int iconIndex, String label) {
        super(activity);
        // iconIndex must be 0 to 4; any other index throws ArrayIndexOutOfBoundsException.
        setText(new String[]{"⌂", "★", "⌕", "⚙", "☺"}[iconIndex] + "\n" + label);
        setContentDescription(label);
        setTextSize(11);
        setTextColor(-328449);
        setGravity(Gravity.CENTER);
        setMaxLines(2);
        ViewFactory.applyBackground(Ui.dp(activity, 10), this, true);
    }
}
