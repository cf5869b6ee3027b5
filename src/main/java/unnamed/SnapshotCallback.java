/*
 * Callback for each snapshot that SnapshotPoller gets from the web page. It parses the value,
 * builds a "title · state" line and shows it in a single tagged label at the top-left of the
 * player container. Replies for a web view that is no longer the host's active one are counted and
 * then ignored.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Receives a polled snapshot (a JSON text, itself sent as a JSON string) and shows its title and
 * state in a label over the web view.
 */
public final class SnapshotCallback implements ValueCallback<String> {
    public final SnapshotPoller poller;
    public final PlayerWebView webView;
    public final FrameLayout container;

    public SnapshotCallback(SnapshotPoller poller, PlayerWebView webView, FrameLayout container) {
        this.poller = poller;
        this.webView = webView;
        this.container = container;
    }

    @Override
    public void onReceiveValue(String value) {
        // The attempt is counted before the staleness check, so replies from a closed view still
        // add to the poller's attempts.
        poller.attempts++;
        // After the back action clears or replaces activeWebView, late replies stop here and never
        // touch the old container.
        if (poller.owner.activeWebView != webView) {
            return;
        }
        JSONObject snapshot;
        try {
            // The script result arrives as JSON text and may be an object or a string that itself
            // holds object text. Anything else, such as null or a number, fails in the JSONObject
            // constructor and is dropped.
            Object raw = new JSONTokener(String.valueOf(value)).nextValue();
            snapshot = raw instanceof JSONObject ? (JSONObject) raw : new JSONObject(String.valueOf(raw));
        } catch (JSONException e) {
            return;
        }
        String title = snapshot.optString("title");
        String state = snapshot.optString("state");
        // For title "A" and state "B" the text is "A · B". If only one is present, that one is
        // shown alone; if neither is, the text is empty and the label is hidden.
        String text = title.isEmpty() || state.isEmpty() ? title + state : title + " · " + state;
        // Reusing the label found by its tag means repeated polls update one label instead of
        // stacking new ones.
        LabelView label = container.findViewWithTag("snapshot");
        if (label == null) {
            label = poller.owner.activity.label("", 14, -1);
            label.setTag("snapshot");
            // The padding is 12 scaled by the display density, so at a density of 2 it is 24 px.
            int pad = (int) (12 * poller.scale);
            label.setPadding(pad, pad, pad, pad);
            label.setBackgroundColor(-1442840576);
            container.addView(label, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        label.setText(text);
        label.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
