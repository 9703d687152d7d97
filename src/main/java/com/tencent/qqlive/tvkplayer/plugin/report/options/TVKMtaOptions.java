/*
 * Keeps one lazily created OdkStatReportedInfo carrying the MTA app key. It also applies the
 * StatConfig setup (channel, storage and batch limits, retries, user id, debug output) only once
 * per process.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.options;

import android.content.Context;

import com.tencent.odk.player.OdkStatReportedInfo;
import com.tencent.odk.player.StatConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;

public class TVKMtaOptions {

    private static OdkStatReportedInfo sMtaSpecifyInfo;
    private static final String MTA_APPKEY = "YOUR_MTA_APP_KEY";
    private static boolean mHaveInit = false;

    /**
     * Synchronized so that concurrent first calls still create one shared instance.
     */
    public static synchronized OdkStatReportedInfo getMtaSpecifInfo() {
        if (sMtaSpecifyInfo == null) {
            sMtaSpecifyInfo = new OdkStatReportedInfo();
            sMtaSpecifyInfo.setAppKey(MTA_APPKEY);
        }
        return sMtaSpecifyInfo;
    }

    public static void initMTAConfig(Context context, boolean enable) {
        // The flag is set inside the lock before any configuration runs, so only the first call
        // configures. Later calls return at once, even while the first is still running, and their
        // enable value is ignored.
        synchronized (TVKMtaOptions.class) {
            if (mHaveInit) {
                return;
            } else {
                mHaveInit = true;
            }
        }

        // 设置渠道ID
        StatConfig.setInstallChannel(String.valueOf(TVKVcSystemInfo.getMarketId(context)));

        // 设置最大事件条数
        StatConfig.setMaxStoreEventCount(100000);

        // 设置最大重试次数
        StatConfig.setMaxSendRetryCount(3);

        // 设置批量上报条数
        StatConfig.setMaxBatchReportCount(30);

        // Uses the device id from TVKVcSystemInfo as the custom user id for these statistics.
        StatConfig.setCustomUserId(context, TVKVcSystemInfo.getDeviceID(context));

        if (enable) {
            StatConfig.setDebugEnable(true);
        } else {
            StatConfig.setDebugEnable(false);
        }
    }
}
