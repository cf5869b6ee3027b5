/*
 * Adjusts each MediaRequest before the base selector handles it. The format is replaced by a
 * pinned override or by a per-id mapping, and one private metadata entry keyed to the transport
 * stream timestamp is removed.
 */
package unnamed;

import java.util.Map;

public final class TrackOverrideSource extends BaseTrackSelector {
    public final Map formatOverrides;
    public Format formatOverride;

    public TrackOverrideSource(RendererContext rendererContext, TrackBinding trackBinding, TrackInfo trackInfo, Map formatOverrides) {
        super(rendererContext, trackBinding, trackInfo);
        this.formatOverrides = formatOverrides;
    }

    @Override
    public final MediaRequest adjustRequest(MediaRequest mediaRequest) {
        // A pinned formatOverride wins over the request's own format, and the id mapping then
        // applies to whichever was chosen.
        Format format = this.formatOverride;
        if (format == null) {
            format = mediaRequest.format;
        }
        if (format != null) {
            Format mapped = (Format) this.formatOverrides.get(format.id);
            if (mapped != null) {
                format = mapped;
            }
        }
        MetadataGroup metadata = mediaRequest.metadata;
        if (metadata != null) {
            MetadataEntry[] entries = metadata.entries;
            int length = entries.length;
            int removeIndex = -1;
            int index = 0;
            while (index < length) {
                MetadataEntry metadataEntry = entries[index];
                // Stops at the first private entry with this key; later duplicates stay.
                if (!(metadataEntry instanceof MetadataEntryPrivate) || !"com.apple.streaming.transportStreamTimestamp".equals(((MetadataEntryPrivate) metadataEntry).key)) {
                    index++;
                } else {
                    removeIndex = index;
                    break;
                }
            }
            if (removeIndex != -1) {
                // Removing the only entry leaves no metadata group at all rather than an empty
                // one.
                if (length == 1) {
                    metadata = null;
                } else {
                    MetadataEntry[] trimmed = new MetadataEntry[(length - 1)];
                    for (int i = 0; i < length; i++) {
                        if (i != removeIndex) {
                            // Entries after the removed one shift down one place to close the gap.
                            trimmed[i < removeIndex ? i : i - 1] = entries[i];
                        }
                    }
                    metadata = new MetadataGroup(trimmed);
                }
            }
        }
        // A new request is built only when the format or metadata changed, so an unchanged request
        // is passed on as the same object.
        if (!(format == mediaRequest.format && metadata == mediaRequest.metadata)) {
            MediaRequestBuilder builder = mediaRequest.buildUpon();
            builder.format = format;
            builder.metadata = metadata;
            mediaRequest = new MediaRequest(builder);
        }
        return super.adjustRequest(mediaRequest);
    }
}
