/*
 * Click handler that opens a catalog item. An item whose kind is exactly "live" starts playing at
 * 0 in a new PlayerScreen; every other item goes to the activity's details page.
 */
package unnamed;

import android.view.View;

import com.jalrivik.tv.MainActivity;

/**
 * Opens an item: a live channel plays, anything else opens its details.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final CatalogItem item;

    public ItemClickListener(GameListScreen screen, CatalogItem item, int kind) {
        // This form keeps only the screen's activity.
        this(screen.activity, item);
    }

    public ItemClickListener(MainActivity activity, CatalogItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        if (item.kind.equals("live")) {
            new PlayerScreen(activity).play(item, 0);
        } else {
            activity.openDetails(item);
        }
    }
}
