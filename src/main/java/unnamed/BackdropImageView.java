/*
 * An ImageView that paints a vertical dark gradient over its image after the image is drawn.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.widget.ImageView;

/**
 * The home background image, darkened towards the bottom so the rows stay readable.
 */
public final class BackdropImageView extends ImageView {
    public final Paint shade = new Paint();

    public BackdropImageView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The gradient is rebuilt on every draw so it always spans the view's current height,
        // lightest at the top and darkest at the bottom.
        shade.setShader(new LinearGradient(0, 0, 0, getHeight(), 0x33000000, 0xE6000000, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, getWidth(), getHeight(), shade);
    }
}
