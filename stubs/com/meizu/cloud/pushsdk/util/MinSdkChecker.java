// Stand-in for the vendor push SDK's MinSdkChecker (com.meizu.cloud.pushsdk.util), which no
// registry serves: whether the platform has the notification features the SDK uses.
package com.meizu.cloud.pushsdk.util;

import android.os.Build;

public class MinSdkChecker {
    /** Notification.Builder with big content views. */
    public static boolean isSupportNotificationBuild() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    public static boolean isSupportNotificationChannel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
