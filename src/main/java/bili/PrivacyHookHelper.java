package bili;

import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Reads of network details that the privacy agreement guards: before the user has agreed, each
 * read gives nothing (null, or TelephonyManager's unknown network type) and logs the caller,
 * named by from.
 */
public class PrivacyHookHelper {

    public static WifiInfo hookConnectionInfo(WifiManager wifiManager, String from) {
        if (!HelperUtils.isPrivacyAgreed()) {
            SwitchableLogger.error("getConnectionInfo from " + from + ": the privacy agreement is not agreed yet");
            return null;
        }
        return wifiManager.getConnectionInfo();
    }

    public static String hookExtraInfo(NetworkInfo networkInfo, String from) {
        if (!HelperUtils.isPrivacyAgreed()) {
            SwitchableLogger.error("getExtraInfo from " + from + ": the privacy agreement is not agreed yet");
            return null;
        }
        return networkInfo.getExtraInfo();
    }

    public static int hookNetworkType(TelephonyManager telephonyManager, String from) {
        if (!HelperUtils.isPrivacyAgreed()) {
            SwitchableLogger.error("getNetworkType from " + from + ": the privacy agreement is not agreed yet");
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
        return telephonyManager.getNetworkType();
    }
}
