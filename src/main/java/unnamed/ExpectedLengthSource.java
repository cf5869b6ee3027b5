package unnamed;

import java.io.IOException;
import java.net.ProtocolException;

/**
 * Wraps a {@link DataSource} and keeps track of how much data has been read through it. Reading
 * more than the expected length fails with a {@link ProtocolException}; completion, with or without
 * an error, is reported once to the {@link Listener}.
 */
public final class ExpectedLengthSource implements DataSource {

  public long bytesRead;
  public boolean finished;
  public boolean closed;
  public final Listener listener;
  public final DataSource delegate;
  public final long expectedLength;
  public boolean firstRead;

  /**
   * @param listener The listener notified when reading completes.
   * @param delegate The delegate source to read from.
   * @param expectedLength The number of bytes expected to be read, or -1 if unknown.
   */
  public ExpectedLengthSource(Listener listener, DataSource delegate, long expectedLength) {
    this.listener = listener;
    this.delegate = delegate;
    this.expectedLength = expectedLength;
    this.firstRead = true;
    // A zero-length body is complete before any read.
    if (expectedLength == 0L) {
      complete(null);
    }
  }

  @Override
  public final SourceTimeout timeout() {
    return delegate.timeout();
  }

  @Override
  public final void close() throws IOException {
    // Repeated closes do nothing.
    if (closed) {
      return;
    }
    closed = true;
    try {
      closeDelegate();
      complete(null);
    } catch (IOException e) {
      // complete returns the exception from the listener, and that exception is thrown.
      throw complete(e);
    }
  }

  @Override
  public final long read(long sinkByteCount, ByteSink sink) {
    if (closed) {
      Checks.illegalState("closed");
      return 0L;
    }
    try {
      long read = delegate.read(sinkByteCount, sink);
      if (firstRead) {
        firstRead = false;
      }
      // End of stream completes even if fewer bytes than expected arrived.
      if (read == -1L) {
        complete(null);
        return -1L;
      }
      long newBytesRead = bytesRead + read;
      // -1 means the length is unknown and no cap applies. Expected 100, with reads of 60 and then
      // 50, fails at 110.
      if (expectedLength != -1L && newBytesRead > expectedLength) {
        throw new ProtocolException("expected " + expectedLength + " bytes but received " + newBytesRead);
      }
      bytesRead = newBytesRead;
      if (newBytesRead == expectedLength) {
        complete(null);
      }
      return read;
    } catch (IOException e) {
      // The IOException from complete is rethrown without being declared.
      throw sneakyThrow(complete(e));
    }
  }

  public final void closeDelegate() throws IOException {
    delegate.close();
  }

  /**
   * Only the first call notifies the listener; later calls return e unchanged.
   */
  public final IOException complete(IOException e) {
    if (finished) {
      return e;
    }
    finished = true;
    if (e == null && firstRead) {
      firstRead = false;
    }
    return listener.onBodyComplete(true, false, e);
  }

  @Override
  public final String toString() {
    return ExpectedLengthSource.class.getSimpleName() + "(" + delegate + ")";
  }

  /** Rethrows a checked exception from a method that does not declare it. */
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
