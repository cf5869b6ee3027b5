/*
 * Lets worker threads report startup progress: every update is posted to the activity's main
 * handler before it touches the label or the progress bar.
 */
package unnamed;

import com.jalrivik.tv.MainActivity;

/** Posts startup status texts and steps to the label and progress bar on the main thread. */
public final class StatusRelay implements StatusReporter, StepListener {
    public final MainActivity activity;
    public final LabelView label;

    public StatusRelay(MainActivity activity, LabelView label, int kind) {
        this.activity = activity;
        this.label = label;
    }

    @Override
    public void report(String message) {
        activity.mainHandler.post(() -> label.setText(message));
    }

    @Override
    public void loaded(int step, String kind, int count) {
        // If the progress bar does not exist at call time, the update is dropped. Otherwise
        // DeferredAction receives the bar, step, label, count and kind to apply them on the main
        // thread.
        if (activity.progressBar != null)
            activity.mainHandler.post(new DeferredAction(activity.progressBar, step, label, count, kind));
    }

    @Override
    public void accept(int step) {
        if (activity.progressBar != null) activity.mainHandler.post(() -> activity.progressBar.setProgress(step));
    }
}
