package bili;

import com.tencent.common.log.TLog;

/**
 * A share callback that only cares about success: onComplete runs when the share went through.
 * Errors are logged; a cancel does nothing.
 */
public abstract class BaseShareListener implements ConnectionCallback {

    public abstract void onComplete();

    @Override
    public void onDisconnected() {
        onComplete();
    }

    @Override
    public void onMessage(String text) {
        TLog.e("BaseShareListener", "share failed: " + text);
    }

    @Override
    public void onConnected() {
    }
}
