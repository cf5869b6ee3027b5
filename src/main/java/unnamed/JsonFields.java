/*
 * Static helpers for reading text out of item JSON and for the kids-content check.
 */
package unnamed;

import org.json.JSONObject;

public final class JsonFields {
    /**
     * Matches whole words only (\b), written in lower case without accents; criancas? and
     * desenhos? cover both singular and plural.
     */
    private static final String KIDS =
            "\\b(?:infantil|infantis|kids|criancas?|desenhos?|animacao|animacoes|familia|cartoon|disney)\\b";

    /** Kids content: a kids word in the item's category names or in its genre. */
    public static boolean isKids(String categoryNames, JSONObject json) {
        String text = TextUtil.normalize(categoryNames + " " + stringValue("genre", json));
        return PowerStability.pattern(KIDS).matcher(text).find();
    }

    /** The value as text; "" when missing or null. */
    public static String stringValue(String key, JSONObject json) {
        Object value = json.opt(key);
        // JSONObject.NULL counts as missing; any other value goes through String.valueOf, so 5
        // gives "5".
        return value == null || value == JSONObject.NULL ? "" : String.valueOf(value);
    }
}
