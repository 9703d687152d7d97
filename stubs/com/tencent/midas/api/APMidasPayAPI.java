// Stand-in for the payment SDK's APMidasPayAPI (com.tencent.midas.api), which is not available
// here. Nothing is charged: every payment ends unpaid (cancelled), reported on the main thread.
// Only a test's own call to setResultForTest makes the next payments end otherwise.
package com.tencent.midas.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tencent.midas.api.request.APMidasBaseRequest;

public class APMidasPayAPI {
    private static volatile String env = "release";
    private static volatile boolean logEnable;
    private static volatile APMidasResponse testResult;

    public static void setEnv(String environment) {
        env = environment;
    }

    public static void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static void init(Activity activity, APMidasBaseRequest request) {
    }

    /** For tests only: the payments after this end with result; null: unpaid again. */
    public static void setResultForTest(APMidasResponse result) {
        testResult = result;
    }

    public static void launchPay(Activity activity, APMidasBaseRequest request, final IAPMidasPayCallBack callback) {
        APMidasResponse result = testResult;
        final APMidasResponse response = result != null
                ? new APMidasResponse(result.resultCode, result.payState, result.resultMsg)
                : new APMidasResponse(APMidasResponse.PAYRESULT_CANCEL, APMidasResponse.PAYSTATE_PAYCANCEL,
                        "payment is not available");
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(() -> callback.MidasPayCallBack(response));
        }
    }
}
