/*
 * The constructor ignores its type argument and always passes 11 to ByteMessage. It reads the
 * first two bytes of data, big-endian, into b, giving 0 to 65535. t returns an empty payload.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/**
 * Message of type 11 whose payload holds a single unsigned short.
 */
public class ShortPayloadMessage extends ByteMessage {

	public ShortPayloadMessage(byte type,byte[] data) throws IOException {
		super((byte) 11);
		
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		
		// Data shorter than two bytes makes this throw EOFException, an IOException.
		b = dis.readUnsignedShort();
		dis.close();
	}

	@Override
	protected byte[] t() throws MqttException {
		return new byte[0];
	}
}
