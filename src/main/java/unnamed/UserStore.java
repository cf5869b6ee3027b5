/*
 * Keeps, for each profile, one JSON object of favourites and one of playback progress in the
 * "user_data" preferences, stored under "favorites:<profile>" and "progress:<profile>". Each entry
 * is keyed "kind:id" and holds the item's kind and its JSON. Every public method does a full read,
 * change and write of one object while holding the instance lock.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Favourites and playback progress per profile, persisted as JSON objects keyed "kind:id" in
 * insertion order, so the last entry is the newest.
 */
public final class UserStore {
    private final SharedPreferences prefs;

    public UserStore(Context context) {
        prefs = context.getSharedPreferences("user_data", Context.MODE_PRIVATE);
    }

    private JSONObject read(String name, String profileId) {
        try {
            // Missing or unparsable stored text gives an empty object, so a damaged entry reads as
            // having no favourites or no progress.
            return new JSONObject(prefs.getString(name + ":" + profileId, "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private void write(String name, String profileId, JSONObject value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the next read already sees the change.
        prefs.edit().putString(name + ":" + profileId, value.toString()).apply();
    }

    private static String key(CatalogItem item) {
        return item.kind + ":" + item.id;
    }

    private static JSONObject entry(CatalogItem item) throws JSONException {
        return new JSONObject().put("kind", item.kind).put("item", item.json);
    }

    public synchronized boolean isFavorite(CatalogItem item, String profileId) {
        return read("favorites", profileId).has(key(item));
    }

    /** Returns the new state. */
    public synchronized boolean toggleFavorite(CatalogItem item, String profileId) {
        JSONObject favorites = read("favorites", profileId);
        // remove returns the previous value, so null means the item was absent and is being added.
        // A present item is removed, which toggles it off.
        boolean added = favorites.remove(key(item)) == null;
        try {
            if (added) favorites.put(key(item), entry(item));
        } catch (JSONException e) {
            // On a JSONException nothing is written, so the stored favourites stay unchanged.
            return false;
        }
        write("favorites", profileId, favorites);
        return added;
    }

    public synchronized List<CatalogItem> favorites(String profileId) {
        return list(read("favorites", profileId), null, true);
    }

    public synchronized long resumePosition(CatalogItem item, String profileId) {
        JSONObject saved = read("progress", profileId).optJSONObject(key(item));
        // An item with no saved entry resumes from 0.
        return saved == null ? 0 : saved.optLong("position");
    }

    /** A position within the last 5% counts as finished and forgets the entry. */
    public synchronized void saveProgress(CatalogItem item, String profileId, long positionMs, long durationMs) {
        JSONObject progress = read("progress", profileId);
        // The old entry is removed first so that the new one is placed last and counts as the
        // newest.
        progress.remove(key(item));
        try {
            // With a duration of 100000 ms, position 96000 is not below 95000, so the entry is
            // dropped. Position 0 also drops it, and an unknown duration (0 or less) keeps any
            // positive position.
            if (positionMs > 0 && (durationMs <= 0 || positionMs < durationMs * 0.95))
                progress.put(key(item), entry(item).put("position", positionMs).put("duration", durationMs));
        } catch (JSONException ignored) {
            return;
        }
        write("progress", profileId, progress);
    }

    public synchronized List<CatalogItem> listProgress(String profileId, String kind, boolean newestFirst) {
        return list(read("progress", profileId), kind, newestFirst);
    }

    private static List<CatalogItem> list(JSONObject entries, String kind, boolean newestFirst) {
        ArrayList<CatalogItem> items = new ArrayList<>();
        for (Iterator<String> keys = entries.keys(); keys.hasNext();) {
            JSONObject entry = entries.optJSONObject(keys.next());
            // A null kind matches every entry. Entries that are not objects, or that lack "item",
            // are skipped.
            if (entry == null || kind != null && !kind.equals(entry.optString("kind"))) continue;
            JSONObject json = entry.optJSONObject("item");
            if (json != null) items.add(new CatalogItem(entry.optString("kind"), json));
        }
        // Entries are listed in stored order, oldest first, so reversing the list puts the newest
        // first.
        if (newestFirst) Collections.reverse(items);
        return items;
    }
}
