/*
 * Click handler for the details buttons. The kind stored at construction chooses between resuming
 * playback, playing from the start and toggling the favourite, all through the catalog store for
 * the current profile.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

/**
 * Details buttons for an item: 2 plays from its saved position, 3 plays from the start,
 * 4 toggles the favourite and relabels the button.
 */
public final class ItemClick implements View.OnClickListener {
    public final MainActivity activity;
    public final CatalogItem item;
    public final int kind;

    public ItemClick(MainActivity activity, CatalogItem item, int kind) {
        this.activity = activity;
        this.item = item;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        CatalogClient catalog = activity.catalog;
        switch (kind) {
            case 2:
                // Resumes from the position the store saved for this item and profile.
                new PlayerScreen(activity).play(item, catalog.store.resumePosition(item, catalog.profileId));
                return;
            case 3:
                new PlayerScreen(activity).play(item, 0);
                return;
            // Every kind other than 2 and 3 toggles the favourite.
            default:
                // The returned flag chooses the clicked view's label, which is a filled star when
                // true; the view must be a TextView.
                boolean favorite = catalog.store.toggleFavorite(item, catalog.profileId);
                ((TextView) view).setText(favorite ? "★ FAVORITO" : "☆ FAVORITO");
        }
    }
}
