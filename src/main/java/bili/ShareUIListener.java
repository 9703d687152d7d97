/*
 * Connection callback that only logs. Connecting and disconnecting are logged at debug level and
 * incoming messages at error level. The label stored by setSource is printed in the disconnect
 * log.
 */
package bili;

import com.tencent.common.log.TLog;

public class ShareUIListener implements ConnectionCallback {
    private static final String TAG = "j22";

    private String url = "";
    private String source;

    @Override
    public void onConnected() {
        TLog.d(TAG, "MyShareUIListener onCancel");
    }

    @Override
    public void onMessage(String msg) {
        TLog.e(TAG, "MyShareUIListener onError msg:" + msg);
    }

    @Override
    public void onDisconnected() {
        TLog.d(TAG, "MyShareUIListener onComplete, source=" + source);
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
