/*
 * Encodes a list of header fields into HPACK bytes written to a ByteSink, keeping a dynamic table
 * that mirrors the decoder's. encodeHeaders drives the work: it first emits any pending table-size
 * updates, then for each header looks for a full or name-only match in the static table and then
 * the dynamic table. It writes an indexed reference, a literal with a new or indexed name, or a
 * literal that is not indexed. Literals go through writeString and writeInteger, and indexed
 * literals are then added by insertEntry, which calls evictEntries to stay within maxTableSize.
 */
package unnamed;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Arrays;

public final class HpackEncoder {
    /**
     * Filled from the end toward the front: live entries sit in nextInsertIndex+1 through
     * length-1, newest first and oldest at the last slot.
     */
    public HeaderField[] dynamicTable;
    public int dynamicEntryCount;
    /**
     * Sum of the size fields of the live entries; kept at or below maxTableSize by insertEntry.
     */
    public int dynamicTableSize;
    /**
     * Slot the next inserted entry takes; it moves one step toward index 0 on each insert.
     */
    public int nextInsertIndex;
    public int maxTableSize;
    public boolean pendingSizeUpdate;
    /**
     * Integer.MAX_VALUE means no smaller size is waiting to be announced.
     */
    public int smallestPendingSize;
    public final ByteSink sink;

    public HpackEncoder(ByteSink byteSink) {
        this.sink = byteSink;
        this.smallestPendingSize = Integer.MAX_VALUE;
        this.maxTableSize = 4096;
        this.dynamicTable = new HeaderField[8];
        // An empty table starts with the last slot as the insert point.
        this.nextInsertIndex = this.dynamicTable.length - 1;
    }

    /**
     * Frees at least bytesToEvict bytes by dropping the oldest entries, then shifts the survivors
     * toward the end so they stay packed against the last slot; zero or negative input does
     * nothing.
     */
    public final void evictEntries(int bytesToEvict) {
        if (bytesToEvict > 0) {
            int i = this.dynamicTable.length - 1;
            int evicted = 0;
            // Drop the oldest entries until enough bytes are freed
            while (i >= this.nextInsertIndex && bytesToEvict > 0) {
                HeaderField entry = this.dynamicTable[i];
                bytesToEvict -= entry.size;
                this.dynamicTableSize -= entry.size;
                this.dynamicEntryCount--;
                evicted++;
                i--;
            }
            // Moves the remaining dynamicEntryCount entries back by the number evicted, filling
            // the gap the dropped oldest entries left at the end.
            System.arraycopy(this.dynamicTable, this.nextInsertIndex + 1, this.dynamicTable, this.nextInsertIndex + 1 + evicted, this.dynamicEntryCount);
            // Nulls the front slots the shift vacated so nextInsertIndex can advance over them.
            Arrays.fill(this.dynamicTable, this.nextInsertIndex + 1, (this.nextInsertIndex + 1) + evicted, null);
            this.nextInsertIndex += evicted;
        }
    }

    public final void insertEntry(HeaderField headerField) {
        int entrySize = headerField.size;
        int maxSize = this.maxTableSize;
        // An entry larger than the whole table empties the table and is not stored, so the table
        // matches a decoder that does the same.
        if (entrySize > maxSize) {
            Arrays.fill(this.dynamicTable, 0, this.dynamicTable.length, null);
            this.nextInsertIndex = this.dynamicTable.length - 1;
            this.dynamicEntryCount = 0;
            this.dynamicTableSize = 0;
            return;
        }
        evictEntries((this.dynamicTableSize + entrySize) - maxSize);
        int count = this.dynamicEntryCount + 1;
        HeaderField[] table = this.dynamicTable;
        // When the array is full it doubles, with old entries copied into the back half; for
        // example 8 full slots become 16 with entries at 8..15 and the next insert at 7.
        if (count > table.length) {
            HeaderField[] grown = new HeaderField[(table.length * 2)];
            System.arraycopy(table, 0, grown, table.length, table.length);
            // Read before dynamicTable is replaced, so this is the old length minus one, the first
            // free slot below the copied entries.
            this.nextInsertIndex = this.dynamicTable.length - 1;
            this.dynamicTable = grown;
        }
        int index = this.nextInsertIndex;
        this.nextInsertIndex = index - 1;
        this.dynamicTable[index] = headerField;
        this.dynamicEntryCount++;
        this.dynamicTableSize += entrySize;
    }

    /**
     * Writes value in HPACK prefixed-integer form: it fits in the prefix bits, or the prefix is
     * all ones and the rest follows in 7-bit groups, low group first, with the high bit marking
     * continuation. Example with mask 31: 1337 writes 31, then 1306 gives 154 (26 with the
     * continuation bit), then 10.
     */
    public final void writeInteger(int value, int prefixMask, int prefix) {
        if (value < prefixMask) {
            this.sink.write(prefix | value);
            return;
        }
        this.sink.write(prefix | prefixMask);
        value -= prefixMask;
        while (value >= 128) {
            this.sink.write((value & 127) | 128);
            value >>>= 7;
        }
        this.sink.write(value);
    }

    public final void writeString(ByteString byteString) throws EOFException {
        int size = byteString.size();
        long huffmanBits = 0L;
        for (int i = 0; i < size; i++) {
            // Totals the Huffman code length in bits for every byte of the string.
            huffmanBits += (long) HuffmanTable.CODE_LENGTHS[byteString.getByte(i) & 0xff];
        }
        // Use the Huffman form only when it is shorter than the literal bytes
        if ((int) (huffmanBits + 7L >> 3) < byteString.size()) {
            ByteSink encoded = new ByteSink();
            long accumulator = 0L;
            int accumulatorBits = 0;
            int length = byteString.size();
            for (int i = 0; i < length; i++) {
                int symbol = byteString.getByte(i) & 0xff;
                int code = HuffmanTable.CODES[symbol];
                byte codeLength = HuffmanTable.CODE_LENGTHS[symbol];
                // Appends each code to the accumulator and flushes every complete byte from the
                // top of the pending bits.
                accumulator = accumulator << codeLength | code;
                accumulatorBits += codeLength;
                while (accumulatorBits >= 8) {
                    accumulatorBits -= 8;
                    encoded.write((int) (accumulator >> accumulatorBits));
                }
            }
            if (accumulatorBits > 0) {
                // Pads the last partial byte with one-bits; with 3 bits left it shifts by 5 and
                // ORs in 5 low ones.
                encoded.write((int) (accumulator << 8 - accumulatorBits | 255L >>> accumulatorBits));
            }
            ByteString huffmanBytes = encoded.readByteString(encoded.size);
            // The high bit 128 on the 7-bit length marks the string as Huffman-coded; plain
            // strings below use prefix 0.
            writeInteger(huffmanBytes.size(), 127, 128);
            huffmanBytes.writeTo(this.sink, huffmanBytes.size());
            return;
        }
        writeInteger(byteString.size(), 127, 0);
        byteString.writeTo(this.sink, byteString.size());
    }

    public final void encodeHeaders(ArrayList headers) throws EOFException {
        // Announces the smallest size seen since the last block, when it is below the current
        // maximum, and then always the current maximum, both as 5-bit integers with the 32 flag.
        if (this.pendingSizeUpdate) {
            int smallest = this.smallestPendingSize;
            if (smallest < this.maxTableSize) {
                writeInteger(smallest, 31, 32);
            }
            this.pendingSizeUpdate = false;
            this.smallestPendingSize = Integer.MAX_VALUE;
            writeInteger(this.maxTableSize, 31, 32);
        }
        int size = headers.size();
        for (int i = 0; i < size; i++) {
            HeaderField headerField = (HeaderField) headers.get(i);
            ByteString name = headerField.name.utf8();
            ByteString value = headerField.value;
            int headerIndex = -1;
            int headerNameIndex = -1;
            Integer staticIndex = StaticHeaderTable.INDEX_BY_NAME.get(name);
            if (staticIndex != null) {
                // The lookup result is zero-based; adding one gives the 1-based HPACK index.
                headerNameIndex = staticIndex + 1;
                // Only indexes 2 through 7 are checked for a value match: first the entry at this
                // index, then the next entry, which shares the name.
                if (2 <= headerNameIndex && headerNameIndex < 8) {
                    HeaderField[] staticTable = StaticHeaderTable.STATIC_TABLE;
                    if (staticTable[staticIndex].value.equals(value)) {
                        headerIndex = headerNameIndex;
                    } else if (staticTable[headerNameIndex].value.equals(value)) {
                        headerIndex = staticIndex + 2;
                    }
                }
            }
            if (headerIndex == -1) {
                for (int j = this.nextInsertIndex + 1; j < this.dynamicTable.length; j++) {
                    if (this.dynamicTable[j].name.equals(name)) {
                        if (this.dynamicTable[j].value.equals(value)) {
                            // The newest entry at nextInsertIndex+1 maps to 1 plus the static
                            // table length, and older entries count upward from there.
                            headerIndex = (j - this.nextInsertIndex) + StaticHeaderTable.STATIC_TABLE.length;
                            break;
                        }
                        // Keeps a static name match over a dynamic one and the newest dynamic name
                        // match over older ones.
                        if (headerNameIndex == -1) {
                            headerNameIndex = (j - this.nextInsertIndex) + StaticHeaderTable.STATIC_TABLE.length;
                        }
                    }
                }
            }
            if (headerIndex != -1) {
                writeInteger(headerIndex, 127, 128);
            } else if (headerNameIndex == -1) {
                // 64 introduces a literal with incremental indexing and a new name, so the name
                // and the value both follow as strings.
                this.sink.write(64);
                writeString(name);
                writeString(value);
                insertEntry(headerField);
            } else {
                ByteString pseudoPrefix = HeaderField.PSEUDO_PREFIX;
                // Names without the pseudo prefix, plus the single allowed pseudo name, are sent
                // with a 6-bit indexed name and added to the table; other pseudo names use a 4-bit
                // prefix and are not stored.
                if (!name.startsWith(pseudoPrefix, pseudoPrefix.size()) || HeaderField.INDEXABLE_PSEUDO_NAME.equals(name)) {
                    writeInteger(headerNameIndex, 63, 64);
                    writeString(value);
                    insertEntry(headerField);
                } else {
                    writeInteger(headerNameIndex, 15, 0);
                    writeString(value);
                }
            }
        }
    }
}
