// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.utils;

public class DeviceUtils {
    public static java.lang.Object getAndroidId(java.lang.Object a0) {
        return null;
    }
    public static java.lang.String getAppVersion(java.lang.Object a0) {
        return null;
    }
    public static int getCarrierType(java.lang.Object a0) {
        return 0;
    }
    public static java.lang.Object getCpuFrequency(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object getCpuName(java.lang.Object a0) {
        return null;
    }
    public static int getDeviceType() {
        return 0;
    }
    public static java.lang.Object getDeviceType(android.content.Context a0) {
        return null;
    }
    public static java.lang.Object getImei(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object getImsi(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object getMacAddress(java.lang.Object a0) {
        return null;
    }
    public static int getMobileNetworkType(java.lang.Object a0) {
        return 0;
    }
    public static int getNetworkType(java.lang.Object a0) {
        return 0;
    }
    public static java.lang.Object getPackageName(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object getScreenHeight(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object getScreenWidth(java.lang.Object a0) {
        return null;
    }
    public static boolean isNetworkAvailable(java.lang.Object a0) {
        return false;
    }
}
