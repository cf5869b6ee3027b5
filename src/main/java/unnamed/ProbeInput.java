/*
 * Reads from and peeks into an in-memory array. position counts consumed bytes, and peekPosition
 * is counted from it, so each peek continues after the bytes already peeked. Reading moves
 * position forward and shrinks the peek offset by the same amount, so bytes peeked but not yet
 * read stay peeked.
 */
package unnamed;

/** Input over a byte array whose bytes can be peeked ahead of the read position. */
public final class ProbeInput implements ExtractorInput {

    public final byte[] data;
    public int position;
    /** Peek offset from the read position. */
    public int peekPosition;

    public ProbeInput(byte[] data) {
        this.data = data;
    }

    @Override
    public int read(byte[] target, int offset, int length) {
        // At most the bytes that remain are copied; with none left the result is -1, the usual end
        // marker.
        int count = Math.min(length, data.length - position);
        if (count <= 0) {
            return -1;
        }
        System.arraycopy(data, position, target, offset, count);
        position += count;
        // Example: after peeking 10 bytes, reading 4 leaves a peek offset of 6, still at the same
        // absolute byte; reading past the peek point floors the offset at 0.
        peekPosition = Math.max(0, peekPosition - count);
        return count;
    }

    /** False when the input ends first and allowEndOfInput is set; otherwise the end throws. */
    public boolean advancePeekPosition(int length, boolean allowEndOfInput) {
        // The bound counts the peeked bytes too: with 100 bytes, position 90 and peek offset 8, a
        // length of 3 fails, and the peek offset is left unchanged.
        if (position + peekPosition + length > data.length) {
            if (allowEndOfInput) {
                return false;
            }
            throw new EndOfStreamException();
        }
        peekPosition += length;
        return true;
    }

    public boolean peekFully(byte[] target, int offset, int length, boolean allowEndOfInput) {
        if (!advancePeekPosition(length, allowEndOfInput)) {
            return false;
        }
        // The copy is the run just peeked, ending at the new peek point.
        System.arraycopy(data, position + peekPosition - length, target, offset, length);
        return true;
    }
}
