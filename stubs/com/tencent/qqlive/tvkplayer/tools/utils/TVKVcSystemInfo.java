// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKVcSystemInfo {
    public static java.lang.Object getAppInstallTime(java.lang.Object a0) {
        return null;
    }
    public static java.lang.String getAppVersionName(android.content.Context a0) {
        return null;
    }
    public static int getCpuArchitecture() {
        return 0;
    }
    public static int getCpuArchitectureCompat() {
        return 0;
    }
    public static java.lang.String getCpuHarewareName() {
        return null;
    }
    public static int getCurrentCpuFreq() {
        return 0;
    }
    public static java.lang.String getDeviceID(android.content.Context a0) {
        return null;
    }
    public static java.lang.CharSequence getDeviceIMEI(java.lang.Object a0) {
        return null;
    }
    public static java.lang.String getDeviceIMSI(android.content.Context a0) {
        return null;
    }
    public static java.lang.String getDeviceMacAddr(android.content.Context a0) {
        return null;
    }
    public static java.lang.String getGuidFromStorage(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object getMCC(java.lang.Object a0) {
        return null;
    }
    public static java.lang.Object getMNC(java.lang.Object a0) {
        return null;
    }
    public static int getMarketId(android.content.Context a0) {
        return 0;
    }
    public static int getNetWorkClassNew(android.content.Context a0) {
        return 0;
    }
    public static int getNetWorkType(android.content.Context a0) {
        return 0;
    }
    public static int getNetworkClass(android.content.Context a0) {
        return 0;
    }
    public static int getNumCores() {
        return 0;
    }
    public static java.lang.String getPackageName() {
        return null;
    }
    public static java.lang.Object getPlayerLevel() {
        return null;
    }
    public static int getScreenHeight(android.content.Context a0) {
        return 0;
    }
    public static int getScreenWidth(android.content.Context a0) {
        return 0;
    }
    public static boolean isNetworkTypeMobile(android.content.Context a0) {
        return false;
    }
    public static void writeGuidToStorage(java.lang.Object a0, java.lang.String a1) {
    }
}
