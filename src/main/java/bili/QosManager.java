package bili;

/**
 * The game-network QoS (acceleration) session of the game launcher. The operator's QoS service
 * that assures a session is not reachable from here, so a started session stays requested
 * (state 0) and is never assured (state 1); each change is published as a QosStateEvent.
 */
public final class QosManager {
    public static final QosManager INSTANCE = new QosManager();

    private boolean accelerating;
    private int qosState;

    private QosManager() {
    }

    public void init() {
        qosState = 0;
    }

    public boolean isAccelerating() {
        return accelerating;
    }

    public int getQosState() {
        return qosState;
    }

    public void startAccelerating() {
        accelerating = true;
        EventCenter.getInstance().publish(new QosStateEvent("QoS requested, state " + qosState));
    }

    public void stopAccelerating() {
        accelerating = false;
        qosState = 0;
        EventCenter.getInstance().publish(new QosStateEvent("QoS stopped"));
    }
}
