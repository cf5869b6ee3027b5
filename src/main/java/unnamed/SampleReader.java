package unnamed;

import java.util.Arrays;

/** Finds AC-3 sync frames in the bytes it is fed and outputs each frame as one sample. */
public final class SampleReader {

    public long timeUs;
    private ExtractorOutput output;
    private int trackId;
    private byte[] pending = new byte[5572];
    private int size;

    public void init(ExtractorOutput output, SampleQueueOptions options) {
        this.output = output;
        trackId = options.nextTrackId();
    }

    /** Drops a partly received frame. */
    public void seek() {
        size = 0;
    }

    public void consume(ParsableByteArray data) {
        int count = data.bytesLeft();
        if (size + count > pending.length) {
            pending = Arrays.copyOf(pending, size + count);
        }
        byte[] b = pending;
        data.readBytes(b, size, count);
        size += count;
        int pos = 0;
        while (size - pos >= 6) {
            int fscod = (b[pos + 4] & 192) >> 6;
            int length = -1;
            if (((b[pos] & 255) << 8 | b[pos + 1] & 255) == 2935 && fscod < 3) {
                // bsid above 10 marks E-AC-3, whose header holds the length in 2-byte words minus one.
                length = (b[pos + 5] & 248) >> 3 > 10 ? (((b[pos + 2] & 7) << 8 | b[pos + 3] & 255) + 1) * 2
                        : MediaUtil.syncFrameSize(fscod, b[pos + 4] & 63);
            }
            if (length < 6) {
                pos++;
            } else if (size - pos < length) {
                break;
            } else {
                output.sample(trackId, timeUs, Arrays.copyOfRange(b, pos, pos + length));
                timeUs += 1536000000L / MediaUtil.SAMPLE_RATES[fscod];
                pos += length;
            }
        }
        System.arraycopy(b, pos, b, 0, size - pos);
        size -= pos;
    }
}
