/*
 * Gives a view a rounded-rectangle outline over its full current size, recomputed from width and
 * height each time the outline is requested.
 */
package unnamed;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Rounds a view's outline: radius in home layout units scaled by the screen, or in px without a screen.
 */
public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final GameListScreen screen;
    public final int radius;

    public RoundOutlineProvider(GameListScreen screen, int radius) {
        this.screen = screen;
        this.radius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        // One radius value thus follows the home screen's scaling when a screen is given, and
        // stays in fixed pixels when screen is null.
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), screen == null ? radius : screen.scaled(radius));
    }
}
