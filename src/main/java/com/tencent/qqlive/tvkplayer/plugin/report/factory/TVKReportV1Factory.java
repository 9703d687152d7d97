/*
 * Builds the V1 boss command reports from a report key. Only createReportV1 produces objects; both
 * V2 methods return null.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.factory;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdLiveReport;
import com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdLoopReport;
import com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdReportBase;
import com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdVV2Report;
import com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdVodReport;
import com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdVvReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.ITVKFeiTianQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKLivePeriodQualityReport;

public class TVKReportV1Factory extends TVKAbstractReportFactory {

    @Override
    public TVKBossCmdReportBase createReportV1(Context context, String reportKey) {
        // Keys are compared ignoring case, so "BOSS_CMD_VOD" selects the VOD report. Each call
        // returns a new instance, and an unmatched key returns null. A null key throws a
        // NullPointerException before any comparison.
        if (reportKey.equalsIgnoreCase(REPORT_VOD_V1)) {
            return new TVKBossCmdVodReport(context);
        } else if (reportKey.equalsIgnoreCase(REPORT_LIVE_V1)) {
            return new TVKBossCmdLiveReport(context);
        } else if (reportKey.equalsIgnoreCase(REPORT_LOOP_V1)) {
            return new TVKBossCmdLoopReport(context);
        } else if (reportKey.equalsIgnoreCase(REPORT_VV_V1)) {
            return new TVKBossCmdVvReport(context);
        } else if (reportKey.equalsIgnoreCase(REPORT_VV2_V1)) {
            return new TVKBossCmdVV2Report(context);
        }
        return null;
    }

    /**
     * This factory never builds V2 reports.
     */
    @Override
    public TVKLivePeriodQualityReport createLiveReportV2(Context context, String reportKey) {
        return null;
    }

    @Override
    public ITVKFeiTianQualityReport createReportV2(Context context, String reportKey) {
        return null;
    }

}
