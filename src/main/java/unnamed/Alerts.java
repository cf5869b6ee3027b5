/*
 * Shows simple alert dialogs over the registered activity from any thread, and silently does
 * nothing when no live activity is registered.
 */
package unnamed;

import android.app.AlertDialog;

import com.jalrivik.tv.MainActivity;

public final class Alerts {
    /** The activity on screen; MainActivity sets and clears it. */
    public static volatile MainActivity current;

    /** Callable from any thread: the alert is shown on the main thread. */
    public static void show(String text) {
        // The volatile field is read once, so a clear on another thread cannot slip in between the
        // null check and the post.
        MainActivity activity = current;
        if (activity == null) return;
        activity.mainHandler.post(() -> {
            // Checked again on the main thread because the activity may have ended between the
            // post and the run.
            if (!activity.destroyed && !activity.isFinishing())
                new AlertDialog.Builder(activity).setTitle("Aviso").setMessage(text)
                        .setPositiveButton("OK", null).show();
        });
    }
}
