/*
 * Decodes a bitmap from a resource id through the shared AppResources.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapLoader {
    public static Bitmap load(int resId) {
        // Depends on AppResources.resources having been set first.
        return BitmapFactory.decodeResource(AppResources.resources, resId);
    }
}
