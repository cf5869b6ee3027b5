/*
 * Restyles a view whenever its focus changes, with kind picking one of three behaviours and target
 * cast to the type that behaviour needs. Kind 0 swaps a rounded card background and scales the
 * view up slightly, kind 1 only redraws a frame view, and any other kind sets elevation and
 * applies a smaller scale.
 */
package unnamed;

import android.view.View;

// kind selects which focus behaviour is applied for target.
public final class FocusStyler implements View.OnFocusChangeListener {
    public final int kind;
    public final Object target;

    public FocusStyler(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (kind) {
            case 0:
                CardScreen screen = (CardScreen) target;
                int fill = hasFocus ? -12318448 : -585888240;
                int stroke = hasFocus ? Ui.accentColor : -11063243;
                view.setBackground(Ui.roundedBox(Ui.dp(screen.activity, 8), fill, stroke));
                // Both axes return to exactly 1.0 on focus loss, so repeated focus changes never
                // add up to extra scaling.
                view.animate().scaleX(hasFocus ? 1.02f : 1.0f).scaleY(hasFocus ? 1.02f : 1.0f).setDuration(100).start();
                return;

            case 1:
                ((FrameView) target).invalidate();
                return;

            default:
                GridAdapter adapter = (GridAdapter) target;
                view.setElevation(hasFocus ? adapter.owner.metrics.dp(2.0f) : 0.0f);
                view.animate().scaleX(hasFocus ? 1.012f : 1.0f).scaleY(hasFocus ? 1.012f : 1.0f).setDuration(110).start();
        }
    }
}
