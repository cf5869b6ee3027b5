package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.jalrivik.tv.MainActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    @Test
    public void storedPlaylistIsImportedInsteadOfLoggingIn() throws Exception {
        StartupTest.storeCredentials(new JSONObject().put("m3u", "http://127.0.0.1:8089/playlist.m3u"));
        MainActivity activity = TestApp.launch();
        TestApp.settle();
        assertNotNull(activity.home);
        CatalogClient catalog = activity.catalog;
        CatalogItem channel = catalog.itemsByType.get("live").get(0);
        assertEquals("SporTV 2 FHD", channel.title);
        assertTrue(catalog.streamUrl(channel).endsWith("/live/demo/demo123/" + channel.id + ".ts"));
        CategoryEntry group = catalog.categoriesByType.get("movie").get(0);
        assertEquals("Filmes | Ação", group.name);
        assertTrue(catalog.itemsByType.get("movie").get(0).categoryIds.contains(group.id));
        activity.openDetails(catalog.itemsByType.get("series").get(0));
        TestApp.settle();
        assertNotNull(DetailsPlaybackTest.find(activity.rootLayout, Button.class, "▶ ASSISTIR"));
    }
}
