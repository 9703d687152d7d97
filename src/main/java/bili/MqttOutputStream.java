/*
 * OutputStream for MQTT wire messages that buffers writes to the wrapped stream and reports
 * counted byte totals to the connection state. writeMessage sends the header and then the payload
 * in chunks of at most 1024 bytes. Bytes reach the wrapped stream only on flush, on close or when
 * the buffer fills.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttException;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MqttOutputStream extends OutputStream {
    private static final MqttLogger log = MqttLoggerFactory.getLogger("com.tencent.android.tpns.mqtt.internal.nls.logcat", "MqttOutputStream");
    private BufferedOutputStream out;
    private ConnectionState clientState;

    public MqttOutputStream(ConnectionState clientState, OutputStream outputStream) {
        this.clientState = clientState;
        this.out = new BufferedOutputStream(outputStream);
    }

    public void writeMessage(WireMessage message) throws IOException, MqttException {
        byte[] header = message.getHeader();
        byte[] payload = message.getPayload();
        this.out.write(header, 0, header.length);
        this.clientState.onBytesSent(header.length);
        int written = 0;
        while (written < payload.length) {
            int writeLength = Math.min(1024, payload.length - written);
            this.out.write(payload, written, writeLength);
            // Adding a full 1024 ends the loop after the short last chunk; a 2500-byte payload is
            // written as 1024, 1024 and 452 bytes, and each count is reported.
            written += 1024;
            this.clientState.onBytesSent(writeLength);
        }
        log.logFine("MqttOutputStream", "write", "529", new Object[]{message});
    }

    @Override
    public void close() throws IOException {
        this.out.close();
    }

    @Override
    public void flush() throws IOException {
        this.out.flush();
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.out.write(b);
        this.clientState.onBytesSent(b.length);
    }

    @Override
    public void write(byte[] b, int off, int len) throws IOException {
        this.out.write(b, off, len);
        this.clientState.onBytesSent(len);
    }

    @Override
    public void write(int b) throws IOException {
        // This single-byte form does not report to clientState, unlike the array forms.
        this.out.write(b);
    }
}
