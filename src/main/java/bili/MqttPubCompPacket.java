/*
 * Represents the MQTT PUBCOMP packet (control type 7), whose content is a message id; it can be
 * built from received bytes, from another packet's id, or from a plain id.
 */
package bili;

import com.tencent.android.tpns.mqtt.MqttException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public class MqttPubCompPacket extends ByteMessage
{
  @Override
  protected byte[] getVariableHeader()
    throws MqttException
  {
    // The variable header is just the encoded message id.
    return encodeMessageId();
  }

  public MqttPubCompPacket(byte info, byte[] data)
    throws IOException
  {
    super((byte) 7);
    ByteArrayInputStream byteInput = new ByteArrayInputStream(data);
    DataInputStream dataInput = new DataInputStream(byteInput);
    // readUnsignedShort takes the first two bytes as a big-endian value from 0 to 65535, e.g.
    // bytes 0x01 0x02 give 258; fewer than two bytes throws EOFException.
    this.messageId = dataInput.readUnsignedShort();
    dataInput.close();
  }

  public MqttPubCompPacket(MqttMessagePacket packet)
  {
    super((byte) 7);
    this.messageId = packet.getMessageId();
  }

  public MqttPubCompPacket(int id)
  {
    super((byte) 7);
    this.messageId = id;
  }
}
