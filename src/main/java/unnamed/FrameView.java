/*
 * Column layout that paints a rounded accent outline on top of its children whenever it or any
 * descendant holds focus.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.LinearLayout;

/**
 * A browse card column that draws an accent frame over its children while it or a child has focus.
 */
public final class FrameView extends LinearLayout {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FrameView(Context context, int stroke) {
        super(context);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Ui.accentColor);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the children keeps the frame on top of them.
        super.dispatchDraw(canvas);
        if (hasFocus()) {
            // The frame is inset by half the stroke so the line stays inside the view: a 6 px
            // stroke gives an inset of 3 and a corner radius of 12.
            float half = paint.getStrokeWidth() / 2;
            canvas.drawRoundRect(half, half, getWidth() - half, getHeight() - half, half * 4, half * 4, paint);
        }
    }
}
