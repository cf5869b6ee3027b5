/*
 * Robolectric tests for the Glide model loader built by UriSource. They check which URI schemes it
 * accepts and that a file URI loads its bytes as an InputStream under ObjectKey(uri) in any mode.
 * They also check that GifDecodeOptions uses Glide's GifOptions keys and defaults.
 */
package unnamed;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.net.Uri;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UriModelLoaderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private ModelLoader.LoadData load(int mode, Uri uri) {
        // build gets null, so the loader must not need that argument for these local URIs.
        return new UriSource(mode, resolver).build(null).buildLoadData(uri, 9, 9, new Options());
    }

    @Test
    public void handlesLocalSchemesOnly() {
        ModelLoader loader = new UriSource(0, resolver).build(null);
        assertTrue(loader.handles(Uri.parse("file:///x")));
        assertTrue(loader.handles(Uri.parse("content://m/1")));
        assertTrue(loader.handles(Uri.parse("android.resource://p/1")));
        assertFalse(loader.handles(Uri.parse("http://h/x")));
        // "x" has no scheme, so it is rejected along with http.
        assertFalse(loader.handles(Uri.parse("x")));
    }

    @Test
    public void fileUriLoadsBytesUnderUriKey() throws Exception {
        File file = File.createTempFile("img", null);
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        Uri uri = Uri.fromFile(file);
        ModelLoader.LoadData data = load(0, uri);
        assertEquals(new ObjectKey(uri), data.sourceKey);
        // Mode 2 gives the same key as mode 0, so the mode is not part of the cache key.
        assertEquals(data.sourceKey, load(2, uri).sourceKey);
        Object[] got = new Object[1];
        // The callback stores either the data or the exception in got. The assertion below assumes
        // loadData calls back before it returns. On failure got[0] holds an Exception, and the
        // InputStream cast throws.
        data.fetcher.loadData(Priority.NORMAL, new DataFetcher.DataCallback() {
            public void onDataReady(Object d) {
                got[0] = d;
            }

            public void onLoadFailed(Exception e) {
                got[0] = e;
            }
        });
        assertArrayEquals(new byte[] {1, 2, 3}, ((InputStream) got[0]).readAllBytes());
        data.fetcher.cleanup();
    }

    @Test
    public void gifOptionKeysAndDefaults() {
        // This prefix matches Glide's GifOptions class name. Option equality compares keys, so
        // these options match the ones Glide reads.
        String key = "com.bumptech.glide.load.resource.gif.GifOptions.";
        assertEquals(Option.memory(key + "DecodeFormat"), GifDecodeOptions.DECODE_FORMAT);
        // DECODE_FORMAT defaults to DecodeFormat.DEFAULT, and DISABLE_ANIMATION defaults to false.
        assertEquals(DecodeFormat.DEFAULT, GifDecodeOptions.DECODE_FORMAT.getDefaultValue());
        assertEquals(Option.memory(key + "DisableAnimation"), GifDecodeOptions.DISABLE_ANIMATION);
        assertFalse(GifDecodeOptions.DISABLE_ANIMATION.getDefaultValue());
    }
}
