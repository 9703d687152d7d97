package com.tencent.bible.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Connection state for reports and request parameters. getNetInfo answers from the state read
 * last; updateNetworkInfo reads it again. The is* checks always ask the system.
 */
public class NetworkUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_2G = 1;
    public static final int TYPE_3G = 2;
    public static final int TYPE_4G = 3;
    public static final int TYPE_WIFI = 4;

    /** The kind of connection (one of the TYPE_ values) and its display name. */
    public static class NetInfo {
        public final int type;
        public final String name;

        NetInfo(int type, String name) {
            this.type = type;
            this.name = name;
        }
    }

    /** A proxy's address. */
    public static class ProxyInfo {
        public final String host;
        public final int port;

        public ProxyInfo(String host, int port) {
            this.host = host;
            this.port = port;
        }
    }

    private static volatile NetInfo sNetInfo;

    /**
     * The state read last (read now on the first call); null while there is no connection.
     */
    public static NetInfo getNetInfo(Context context) {
        if (sNetInfo == null) {
            updateNetworkInfo(context);
        }
        return sNetInfo.type == TYPE_NONE ? null : sNetInfo;
    }

    public static void updateNetworkInfo(Context context) {
        sNetInfo = readNetInfo(context);
    }

    /** The current connection's name: "WIFI", "2G", "3G", "4G" or "unknown". */
    public static String getNetworkType(Context context) {
        return readNetInfo(context).name;
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifi(Context context) {
        return readNetInfo(context).type == TYPE_WIFI;
    }

    public static boolean isMobile(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean is2G(Context context) {
        return readNetInfo(context).type == TYPE_2G;
    }

    public static boolean is3G(Context context) {
        return readNetInfo(context).type == TYPE_3G;
    }

    /** The SIM operator's name, or "" when there is none. */
    public static String getOperatorName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    private static NetInfo readNetInfo(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return new NetInfo(TYPE_NONE, "unknown");
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return new NetInfo(TYPE_WIFI, "WIFI");
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return new NetInfo(TYPE_NONE, "unknown");
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return new NetInfo(TYPE_2G, "2G");
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return new NetInfo(TYPE_3G, "3G");
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return new NetInfo(TYPE_4G, "4G");
            default:
                return new NetInfo(TYPE_NONE, "unknown");
        }
    }
}
