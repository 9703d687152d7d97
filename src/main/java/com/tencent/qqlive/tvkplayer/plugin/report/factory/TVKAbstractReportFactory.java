/*
 * Abstract factory that names the report keys and declares one creation method for each report
 * family. Each shown subclass implements one family and returns null from the other two methods.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.factory;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdReportBase;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.ITVKFeiTianQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKLivePeriodQualityReport;

public abstract class TVKAbstractReportFactory {

    /**
     * Keys for the V1 boss command reports, matched case-insensitively by
     * TVKReportV1Factory.createReportV1.
     */
    public static final String REPORT_VOD_V1 = "boss_cmd_vod";
    public static final String REPORT_LIVE_V1 = "boss_cmd_live";
    public static final String REPORT_LOOP_V1 = "boss_cmd_loop";
    public static final String REPORT_VV_V1 = "boss_cmd_vv";
    public static final String REPORT_VV2_V1 = "boss_cmd_vv2";

    /**
     * Keys for the V2 reports, handled by TVKReportV2Factory.createReportV2.
     */
    public static final String REPORT_FEITIAN_V2 = "feitian_report";
    public static final String REPORT_PRIVATE_V2 = "private_report";

    public abstract TVKBossCmdReportBase createReportV1(Context context, String reportKey);
    
    public abstract TVKLivePeriodQualityReport createLiveReportV2(Context context, String reportKey);
    
    public abstract ITVKFeiTianQualityReport createReportV2(Context context, String reportKey);

}
