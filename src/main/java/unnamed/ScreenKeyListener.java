/*
 * Key listener for the carousel cards: a left or right press moves the game list screen's focus
 * one step through moveFocus, and every other key passes through untouched.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

/**
 * Carousel card keys: left and right rotate the carousel by one card.
 */
public final class ScreenKeyListener implements View.OnKeyListener {
    public final GameListScreen screen;

    public ScreenKeyListener(GameListScreen screen, int kind) {
        this.screen = screen;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        // Only key-down presses of left or right are consumed; key-up events and all other keys
        // return false, so the view's normal key handling still sees them.
        if (event.getAction() != KeyEvent.ACTION_DOWN
                || keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        // Left gives a step of -1 and right a step of +1.
        screen.moveFocus(keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1);
        return true;
    }
}
