package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * <code>{@link TrimmingByteStream}</code> extends from {@link ByteArrayOutputStream} outputting
 * text content (not binary), trimming a trailing carriage return if present.
 */
public final class TrimmingByteStream extends ByteArrayOutputStream {
  public final TextSource owner;

  /**
   * TrimmingByteStream constructor with a size hint construction.
   * @see ByteArrayOutputStream#ByteArrayOutputStream(int)
   */
  public TrimmingByteStream(TextSource textSource, int size) {
    super(size);
    owner = textSource;
  }

  /**
   * Converts the buffer's contents into a string decoding bytes using the owner's charset.
   * Trims a trailing \r character.
   */
  @Override
  public final String toString() {
    int length = count;
    // Only one trailing \r is removed and \n is kept, so "abc\r" becomes "abc".
    if (length > 0 && buf[length - 1] == '\r') {
      length--;
    }
    try {
      return new String(buf, /* offset= */ 0, length, owner.charset.name());
    } catch (UnsupportedEncodingException e) {
      // A decoding failure here is treated as impossible.
      throw new AssertionError(e);
    }
  }
}
