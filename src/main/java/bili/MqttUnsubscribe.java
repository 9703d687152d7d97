/*
 * Represents an MQTT UNSUBSCRIBE packet carrying a list of topic names. The names constructor
 * builds one for sending: getVariableHeader writes the message id, and getPayload writes each name
 * through encodeUTF8 in array order. The byte constructor rebuilds the packet from received data.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class MqttUnsubscribe extends MqttWireMessage {
    public MqttUnsubscribe(String[] names) {
        // Type 10 is the MQTT UNSUBSCRIBE packet type.
        super((byte) 10);
        this.names = names;
        this.nameCount = names.length;
    }

    private String[] names;
    private int nameCount;

    @Override
    protected byte getMessageInfo() {
        // The low flag bits are fixed at 2, with 8 added when the message is marked duplicate,
        // giving 2 or 10.
        return (byte) (2 | (this.duplicate ? 8 : 0));
    }

    @Override
    public byte[] getPayload()
            throws MqttException {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
            for (int i = 0; i < this.names.length; i++) {
                encodeUTF8(dos, this.names[i]);
            }
            dos.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ioe) {
            throw new MqttException(ioe);
        }
    }

    @Override
    protected byte[] getVariableHeader()
            throws MqttException {
        try {
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(byteArrayOutputStream);
            // The message id goes out as two big-endian bytes, so only its low 16 bits are kept.
            dos.writeShort(this.msgId);
            dos.flush();
            return byteArrayOutputStream.toByteArray();
        } catch (IOException ioe) {
            throw new MqttException(ioe);
        }
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(super.toString());
        sb.append(" names:[");
        // Iterates up to nameCount, which equals names.length for sent messages and the decoded
        // count for received ones.
        for (int i = 0; i < this.nameCount; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append("\"" + this.names[i] + "\"");
        }
        sb.append("]");
        return sb.toString();
    }

    public MqttUnsubscribe(byte info, byte[] data) throws IOException {
        super((byte) 10);
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        // The data starts with the two-byte message id, read back unsigned as 0 to 65535.
        this.msgId = dis.readUnsignedShort();
        this.nameCount = 0;
        // Holds at most ten names. Decoding stops at the first Throwable, whether from reaching
        // the end of the data or from an eleventh name, and the names decoded so far are kept.
        this.names = new String[10];
        boolean end = false;
        // Read names until the stream is exhausted
        while (!end) {
            try {
                this.names[this.nameCount] = decodeUTF8(dis);
                this.nameCount++;
            } catch (Throwable ex) {
                end = true;
            }
        }
        dis.close();
    }
}
