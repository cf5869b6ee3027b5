/*
 * Gives media items value equality by URI. Two items made from equal URIs are equal and hash
 * alike, and an item made from a null URI has a null configuration and equals only other such
 * items.
 */
package unnamed;

import android.net.Uri;

import java.util.Objects;

public final class MediaItem {

    public final LocalConfiguration localConfiguration;

    public MediaItem(Uri uri) {
        // A null URI leaves no configuration rather than one holding null.
        localConfiguration = uri == null ? null : new LocalConfiguration(uri);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MediaItem && Objects.equals(localConfiguration, ((MediaItem) other).localConfiguration);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(localConfiguration);
    }

    public static final class LocalConfiguration {

        public final Uri uri;

        LocalConfiguration(Uri uri) {
            this.uri = uri;
        }

        @Override
        public boolean equals(Object other) {
            // MediaItem builds a configuration only for a non-null URI, so uri is set whenever one
            // comes from that path.
            return other instanceof LocalConfiguration && uri.equals(((LocalConfiguration) other).uri);
        }

        @Override
        public int hashCode() {
            return uri.hashCode();
        }
    }
}
