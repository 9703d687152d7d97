/*
 * Parses the body of an MQTT subscribe acknowledgement. The body starts with a 2-byte big-endian
 * unsigned message id, followed by one granted QoS byte per subscription. The array is sized to
 * the bytes after the id. The message has no payload of its own, and toString appends the granted
 * values.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MqttSubAck extends ByteMessage {
    private int[] grantedQos;

    public MqttSubAck(byte b, byte[] bArr) throws IOException {
        super((byte) 9);
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(bArr);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        // Example: bytes {0x00, 0x05, 0x01, 0x00} give messageId 5 and grantedQos [1, 0].
        this.messageId = dataInputStream.readUnsignedShort();
        this.grantedQos = new int[(bArr.length - 2)];
        int i = 0;
        // read returns -1 at the end of the array, which ends the loop once every QoS byte has
        // been copied.
        for (int read = dataInputStream.read(); read != -1; read = dataInputStream.read()) {
            this.grantedQos[i] = read;
            i++;
        }
        dataInputStream.close();
    }

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(super.toString());
        stringBuffer.append(" granted Qos");
        for (int i = 0; i < this.grantedQos.length; i++) {
            stringBuffer.append(" ");
            stringBuffer.append(this.grantedQos[i]);
        }
        return stringBuffer.toString();
    }

    @Override
    protected byte[] getPayload() throws MqttException {
        return new byte[0];
    }
}
