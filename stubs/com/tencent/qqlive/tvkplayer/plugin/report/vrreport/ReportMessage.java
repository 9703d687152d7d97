// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.plugin.report.vrreport;

public class ReportMessage {
    public long eventArg1;
    public java.lang.Object eventObject;
    public long mCurrentTime;
}
