/*
 * After LeakCanary's default handling, each found leak not marked excluded is sent as an analytics
 * event named leak_ followed by the app's version code. The event carries the leak text, class
 * name, analysis time and retained heap size, plus the failure and trace text when present.
 */
package com.tencent.gamehelper.service;

import bili.Analytics;
import bili.DeviceInfoHolder;

import com.squareup.leakcanary.AnalysisResult;
import com.squareup.leakcanary.DisplayLeakService;
import com.squareup.leakcanary.HeapDump;
import com.squareup.leakcanary.LeakTrace;

import java.util.Properties;

public class LeakUploadService extends DisplayLeakService {

    @Override
    protected void afterDefaultHandling(HeapDump heapDump, AnalysisResult result, String leakInfo) {
        if (result != null && result.leakFound) {
            if (!result.excludedLeak) {
                Properties props = new Properties();
                // Concatenating an empty string turns a null into the text "null", so Properties,
                // which as a Hashtable rejects null values, does not throw.
                props.put("leakInfo", leakInfo + "");
                props.put("className", result.className + "");
                props.put("analysisDurationMs", result.analysisDurationMs);
                Throwable failure = result.failure;
                if (failure != null) {
                    props.put("failure", failure.toString());
                }
                props.put("retainedHeapSize", result.retainedHeapSize);
                LeakTrace leakTrace = result.leakTrace;
                if (leakTrace != null) {
                    props.put("leakTrace", leakTrace.toString());
                }

                Analytics.trackEvent(getApplicationContext(), "leak_" + DeviceInfoHolder.getInstance().getVersionCode(), props);
            }
        }
    }


}
