/*
 * Glide model loader factory that passes itself to each UriModelLoader it builds, so that loader
 * can read its mode and content resolver.
 */
package unnamed;

import android.content.ContentResolver;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

/** Glide factory of {@link UriModelLoader}; the mode picks the fetcher the loader builds. */
public final class UriSource implements ModelLoaderFactory {
    public final int mode;
    public final ContentResolver contentResolver;

    public UriSource(int mode, ContentResolver contentResolver) {
        this.mode = mode;
        this.contentResolver = contentResolver;
    }

    @Override
    public ModelLoader build(MultiModelLoaderFactory multiFactory) {
        // A new loader is made on each call, and every loader shares this factory's fields.
        return new UriModelLoader(this);
    }

    /**
     * The factory holds nothing that needs releasing, so teardown is empty.
     */
    @Override
    public void teardown() {
    }
}
