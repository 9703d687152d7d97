/*
 * Singleton that watches network state change events and remembers the Wi-Fi BSSID it last saw.
 * When a connected network shows a BSSID different from the stored one, it stores and logs the new
 * value and calls reportWifiInfo. Any other event is only logged.
 */
package bili;

import android.content.Context;
import android.net.NetworkInfo;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.event.EventId;

public class WifiInfoReporter implements GameEventListener {

    private Context context;
    private static WifiInfoReporter instance = null;
    private WifiInfoProvider wifiInfoProvider;
    private String bssid;

    public static final synchronized WifiInfoReporter getInstance() {
        if (instance == null) {
            // The method is synchronized, so concurrent first calls create a single instance from
            // the MainApplication application.
            instance = new WifiInfoReporter(MainApplication.getInstance().getApplication());
        }
        return instance;
    }

    private WifiInfoReporter(Context context) {
        this.context = context.getApplicationContext();
        wifiInfoProvider = WifiInfoProvider.getInstance(this.context);

        // Registration happens in the constructor, so events before the first getInstance call are
        // not observed.
        EventCenter.getInstance().registerObserver(EventId.ON_NETWORK_STATE_CHANGE, this);
    }

    @Override
    public void eventProc(EventId eventId, Object object) {
        switch (eventId) {
            case ON_NETWORK_STATE_CHANGE:
                // The event object must be a NetworkInfo or null; null is handled as not
                // connected.
                NetworkInfo networkInfo = (NetworkInfo) object;
                if (networkInfo != null && networkInfo.isConnected()) {
                    // A change counts when the stored BSSID is non-null and differs from the
                    // provider's, or when it is null and the provider now has one. A provider
                    // returning null after a known BSSID also counts, and null is stored. Example:
                    // stored null, provider gives a value, so it is stored and reported. The same
                    // value again is only logged.
                    if ((bssid != null && !bssid.equals(wifiInfoProvider.getBssid())) || (bssid == null && wifiInfoProvider.getBssid() != null)) {
                        bssid = wifiInfoProvider.getBssid();
                        TLog.i("WifiInfoReporter", "network updated, bssid:" + bssid);
                        reportWifiInfo();
                    } else {
                        TLog.i("WifiInfoReporter", "network update but it is same wifi or network type " + networkInfo.getTypeName());
                    }
                } else {
                    TLog.i("WifiInfoReporter", "network update but not connected");
                }
                break;
        }
    }

    @Deprecated
    public void reportWifiInfo() {
    }

}
