/*
 * Static media helpers: an AC-3 frame-size table lookup, and wrapping an exception as a failure
 * result.
 */
package unnamed;

public abstract class MediaUtil {

    static final int[] SAMPLE_RATES = {48000, 44100, 32000};
    private static final int[] BITRATES = {32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 384, 448, 512, 576, 640};

    /**
     * Bytes of an AC-3 sync frame: 1536 samples at the code's bit rate, in 16-bit words; at 44.1 kHz
     * odd codes add one word. -1 for an invalid code.
     */
    static int syncFrameSize(int fscod, int frmsizecod) {
        // Frame size codes run from 0 to 37, two codes per bit-rate entry, and only sample-rate
        // codes 0 to 2 are valid.
        if (fscod < 0 || fscod > 2 || frmsizecod < 0 || frmsizecod / 2 >= BITRATES.length) {
            return -1;
        }
        int rate = SAMPLE_RATES[fscod];
        // Example at 44.1 kHz with code 9: the bit rate is 64, 64 × 96000 / 44100 = 139 words,
        // plus 1 for the odd code gives 140 words, or 280 bytes; at 48 kHz the same code gives 128
        // words, or 256 bytes.
        return 2 * (BITRATES[frmsizecod / 2] * 96000 / rate + (rate == 44100 ? frmsizecod & 1 : 0));
    }

    /** The failure value handed to a result consumer in place of a result. */
    public static Object failure(Exception e) {
        return new WrappedException(e);
    }
}
