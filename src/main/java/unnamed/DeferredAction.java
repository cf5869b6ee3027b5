/*
 * A Runnable whose kind selects what it does, with the fields reused in a different meaning per
 * kind as each constructor sets them. Kinds 0 and 1 pass a result, or a failure built from an
 * exception, to a ResultConsumer. They do so only while the activity is live and both of its
 * generation counters still match the ones captured when the object was made. Kind 2 writes a
 * loading step to a progress bar and a pt-BR label.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import java.text.NumberFormat;
import java.util.Locale;

public final class DeferredAction implements Runnable {
    public final int kind;
    public final KeyEvent.Callback target;
    public final int value;
    public final Object listener;
    public final int generation;
    public final Object payload;

    /**
     * Kinds 0 and 1 deliver a result or a failure. Here value holds the request generation and
     * generation holds the view generation.
     */
    public DeferredAction(MainActivity activity, int requestGeneration, int viewGeneration, PlaybackCallback listener, Object payload, int kind) {
        this.kind = kind;
        this.target = activity;
        this.value = requestGeneration;
        this.generation = viewGeneration;
        this.listener = listener;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) target;
                ResultConsumer consumer = (ResultConsumer) listener;
                // Drops the result if the activity is finishing or destroyed, or if either
                // generation has moved on since the request, so a stale response never reaches a
                // newer screen.
                if (!activity.isFinishing() && !activity.destroyed && activity.requestGeneration == value && activity.viewGeneration == generation)
                    consumer.accept(payload);
                return;
            }
            case 1: {
                MainActivity activity = (MainActivity) target;
                ResultConsumer consumer = (ResultConsumer) listener;
                Exception exception = (Exception) payload;
                if (!activity.isFinishing() && !activity.destroyed && activity.requestGeneration == value && activity.viewGeneration == generation)
                    consumer.accept(MediaUtil.failure(exception));
                return;
            }
            default: {
                // Every kind other than 0 or 1 lands here; the second constructor sets 2.
                ProgressBar bar = (ProgressBar) target;
                TextView view = (LabelView) listener;
                String type = (String) payload;
                bar.setProgress(value);
                // For example, value 3, count 12345 and type "movie" give "3 de 5 etapas · 12.345
                // filmes prontos". Any type other than live or movie is worded as series.
                view.setText(new StringBuilder().append(value).append(" de 5 etapas \u00b7 ").append(NumberFormat.getIntegerInstance(new Locale("pt", "BR")).format(generation)).append(" ").append(type.equals("live") ? "canais" : type.equals("movie") ? "filmes" : "séries").append(" prontos").toString());
                return;
            }
        }
    }

    /**
     * Kind 2: value is the step shown on the bar, generation carries the item count, and payload
     * carries the catalog type.
     */
    public DeferredAction(ProgressBar target, int value, LabelView view, int count, String type) {
        this.kind = 2;
        this.target = target;
        this.value = value;
        this.listener = view;
        this.generation = count;
        this.payload = type;
    }
}
