/*
 * Pairs a format and metadata taken from a builder; buildUpon copies both into a new builder, so a
 * changed request can be made without altering this one.
 */
package unnamed;

public final class MediaRequest {

    public final Format format;
    public final MetadataGroup metadata;

    public MediaRequest(MediaRequestBuilder builder) {
        format = builder.format;
        metadata = builder.metadata;
    }

    public MediaRequestBuilder buildUpon() {
        MediaRequestBuilder builder = new MediaRequestBuilder();
        builder.format = format;
        builder.metadata = metadata;
        return builder;
    }
}
