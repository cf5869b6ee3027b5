/*
 * Reads press and release positions over a carousel card and turns a long, mostly horizontal swipe
 * into one focus step.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal swipe over a carousel card rotates the carousel; anything else stays a click.
 */
public final class CardTouchListener implements View.OnTouchListener {
    public final GameListScreen screen;

    public CardTouchListener(GameListScreen screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            screen.touchDownX = event.getRawX();
            screen.touchDownY = event.getRawY();
            // Returning false leaves the press to the view, so a tap can still become a click.
            return false;
        }
        if (event.getActionMasked() != MotionEvent.ACTION_UP) {
            return false;
        }
        float dx = event.getRawX() - screen.touchDownX;
        // The swipe must be at least 40 scaled units and longer across than down. For example, dx
        // = -60 and dy = 20 with a scale of 1 passes, so focus moves by +1.
        if (Math.abs(dx) < screen.scaled(40.0f) || Math.abs(dx) < Math.abs(event.getRawY() - screen.touchDownY)) {
            return false;
        }
        // Swiping left (negative dx) moves forward and swiping right moves back.
        screen.moveFocus(dx < 0 ? 1 : -1);
        // Consuming the release keeps the swipe from also counting as a click.
        return true;
    }
}
