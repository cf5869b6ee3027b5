/*
 * Draws an icon as a single text character centred in its bounds. The constructor maps the name to
 * that character and fixes a square intrinsic size.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A named icon drawn as a glyph of the given size (px) and colour; unknown names draw their first letter.
 */
public final class IconDrawable extends PaintedDrawable {
    public static final String[] NAMES = {"play", "info", "heart", "home", "bookmark", "search", "settings", "bell",
            "wifi", "arrow", "film", "tvplay", "game", "anime", "youtube", "football", "layers"};
    public static final String GLYPHS = "▶ⓘ♥⌂☰⌕⚙♪≋›▣▶☺✦▶⚽≡";
    public final String glyph;
    public final int size;

    public IconDrawable(String name, int size, int color, int n) {
        int index = java.util.Arrays.asList(NAMES).indexOf(name);
        // NAMES and GLYPHS line up by index, with one UTF-16 char per name. An unknown name falls
        // back to its first char, and an empty name to "".
        this.glyph = index >= 0 ? GLYPHS.substring(index, index + 1) : name.isEmpty() ? "" : name.substring(0, 1);
        this.size = size;
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        // Bounds start at size by size, so the drawable can draw before a view sets them.
        setBounds(0, 0, size, size);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        paint.setTextSize(bounds.height() * 0.9f);
        // The baseline moves down by half of ascent + descent to centre the glyph: an ascent of
        // -20 and a descent of 6 put it 7 px below the centre.
        canvas.drawText(glyph, bounds.exactCenterX(), bounds.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }
}
