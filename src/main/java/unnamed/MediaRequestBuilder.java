/*
 * Mutable fields that MediaRequest's constructor reads and that buildUpon fills.
 */
package unnamed;

public final class MediaRequestBuilder {

    public Format format;
    public MetadataGroup metadata;
}
