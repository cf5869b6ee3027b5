package unnamed;

import java.util.Collections;
import java.util.Set;

import org.json.JSONObject;

/** One live channel, movie, series or episode of the catalog, over its panel JSON. */
public final class CatalogItem {
    public final String id;
    public final String kind;
    public final String title;
    public final String imageUrl;
    public final JSONObject json;
    public final Set<String> categoryIds;

    public CatalogItem(String kind, JSONObject json) {
        this.kind = kind;
        this.json = json;
        // An episode carries its series' series_id, so its own "id" comes first.
        this.id = first(json, kind.equals("episode") ? "id" : "series_id", "stream_id", "id");
        this.title = first(json, "name", "title");
        this.imageUrl = first(json, "stream_icon", "cover", "movie_image");
        this.categoryIds = Collections.unmodifiableSet(TagExtractor.tagsOf(json));
    }

    private static String first(JSONObject json, String... keys) {
        for (String key : keys) {
            String value = JsonFields.stringValue(key, json);
            if (!value.isEmpty()) return value;
        }
        return "";
    }
}
