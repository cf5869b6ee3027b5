/*
 * Single-line bold heading label for a home row, with its size given in pixels and a fixed colour.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

/**
 * A home row's heading.
 */
public final class SlotHeader extends LabelView {
    public SlotHeader(Context context, String title, float sizePx) {
        super(context);
        setText(title);
        setTextColor(-1);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx);
        setTypeface(null, Typeface.BOLD);
        setSingleLine(true);
        // Leaving out the font padding makes the label's height fit the glyphs, so headings line
        // up tightly against their rows.
        setIncludeFontPadding(false);
    }
}
