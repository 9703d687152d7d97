// Stand-in for the vendor push SDK's PushClient (com.vivo.push), which no registry serves. There
// is no vendor push service on this device: turning push on fails with STATE_NOT_SUPPORTED and
// there is no registration id.
package com.vivo.push;

import android.content.Context;

public class PushClient {
    public static final int STATE_NOT_SUPPORTED = 101;

    private static PushClient instance;

    private PushClient() {
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize() {
    }

    public void turnOnPush(IPushActionListener listener) {
        if (listener != null) {
            listener.onStateChanged(STATE_NOT_SUPPORTED);
        }
    }

    public String getRegId() {
        return null;
    }
}
