package unnamed;

import android.net.Uri;

public final class MediaItem {

    public final LocalConfiguration localConfiguration;

    public MediaItem(Uri uri) {
        localConfiguration = uri == null ? null : new LocalConfiguration(uri);
    }

    public static final class LocalConfiguration {

        public final Uri uri;

        LocalConfiguration(Uri uri) {
            this.uri = uri;
        }
    }
}
