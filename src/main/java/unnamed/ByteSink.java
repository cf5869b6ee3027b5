/*
 * A growable byte buffer: write appends at the end, and readByteString takes bytes off the front,
 * shifting the rest down.
 */
package unnamed;

import java.io.EOFException;
import java.util.Arrays;

public final class ByteSink {
    private byte[] data = new byte[64];
    public long size;

    public void write(int b) {
        if (size == data.length) {
            // Capacity doubles when full: the 65th byte grows the array from 64 to 128.
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[(int) size++] = (byte) b;
    }

    /** Removes the first count bytes and returns them. */
    public ByteString readByteString(long count) throws EOFException {
        // A negative count or one beyond the buffered size throws without changing the buffer.
        if (count < 0 || count > size) {
            throw new EOFException("size " + size + " < " + count);
        }
        int n = (int) count;
        byte[] head = Arrays.copyOf(data, n);
        // The remaining bytes move to the front: reading 3 of 5 leaves the last 2 at indexes 0 and
        // 1 with size 2.
        System.arraycopy(data, n, data, 0, (int) size - n);
        size -= n;
        return new ByteString(head);
    }
}
