/*
 * Holds the entries it is given, keeping the varargs array as passed.
 */
package unnamed;

public final class MetadataGroup {

    public final MetadataEntry[] entries;

    public MetadataGroup(MetadataEntry... entries) {
        this.entries = entries;
    }
}
