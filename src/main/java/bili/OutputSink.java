/*
 * Sink contract with an open check, appending wrapped data or a stream, flush and close.
 */
package bili;

import java.io.InputStream;

public interface OutputSink {
    boolean isOpen();

    OutputSink append(OutputStreamWrapper data);

    void writeStream(InputStream input);

    void closeWithByte(int data);

    void close();

    void flush();
}
