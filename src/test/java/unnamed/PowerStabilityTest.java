/*
 * Tests the lenient JSON check, cached patterns, item parsing, guarded loading, the fetch cache
 * and the per-session genre cache. Every test first starts the local backend and signs in as demo,
 * so load and fetch run against a live catalog session.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PowerStabilityTest {
    CatalogClient catalog;

    @Before
    public void signIn() throws Exception {
        TestApp.startBackend();
        catalog = TestApp.catalog();
        catalog.login("demo", "demo123", new StartupTest.Steps(), "");
    }

    /**
     * Passes only if validate rejects the body with IOException; acceptance fails the test with
     * the body as message.
     */
    static void invalid(String body) {
        try {
            PowerStability.validate(body);
            fail(body);
        } catch (IOException expected) {
        }
    }

    @Test
    public void validate() throws Exception {
        // Unquoted keys and single-quoted strings are accepted, but a second top-level value or
        // trailing text after the first is not.
        PowerStability.validate("{a: 'b', \"c\": [1, 2]}");
        invalid("[1] [2]");
        invalid("{\"a\": 1} trailing");
    }

    @Test
    public void pattern() {
        assertSame(PowerStability.pattern("a+b"), PowerStability.pattern("a+b"));
    }

    @Test
    public void parse() throws Exception {
        // Only object elements become items, so the number and the string are dropped, and
        // stream_id 7 becomes the string id "7".
        List<CatalogItem> items = PowerStability.parse("movie", "[{\"stream_id\": 7, \"name\": \"X\"}, 3, \"y\"]");
        assertEquals(1, items.size());
        assertEquals("7", items.get(0).id);
        try {
            PowerStability.parse("movie", "[] []");
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void loadKeepsOldDataOnFailure() throws Exception {
        PowerStability.load(catalog, 60_000, "series", false);
        List<CatalogItem> series = catalog.itemsByType.get("series");
        assertFalse(series.isEmpty());
        catalog.password = "errada";
        try {
            // A forced reload with a wrong password must throw and leave the previously loaded
            // list instance in place.
            PowerStability.load(catalog, 60_000, "series", true);
            fail();
        } catch (IOException expected) {
        }
        assertSame(series, catalog.itemsByType.get("series"));
    }

    @Test
    public void fetchCache() throws Exception {
        String body = catalog.fetch("get_live_categories", null, null, false, 60_000);
        // An unforced fetch within the 60-second age returns the very same cached body; forcing,
        // or an age of 0, fetches a new one.
        assertSame(body, catalog.fetch("get_live_categories", null, null, false, 60_000));
        assertNotSame(body, catalog.fetch("get_live_categories", null, null, true, 60_000));
        assertNotSame(body, catalog.fetch("get_live_categories", null, null, false, 0));
    }

    @Test
    public void genreCachedPerSession() throws Exception {
        catalog.categoriesByType.put("movie", Collections.singletonList(new CategoryEntry("1", "Filmes | Ação")));
        CatalogItem item = new CatalogItem("movie", new JSONObject().put("stream_id", 1).put("category_id", "1"));
        SessionKey session = catalog.session;
        // Matching ignores case and accents, so "acao" matches "Filmes | Ação"; results are cached
        // per SessionKey, so after the category is renamed the old session still answers as before
        // and only a new session sees "Comédia".
        assertTrue(PowerStability.genre(session, item, "acao"));
        assertFalse(PowerStability.genre(session, item, "Comédia"));
        catalog.categoriesByType.put("movie", Collections.singletonList(new CategoryEntry("1", "Comédia")));
        assertTrue(PowerStability.genre(session, item, "acao"));
        assertTrue(PowerStability.genre(new SessionKey(catalog), item, "COMÉDIA"));
    }
}
