/*
 * Each instance binds to one EditText and turns confirm keys, taps and clicks into a deferred
 * request to show the soft keyboard, while sending up, down and right presses to neighbouring
 * views. A click sets pending and posts run(), which asks InputMethodManager to show the keyboard
 * and retries once after 100 ms if the request is refused. Changes in focus or window focus, and
 * detaching the view, call cancel(), which clears pending and removes the posted callbacks. A
 * request therefore lasts only while the field keeps focus in a focused window. The view-tree
 * listeners are added on attach and removed on detach.
 */
package com.jalrivik.tv.input;

import android.content.Context;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

/** TV-login field: DPAD moves between fields, OK opens the keyboard. */
public final class LoginKeyboardController
        implements View.OnKeyListener, View.OnTouchListener, View.OnClickListener,
        TextView.OnEditorActionListener, View.OnAttachStateChangeListener,
        ViewTreeObserver.OnWindowFocusChangeListener, ViewTreeObserver.OnGlobalFocusChangeListener,
        Runnable {
    private static final String TAG = "PowerLoginIme";

    private final EditText field;
    private final View up;
    private final View down;
    private final View right;
    /**
     * Key code of the confirm key whose first down event was seen, or 0 for none; with pressedAt
     * it ties a key-up to its own press.
     */
    private int pressedKey = 0;
    private long pressedAt;
    /**
     * Touch-down coordinates, kept to measure how far the finger moves.
     */
    private float touchX;
    private float touchY;
    /**
     * Stays true only while the current gesture can still count as a tap.
     */
    private boolean touchTap;
    /**
     * True from a click until the keyboard request finishes or is cancelled; it blocks duplicate
     * requests.
     */
    private boolean pending;
    /**
     * Counts showSoftInput calls within one request so that only one retry happens.
     */
    private int attempts;
    /**
     * Kept so the listeners are removed from the same observer they were added to.
     */
    private ViewTreeObserver observer;

    /**
     * Installs this object as every listener on the field. setShowSoftInputOnFocus(false) stops
     * focus alone from opening the keyboard, so only a click opens it. If the field is already
     * attached, the observer is hooked now because the attach callback has already passed.
     */
    private LoginKeyboardController(EditText field, View up, View down, View right) {
        this.field = field;
        this.up = up;
        this.down = down;
        this.right = right;
        field.setFocusable(true);
        field.setFocusableInTouchMode(true);
        field.setClickable(true);
        field.setShowSoftInputOnFocus(false);
        field.setOnClickListener(this);
        field.setOnTouchListener(this);
        field.setOnKeyListener(this);
        field.setOnEditorActionListener(this);
        field.addOnAttachStateChangeListener(this);
        if (field.isAttachedToWindow()) attachObserver();
    }

    /** Wires the user and password fields of the login form. */
    public static void install(EditText user, EditText pass, View submit, View more) {
        // User field: up stays on itself, down goes to the password field, and right is the field
        // itself, so the right-key branch is skipped.
        new LoginKeyboardController(user, user, pass, user);
        // Password field: up goes to the user field, down to more, right to submit.
        new LoginKeyboardController(pass, user, more, submit);
    }

    private static boolean isConfirm(int key) {
        return key == KeyEvent.KEYCODE_DPAD_CENTER
                || key == KeyEvent.KEYCODE_ENTER
                || key == KeyEvent.KEYCODE_NUMPAD_ENTER;
    }

    @Override
    public boolean onKey(View v, int code, KeyEvent event) {
        // Confirm keys are always consumed, so default EditText handling never sees them; the
        // click happens only on key-up.
        if (isConfirm(code)) {
            trace("key=" + code + " action=" + event.getAction()
                    + " repeat=" + event.getRepeatCount());
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // Only the first down is recorded, so holding the key does not change the stored
                // down time.
                if (event.getRepeatCount() == 0) {
                    pressedKey = code;
                    pressedAt = event.getDownTime();
                }
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // The up event must belong to the same press (same key, same down time) and must
                // not be cancelled; otherwise it is swallowed without a click.
                boolean matching = pressedKey == code && pressedAt == event.getDownTime()
                        && !event.isCanceled();
                pressedKey = 0;
                if (matching) field.performClick();
                return true;
            }
            return true;
        }
        // Navigation acts on down only; other actions fall through to default handling.
        if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
        if (code == KeyEvent.KEYCODE_DPAD_UP) return up.requestFocus();
        if (code == KeyEvent.KEYCODE_DPAD_DOWN) return down.requestFocus();
        // Skipped when right is this field, so default handling gets the key.
        if (code == KeyEvent.KEYCODE_DPAD_RIGHT && right != field) return right.requestFocus();
        return false;
    }

    @Override
    public void onClick(View v) {
        // A delivered click replaces the pending touch fallback, so one tap does not request
        // twice.
        field.removeCallbacks(touchFallback);
        if (!field.isEnabled() || !field.isShown() || !field.isAttachedToWindow()) return;
        // run() cancels without focus, so a click that cannot take focus stops here.
        if (!field.requestFocus()) return;
        if (pending) return;
        pending = true;
        attempts = 0;
        // Without window focus the request stays pending; onWindowFocusChanged posts run() once
        // focus returns.
        if (field.hasWindowFocus()) field.post(this);
    }

    /**
     * Calls onClick if no click removes this runnable within the tap timeout.
     */
    private final Runnable touchFallback = new Runnable() {
        @Override
        public void run() {
            onClick(field);
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A touch with more than one finger is never a tap.
            touchTap = event.getPointerCount() == 1;
            touchX = event.getX();
            touchY = event.getY();
            return false;
        }
        if (action == MotionEvent.ACTION_MOVE) {
            int slop = ViewConfiguration.get(field.getContext()).getScaledTouchSlop();
            float dx = event.getX() - touchX;
            float dy = event.getY() - touchY;
            // Compares squared distances; with a slop of 8 px, a move of (6, 6) gives 72 > 64, so
            // the gesture stops being a tap.
            if (dx * dx + dy * dy > slop * slop) touchTap = false;
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            // A tap must end before the long-press timeout and inside the field's bounds.
            boolean tap = touchTap
                    && event.getEventTime() - event.getDownTime() < ViewConfiguration.getLongPressTimeout()
                    && event.getX() >= 0 && event.getX() < field.getWidth()
                    && event.getY() >= 0 && event.getY() < field.getHeight();
            touchTap = false;
            if (tap) {
                // Fallback in case no click is delivered for this tap
                field.removeCallbacks(touchFallback);
                field.postDelayed(touchFallback, ViewConfiguration.getTapTimeout());
            }
            // Always returns false, so normal touch handling and click delivery go on.
            return false;
        }
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_POINTER_DOWN) {
            touchTap = false;
            return false;
        }
        return false;
    }

    @Override
    public void run() {
        // A post that arrives after cancel() ends here.
        if (!pending) return;
        if (!field.isAttachedToWindow() || !field.isShown()
                || !field.isEnabled() || !field.hasFocus()) {
            cancel();
            return;
        }
        // Stays pending; a later gain of window focus posts run() again.
        if (!field.hasWindowFocus()) return;
        InputMethodManager manager =
                (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            cancel();
            return;
        }
        // attempts is 1 on the first call, so the retry is taken at most once per click; on the
        // second call pending is cleared whatever the result.
        attempts++;
        boolean accepted = manager.showSoftInput(field, 0);
        trace("show focused=" + field.hasFocus() + " window=" + field.hasWindowFocus()
                + " active=" + manager.isActive(field) + " accepted=" + accepted
                + " attempt=" + attempts);
        // Retry once if the input method rejected the request
        if (!accepted && attempts == 1) field.postDelayed(this, 100);
        else pending = false;
    }

    @Override
    public boolean onEditorAction(TextView view, int action, KeyEvent event) {
        // Other editor actions return false and get default processing.
        if (action != EditorInfo.IME_ACTION_NEXT && action != EditorInfo.IME_ACTION_DONE) return false;
        cancel();
        InputMethodManager manager =
                (InputMethodManager) field.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) manager.hideSoftInputFromWindow(field.getWindowToken(), 0);
        // For the user field this moves focus to the password field.
        down.requestFocus();
        return true;
    }

    /**
     * Shared teardown; clearing pressedKey also stops a later key-up from clicking.
     */
    private void cancel() {
        pending = false;
        pressedKey = 0;
        field.removeCallbacks(this);
        field.removeCallbacks(touchFallback);
    }

    private void attachObserver() {
        observer = field.getViewTreeObserver();
        observer.addOnWindowFocusChangeListener(this);
        observer.addOnGlobalFocusChangeListener(this);
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        attachObserver();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        cancel();
        // A ViewTreeObserver that is no longer alive throws on removal, so it is checked first.
        if (observer != null && observer.isAlive()) {
            observer.removeOnWindowFocusChangeListener(this);
            observer.removeOnGlobalFocusChangeListener(this);
        }
        observer = null;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // On regaining focus, any earlier post is removed first so run() is queued only once.
        if (!hasFocus) cancel();
        else if (pending) {
            field.removeCallbacks(this);
            field.post(this);
        }
    }

    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        // Any focus move to a view other than this field, including to null, cancels.
        if (newFocus != field) cancel();
    }

    private void trace(String message) {
        // Logs only when the tag is loggable at DEBUG, with the field's tag as prefix.
        if (Log.isLoggable(TAG, Log.DEBUG)) Log.d(TAG, field.getTag() + " " + message);
    }
}
