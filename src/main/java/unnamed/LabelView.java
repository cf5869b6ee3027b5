/*
 * A TextView subclass that adds nothing beyond the context constructor.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

/** The text view the screen factories return. */
public class LabelView extends TextView {
    public LabelView(Context context) {
        super(context);
    }
}
