/*
 * Interpolates each carousel card's layout params between a start frame and the frame of its
 * target slot. Frames are {left, top, width, height} in pixels; the constructor converts slot
 * geometry once, and each animation frame writes the blend into the cards.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Moves each carousel card from its start frame to its target slot's geometry, placed as addPositioned
 * places it.
 */
public final class CarouselAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    public final GameListScreen screen;
    /**
     * Indexed like cardsRow; frame i belongs to card i.
     */
    public final float[][] startFrames;
    public final float[][] targetFrames;

    public CarouselAnimationListener(GameListScreen screen, int[] targetSlots, float[][] startFrames) {
        this.screen = screen;
        this.startFrames = startFrames;
        targetFrames = new float[targetSlots.length][];
        // Left edges scale by display width over 1672, so on a 1672 px wide display a slot's left
        // is used as it is.
        float widthScale = screen.activity.getResources().getDisplayMetrics().widthPixels / 1672.0f;
        for (int i = 0; i < targetSlots.length; i++) {
            int slot = targetSlots[i];
            // Width goes through scaledWidth and top and height through heightScale; the height is
            // kept at least 1 px.
            targetFrames[i] = new float[]{Math.round(widthScale * screen.cardLefts[slot]),
                    Math.round(screen.heightScale() * screen.cardTops[slot]), screen.scaledWidth(screen.cardWidths[slot]),
                    Math.max(1, Math.round(screen.heightScale() * screen.cardHeights[slot]))};
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        float f = animation.getAnimatedFraction();
        for (int i = 0; i < targetFrames.length; i++) {
            float[] target = targetFrames[i];
            View card = screen.cardsRow.get(i);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) card.getLayoutParams();
            float[] start = startFrames[i];
            // Linear blend by the animated fraction: start left 100, target 300 and f = 0.5 give
            // 200.
            params.leftMargin = Math.round(start[0] + (target[0] - start[0]) * f);
            params.topMargin = Math.round(start[1] + (target[1] - start[1]) * f);
            params.width = Math.round(start[2] + (target[2] - start[2]) * f);
            params.height = Math.round(start[3] + (target[3] - start[3]) * f);
            // Setting the params again triggers a new layout with the changed margins and size.
            card.setLayoutParams(params);
        }
    }
}
