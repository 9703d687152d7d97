/*
 * Abstract, deprecated view of a message: direction (sent or received), timestamp, length,
 * sequence number and header.
 */
package bili;

@Deprecated
public abstract class MessageInfo extends BaseMessage {

	public static enum Direction2 {
		SENT, RECV
	}

	public abstract Direction2 getDirection();

	public abstract long getTimestamp();

	public abstract long getLength();

	public abstract long getSeq();

	public abstract MessageHeader getHeader();
}
