/*
 * Checks TrackOverrideSource.adjustRequest. It maps the format through the map given to the
 * constructor, and formatOverride, when set, replaces the request's format before that lookup. It
 * removes only the first transportStreamTimestamp metadata entry. It returns the same request
 * object when nothing changes.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Map;
import org.junit.Test;

public class TrackOverrideSourceTest {

    private static MediaRequest request(Format format, MetadataEntry... entries) {
        MediaRequestBuilder builder = new MediaRequestBuilder();
        builder.format = format;
        builder.metadata = new MetadataGroup(entries);
        return new MediaRequest(builder);
    }

    @Test
    public void adjustsFormatAndRemovesOnlyTheFirstTimestampEntry() {
        Format mapped = new Format("cenc");
        TrackOverrideSource source = new TrackOverrideSource(null, null, new TrackInfo(0), Map.of("cenc", mapped));
        MetadataEntry other = new MetadataEntryPrivate("other");
        MetadataEntry first = new MetadataEntryPrivate("com.apple.streaming.transportStreamTimestamp");
        MetadataEntry second = new MetadataEntryPrivate(((MetadataEntryPrivate) first).key);
        // Entries [other, first, second] become [other, second]: the second entry with the same
        // key stays.
        MediaRequest adjusted = source.adjustRequest(request(new Format("cenc"), other, first, second));
        assertSame(mapped, adjusted.format);
        assertArrayEquals(new MetadataEntry[] {other, second}, adjusted.metadata.entries);
        // Removing the only entry leaves the metadata as null, not as an empty group.
        assertNull(source.adjustRequest(request(null, first)).metadata);
        MediaRequest plain = request(new Format("clearkey"), other);
        // "clearkey" is not in the map and there is no override, so the identical request comes
        // back.
        assertSame(plain, source.adjustRequest(plain));
        source.formatOverride = new Format("playready");
        // "playready" is not in the map, so the override object itself becomes the format.
        assertSame(source.formatOverride, source.adjustRequest(plain).format);
        source.formatOverride = new Format("cenc");
        assertSame(mapped, source.adjustRequest(plain).format);
    }
}
