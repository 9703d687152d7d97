// Stand-in for the X5 web view SDK's QbSdk (com.tencent.smtt.sdk), which is not available here.
// There is no X5 core: every web view runs on the system WebView, so initialisation reports at
// once that the core is ready and that the views are not X5 ones.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    private static final Map<String, Object> tbsSettings = new HashMap<>();
    private static Bundle userId;
    private static boolean forcedSystemWebView;

    public static void forceSysWebView() {
        forcedSystemWebView = true;
    }

    public static void initTbsSettings(Map<String, Object> settings) {
        tbsSettings.putAll(settings);
    }

    public static void setUserID(Context context, Bundle bundle) {
        userId = bundle;
    }

    public static void initX5Environment(Context context, PreInitCallback callback) {
        if (callback != null) {
            callback.onCoreInitFinished();
            callback.onViewInitFinished(false);
        }
    }
}
