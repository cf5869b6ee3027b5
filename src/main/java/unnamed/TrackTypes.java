/*
 * Builds tags from a prefix and an index; indexedTag(2, "audio") gives "audio2".
 */
package unnamed;

public final class TrackTypes {
    private TrackTypes() {
    }

    public static String indexedTag(int index, String prefix) {
        return prefix + index;
    }
}
