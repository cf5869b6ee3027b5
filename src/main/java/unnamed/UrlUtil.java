/*
 * Turns a server address typed by a user into a base URL with a scheme and a trailing slash.
 */
package unnamed;

public final class UrlUtil {
    /** "host:8080" gives "http://host:8080/"; blank gives "". */
    public static String normalize(String url) {
        String value = url == null ? "" : url.trim();
        if (value.isEmpty()) return "";
        // A URL that already has a scheme keeps it; only bare hosts get the http prefix.
        if (!value.contains("://")) value = "http://" + value;
        return value.endsWith("/") ? value : value + "/";
    }
}
