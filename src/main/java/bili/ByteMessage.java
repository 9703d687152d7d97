/*
 * Abstract message base whose message type is fixed at 0 and whose string form appends the message
 * id.
 */
package bili;

public abstract class ByteMessage extends BaseMessage {
    public ByteMessage(byte msgId) {
        super(msgId);
    }

    @Override
    protected byte getMsgType() {
        return 0;
    }

    @Override
    public String toString() {
        return super.toString() + " msgId " + msgId;
    }
}
