package unnamed;

import java.io.Closeable;
import java.io.IOException;

/** A byte source: read appends up to byteCount bytes to sink and returns their count, or -1 at the end. */
public interface DataSource extends Closeable {
    long read(long byteCount, ByteSink sink) throws IOException;

    SourceTimeout timeout();
}
