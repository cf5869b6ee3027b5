/*
 * Tests a source wrapper that counts bytes against an expected length. Bytes pass through to a
 * sink, and reading past the length throws. A listener hears of completion at most once, with the
 * failure or with null. Each test uses a fresh in-memory source and sink.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ExpectedLengthSourceTest {
    private final List<IOException> completions = new ArrayList<>();
    /**
     * Records each completion and returns the exception unchanged, so the tests can compare what
     * the wrapper throws with what the listener saw.
     */
    private final Listener listener = (responseDone, requestDone, e) -> {
        completions.add(e);
        return e;
    };
    private final ByteSink sink = new ByteSink();

    private static DataSource source(String text) {
        // Copies up to byteCount characters into the sink as single bytes and returns -1 once
        // every character is used.
        return new DataSource() {
            int position;

            @Override
            public long read(long byteCount, ByteSink sink) {
                if (position == text.length()) {
                    return -1;
                }
                int n = (int) Math.min(byteCount, text.length() - position);
                for (int i = 0; i < n; i++) {
                    sink.write(text.charAt(position++));
                }
                return n;
            }

            @Override
            public SourceTimeout timeout() {
                return null;
            }

            @Override
            public void close() {
            }
        };
    }

    @Test
    public void passesBytesThroughAndCompletesOnce() throws Exception {
        ExpectedLengthSource body = new ExpectedLengthSource(listener, source("hello"), 5);
        assertEquals(3, body.read(3, sink));
        assertEquals(0, completions.size());
        assertEquals(2, body.read(8192, sink));
        assertEquals(-1, body.read(8192, sink));
        body.close();
        assertEquals(1, completions.size());
        assertEquals(null, completions.get(0));
        assertEquals(ByteString.encodeUtf8("hello"), sink.readByteString(5));
    }

    @Test
    public void failsPastTheExpectedLength() throws Exception {
        ExpectedLengthSource body = new ExpectedLengthSource(listener, source("hello"), 3);
        ProtocolException e = assertThrows(ProtocolException.class, () -> body.read(8192, sink));
        assertEquals("expected 3 bytes but received 5", e.getMessage());
        body.close();
        assertEquals(1, completions.size());
        assertSame(e, completions.get(0));
    }

    @Test
    public void emptyBodyCompletesAtOnceAndClosedReadsFail() throws Exception {
        ExpectedLengthSource body = new ExpectedLengthSource(listener, source(""), 0);
        assertEquals(1, completions.size());
        body.close();
        body.close();
        assertEquals(1, completions.size());
        assertThrows(IllegalStateException.class, () -> body.read(1, sink));
    }
}
