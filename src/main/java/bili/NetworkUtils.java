/*
 * Network helpers. getNetworkType reads the active connection through ConnectivityManager and
 * labels it wifi, 2G, 3G, 4G, unknown or empty, and can report the Wi-Fi SSID through a holder.
 * clearCache drops one host's entry from the shared DNS cache in DnsCacheHolder.
 */
package bili;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.gamehelper.utils.DevicePrivacyInfoUtils;

import java.util.concurrent.ConcurrentHashMap;

public class NetworkUtils {

    /**
     * Returns an empty string when there is no active network or the mobile subtype is unknown.
     * Other transport types and unlisted mobile subtypes such as NR give unknown.
     */
    public static String getNetworkType(Context context, NetworkInfoHolder infoHolder) {
        String strNetworkType = "";
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

        // 如果当前有可用连接
        if (networkInfo != null) {
            // 判断网络连接类型
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                // The SSID comes from the connection info passed through PrivacyHookHelper and
                // read by DevicePrivacyInfoUtils. It is stored only when a holder is given.
                String ssid = DevicePrivacyInfoUtils.getMacSSID(PrivacyHookHelper.hookConnectionInfo(wifiMgr, "com.tencent.msdk.dns.HttpDnsCache.a"), "com.tencent.msdk.dns.HttpDnsCache.a");
                if (infoHolder != null) {
                    infoHolder.ssid = ssid;
                }
                // Wi-Fi returns early, so the mobile classification below never runs for it.
                return "wifi";
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                int subType = networkInfo.getSubtype();
                if (subType == TelephonyManager.NETWORK_TYPE_UNKNOWN) {
                    strNetworkType = "";
                } else if (subType == TelephonyManager.NETWORK_TYPE_GPRS
                        || subType == TelephonyManager.NETWORK_TYPE_EDGE
                        || subType == TelephonyManager.NETWORK_TYPE_CDMA
                        || subType == TelephonyManager.NETWORK_TYPE_1xRTT
                        || subType == TelephonyManager.NETWORK_TYPE_IDEN) {
                    strNetworkType = "2G";
                } else if (subType == TelephonyManager.NETWORK_TYPE_UMTS
                        || subType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_A
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_0
                        || subType == TelephonyManager.NETWORK_TYPE_EVDO_B
                        || subType == TelephonyManager.NETWORK_TYPE_EHRPD
                        || subType == TelephonyManager.NETWORK_TYPE_HSPA
                        || subType == TelephonyManager.NETWORK_TYPE_HSPAP
                        || subType == TelephonyManager.NETWORK_TYPE_HSUPA) {
                    strNetworkType = "3G";
                } else if (subType == TelephonyManager.NETWORK_TYPE_LTE) {
                    strNetworkType = "4G";
                } else {
                    strNetworkType = "unknown";
                }
            } else {
                strNetworkType = "unknown";
            }
        }
        return strNetworkType;
    }

    public static void clearCache(String host) {
        // The debug line is logged even when the host is not cached.
        HostLog.debug("TTL time out refresh cache");
        // The map is read from the static field for the null check. A null host makes
        // ConcurrentHashMap.get throw NullPointerException.
        ConcurrentHashMap cache = DnsCacheHolder.cache;
        // Missing hosts are left alone, so clearing the same host twice has no further effect.
        if (cache != null && cache.get(host) != null) {
            DnsCacheHolder.cache.remove(host);
        }
    }
}
