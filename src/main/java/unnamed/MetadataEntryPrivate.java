/*
 * A single metadata entry carrying only a key string, set once.
 */
package unnamed;

/** A private entry: its owner's key. */
public final class MetadataEntryPrivate implements MetadataEntry {

    public final String key;

    public MetadataEntryPrivate(String key) {
        this.key = key;
    }
}
