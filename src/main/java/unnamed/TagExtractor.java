/*
 * Collects an item's category ids from a JSON object into a set that keeps their order and removes
 * duplicates.
 */
package unnamed;

import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TagExtractor {
    private TagExtractor() {
    }

    /**
     * The item's category ids: every entry of "category_ids", then "category_id", as strings.
     */
    public static Set<String> tagsOf(JSONObject json) {
        // A LinkedHashSet keeps the order of first appearance and drops duplicates. For example,
        // ["3","7"] together with category_id "7" gives {"3","7"}.
        Set<String> ids = new LinkedHashSet<>();
        JSONArray array = json.optJSONArray("category_ids");
        for (int i = 0; array != null && i < array.length(); i++) {
            // optString also turns non-string entries into text, so the number 3 is added as "3".
            ids.add(array.optString(i));
        }
        String single = JsonFields.stringValue("category_id", json);
        if (!single.isEmpty()) {
            ids.add(single);
        }
        return ids;
    }
}
