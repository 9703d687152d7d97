package bili;

import com.tencent.gamehelper.netscene.base.ProtocolRequest;

/**
 * Where the app sends its scenes: each way of sending goes through NetSceneQueue, which adds the
 * common headers and hands the request to the transport.
 */
public class SceneCenter {
    private static volatile SceneCenter instance;

    private SceneCenter() {
    }

    public static SceneCenter getInstance() {
        if (instance == null) {
            synchronized (SceneCenter.class) {
                if (instance == null) {
                    instance = new SceneCenter();
                }
            }
        }
        return instance;
    }

    /**
     * The user id in the common header is read again on the next request.
     */
    public static void resetUserId() {
        NetSceneQueue.resetUserId();
    }

    /**
     * Sends on a pool thread; the reply comes to the scene there.
     */
    public void sendInBackground(ProtocolRequest request) {
        NetSceneQueue.getInstance().sendInBackground(request);
    }

    public void send(ProtocolRequest request) {
        sendInBackground(request);
    }

    public void execute(ProtocolRequest request) {
        sendInBackground(request);
    }

    /**
     * Sends on a pool thread without the common headers.
     */
    public void sendAsync(ProtocolRequest request) {
        NetSceneQueue.getInstance().sendAsync(request);
    }

    /**
     * Sends on the calling thread; the reply has come when this returns.
     */
    public void sendSync(ProtocolRequest request) {
        NetSceneQueue.getInstance().sendSync(request);
    }
}
