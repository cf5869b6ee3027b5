/*
 * Keeps direct references to a card's views so binding can set the poster, badge and label without
 * searching; content is also the holder's item view.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Card holder of the browse grid and the home rows: the card itself, its poster, badge and name label.
 */
public class RowHolder extends RecyclerView.ViewHolder {
    public final LinearLayout content;
    public final ImageView poster;
    public final LabelView badge;
    public final LabelView label;

    public RowHolder(LinearLayout content, ImageView poster, LabelView badge, LabelView label) {
        super(content);
        this.content = content;
        this.poster = poster;
        this.badge = badge;
        this.label = label;
    }
}
