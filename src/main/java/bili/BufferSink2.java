/*
 * Declares a buffer-backed sink that is also a writable NIO byte channel, whose typed writes
 * return the sink so calls can be chained.
 */
package bili;

import java.nio.channels.WritableByteChannel;

public interface BufferSink2 extends Sink, WritableByteChannel {

  Buffer2 buffer2();

  BufferSink2 writeInt(int value);

  BufferSink2 writeLong(long value);

  BufferSink2 writeUtf8(String text);

  BufferSink2 writeBytes(byte[] bytes);

  BufferSink2 writeShort(int value);

  BufferSink2 writeByte(int value);

  BufferSink2 emitSegments();

  @Override
  void flush();

}
