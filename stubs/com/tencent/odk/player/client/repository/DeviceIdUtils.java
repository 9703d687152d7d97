// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player.client.repository;

public class DeviceIdUtils {
    public static java.lang.String getAppKey(android.content.Context a0) {
        return null;
    }
    public static java.lang.String getCustomUserId(android.content.Context a0) {
        return null;
    }
    public static java.lang.String getDeviceInfo(android.content.Context a0) {
        return null;
    }
    public static java.lang.String getHardwareId(android.content.Context a0) {
        return null;
    }
    public static java.lang.String getVersion(android.content.Context a0) {
        return null;
    }
    public static void setAppKey(java.lang.String a0) {
    }
    public static void setCustomUserId(java.lang.String a0) {
    }
    public static void setInstallChannel(java.lang.String a0) {
    }
    public static void setVersion(java.lang.String a0) {
    }
}
