/*
 * Callbacks for a connection: once when connected, once per received text message, and once when
 * disconnected.
 */
package bili;

public interface ConnectionCallback {
    public void onConnected();
    public void onMessage(String text);
    public void onDisconnected();
}
