// Stand-in for the data reporting SDK's TDataMaster (com.tdatamaster.tdm), which is not available
// here. There is no server: reported events are written to the log, and device information that
// only the SDK could tell is "unknown".
package com.tdatamaster.tdm;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TDataMaster {
    private static final TDataMaster INSTANCE = new TDataMaster();

    /** A device information value with the code of its query (0: found). */
    public static class StringRet {
        public final int ret;
        public final String value;

        StringRet(int ret, String value) {
            this.ret = ret;
            this.value = value;
        }
    }

    private Context context;

    private TDataMaster() {
    }

    public static TDataMaster getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public void reportEvent(int srcId, String eventName, Map<String, String> eventInfo) {
        if (context == null) {
            Log.w("TDataMaster", "reportEvent before initialize: " + eventName);
            return;
        }
        Log.i("TDataMaster", "event " + srcId + " " + eventName + " " + eventInfo);
    }

    public StringRet getStringDeviceInfo(String key) {
        return new StringRet(-1, "unknown");
    }

    public String getTdmsdkVersion() {
        return "0";
    }

    public void onDestroy() {
        context = null;
    }
}
