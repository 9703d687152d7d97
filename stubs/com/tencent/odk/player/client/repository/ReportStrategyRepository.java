// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player.client.repository;

public class ReportStrategyRepository {
    public static com.tencent.odk.player.client.repository.vo.ReportStrategy getReportStrategy(android.content.Context a0) {
        return null;
    }
    public static java.lang.Object setReportStrategy(android.content.Context a0, java.lang.Object a1) {
        return null;
    }
}
