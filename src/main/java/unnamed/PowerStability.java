/*
 * load fetches the category list and then the items for one kind through CatalogClient. It parses
 * the items with a lenient streaming reader into JSONObject trees and stores both lists and a
 * timestamp in the client's maps. Parsing pools short repeated strings per call and caps nesting
 * depth. Separately, pattern caches compiled regexes, and genre memoizes per-session genre matches
 * for each item as bits in a map with weak keys.
 */
package unnamed;

import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class PowerStability {
    /**
     * Holds up to 32 compiled patterns, evicting the least recently used; every access locks on
     * the cache.
     */
    private static final LruCache<String, Pattern> PATTERNS = new LruCache<>(32);
    /**
     * Weak keys let a session's genre state be collected once nothing else holds the session.
     */
    private static final WeakHashMap<SessionKey, GenreState> GENRES = new WeakHashMap<>();

    public static Pattern pattern(String expression) {
        synchronized (PATTERNS) {
            Pattern pattern = PATTERNS.get(expression);
            if (pattern == null) {
                pattern = Pattern.compile(expression);
                PATTERNS.put(expression, pattern);
            }
            return pattern;
        }
    }

    /**
     * Each session gives genres ids 0 to 63 in first-seen order; bits[0] marks the genres already
     * evaluated for an item and bits[1] their results. For example, genre id 3 evaluated true sets
     * bit 3 in both words. Once 64 genres exist, a new genre gets no id and is computed every
     * time.
     */
    public static boolean genre(SessionKey session, CatalogItem item, String genre) {
        GenreState state;
        final Integer genreId;
        synchronized (GENRES) {
            state = GENRES.get(session);
            if (state == null) {
                state = new GenreState();
                GENRES.put(session, state);
            }
            Integer assigned = state.genres.get(genre);
            if (assigned == null && state.genres.size() < 64) {
                assigned = state.genres.size();
                state.genres.put(genre, assigned);
            }
            genreId = assigned;
            long[] bits = state.items.get(item);
            if (genreId != null && bits != null && (bits[0] & (1L << genreId)) != 0L)
                return (bits[1] & (1L << genreId)) != 0L;
        }
        // The predicate runs outside the lock, so a slow match does not block other callers.
        boolean matched = (Boolean) new GenrePredicate(session, genre, item).apply(null);
        if (genreId != null) synchronized (GENRES) {
            long[] bits = state.items.get(item);
            // Items are tracked by identity, at most 65,536 per session; beyond that, results are
            // returned but not cached.
            if (bits == null && state.items.size() < 65_536) {
                bits = new long[2];
                state.items.put(item, bits);
            }
            if (bits != null) {
                bits[0] |= 1L << genreId;
                if (matched) bits[1] |= 1L << genreId;
            }
        }
        return matched;
    }

    private static JsonReader reader(String body) {
        JsonReader reader = new JsonReader(new StringReader(body));
        reader.setLenient(true);
        return reader;
    }

    /**
     * Passes only when the body holds exactly one JSON value followed by end of document;
     * otherwise it throws IOException.
     */
    public static void validate(String body) throws IOException {
        try (JsonReader reader = reader(body)) {
            reader.skipValue();
            if (reader.peek() != JsonToken.END_DOCUMENT) throw new IOException("Invalid JSON response");
        }
    }

    /**
     * Returns an earlier equal string so repeats share one instance. Strings over 64 characters
     * are never pooled, and the pool stops growing at 2,048 entries.
     */
    private static String share(HashMap<String, String> values, String value) {
        if (value.length() > 64) return value;
        String shared = values.get(value);
        if (shared != null) return shared;
        if (values.size() < 2_048) values.put(value, value);
        return value;
    }

    private static Object value(JsonReader reader, HashMap<String, String> names,
                                HashMap<String, String> values, int depth) throws IOException, JSONException {
        // depth starts at 0 for each top-level element, so values up to depth 128 are read and
        // deeper nesting throws.
        if (depth > 128) throw new IOException("JSON nesting too deep");
        switch (reader.peek()) {
            case BEGIN_OBJECT: {
                JSONObject object = new JSONObject();
                reader.beginObject();
                while (reader.hasNext())
                    object.put(share(names, reader.nextName()), value(reader, names, values, depth + 1));
                reader.endObject();
                return object;
            }
            case BEGIN_ARRAY: {
                JSONArray array = new JSONArray();
                reader.beginArray();
                while (reader.hasNext()) array.put(value(reader, names, values, depth + 1));
                reader.endArray();
                return array;
            }
            case STRING:
                return share(values, reader.nextString());
            case NUMBER:
                // The number text goes through JSONTokener, so the number type matches what
                // org.json parsing gives.
                return new JSONTokener(reader.nextString()).nextValue();
            case BOOLEAN:
                return reader.nextBoolean();
            case NULL:
                reader.nextNull();
                return JSONObject.NULL;
            default:
                throw new IOException("Invalid JSON token");
        }
    }

    /**
     * Expects a top-level array and skips elements that are not objects; the interrupt flag is
     * checked before each element, so a cancelled load stops between items.
     */
    public static List<CatalogItem> parse(String kind, String body) throws IOException, InterruptedException, JSONException {
        ArrayList<CatalogItem> parsed = new ArrayList<>();
        HashMap<String, String> names = new HashMap<>();
        HashMap<String, String> values = new HashMap<>();
        try (JsonReader reader = reader(body)) {
            reader.beginArray();
            while (reader.hasNext()) {
                if (Thread.currentThread().isInterrupted()) throw new InterruptedException();
                Object value = value(reader, names, values, 0);
                if (value instanceof JSONObject) parsed.add(new CatalogItem(kind, (JSONObject) value));
            }
            reader.endArray();
            if (reader.peek() != JsonToken.END_DOCUMENT) throw new IOException("Invalid catalog response");
        }
        return Collections.unmodifiableList(parsed);
    }

    public static void load(CatalogClient repository, long expiration, String kind, boolean force) throws IOException, InterruptedException, JSONException {
        // movie becomes vod in request names, e.g. get_vod_categories and get_vod_streams; series
        // uses get_series for items.
        final String type = kind.equals("movie") ? "vod" : kind;
        final JSONArray categoryArray = new JSONArray(repository.fetch(
                "get_" + type + "_categories", null, null, force, expiration));
        final ArrayList<CategoryEntry> categories = new ArrayList<>();
        for (int index = 0; index < categoryArray.length(); index++) {
            JSONObject object = categoryArray.optJSONObject(index);
            // optString yields an empty string for a missing id or name.
            if (object != null) categories.add(new CategoryEntry(object.optString("category_id"),
                                                                 object.optString("category_name")));
        }

        final List<CatalogItem> items = parse(kind, repository.fetch(kind.equals("series")
                                                                             ? "get_series" : "get_" + type + "_streams",
                                                                     null, null, force, expiration));
        // The maps are written only after both fetches and the parse succeed, so a failure leaves
        // the earlier data for this kind in place.
        repository.categoriesByType.put(kind, Collections.unmodifiableList(categories));
        repository.itemsByType.put(kind, items);
        repository.loadedAt.put(kind, System.currentTimeMillis());
        Log.i("PowerStability", "Loaded kind=" + kind + " categories=" + categories.size()
                + " items=" + items.size());
    }

    /**
     * Per-session genre ids and per-item bit pairs, guarded by the GENRES lock.
     */
    private static final class GenreState {
        final HashMap<String, Integer> genres = new HashMap<>();
        final IdentityHashMap<CatalogItem, long[]> items = new IdentityHashMap<>();
    }
}
