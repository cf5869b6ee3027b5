/*
 * Glide model loader for local URIs with file, content or android.resource schemes. It builds a
 * fetcher through the ContentResolver of its UriSource, choosing a stream, file descriptor or
 * asset file descriptor fetcher by the source's mode.
 */
package unnamed;

import android.net.Uri;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.AssetFileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.FileDescriptorLocalUriFetcher;
import com.bumptech.glide.load.data.StreamLocalUriFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class UriModelLoader implements ModelLoader {
    /**
     * Immutable set of schemes that handles accepts; a URI with any other scheme, or none, is
     * declined.
     */
    public static final Set SUPPORTED_SCHEMES = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("file", "content", "android.resource")));
    public final UriSource factory;

    public UriModelLoader(UriSource uriSource) {
        this.factory = uriSource;
    }

    @Override
    public final boolean handles(Object uri) {
        return SUPPORTED_SCHEMES.contains(((Uri) uri).getScheme());
    }

    @Override
    public final LoadData buildLoadData(Object model, int width, int height, Options options) {
        Uri uri = (Uri) model;
        // The URI itself is the cache key, so the same URI requested with a different mode shares
        // that key.
        ObjectKey key = new ObjectKey(uri);
        UriSource source = this.factory;
        DataFetcher fetcher;
        // Modes 2 and 3 use FileDescriptorLocalUriFetcher or AssetFileDescriptorLocalUriFetcher.
        // Any other mode uses StreamLocalUriFetcher.
        switch (source.mode) {
            case 2:
                fetcher = new FileDescriptorLocalUriFetcher(source.contentResolver, uri);
                break;
            case 3:
                fetcher = new AssetFileDescriptorLocalUriFetcher(source.contentResolver, uri);
                break;
            default:
                fetcher = new StreamLocalUriFetcher(source.contentResolver, uri);
                break;
        }
        return new LoadData(key, fetcher);
    }
}
