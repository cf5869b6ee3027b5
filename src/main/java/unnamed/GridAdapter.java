/*
 * RecyclerView adapter for grid cards of catalog items. Each card is a framed column with a poster
 * filling the space above a badge and a single-line title. Binding sets the texts, a tag by
 * position, a click listener that opens the item, and a Glide load for the poster. items starts as
 * an empty list, so the grid shows nothing until the field is assigned.
 */
package unnamed;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import java.util.Collections;
import java.util.List;

public final class GridAdapter extends RecyclerView.Adapter<RowHolder> {
    public final CardScreen owner;
    public List<CatalogItem> items = Collections.emptyList();

    public GridAdapter(CardScreen owner) {
        this.owner = owner;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewFactory metrics = owner.metrics;
        // The frame stroke is 3 dp; FrameView draws it while the card or a child has focus.
        FrameView content = new FrameView(owner.activity, metrics.dp(3));
        content.setFocusable(true);
        content.setFocusableInTouchMode(true);
        content.setPadding(metrics.dp(6), metrics.dp(6), metrics.dp(6), metrics.dp(6));
        content.setBackground(Ui.roundedBox(metrics.dp(8), -15727335, 0));
        content.setOnFocusChangeListener(new FocusStyler(this, 2));
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, metrics.dp(230));
        params.setMargins(metrics.dp(6), metrics.dp(6), metrics.dp(6), metrics.dp(6));
        content.setLayoutParams(params);
        ImageView poster = new ImageView(owner.activity);
        poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Cards have a fixed 230 dp height; the poster's height of 0 with weight 1 gives it
        // whatever the badge and label leave.
        content.addView(poster, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        LabelView badge = metrics.createText("", 11, -10395);
        LabelView label = metrics.createText("", 14, -1);
        label.setSingleLine(true);
        content.addView(badge);
        content.addView(label);
        return new RowHolder(content, poster, badge, label);
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        CatalogItem item = items.get(position);
        holder.label.setText(item.title);
        // Only "live" and "series" get their own badge; every other kind shows FILME.
        holder.badge.setText(item.kind.equals("live") ? "AO VIVO" : item.kind.equals("series") ? "SÉRIE" : "FILME");
        holder.content.setTag("grid-item-" + position);
        holder.content.setContentDescription(item.title);
        holder.content.setOnClickListener(new ItemClickListener(owner.activity, item));
        // An empty URL is passed as null, so Glide gets no model. Calling into on a reused view
        // replaces that view's earlier request.
        Glide.with(owner.activity).load(item.imageUrl.isEmpty() ? null : item.imageUrl).transform(new CenterCrop())
                .into(holder.poster);
    }
}
