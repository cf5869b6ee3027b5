/*
 * Builds the HPACK static header table at class load and records each name's first position for
 * lookups by name. A row splits into name and value at its first space, and a row with no space
 * gets an empty value.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The static table of RFC 7541 appendix A; index i here is HPACK index i + 1. */
public final class StaticHeaderTable {
    public static final HeaderField[] STATIC_TABLE;
    /** Each name's first index in STATIC_TABLE. */
    public static final Map<ByteString, Integer> INDEX_BY_NAME = new HashMap<>();

    static {
        // The position of each row in this string is its table index, so rows must stay in RFC
        // order. The string splits into 61 rows.
        String[] rows = (":authority|:method GET|:method POST|:path /|:path /index.html|:scheme http|:scheme https"
                + "|:status 200|:status 204|:status 206|:status 304|:status 400|:status 404|:status 500|accept-charset"
                + "|accept-encoding gzip, deflate|accept-language|accept-ranges|accept|access-control-allow-origin|age"
                + "|allow|authorization|cache-control|content-disposition|content-encoding|content-language"
                + "|content-length|content-location|content-range|content-type|cookie|date|etag|expect|expires|from"
                + "|host|if-match|if-modified-since|if-none-match|if-range|if-unmodified-since|last-modified|link"
                + "|location|max-forwards|proxy-authenticate|proxy-authorization|range|referer|refresh|retry-after"
                + "|server|set-cookie|strict-transport-security|transfer-encoding|user-agent|vary|via|www-authenticate")
                .split("\\|");
        STATIC_TABLE = new HeaderField[rows.length];
        for (int i = 0; i < rows.length; i++) {
            // "accept-encoding gzip, deflate" splits into the name "accept-encoding" and the value
            // "gzip, deflate", because only the first space counts.
            int space = rows[i].indexOf(' ');
            STATIC_TABLE[i] = space < 0 ? new HeaderField(rows[i], "")
                    : new HeaderField(rows[i].substring(0, space), rows[i].substring(space + 1));
            // putIfAbsent keeps the earliest row, so ":method" maps to 1 and ":status" to 7. These
            // are zero-based positions, one less than the HPACK index.
            INDEX_BY_NAME.putIfAbsent(STATIC_TABLE[i].name, i);
        }
    }
}
