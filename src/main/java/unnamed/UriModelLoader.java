package unnamed;

import android.net.Uri;

import j$.util.DesugarCollections;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class UriModelLoader implements ModelLoader {
    /**
     * A null scheme, as in a relative Uri, is not in the set, so such Uris are not handled.
     */
    public static final Set SUPPORTED_SCHEMES = DesugarCollections.unmodifiableSet(new HashSet(Arrays.asList(new String[]{"file", "content", "android.resource"})));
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
        // The key depends only on the Uri, so width, height and options never change it.
        UriKey key = new UriKey(uri);
        UriSource source = this.factory;
        UriFetcher fetcher;
        // Modes 2 and 3 use ContentUriFetcher with flag 0 or 1. Any other mode uses
        // MediaUriFetcher.
        switch (source.mode) {
            case 2:
                fetcher = new ContentUriFetcher(source.contentResolver, uri, 0);
                break;
            case 3:
                fetcher = new ContentUriFetcher(source.contentResolver, uri, 1);
                break;
            default:
                Object sharedState = MediaUriFetcher.sharedState;
                fetcher = new MediaUriFetcher(1, uri, source.contentResolver);
                break;
        }
        return new LoadData(key, fetcher);
    }
}
