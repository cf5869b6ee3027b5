/*
 * Wraps a byte array and compares by content, so equal bytes give equal and same-hash objects
 * usable as map keys.
 */
package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class ByteString {
    private final byte[] data;

    public ByteString(byte[] data) {
        // The array is kept as given rather than copied, so a caller must not change it
        // afterwards.
        this.data = data;
    }

    public static ByteString encodeUtf8(String text) {
        return new ByteString(text.getBytes(StandardCharsets.UTF_8));
    }

    public int size() {
        return data.length;
    }

    public byte getByte(int index) {
        return data[index];
    }

    /** The bytes are already UTF-8, so the name needs no further encoding. */
    public ByteString utf8() {
        return this;
    }

    public boolean startsWith(ByteString prefix, int count) {
        // False when either side is shorter than count; a count of 0 is always true.
        if (count > data.length || count > prefix.data.length) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            if (data[i] != prefix.data[i]) {
                return false;
            }
        }
        return true;
    }

    public void writeTo(ByteSink sink, int count) {
        for (int i = 0; i < count; i++) {
            // Writes the first count bytes; a count larger than size() fails on the array bounds.
            sink.write(data[i]);
        }
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(data, ((ByteString) other).data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
