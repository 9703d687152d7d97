/*
 * Buffers writes in an in-memory Buffer2 and passes them on to a wrapped Sink. Each write method
 * first rejects use after close, then appends to the buffer, then calls emitSegments. emitSegments
 * forwards all buffered bytes except a partly filled tail segment that can still take data. flush
 * pushes everything and then flushes the sink. close writes what remains, closes the sink even if
 * that write fails, and rethrows the first error.
 */
package bili;

import java.nio.ByteBuffer;

public final class RealBufferedSink implements BufferSink2 {

  private final Sink sink;
  private final Buffer2 buffer;

  private boolean closed;

  public RealBufferedSink(Sink sink) {
    this.buffer = new Buffer2();
    this.closed = false;
    
    // The null check runs after the buffer is created, so a null sink fails construction with a
    // NullPointerException.
    if (sink == null) throw new NullPointerException("sink == null");
    this.sink = sink;
  }

  @Override public Buffer2 buffer2() {
    return buffer;
  }

  @Override public void write(Buffer2 source, long byteCount) {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source, byteCount);
    emitSegments();
  }

  @Override public BufferSink2 writeUtf8(String string) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeUtf8(string);
    return emitSegments();
  }

  @Override public BufferSink2 writeBytes(byte[] source) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeBytes(source);
    return emitSegments();
  }

  public BufferSink2 writeBytes(byte[] source, int offset, int byteCount) {
    if (closed) throw new IllegalStateException("closed");
    buffer.write(source, offset, byteCount);
    return emitSegments();
  }

  @Override public int write(ByteBuffer source) {
    if (closed) throw new IllegalStateException("closed");
    // Returns the count reported by the buffer, captured before segments are emitted.
    int result = buffer.write(source);
    emitSegments();
    return result;
  }

  @Override public BufferSink2 writeByte(int b) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeByte(b);
    return emitSegments();
  }

  @Override public BufferSink2 writeShort(int s) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeShort(s);
    return emitSegments();
  }

  @Override public BufferSink2 writeInt(int i) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeInt(i);
    return emitSegments();
  }

  @Override public BufferSink2 writeLong(long v) {
    if (closed) throw new IllegalStateException("closed");
    buffer.writeLong(v);
    return emitSegments();
  }

  @Override public BufferSink2 emitSegments() {
    if (closed) throw new IllegalStateException("closed");
    // Example: 10000 buffered bytes with an owned tail segment running from pos 0 to limit 1808
    // give 10000 - 1808 = 8192 bytes written, and 1808 stay buffered.
    long byteCount = buffer.size;
    if (byteCount != 0L) {
      // Keep a partially filled tail segment that is still writable in the buffer.
      BufferSegment tail = buffer.head.prev;
      // 8192 is treated as a full segment; a tail that is full or not owned is emitted whole.
      if (tail.limit < 8192 && tail.owner) {
        byteCount -= (long) (tail.limit - tail.pos);
      }
    }
    // Nothing is written when every byte sits in the writable tail, as after one small write.
    if (byteCount > 0) sink.write(buffer, byteCount);
    return this;
  }

  @Override public void flush() {
    if (closed) throw new IllegalStateException("closed");
    if (buffer.size > 0) {
      sink.write(buffer, buffer.size);
    }
    // The sink is flushed even when the buffer is empty.
    sink.flush();
  }

  @Override public boolean isOpen() {
    return !closed;
  }

  @Override public void close() {
    // A second close does nothing.
    if (closed) return;

    // Emit buffered data to the underlying sink. If this fails, we still need
    // to close the sink; otherwise we risk leaking resources.
    Throwable thrown = null;
    try {
      if (buffer.size > 0) {
        sink.write(buffer, buffer.size);
      }
    } catch (Throwable e) {
      thrown = e;
    }

    try {
      sink.close();
    } catch (Throwable e) {
      if (thrown == null) thrown = e;
    }

    // Set even when an error is about to be rethrown, so later writes throw IllegalStateException.
    closed = true;

    // The first error, from the write or else from the close, is rethrown unchanged, even if it is
    // checked.
    if (thrown != null) throw sneakyRethrow(thrown);
  }

  @Override public Timeout timeout() {
    return sink.timeout();
  }

  @Override public String toString() {
    return "buffer(" + sink + ")";
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
    // The unchecked cast to T lets a checked throwable escape without a throws clause; the method
    // never returns normally.
    throw (T) thrown;
  }
}
