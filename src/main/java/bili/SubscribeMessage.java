/*
 * Encodes and decodes an MQTT-style subscribe packet of message type 8: a message id as the
 * variable header, then a payload of topic names, each a UTF-8 string followed by a one-byte QoS.
 * One constructor parses received bytes; the other takes parallel name and QoS arrays. Both set
 * nameCount, which getPayload and toString use as the number of entries.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

public class SubscribeMessage extends WireMessage {
	private String[] names;
	private int[] qos;
	private int nameCount = 0;

	public SubscribeMessage(byte info, byte[] data) throws IOException
	{
		// 8 is the subscribe message type
		super((byte) 8);

		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);

		// The id is the first two bytes, read unsigned as 0 to 65535.
		msgId = dis.readUnsignedShort();

		boolean end = false;
		nameCount = 0;
		names = new String[10];
		qos = new int[10];
		// Reads pairs until any Throwable, normally the end of the data. A name whose QoS byte is
		// missing is stored but not counted.
		while (!end) {
			try	{
				// The arrays start at 10 slots and double when full, so the 11th pair grows both
				// to 20.
				if (nameCount == names.length) {
					names = Arrays.copyOf(names, nameCount * 2);
					qos = Arrays.copyOf(qos, nameCount * 2);
				}
				names[nameCount] = decodeUTF8(dis);
				qos[nameCount++] = dis.readByte();
			} catch (Throwable ex) {
				end = true;
			}
		}
		dis.close();
	}

	@Override
	protected byte getMessageFlags() {
		// Always sets flag bit 1 and adds 0x08 for a duplicate, giving 2 or 10.
		return (byte)(2 | (duplicate ? 0x08 : 0));
	}

	@Override
	public byte[] getPayload() throws MqttException {
		try
		{
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);

			for (int i=0; i<nameCount; ++i)	{
				encodeUTF8(dos, names[i]);
				dos.writeByte(qos[i]);
			}

			dos.flush();
			return baos.toByteArray();
		}
		catch (IOException ex) {
			throw new MqttException(ex);
		}
	}

	@Override
	protected byte[] getVariableHeader() throws MqttException {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream(baos);
			dos.writeShort(msgId);
			dos.flush();
			return baos.toByteArray();
		}
		catch (IOException ex) {
			throw new MqttException(ex);
		}
	}

	@Override
	public String toString()
	{
		StringBuffer strBuf = new StringBuffer();

		strBuf.append( super.toString() );
		strBuf.append(" names:[");

		int i;
		for (i = 0; i < nameCount; i++) {
			if (i > 0) {
				strBuf.append(", ");
			}
			strBuf.append("\"").append(names[i]).append("\"");
		}

		strBuf.append("] qos:[");
		for (i = 0; i < nameCount; i++) {
			if (i > 0) {
				strBuf.append(", ");
			}
			strBuf.append(qos[i]);
		}
		strBuf.append("]");

		return strBuf.toString();
	}

	/**
	 * Stores the caller's arrays themselves. A length mismatch throws IllegalArgumentException,
	 * and each QoS is passed to ByteHolder.checkMode.
	 */
	public SubscribeMessage(String[] names, int[] qos) {
		super((byte) 8);
		this.names = names;
		this.qos = qos;

		if (names.length != qos.length) {
			throw new IllegalArgumentException();
		}
		nameCount = names.length;

		for (int i=0; i<qos.length; ++i) {
			ByteHolder.checkMode(qos[i]);
		}
	}

}
