/*
 * Reads big-endian values from a fixed byte array through a cursor, against a limit that bytesLeft
 * measures. The reads do no bounds checks of their own, so callers set the limit to the valid
 * length and read only what bytesLeft allows.
 */
package unnamed;

public final class ParsableByteArray {

    public final byte[] data;
    private int position;
    private int limit;

    public ParsableByteArray(int size) {
        data = new byte[size];
        // A new buffer counts all of its bytes as readable until setLimit narrows it.
        limit = size;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int bytesLeft() {
        return limit - position;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public void readBytes(byte[] target, int offset, int count) {
        System.arraycopy(data, position, target, offset, count);
        position += count;
    }

    public int readUnsignedShort() {
        // Masking with 255 drops the sign, so bytes 0x01 0xFF read as 511, not a negative value.
        return (data[position++] & 255) << 8 | data[position++] & 255;
    }

    public int readUnsignedInt24() {
        // The two high bytes first, then the low byte: 0x01 0x02 0x03 gives 66051.
        return readUnsignedShort() << 8 | data[position++] & 255;
    }

    /** Four bytes of seven bits each, as in ID3 tag sizes. */
    public int readSynchSafeInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            // The top bit of each byte is dropped: bytes 00 00 02 01 give (2 << 7) | 1 = 257.
            value = value << 7 | data[position++] & 127;
        }
        return value;
    }
}
