/*
 * Checks TextSource's line reading from a byte stream. A line ends at \n, only one \r before it is
 * dropped, an empty line comes back as "", and null marks the end. Bytes are decoded in the
 * charset given to the constructor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class TextSourceTest {
    private static TextSource source(String text, Charset charset) {
        return new TextSource(new ByteArrayInputStream(text.getBytes(charset)), charset);
    }

    @Test
    public void linesLoseOneTrailingCarriageReturn() throws Exception {
        TextSource lines = source("#EXTM3U\r\nb\r\r\n\nlast", StandardCharsets.UTF_8);
        assertEquals("#EXTM3U", lines.readLine());
        // In "b\r\r\n" only the last \r is removed, leaving "b\r". The following "\n" then yields
        // "".
        assertEquals("b\r", lines.readLine());
        assertEquals("", lines.readLine());
        assertEquals("last", lines.readLine());
        assertNull(lines.readLine());
        lines.close();
    }

    @Test
    public void decodesInTheOwnersCharset() throws Exception {
        // ç and ã are encoded differently in ISO-8859-1 and UTF-8, so each input reads back
        // correctly only with its own charset.
        assertEquals("Ação", source("Ação\r\n", StandardCharsets.ISO_8859_1).readLine());
        assertEquals("Ação", source("Ação\n", StandardCharsets.UTF_8).readLine());
    }
}
