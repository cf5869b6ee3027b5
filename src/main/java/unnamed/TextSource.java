/*
 * Reads a byte stream line by line through a buffer. Each line's bytes are collected in a
 * TrimmingByteStream that is given this source, and closing the source closes the underlying
 * stream.
 */
package unnamed;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

public final class TextSource implements Closeable {
    public final Charset charset;
    private final InputStream in;

    public TextSource(InputStream in, Charset charset) {
        // readLine pulls one byte at a time, so the buffer keeps each read from going to the
        // underlying stream.
        this.in = new BufferedInputStream(in);
        this.charset = charset;
    }

    /** The next line without its "\n" or "\r\n", or null at the end of the stream. */
    public String readLine() throws IOException {
        TrimmingByteStream line = new TrimmingByteStream(this, 80);
        int b;
        while ((b = in.read()) != -1 && b != '\n') {
            line.write(b);
        }
        // null is returned only when the stream ends before any byte. A final line without "\n" is
        // still returned, and an empty line between two "\n" gives "".
        return b == -1 && line.size() == 0 ? null : line.toString();
    }

    @Override
    public void close() throws IOException {
        in.close();
    }
}
