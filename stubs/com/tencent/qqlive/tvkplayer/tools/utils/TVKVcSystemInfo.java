// Stand-in for the video player SDK (TVK player), which cannot be had here: the device and app facts
// the SDK reports, read through the platform. It reads no device identifiers (IMEI, IMSI, MAC,
// operator codes): those come back empty. The guid is kept in the SDK's preferences.
package com.tencent.qqlive.tvkplayer.tools.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;

import java.io.BufferedReader;
import java.io.FileReader;

public class TVKVcSystemInfo {
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_5G = 5;
    public static final int CPU_ARCH_ARM = 1;
    public static final int CPU_ARCH_ARM64 = 2;
    public static final int CPU_ARCH_X86 = 3;
    public static final int CPU_ARCH_X86_64 = 4;
    private static final String PREFS = "tvk_system_info";
    private static final String KEY_GUID = "guid";

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info != null && info.versionName != null ? info.versionName : "";
    }

    public static long getAppInstallTime(Context context) {
        PackageInfo info = context == null ? null : packageInfo(context);
        return info != null ? info.firstInstallTime : 0;
    }

    public static String getPackageName() {
        Context context = TVKCommParams.getApplicationContext();
        return context != null ? context.getPackageName() : "";
    }

    /** The market (channel) the app was installed from is not known here. */
    public static int getMarketId(Context context) {
        return -1;
    }

    public static int getNumCores() {
        return Runtime.getRuntime().availableProcessors();
    }

    private static int cpuArch(String abi) {
        if (abi.startsWith("arm64")) {
            return CPU_ARCH_ARM64;
        } else if (abi.startsWith("arm")) {
            return CPU_ARCH_ARM;
        } else if (abi.equals("x86_64")) {
            return CPU_ARCH_X86_64;
        } else if (abi.startsWith("x86")) {
            return CPU_ARCH_X86;
        }
        return 0;
    }

    public static int getCpuArchitecture() {
        return Build.SUPPORTED_ABIS.length > 0 ? cpuArch(Build.SUPPORTED_ABIS[0]) : 0;
    }

    /** The architecture of the 32-bit ABIs when the device has any, else the main one. */
    public static int getCpuArchitectureCompat() {
        return Build.SUPPORTED_32_BIT_ABIS.length > 0 ? cpuArch(Build.SUPPORTED_32_BIT_ABIS[0]) : getCpuArchitecture();
    }

    public static String getCpuHarewareName() {
        return Build.HARDWARE;
    }

    /** kHz, from the kernel's cpufreq file, or 0 where it can't be read. */
    public static int getCurrentCpuFreq() {
        try (BufferedReader r = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"))) {
            return Integer.parseInt(r.readLine().trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The level of the device for the player: by the number of cores. */
    public static int getPlayerLevel() {
        int cores = getNumCores();
        return cores >= 8 ? 3 : cores >= 4 ? 2 : 1;
    }

    public static String getDeviceID(Context context) {
        return "";
    }

    public static String getDeviceIMEI(Context context) {
        return "";
    }

    public static String getDeviceIMSI(Context context) {
        return "";
    }

    public static String getDeviceMacAddr(Context context) {
        return "";
    }

    public static String getMCC(Context context) {
        return "";
    }

    public static String getMNC(Context context) {
        return "";
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** NETWORK_NONE, NETWORK_WIFI, or the class of the mobile network. */
    public static int getNetWorkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI || info.getType() == ConnectivityManager.TYPE_ETHERNET) {
            return NETWORK_WIFI;
        }
        return getNetworkClass(context);
    }

    public static boolean isNetworkTypeMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** The class (2G to 5G) of the mobile network, or NETWORK_NONE when not on one. */
    public static int getNetworkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NETWORK_NONE;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_5G;
            default:
                return NETWORK_3G;
        }
    }

    public static int getNetWorkClassNew(Context context) {
        return getNetworkClass(context);
    }

    public static int getScreenWidth(Context context) {
        return TVKUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return TVKUtils.getScreenHeight(context);
    }

    public static String getGuidFromStorage(Context context) {
        return context == null ? "" : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_GUID, "");
    }

    public static void writeGuidToStorage(Context context, String guid) {
        if (context != null) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_GUID, guid).apply();
        }
    }
}
