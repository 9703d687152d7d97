// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.config;

public class ReportConfig {
    public static java.lang.Object backupReportDomain;
    public static java.lang.Object backupReportPort;
    public static java.lang.Object reportDomain;
    public static java.lang.Object reportPort;
}
