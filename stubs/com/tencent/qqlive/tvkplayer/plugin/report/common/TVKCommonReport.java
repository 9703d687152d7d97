// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.report.common;

public class TVKCommonReport {
    public static com.tencent.qqlive.tvkplayer.api.TVKProperties getRequiredReportValue() {
        return null;
    }
}
