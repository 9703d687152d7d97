package bili;

public interface ConnectCompleteListener extends MqttCallbackListener {
    /**
     * This method is called for connect complete
     */
    public abstract void connectComplete(boolean reconnected, String serverURI);
}
