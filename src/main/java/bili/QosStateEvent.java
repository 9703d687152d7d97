package bili;

/**
 * Posted through EventCenter.publish when the game-network QoS session changes; the message says how.
 */
public class QosStateEvent {
    private final String message;

    public QosStateEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
