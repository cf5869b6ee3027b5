/*
 * Tests an HPACK header encoder against known byte outputs in hex and checks its dynamic table.
 * The checks cover the entry count, the size in octets (name plus value plus 32 per entry),
 * eviction and growth, which headers get indexed, and size updates. One encoder and sink live
 * across the calls in a test, so each call sees the table the earlier calls left.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import org.junit.Test;

public class HpackEncoderTest {
    private final ByteSink sink = new ByteSink();
    private final HpackEncoder encoder = new HpackEncoder(sink);

    /**
     * Takes alternating names and values, encodes them as one block and drains the sink into
     * lowercase hex.
     */
    private String encode(String... namesAndValues) throws Exception {
        ArrayList<HeaderField> headers = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            headers.add(new HeaderField(namesAndValues[i], namesAndValues[i + 1]));
        }
        encoder.encodeHeaders(headers);
        ByteString block = sink.readByteString(sink.size);
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < block.size(); i++) {
            hex.append(String.format("%02x", block.getByte(i) & 0xff));
        }
        return hex.toString();
    }

    @Test
    public void requestsWithHuffmanMatchRfcC4() throws Exception {
        assertEquals("828684418cf1e3c2e5f23a6ba0ab90f4ff",
                encode(":method", "GET", ":scheme", "http", ":path", "/", ":authority", "www.example.com"));
        assertEquals("828684be5886a8eb10649cbf", encode(":method", "GET", ":scheme", "http", ":path", "/",
                ":authority", "www.example.com", "cache-control", "no-cache"));
        assertEquals("828785bf408825a849e95ba97d7f8925a849e95bb8e8b4bf", encode(":method", "GET", ":scheme", "https",
                ":path", "/index.html", ":authority", "www.example.com", "custom-key", "custom-value"));
        assertEquals(3, encoder.dynamicEntryCount);
        assertEquals(164, encoder.dynamicTableSize);
    }

    @Test
    public void literalIsKeptWhenHuffmanIsNotShorter() throws Exception {
        // When Huffman coding would not make "XYZ" shorter, the value stays a plain literal.
        assertEquals("410358595a", encode(":authority", "XYZ"));
    }

    @Test
    public void evictsOldestEntriesPastTableSize() throws Exception {
        // Under a 256-octet limit, the first response fills 52 + 65 + 63 = 180 octets. Set-cookie
        // adds 98 octets, for 278, so the oldest entry (52) is evicted, leaving 226.
        encoder.maxTableSize = 256;
        String date = "Mon, 21 Oct 2013 20:13:21 GMT";
        assertEquals("5885aec3771a4b6196d07abe941054d444a8200595040b8166e082a62d1bff"
                + "6e919d29ad171863c78f0b97c8e9ae82ae43d3", encode("cache-control", "private", "date", date,
                "location", "https://www.example.com"));
        assertEquals(180, encoder.dynamicTableSize);
        assertEquals("77ad94e7821dd7f2e6c7b335dfdfcd5b3960d5af27087f3672c1ab270fb5291f9587316065c003ed4ee5b1063d5007",
                encode("set-cookie", "foo=ASDJKHQKBZXOQWEOPIUAXQWEOIU; max-age=3600; version=1"));
        assertEquals(226, encoder.dynamicTableSize);
        // Adding cache-control again gives 226 + 52 = 278 octets, so the 65-octet date entry goes,
        // leaving 213 octets in three entries.
        assertEquals("bfc05885aec3771a4b",
                encode("location", "https://www.example.com", "date", date, "cache-control", "private"));
        assertEquals(3, encoder.dynamicEntryCount);
        assertEquals(213, encoder.dynamicTableSize);

        // An entry of 1 + 300 + 32 = 333 octets exceeds the whole table, so every entry is evicted
        // and the new one is not added.
        encode("x", new String(new char[300]).replace('\0', 'a'));
        assertEquals(0, encoder.dynamicEntryCount);
        assertEquals(0, encoder.dynamicTableSize);
    }

    @Test
    public void tableGrowsPastEightEntries() throws Exception {
        // Ten entries grow the table's array to 16, and the oldest and newest entries are then
        // both sent indexed.
        for (int i = 0; i < 10; i++) {
            encode("h" + i, "v");
        }
        assertEquals(16, encoder.dynamicTable.length);
        assertEquals("c7be", encode("h0", "v", "h9", "v"));
    }

    @Test
    public void pseudoHeadersOtherThanAuthorityAreNotIndexed() throws Exception {
        // :path and :status go out without indexing and leave the table empty, while :authority is
        // added.
        assertEquals("04022f6108826402", encode(":path", "/a", ":status", "302"));
        assertEquals(0, encoder.dynamicEntryCount);
        assertEquals("410178", encode(":authority", "x"));
        assertEquals(1, encoder.dynamicEntryCount);
    }

    @Test
    public void pendingSizeUpdatesComeFirst() throws Exception {
        // A pending size update is written before the headers, with the smallest pending size
        // first and then the current limit, and only once: the next encode carries none. After the
        // update is written, the smallest pending size resets to Integer.MAX_VALUE.
        encoder.pendingSizeUpdate = true;
        encoder.smallestPendingSize = 0;
        encoder.maxTableSize = 256;
        assertEquals("203fe10182", encode(":method", "GET"));
        assertEquals("82", encode(":method", "GET"));
        encoder.pendingSizeUpdate = true;
        encoder.maxTableSize = 4096;
        assertEquals("3fe11f82", encode(":method", "GET"));
        assertEquals(Integer.MAX_VALUE, encoder.smallestPendingSize);
    }
}
