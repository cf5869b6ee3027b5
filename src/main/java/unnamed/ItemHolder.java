/*
 * Adds title and subtitle labels and a progress bar to the content, poster, badge and label views
 * that RowHolder already keeps; all are set once in the constructor.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public final class ItemHolder extends RowHolder {
    public final LabelView title;
    public final LabelView subtitle;
    public final ProgressBar progress;

    public ItemHolder(LinearLayout content, ImageView poster, LabelView badge,
               LabelView label, LabelView title, LabelView subtitle, ProgressBar progress) {
        super(content, poster, badge, label);
        this.title = title;
        this.subtitle = subtitle;
        this.progress = progress;
    }
}
