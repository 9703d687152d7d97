/*
 * Callback for a message arriving on a topic, carried as a ByteHolder; it may throw any Exception.
 */
package bili;

public interface MessageListener2 {
    void messageArrived(String topic, ByteHolder message) throws Exception;
}
