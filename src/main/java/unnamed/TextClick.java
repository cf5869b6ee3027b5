/*
 * Click listener that opens a trailer in a new SnapshotHost, turning a bare video id into an embed
 * URL first.
 */
package unnamed;

import android.view.View;

import com.jalrivik.tv.MainActivity;

/**
 * Kind 14 opens a trailer: a YouTube id or a full URL.
 */
public final class TextClick implements View.OnClickListener {
    public final MainActivity activity;
    public final String text;

    public TextClick(MainActivity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        new SnapshotHost(activity).open(text.contains("://") ? text : "https://www.youtube.com/embed/" + text);
    }
}
