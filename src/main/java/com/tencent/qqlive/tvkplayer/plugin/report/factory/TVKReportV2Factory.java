/*
 * Builds the V2 quality reports from a report key, choosing between the FeiTian quality report and
 * the private parameter report. The private report also depends on a config flag.
 * createLiveReportV2 and createReportV1 return null.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.factory;

import android.content.Context;

import com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdReportBase;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.ITVKFeiTianQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKLivePeriodQualityReport;
import com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKPlayerParamReport;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;

public class TVKReportV2Factory extends TVKAbstractReportFactory {

    @Override
    public ITVKFeiTianQualityReport createReportV2(Context context, String reportKey) {
        if (reportKey.equalsIgnoreCase(REPORT_FEITIAN_V2)) {
            // init is called before the instance is returned, so the caller receives it ready to
            // use.
            TVKFeiTianQualityReportImpl impl = new TVKFeiTianQualityReportImpl(context);
            impl.init();
            return impl;
        } else if (reportKey.equalsIgnoreCase(REPORT_PRIVATE_V2)) {
            // The private report is created only while is_private_data_report is on; otherwise
            // this key gives null, just as an unknown key does.
            if (TVKMediaPlayerConfig.PlayerConfig.is_private_data_report.getValue()) {
                return new TVKPlayerParamReport(context);
            } else {
                return null;
            }
        }

        return null;
    }

    @Override
    public TVKLivePeriodQualityReport createLiveReportV2(Context context, String reportKey) {
        return null;
    }

    @Override
    public TVKBossCmdReportBase createReportV1(Context context, String reportKey) {
        return null;
    }


}
