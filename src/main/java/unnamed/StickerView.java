/*
 * Image view that shows the stadium bitmap scaled to fill it, with its corners rounded by a 14 dp
 * rounded background.
 */
package unnamed;

import android.widget.ImageView;

import com.jalrivik.tv.MainActivity;
import com.jalrivik.tv.R;

/** The stadium picture of the sports header, with rounded corners. */
public final class StickerView extends ImageView {
    public StickerView(MainActivity activity) {
        super(activity);
        setImageBitmap(BitmapLoader.load(R.drawable.sports_stadium));
        setScaleType(ScaleType.CENTER_CROP);
        setBackground(new RoundedBackground(false, Ui.dp(activity, 14), false));
        // Clipping to the outline taken from the rounded background keeps the center-cropped
        // picture inside the rounded corners.
        setClipToOutline(true);
    }
}
