/*
 * When the view gains focus, rotates the host carousel to the stored position and smoothly scrolls
 * homeScroll to the top; the view is redrawn on every focus change.
 */
package unnamed;

import android.view.View;

public final class FocusScrollListener implements View.OnFocusChangeListener {
    public final GameListScreen host;
    public final int position;

    public FocusScrollListener(GameListScreen host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public final void onFocusChange(View v, boolean focused) {
        if (focused) {
            GameListScreen host = this.host;
            host.rotateCarousel(position);
            host.homeScroll.smoothScrollTo(0, 0);
        }
        v.invalidate();
    }
}
