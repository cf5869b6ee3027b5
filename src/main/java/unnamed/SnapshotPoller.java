/*
 * Polls a PlayerWebView once per second for its ytSnapshot JSON, passing the result to a
 * SnapshotCallback.
 */
package unnamed;

import android.widget.FrameLayout;

public final class SnapshotPoller implements Runnable {
    public int attempts;
    public boolean finished;
    public final double scale;
    public final FrameLayout container;
    public final SnapshotHost owner;
    public final PlayerWebView webView;

    public SnapshotPoller(SnapshotHost snapshotHost, PlayerWebView webView, FrameLayout frameLayout) {
        this.owner = snapshotHost;
        this.webView = webView;
        this.container = frameLayout;
        this.scale = snapshotHost.scale;
    }

    @Override
    public final void run() {
        SnapshotHost owner = this.owner;
        // Each run re-posts itself only while this web view is still the owner's active one, so
        // replacing the web view ends the loop.
        if (owner.activeWebView == this.webView) {
            this.webView.evaluateJavascript("JSON.stringify(window.ytSnapshot?window.ytSnapshot():{})", new SnapshotCallback(this, this.webView, this.container));
            owner.handler.postDelayed(this, 1000);
        }
    }
}
