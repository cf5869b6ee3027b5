/*
 * Builds the HPACK Huffman codes once, in a static initializer. It reads each symbol's bit length
 * from a packed string, then assigns canonical codes from those lengths.
 */
package unnamed;

/** The HPACK Huffman code of RFC 7541 appendix B, symbols 0 to 255 and EOS (256). */
public final class HuffmanTable {
    public static final int[] CODES = new int[257];
    public static final byte[] CODE_LENGTHS = new byte[257];

    static {
        // Bit lengths as '0' + length. The code is canonical: codes count up in (length, symbol) order.
        String lengths = "=GLLLLLLLHNLLNLLLLLLLLNLLLLLLLLL6::<=68;::8;8666555666666678?6<:=67777777777777777777777878"
                + "=C=>6?56565666577666567655677777?;>=LDFDDFFFGFGGGGGHGHHFGHGGGGEFGFGGHFEDFFGGEGFFHEFGGEEFEGFGG"
                + "DFFFGFFGJJDCFGFIJJJKKJHICEJKKJKHEEJJLKKKDHDEFEEGFFIIHHJGJKJJKKKKKLKKKKKJN";
        for (int i = 0; i < 257; i++) {
            CODE_LENGTHS[i] = (byte) (lengths.charAt(i) - '0');
        }
        int code = 0;
        int length = 0;
        // Lengths are visited from 5 to 30 bits, and symbols are visited in index order within
        // each length.
        for (int bits = 5; bits <= 30; bits++) {
            for (int symbol = 0; symbol < 257; symbol++) {
                if (CODE_LENGTHS[symbol] == bits) {
                    // When the length grows, the running code shifts left by the difference. If
                    // the length-5 codes end at 3, the next code is 4, and a following first
                    // length-7 symbol gets 4 << 2 = 16.
                    code <<= bits - length;
                    length = bits;
                    CODES[symbol] = code++;
                }
            }
        }
    }
}
