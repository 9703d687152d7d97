// Stand-in for the legacy IM SDK's IMCoreWrapper (com.tencent), which is not available here. The
// SDK is ready when someone is logged in to the in-process IM replacement (V2TIMManager); the
// quality events it is given are logged (there is no report server).
package com.tencent;

import android.util.Log;

import com.tencent.imcore.QrEventType;
import com.tencent.imsdk.v2.V2TIMManager;

public class IMCoreWrapper {
    private static final IMCoreWrapper INSTANCE = new IMCoreWrapper();

    private IMCoreWrapper() {
    }

    public static IMCoreWrapper get() {
        return INSTANCE;
    }

    public boolean isReady() {
        return V2TIMManager.getInstance().getLoginUser() != null;
    }

    public void reportQrEvent(QrEventType type, int code) {
        Log.i("IMCoreWrapper", "quality event " + type + " code " + code);
    }
}
