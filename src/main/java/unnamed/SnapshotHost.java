/*
 * Opens a URL in a full-height web view on the "youtube" screen and polls that page for snapshots.
 * activeWebView marks the current view: SnapshotPoller and SnapshotCallback compare against it,
 * and the back action clears it before leaving, which stops polling and ignores late replies. All
 * work runs on the activity's main handler.
 */
package unnamed;

import android.os.Handler;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.jalrivik.tv.MainActivity;

/**
 * The trailer / YouTube screen: a web view whose page snapshot is polled while it is active.
 */
public final class SnapshotHost {
    public final MainActivity activity;
    public final Handler handler;
    public final double scale;
    public PlayerWebView activeWebView;

    public SnapshotHost(MainActivity activity) {
        this.activity = activity;
        this.handler = activity.mainHandler;
        this.scale = activity.getResources().getDisplayMetrics().density;
    }

    public void open(String url) {
        activity.showScreen("youtube", false);
        FrameLayout container = new FrameLayout(activity);
        PlayerWebView webView = new PlayerWebView(activity);
        container.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A height of 0 with a weight of 1 makes the container fill whatever space contentLayout
        // has left.
        activity.contentLayout.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // activeWebView is set before the poller is posted, so the poller's first run already sees
        // this view as the active one.
        activeWebView = webView;
        webView.loadUrl(url);
        webView.requestFocus();
        // The back action clears activeWebView first so pending callbacks treat the view as stale,
        // then goes home, and only then destroys the web view.
        activity.onBackAction = () -> {
            activeWebView = null;
            activity.openHome();
            webView.destroy();
        };
        // The poller starts on the main handler and receives the container, which is where
        // SnapshotCallback places its label.
        handler.post(new SnapshotPoller(this, webView, container));
    }
}
