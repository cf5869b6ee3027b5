/*
 * A focusable WebView with JavaScript on, media allowed to play without a user gesture, and a
 * plain WebViewClient, so navigation stays inside the view.
 */
package unnamed;

import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class PlayerWebView extends WebView {
    public PlayerWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setMediaPlaybackRequiresUserGesture(false);
        setWebViewClient(new WebViewClient());
        setFocusable(true);
    }
}
