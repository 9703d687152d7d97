/*
 * Holds an identity record with the fields ui, mc, mid and a timestamp, and converts it to and
 * from JSON using the keys "ui", "mc", "mid" and "ts". Validity depends only on the mid value,
 * judged by MidUtil.
 */
package bili;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class MidRecord {
    public String ui = null;
    public String mc = null;
    public String mid = "0";
    public long timestamp = 0;


    /**
     * Input that MidUtil rejects yields a record with the defaults: ui and mc null, mid "0",
     * timestamp 0. Keys that are missing or JSON null keep their defaults.
     */
    static MidRecord parse(String data) {
        MidRecord rec = new MidRecord();
        if (MidUtil.isStringValid(data)) {
            try {
                JSONObject json = new JSONObject(data);
                if (!json.isNull("ui")) {
                    rec.ui = json.getString("ui");
                }
                if (!json.isNull("mc")) {
                    rec.mc = json.getString("mc");
                }
                if (!json.isNull("mid")) {
                    rec.mid = json.getString("mid");
                }
                if (!json.isNull("ts")) {
                    rec.timestamp = json.getLong("ts");
                }
            } catch (JSONException e) {
                Log.w("MID", "", e);
            }
        }
        return rec;
    }

    boolean isValid() {
        return MidUtil.isMidValid(mid);
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // The string fields go through MidUtil.jsonPut, while the long timestamp is written
            // directly under "ts", matching the key that parse reads.
            MidUtil.jsonPut(json, "ui", ui);
            MidUtil.jsonPut(json, "mc", mc);
            MidUtil.jsonPut(json, "mid", mid);
            json.put("ts", timestamp);
        } catch (JSONException e) {
            MidUtil.logException(e);
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
