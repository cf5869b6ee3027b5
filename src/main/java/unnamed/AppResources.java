/*
 * Holds the application's Resources in a static field for code without a Context, such as
 * BitmapLoader and CatalogClient.prepare.
 */
package unnamed;

import android.content.res.Resources;

/** Set by UltraApp before anything else runs. */
public final class AppResources {
    public static Resources resources;
}
