// Stand-in for the video player SDK (TVK player), which cannot be had here: the channel the player's
// reports go out by. No statistics service is here: each report is logged.
package com.tencent.qqlive.tvkplayer.plugin.report.options;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

public class TVKReportOptions {
    private static final String TAG = "TVKPlayer[TVKReportOptions]";

    public static void trackCustomKVEvent(Context context, String eventName, Object properties) {
        TVKLogUtil.i(TAG, "report " + eventName + ": " + properties);
    }
}
