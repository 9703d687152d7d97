package bili;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Hands the QQ SDK's result of a share to the app's share callback: a completed share is the
 * callback's onDisconnected, an error its onMessage with the SDK's message, a cancel its
 * onConnected. A null callback hears nothing.
 */
public class QqLoginListener implements IUiListener {
    private final ConnectionCallback callback;

    public QqLoginListener(ConnectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onComplete(Object response) {
        if (callback != null) {
            callback.onDisconnected();
        }
    }

    @Override
    public void onError(UiError error) {
        if (callback != null) {
            callback.onMessage(error == null ? null : error.errorMessage);
        }
    }

    @Override
    public void onCancel() {
        if (callback != null) {
            callback.onConnected();
        }
    }
}
