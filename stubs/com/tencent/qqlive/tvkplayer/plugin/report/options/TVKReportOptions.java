// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.report.options;

public class TVKReportOptions {
    public static void trackCustomKVEvent(android.content.Context a0, java.lang.String a1, java.lang.Object a2) {
    }
}
