/*
 * Exercises login through an M3U playlist address typed into the extra form field with user and
 * password left blank. submit launches, settles and submits the form, so each test sees the
 * activity after the attempt; the first test then relaunches to check that the stored playlist is
 * imported at start.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jalrivik.tv.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private static final String PLAYLIST = "http://127.0.0.1:8089/playlist.m3u";

    private static MainActivity submit(String address) {
        MainActivity activity = TestApp.launch();
        TestApp.settle();
        ((EditText) activity.rootLayout.findViewWithTag("login-more")).setText(address);
        TestApp.submit(activity, "", "");
        return activity;
    }

    @Test
    public void playlistFromTheFormIsStoredAndImportedAtStart() throws Exception {
        // The user name and password come from the address query string, become the account id and
        // are stored only in encrypted form.
        MainActivity activity = submit(PLAYLIST + "?username=demo&password=demo123");
        assertNotNull(activity.home);
        CatalogClient catalog = activity.catalog;
        assertEquals("demo", catalog.accountId);
        assertFalse(catalog.prefs.getString("credentials", "").contains("demo"));
        // Clearing the load times and items on the same catalog means the relaunch cannot reuse
        // the earlier lists and must import them again from the stored playlist.
        catalog.loadedAt.clear();
        catalog.itemsByType.clear();
        activity = TestApp.launch();
        TestApp.settle();
        assertNotNull(activity.home);
        CatalogItem channel = catalog.itemsByType.get("live").get(0);
        assertEquals("SporTV 2 FHD", channel.title);
        // Live stream URLs are rebuilt from the playlist credentials as /live/user/password/id.ts.
        assertTrue(catalog.streamUrl(channel).endsWith("/live/demo/demo123/" + channel.id + ".ts"));
        CategoryEntry group = catalog.categoriesByType.get("movie").get(0);
        assertEquals("Filmes | Ação", group.name);
        assertTrue(catalog.itemsByType.get("movie").get(0).categoryIds.contains(group.id));
        activity.openDetails(catalog.itemsByType.get("series").get(0));
        TestApp.settle();
        assertNotNull(DetailsPlaybackTest.find(activity.rootLayout, Button.class, "▶ ASSISTIR"));
    }

    @Test
    public void playlistWithoutCredentialsIsRefusedOnTheForm() {
        MainActivity activity = submit(PLAYLIST);
        assertNull(activity.home);
        // Without credentials in the address the server answers 401, which is shown on the form,
        // and nothing is stored.
        assertEquals("O servidor respondeu 401.", ((TextView) activity.rootLayout.findViewWithTag("login-message")).getText().toString());
        assertEquals("", activity.catalog.prefs.getString("credentials", ""));
    }
}
