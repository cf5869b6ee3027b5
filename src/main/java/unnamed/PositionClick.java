/*
 * A click handler that builds a new PlayerScreen for its item on each click and starts it at the
 * stored position in milliseconds.
 */
package unnamed;

import android.view.View;

import com.jalrivik.tv.MainActivity;

public final class PositionClick implements View.OnClickListener {
    public final MainActivity activity;
    public final CatalogItem item;
    public final long positionMs;

    public PositionClick(MainActivity activity, CatalogItem item, long positionMs, int kind) {
        this.activity = activity;
        this.item = item;
        this.positionMs = positionMs;
    }

    @Override
    public void onClick(View view) {
        new PlayerScreen(activity).play(item, positionMs);
    }
}
