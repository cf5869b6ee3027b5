/*
 * View that paints a soft accent-coloured radial glow, rebuilding the gradient on each draw so it
 * follows the current size.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.View;

/**
 * An accent glow behind the carousel's centre card.
 */
public final class HeroView extends View {
    public final Paint glow = new Paint();

    public HeroView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() * 0.49f;
        float y = getHeight() * 0.37f;
        float r = Math.max(1, getWidth() * 0.3f);
        // The mask keeps the colour channels and ANDs the alpha with 0x55, so an opaque accent
        // starts at alpha 0x55 and fades to transparent at the edge.
        glow.setShader(new RadialGradient(x, y, r, Ui.accentColor & 0x55FFFFFF, 0, Shader.TileMode.CLAMP));
        canvas.drawCircle(x, y, r, glow);
    }
}
