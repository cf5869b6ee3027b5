/*
 * Stateful drawable that tracks whether its view is focused (or, for cards, selected) and redraws
 * only when that flag flips; the flag decides whether draw paints anything.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

/**
 * The focus frame: nothing while idle; focused, an accent outline (a card) or a translucent fill (a nav
 * entry, nav = true).
 */
public final class GradientOverlayDrawable extends PaintedDrawable {
    public final int radius;
    public final boolean nav;
    public boolean focused;

    public GradientOverlayDrawable(int radius, boolean nav, int n) {
        this.radius = radius;
        this.nav = nav;
        paint.setStyle(nav ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(nav ? 0x40FFFFFF : Ui.accentColor);
        // The stroke is a third of the radius with a 2 px floor: radius 12 gives 4, and radius 3
        // gives 2.
        paint.setStrokeWidth(Math.max(2, radius / 3f));
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean now = false;
        for (int s : state) {
            // Nav entries react to focus only; cards also light up when selected.
            now |= s == android.R.attr.state_focused || s == android.R.attr.state_selected && !nav;
        }
        if (now == focused) {
            // No change returns false, so the view is not asked to redraw.
            return false;
        }
        focused = now;
        invalidateSelf();
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
        if (focused) {
            // Only the outline is inset by half its width, to keep it inside the bounds; the fill
            // covers the bounds fully.
            float inset = nav ? 0 : paint.getStrokeWidth() / 2;
            RectF box = new RectF(getBounds());
            box.inset(inset, inset);
            canvas.drawRoundRect(box, radius, radius, paint);
        }
    }
}
