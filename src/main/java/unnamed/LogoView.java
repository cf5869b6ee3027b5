/*
 * Draws a two-part wordmark sized to the view's height: the first word in white, then "TV" in the
 * shared accent colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

/**
 * The "APLICATIVO TV" wordmark, "TV" in the accent colour.
 */
public final class LogoView extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LogoView(Context context) {
        super(context);
        paint.setTypeface(Typeface.create("sans-serif-condensed", Typeface.BOLD));
        setContentDescription("APLICATIVO TV");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text size and baseline are both 80% of the height, so a 50 px view draws 40 px text on a
        // baseline at y = 40, leaving room below for descenders.
        paint.setTextSize(getHeight() * 0.8f);
        float y = getHeight() * 0.8f;
        paint.setColor(-1);
        canvas.drawText("APLICATIVO ", 0, y, paint);
        paint.setColor(Ui.accentColor);
        // The second part starts where the first part's measured width ends, trailing space
        // included, so the two read as one line.
        canvas.drawText("TV", paint.measureText("APLICATIVO "), y, paint);
    }
}
