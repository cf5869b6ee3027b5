/*
 * Turns the sports.php data array into Game objects, and turns channel names into comparison keys.
 * parseGames reads each game's fields, its derived status and its list of channel options. words,
 * baseNameOf, variantOf and lookupKey reduce a name to "base#variant", so differently written
 * names of the same channel produce the same key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Parses sports.php data and reduces channel names to the keys that match live channels. */
public final class SportsParser {
    /**
     * A blank "status" is derived from the start time: upcoming before it, live for two hours
     * from it, finished after.
     */
    public static List<Game> parseGames(String dataArrayJson, long now) throws JSONException {
        JSONArray data = new JSONArray(dataArrayJson);
        ArrayList<Game> games = new ArrayList<>();
        for (int i = 0; i < data.length(); i++) {
            JSONObject o = data.getJSONObject(i);
            // start is given in seconds and stored in milliseconds; a missing value gives 0.
            long start = o.optLong("start") * 1000L;
            String state = TextUtil.normalize(text(o, "status"));
            // Status codes are 1 live, 2 upcoming and 3 finished. For example, with start at
            // 1,000,000 ms, a now of 1,500,000 gives live, which lasts until 8,200,000.
            int status = state.equals("live") ? 1 : state.equals("upcoming") ? 2 : state.equals("finished") ? 3
                    : now < start ? 2 : now < start + 7200_000L ? 1 : 3;
            ArrayList<ChannelOption> channels = new ArrayList<>();
            JSONArray list = o.optJSONArray("channels");
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject c = list.optJSONObject(j);
                // A channel entry may be a plain string or an object with "name" and an optional
                // "logo"; entries with blank names are skipped.
                String name = c == null ? list.optString(j) : c.optString("name");
                if (!TextUtil.isBlank(name)) {
                    channels.add(new ChannelOption(name.trim(), c == null ? "" : text(c, "logo")));
                }
            }
            // isNull is also true for a missing key, so scored needs both scores present and not
            // null. Unscored games carry scores of 0 from optInt.
            boolean scored = !o.isNull("home_score") && !o.isNull("away_score");
            String home = text(o, "home_team"), away = text(o, "away_team");
            String id = text(o, "id");
            // Without an id, the key is built from the teams and the start time in milliseconds,
            // for example "A-B-1000000".
            games.add(new Game(id.isEmpty() ? home + "-" + away + "-" + start : id, home, away, text(o, "home_logo"),
                    text(o, "away_logo"), text(o, "league"), text(o, "league_logo"), status, start, scored,
                    o.optInt("home_score"), o.optInt("away_score"), channels));
        }
        return games;
    }

    static String text(JSONObject o, String key) {
        return JsonFields.stringValue(key, o).trim();
    }

    /** Lower-case words without accents, country prefix and quality tokens; digits split off letters. */
    static String[] words(String name) {
        // The spaces padded on both ends let the next pattern match a token at the start or end of
        // the name.
        String s = " " + TextUtil.normalize(name).replaceAll("[^a-z0-9]+", " ") + " ";
        // The lookahead leaves the following space in place, so consecutive tokens such as " hd
        // fhd " are all removed wherever they appear as whole words.
        s = s.replaceAll(" (br|fhd|hd|sd|uhd|4k|fullhd|h265|hevc|alt)(?= )", "");
        // "ESPN2" becomes "espn 2", and " sportv 2 fhd " becomes ["sportv", "2"].
        return s.replaceAll("([a-z])([0-9])", "$1 $2").trim().split(" +");
    }

    /** "SporTV 2 FHD" gives "sportv"; "Band Sports" gives "bandsports". */
    public static String baseNameOf(String channelName) {
        StringBuilder base = new StringBuilder();
        String variant = variantOf(channelName);
        for (String word : words(channelName)) {
            // Every word equal to the variant is dropped, and the remaining words are joined with
            // no separator.
            if (!word.equals(variant)) base.append(word);
        }
        return base.toString();
    }

    /** The first number in the name ("2" for "SporTV 2 FHD"), "" when there is none. */
    public static String variantOf(String channelName) {
        for (String word : words(channelName)) {
            if (word.matches("[0-9]+")) return word;
        }
        return "";
    }

    public static String lookupKey(String channelName) {
        // "SporTV 2 FHD" gives "sportv#2", and a name with no number ends in "#", as in
        // "bandsports#".
        return baseNameOf(channelName) + "#" + variantOf(channelName);
    }
}
