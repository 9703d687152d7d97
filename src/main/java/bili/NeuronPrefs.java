/*
 * Reads values from the "neuron_prefs" preference store: a serial number that defaults to 0, and
 * mobile traffic stats parsed from a stored JSON string.
 */
package bili;

import androidx.annotation.NonNull;

import com.bilibili.lib.neuron.internal.traffic.NetworkStats;

import org.json.JSONObject;

public class NeuronPrefs extends PrefsStore {
    public long getSerialNumber() {
        return prefs.getLong("serial.number", 0);
    }

    @NonNull
    public NetworkStats getMobileStats() {
        String json = prefs.getString("mobile.stats", "");
        NetworkStats networkStats;
        // If the JSON is missing or malformed, parsing throws into the catch and the method
        // returns a fresh NetworkStats rather than null. Absent fields read as 0 through optLong.
        try {
            JSONObject object = new JSONObject(json);
            networkStats = new NetworkStats();
            networkStats.bytes = object.optLong("bytes");
            networkStats.timestamp = object.optLong("timestamp");
        } catch (Exception ignored) {
            networkStats = null;
        }
        try {
            return networkStats == null ? new NetworkStats() : networkStats;
        } catch (Exception ignored2) {
            return new NetworkStats();
        }
    }

    public NeuronPrefs() {
        super(AppGlobals.getApplication(), "neuron_prefs");
        AppServiceLocator.getInstance().getConfig();
    }
}
