/*
 * A GradientDrawable whose colours and frame are set once in its constructor.
 */
package unnamed;

import android.graphics.drawable.GradientDrawable;

/** A rounded box: dark and framed (accent frame when highlighted), accent fill, or translucent. */
public final class RoundedBackground extends GradientDrawable {
    public RoundedBackground(boolean framed, int radius, boolean highlight) {
        setCornerRadius(radius);
        setColor(framed ? -15656923 : highlight ? Ui.accentColor : 0x24FFFFFF);
        // The frame is a sixth of the radius but never under 2 px: radius 24 gives 4 px, radius 6
        // gives 2 px.
        if (framed) setStroke(Math.max(2, radius / 6), highlight ? Ui.accentColor : 0x40FFFFFF);
    }
}
