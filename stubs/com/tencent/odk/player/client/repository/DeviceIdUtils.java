// Stand-in for the player statistics SDK (ODK), which cannot be had here: keeps the ids the app
// sets for its statistics (app key, user id, channel, version) and tells the device's own: its
// Android id, and its maker and model. An unset version is the app's version name.
package com.tencent.odk.player.client.repository;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

public class DeviceIdUtils {
    private static String sAppKey;
    private static String sCustomUserId;
    private static String sInstallChannel;
    private static String sVersion;

    public static String getAppKey(Context context) {
        return sAppKey;
    }

    public static String getCustomUserId(Context context) {
        return sCustomUserId;
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getHardwareId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getVersion(Context context) {
        if (sVersion == null) {
            try {
                sVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return sVersion;
    }

    public static void setAppKey(String appKey) {
        sAppKey = appKey;
    }

    public static void setCustomUserId(String userId) {
        sCustomUserId = userId;
    }

    public static void setInstallChannel(String channel) {
        sInstallChannel = channel;
    }

    public static void setVersion(String version) {
        sVersion = version;
    }
}
