/*
 * Header name and value held as UTF-8 byte strings, with their HPACK table size computed once.
 */
package unnamed;

public final class HeaderField {
    public static final ByteString PSEUDO_PREFIX = ByteString.encodeUtf8(":");
    public static final ByteString INDEXABLE_PSEUDO_NAME = ByteString.encodeUtf8(":authority");
    public final ByteString name;
    public final ByteString value;
    /** RFC 7541 section 4.1: name and value octets plus 32. */
    public final int size;

    public HeaderField(String name, String value) {
        this.name = ByteString.encodeUtf8(name);
        this.value = ByteString.encodeUtf8(value);
        // Sizes count bytes, not characters: name "ab" and value "c" give 2 + 1 + 32 = 35.
        this.size = this.name.size() + this.value.size() + 32;
    }
}
