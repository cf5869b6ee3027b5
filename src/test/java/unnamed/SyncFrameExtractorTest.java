/*
 * Feeds synthetic frames through SyncFrameExtractor and checks sniffing, frame sizing and sample
 * timing. The test class is itself the ExtractorOutput and records only sample times; join always
 * appends 8200 zero bytes after the frames, so every input ends in padding.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SyncFrameExtractorTest implements ExtractorOutput {

    private final List<Long> times = new ArrayList<>();

    public void sample(int trackId, long timeUs, byte[] data) {
        times.add(timeUs);
    }

    public void endTracks() {
    }

    public void seekMap(UnseekableSeekMap map) {
    }

    /**
     * Builds a frame of the given length whose fifth byte packs fscod into its top two bits and
     * code into the lower six; the remaining bytes stay zero.
     */
    private static byte[] ac3(int fscod, int code, int length) {
        return Arrays.copyOf(new byte[] {11, 119, 0, 0, (byte) (fscod << 6 | code), 8 << 3}, length);
    }

    private static byte[] join(byte[] prefix, byte[] frame, int count) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(prefix);
        for (int i = 0; i < count; i++) {
            out.writeBytes(frame);
        }
        out.writeBytes(new byte[8200]);
        return out.toByteArray();
    }

    private static boolean sniff(byte[] prefix, byte[] frame, int count) {
        return new SyncFrameExtractor().sniff(new ProbeInput(join(prefix, frame, count)));
    }

    /**
     * read returns 0 while input remains, so the loop drains the whole input.
     */
    private void read(SyncFrameExtractor extractor, byte[] data) {
        ProbeInput input = new ProbeInput(data);
        while (extractor.read(input, null) == 0) {
        }
    }

    @Test
    public void readsFramesAsTimedSamplesAndRestartsAfterSeek() {
        byte[] data = join(new byte[0], ac3(0, 36, 2560), 5);
        SyncFrameExtractor extractor = new SyncFrameExtractor();
        extractor.init(this);
        read(extractor, data);
        // Each 2560-byte frame becomes a sample 32000 µs after the previous one.
        assertEquals(List.of(0L, 32000L, 64000L, 96000L, 128000L), times);
        times.clear();
        extractor.seek(1000, 20000);
        // After seeking to byte 1000 the input starts inside the first frame, so the extractor
        // resynchronises at the second and emits the four remaining frames, timed again from 0.
        read(extractor, Arrays.copyOfRange(data, 1000, data.length));
        assertEquals(List.of(0L, 32000L, 64000L, 96000L), times);
    }

    @Test
    public void eac3FramesLastTheirBlocksAtTheirRate() {
        byte[] twoBlocks = ac3(0, 16, 128);
        byte[] halfRate = ac3(3, 0, 128);
        for (byte[] frame : List.of(twoBlocks, halfRate)) {
            frame[3] = 63;
            frame[5] = (byte) (16 << 3);
        }
        SyncFrameExtractor extractor = new SyncFrameExtractor();
        extractor.init(this);
        read(extractor, join(twoBlocks, halfRate, 2));
        // The first frame lasts 10666 µs and the next 64000 µs, truncated to whole microseconds.
        assertEquals(List.of(0L, 10666L, 74666L), times);
    }

    @Test
    public void sniffSkipsId3TagsAndNeedsFourFrames() {
        // A ten-byte ID3 header padded to 310 bytes; tags places a second header right after it.
        byte[] tag = Arrays.copyOf("ID3\4\0\0\0\0\2,".getBytes(), 310);
        byte[] frame = ac3(0, 0, 128);
        assertTrue(sniff(new byte[0], frame, 4));
        byte[] tags = Arrays.copyOf(tag, 620);
        System.arraycopy(tag, 0, tags, 310, 10);
        assertTrue(sniff(tags, frame, 4));
        // Three frames are not enough, and playlist text must not be taken for audio.
        assertFalse(sniff(tag, frame, 3));
        assertFalse(sniff("#EXTM3U\n".getBytes(), "#EXTINF:-1,Canal\n".getBytes(), 600));
    }

    @Test
    public void sniffTriesOnly8192OffsetsAfterTheTags() {
        byte[] frame = ac3(1, 1, 140);
        // Up to 8191 leading bytes are searched but not 8192; an ID3 header followed by 8191 zeros
        // still passes because the count starts after the tag.
        assertTrue(sniff(new byte[8191], frame, 4));
        assertFalse(sniff(new byte[8192], frame, 4));
        assertTrue(sniff(Arrays.copyOf("ID3".getBytes(), 8201), frame, 4));
    }

    @Test
    public void frameLengthFollowsTheStreamType() {
        assertEquals(128, MediaUtil.syncFrameSize(0, 0));
        assertEquals(140, MediaUtil.syncFrameSize(1, 1));
        assertEquals(3840, MediaUtil.syncFrameSize(2, 37));
        // Codes beyond the table give -1.
        assertEquals(-1, MediaUtil.syncFrameSize(0, 38));
        byte[] eac3 = ac3(0, 0, 608);
        eac3[2] = 1;
        eac3[3] = 47;
        eac3[5] = (byte) (16 << 3);
        assertTrue(sniff(new byte[0], eac3, 4));
        // Setting byte 5 back to the plain value makes the same bytes sized by the other rule, so
        // the four 608-byte frames no longer line up.
        eac3[5] = 8 << 3;
        assertFalse(sniff(new byte[0], eac3, 4));
    }
}
