/*
 * Receives lost-connection, message-arrived and delivery-complete callbacks; messageArrived may
 * throw any Exception.
 */
package bili;

public interface MqttCallbackListener {
    void connectionLost(Throwable th);

    void messageArrived(String str, ByteHolder byteHolder) throws Exception;

    void deliveryComplete(DeliveryToken token);
}
