package com.tencent.gamehelper.global;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's network state: a type code (0 none, 1 unknown mobile, 2/3/4 for 2G/3G/4G,
 * 10 wifi), the carrier and wifi details, and listeners told when the kind of network changes.
 */
public class NetTools {
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_2G = 2;
    public static final int NET_3G = 3;
    public static final int NET_4G = 4;
    public static final int NET_WIFI = 10;

    public enum NetworkType {
        NONE, MOBILE, WIFI
    }

    public interface NetworkChangeListener {
        void onNetworkChanged(NetworkType type);
    }

    private static final NetTools INSTANCE = new NetTools();

    private final List<NetworkChangeListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private NetworkType lastType;

    public static NetTools getInstance() {
        return INSTANCE;
    }

    /** Keeps the application context and follows connectivity broadcasts from then on. */
    public synchronized void init(Context ctx) {
        if (context != null || ctx == null) {
            return;
        }
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        lastType = toNetworkType(getNetType());
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                NetworkType type = toNetworkType(getNetType());
                if (type != lastType) {
                    lastType = type;
                    for (NetworkChangeListener l : listeners) {
                        l.onNetworkChanged(type);
                    }
                }
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void registerNetworkListener(NetworkChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregisterNetworkListener(NetworkChangeListener listener) {
        listeners.remove(listener);
    }

    private static NetworkType toNetworkType(int netType) {
        if (netType == NET_WIFI) {
            return NetworkType.WIFI;
        }
        return netType == NET_NONE ? NetworkType.NONE : NetworkType.MOBILE;
    }

    /** The type code of the active network; 0 when there is none or before init. */
    public int getNetType() {
        if (context == null) {
            return NET_NONE;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NET_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NET_WIFI;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NET_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NET_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NET_4G;
            default:
                return NET_MOBILE;
        }
    }

    public boolean isWifi() {
        return getNetType() == NET_WIFI;
    }

    /** The mobile carrier's name, or "" when it is unknown. */
    public String getOperatorName() {
        if (context == null) {
            return "";
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public String getWifiSsid() {
        WifiInfo info = wifiInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    public String getWifiMac() {
        WifiInfo info = wifiInfo();
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    private WifiInfo wifiInfo() {
        if (context == null || !isWifi()) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm == null ? null : wm.getConnectionInfo();
    }
}
