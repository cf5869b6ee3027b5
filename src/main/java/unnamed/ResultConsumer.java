/*
 * Filters a result before it reaches the UI callback: a Throwable becomes a message shown by the
 * activity, and only other non-null results go on to the callback.
 */
package unnamed;

import com.jalrivik.tv.MainActivity;

/** Shows a failure as a message, ignores a null result and hands anything else on. */
public final class ResultConsumer implements PlaybackCallback {
    public final MainActivity activity;
    public final ResultCallback callback;

    public ResultConsumer(MainActivity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void accept(Object result) {
        if (result instanceof Throwable) {
            Throwable failure = (Throwable) result;
            // Only one level is unwrapped: a wrapped exception shows its direct cause's message,
            // never a deeper cause's.
            if (failure.getCause() != null) failure = failure.getCause();
            String message = failure.getMessage();
            // A null or blank message falls back to a generic text asking the user to try the
            // connection again.
            activity.showMessage(TextUtil.isBlank(message) ? "Falha de conexão. Tente novamente." : message);
        } else if (result != null) {
            callback.accept(result);
        }
    }
}
