// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player.client.report;

public class MtaReporter {
    public static void setReportHost(java.lang.String a0) {
    }
    public static void setReportUrl(java.lang.String a0) {
    }
}
