package bili;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

/**
 * The name of the network the device is on, for reports: "wifi", the access point name of a
 * mobile connection (lower case), or "none" without a connection.
 */
public final class ApnUtil {
    private ApnUtil() {
    }

    public static String getApnName(Context context) {
        ConnectivityManager cm = context == null ? null
                : (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        String apn = info.getExtraInfo();
        if (TextUtils.isEmpty(apn)) {
            return info.getTypeName() == null ? "unknown" : info.getTypeName().toLowerCase();
        }
        return apn.replace("\"", "").toLowerCase();
    }
}
