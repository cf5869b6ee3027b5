/*
 * Builds the views of the sports area for one activity. dp converts sizes through Ui, createText
 * makes vertically centred labels, and createButton makes focusable buttons whose optional icon,
 * background and click handler come from the helpers here. applyBackground is static so other
 * views can share the same focus, selection and idle look.
 */
package unnamed;

import android.R.attr;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.jalrivik.tv.MainActivity;

/** Sizes in dp and the text views, buttons and focus backgrounds of the sports area. */
public final class ViewFactory {
    public final MainActivity activity;

    public ViewFactory(MainActivity activity) {
        this.activity = activity;
    }

    public int dp(float value) {
        return Ui.dp(activity, value);
    }

    public LabelView createText(String text, int sizeSp, int color) {
        LabelView view = new LabelView(activity);
        view.setText(text);
        view.setTextSize(sizeSp);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER_VERTICAL);
        return view;
    }

    /** A focusable button; the icon name adds a symbol before the text, apart from it. */
    public Button createButton(String text, String icon, Runnable action) {
        Button button = new Button(activity);
        if (icon != null) {
            // Any icon name not listed falls back to the menu symbol, so an unknown name still
            // draws an icon.
            String symbol = switch (icon) {
                case "live" -> "●";
                case "clock" -> "◷";
                case "cup" -> "♛";
                case "refresh" -> "⟳";
                default -> "☰";
            };
            // The symbol is drawn 16dp high in the same colour as the text set below, and the
            // padding keeps it apart from the label.
            button.setCompoundDrawables(new IconDrawable(symbol, dp(16), -328449, 0), null, null, null);
            button.setCompoundDrawablePadding(dp(6));
        }
        button.setText(text);
        button.setContentDescription(text);
        button.setAllCaps(false);
        button.setTextSize(14);
        button.setTextColor(-328449);
        button.setPadding(dp(8), 0, dp(8), 0);
        applyBackground(dp(12), button, true);
        button.setOnClickListener(new RunnableClickListener(action, 0));
        return button;
    }

    /** Accent when focused, framed when selected, translucent otherwise. */
    public static void applyBackground(int radius, View view, boolean focusable) {
        // A StateListDrawable uses the first state set that matches, so focus wins over selection,
        // and the empty set must stay last as the fallback.
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{attr.state_focused}, new RoundedBackground(false, radius, true));
        states.addState(new int[]{attr.state_selected}, new RoundedBackground(true, radius, true));
        states.addState(new int[0], new RoundedBackground(false, radius, false));
        view.setBackground(states);
        view.setFocusable(focusable);
        view.setFocusableInTouchMode(focusable);
    }
}
