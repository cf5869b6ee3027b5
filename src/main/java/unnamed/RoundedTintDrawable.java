/*
 * Draws the current bounds as a rounded rectangle with one paint, either stroked or filled. With
 * fade, a horizontal gradient replaces the flat colour on each draw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * A rounded box of one colour: outlined or filled; with fade, the colour fades in from the left edge
 * (transparent) to the right; square leaves the corners unrounded.
 */
public final class RoundedTintDrawable extends PaintedDrawable {
    public final int radius;
    public final int color;
    public final boolean fade;

    public RoundedTintDrawable(int radius, int color, boolean outline, boolean fade, boolean square) {
        // square keeps corners sharp by discarding the given radius.
        this.radius = square ? 0 : radius;
        this.color = color;
        this.fade = fade;
        paint.setColor(color);
        paint.setStyle(outline ? Paint.Style.STROKE : Paint.Style.FILL);
        // The 2 px width applies only to the stroked style; fills ignore it.
        paint.setStrokeWidth(2);
    }

    @Override
    public void draw(Canvas canvas) {
        // Bounds are read on every draw, so the box follows the size the drawable was last given.
        RectF box = new RectF(getBounds());
        if (fade) {
            // color & 0xFFFFFF keeps the hue but zeroes the alpha, so the left edge is fully clear
            // and the colour reaches full alpha at the right; the shader is rebuilt each draw to
            // match the current width.
            paint.setShader(new LinearGradient(box.left, 0, box.right, 0, color & 0xFFFFFF, color, Shader.TileMode.CLAMP));
        }
        canvas.drawRoundRect(box, radius, radius, paint);
    }
}
