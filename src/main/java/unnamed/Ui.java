/*
 * Shared UI helpers: converting dp to pixels, building rounded background boxes and a shared
 * accent colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

public final class Ui {
    public static final int accentColor = -3791617;

    /**
     * The result is rounded to the nearest pixel, so 14 dp at density 1.5 gives 21 px.
     */
    public static int dp(Context context, float value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }

    /** A rounded rectangle; a stroke of 0 draws no border. */
    public static GradientDrawable roundedBox(int radius, int fill, int stroke) {
        GradientDrawable box = new GradientDrawable();
        box.setCornerRadius(radius);
        box.setColor(fill);
        // The stroke is a colour drawn 2 px wide; because the colour value 0 means no border, it
        // cannot be used as a border colour.
        if (stroke != 0) box.setStroke(2, stroke);
        return box;
    }
}
