package bili;

import android.content.Context;

import com.tencent.gamehelper.event.EventId;

/**
 * Keeps the network layer on the signed-in account: after a sign-in or an account switch the
 * user id of the common request header is read again.
 */
public class LoginSyncManager {
    // EventCenter holds its listeners weakly.
    private static GameEventListener listener;

    public static void registerLoginListener(Context context) {
        if (listener != null) {
            return;
        }
        listener = new GameEventListener() {
            @Override
            public void eventProc(EventId eventId, Object data) {
                SceneCenter.resetUserId();
            }
        };
        EventCenter.getInstance().addObserverForEvents(listener,
                EventId.ON_PLATFORM_ACCOUNT_LOGIN, EventId.ON_PLATFORM_ACCOUNT_SWITCH_LOGIN);
    }
}
