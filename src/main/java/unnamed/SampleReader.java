/*
 * Collects fed bytes, scans them for frame headers, and passes each complete frame to the output
 * as one sample with a running timestamp. init must run first, to bind the output and take a track
 * id. consume appends the new bytes to pending, emits every whole frame, and keeps the trailing
 * partial frame for the next call; seek throws that partial frame away.
 */
package unnamed;

import java.util.Arrays;

/** Finds AC-3 sync frames in the bytes it is fed and outputs each frame as one sample. */
public final class SampleReader {

    /**
     * Timestamp of the next sample, advanced by each frame's duration; seek does not reset it.
     */
    public long timeUs;
    private ExtractorOutput output;
    private int trackId;
    private byte[] pending = new byte[5572];
    /**
     * Count of unscanned bytes at the start of pending.
     */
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
        // The buffer grows to hold the kept bytes plus the new ones, and it never shrinks.
        if (size + count > pending.length) {
            pending = Arrays.copyOf(pending, size + count);
        }
        byte[] b = pending;
        data.readBytes(b, size, count);
        size += count;
        int pos = 0;
        // Six bytes are the fewest needed to read the header fields below.
        while (size - pos >= 6) {
            int fscod = (b[pos + 4] & 192) >> 6;
            int code = (b[pos + 4] & 48) >> 4;
            // bsid above 10 marks E-AC-3: its header holds the length in 2-byte words minus one, and
            // 1, 2, 3 or 6 blocks of 256 samples, or fscod 3 with six blocks at half the fscod2 rate.
            boolean eac3 = (b[pos + 5] & 248) >> 3 > 10;
            // A rate of 0 marks an unusable header, such as fscod 3 outside E-AC-3; an E-AC-3
            // header with fscod 3 and code 1 gives 44100 / 2 = 22050 Hz.
            int rate = fscod < 3 ? MediaUtil.SAMPLE_RATES[fscod] : eac3 && code < 3 ? MediaUtil.SAMPLE_RATES[code] / 2 : 0;
            int samples = eac3 && fscod < 3 ? 256 * (code == 3 ? 6 : code + 1) : 1536;
            int length = -1;
            // A length is computed only when the first two bytes read big-endian as 2935 and the
            // rate is usable.
            if (((b[pos] & 255) << 8 | b[pos + 1] & 255) == 2935 && rate > 0) {
                // E-AC-3 example: a length field of 255 gives (255 + 1) × 2 = 512 bytes; for AC-3
                // the low six bits of byte 4 are the frame size code.
                length = eac3 ? (((b[pos + 2] & 7) << 8 | b[pos + 3] & 255) + 1) * 2
                        : MediaUtil.syncFrameSize(fscod, b[pos + 4] & 63);
            }
            // Any length under 6, including -1 for no match or an invalid code, moves the search
            // on by one byte, so stray bytes are skipped one at a time.
            if (length < 6) {
                pos++;
            } else if (size - pos < length) {
                // A frame that has not fully arrived stops the scan, and its bytes wait for the
                // next call.
                break;
            } else {
                output.sample(trackId, timeUs, Arrays.copyOfRange(b, pos, pos + length));
                // rate is non-zero here, since a length is computed only for rate > 0; 1536
                // samples at 48000 Hz add 32000 µs, and 256 samples at 48000 Hz add 5333 µs,
                // truncated.
                timeUs += samples * 1000000L / rate;
                pos += length;
            }
        }
        // Unscanned bytes move to the front, so pending always starts at the next place to scan.
        System.arraycopy(b, pos, b, 0, size - pos);
        size -= pos;
    }
}
