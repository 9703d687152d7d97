/*
 * Sends HTTP request timing and failure reports as custom key-value events, under
 * "boss_cgi_duration" for durations and "boss_cgi_exception" for failures. Each report starts from
 * the shared required fields returned by TVKCommonReport.getRequiredReportValue and adds its own
 * fields. The result goes to TVKReportOptions.trackCustomKVEvent with the application context from
 * TVKCommParams. Any throwable raised while building or sending is caught and logged as a warning,
 * so reporting never throws into the caller.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.common;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.report.options.TVKReportOptions;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKErrorCodeUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

public class TVKHttpReporter {

    private static final String TAG = "TVKPlayer[TVKHttpReporter.java]";
    /**
     * Module ids that callers pass as moduleId; the value is written unchanged into the module_id
     * field.
     */
    public static final int Module_Assembly_Download_Task = 10014;
    public static final int Module_GET_UPDATE_INFO = 10013;
    public static final int Module_GET_VINFO = 230;
    public static final int Module_GET_VINFO_WITHOUT_LOGIN = 231;
    public static final int Module_LIVE_INFO = 10012;

    public static void reportDuration(final Context context, final int moduleId,
            final String requestUrl,
            final int connect_time, final int requestDuration, final int retryTimes,
            final int vip) {
        // Overload for callers without a ckey; it forwards null as the ckey.
        reportDuration(context, moduleId, requestUrl, connect_time, requestDuration, retryTimes,
                vip,
                null);
    }


    public static void reportDuration(final Context context, final int moduleId,
            final String requestUrl,
            final int connect_time, final int requestDuration, final int retryTimes,
            final int vip, String ckey) {
        try {
            String url;
            // A null or empty URL is replaced by fixed placeholder text, so req_url is never
            // blank.
            if (TextUtils.isEmpty(requestUrl)) {
                url = "android exception  msg is null";
            } else if (requestUrl.length() > 1002) {
                url = requestUrl.substring(0, 1000);
            } else {
                url = requestUrl;
            }

            // The required fields are taken first and the per-request fields are added on top of
            // them.
            TVKProperties pro = TVKCommonReport.getRequiredReportValue();
            pro.put("module_id", moduleId);
            pro.put("conn_time", connect_time);
            pro.put("req_duration", requestDuration);
            pro.put("req_url", url);
            pro.put("retry_times", retryTimes);
            pro.put("ckey", ckey);

            /** 执行自定义事件上报 */
            TVKReportOptions
                    .trackCustomKVEvent(TVKCommParams.getApplicationContext(), "boss_cgi_duration",
                            pro.getProperties());
        } catch (Throwable tr) {
            // Failures are only logged, so a broken report cannot disturb the request that is
            // being measured.
            TVKLogUtil.w(TAG, "reportDuration(), " + tr.toString());
        }
    }

    private static void reportException(final int moduleId, final String requestUrl,
            final Throwable exception, final boolean needBreak, final String ckey,
            final int retryTimes) {
        // Derives the error code from the throwable through TVKErrorCodeUtil and uses its toString
        // as the message. A null exception gives an empty message, which the core method turns
        // into the placeholder text.
        reportException(
                null, moduleId,
                TVKErrorCodeUtil.getErrCodeByThrowable(exception), requestUrl,
                (exception == null) ? "" : exception.toString(),
                exception, needBreak, ckey, retryTimes
        );
    }

    public static void reportException(final int moduleId, final String requestUrl,
            final Throwable exception, final boolean needBreak, final int retryTimes) {
        // Public form of the overload above; it passes null as the ckey.
        reportException(
                null, moduleId,
                TVKErrorCodeUtil.getErrCodeByThrowable(exception), requestUrl,
                (exception == null) ? "" : exception.toString(),
                exception, needBreak, null, retryTimes
        );
    }

    /**
     * Builds and sends the boss_cgi_exception event; the error code and message arrive already
     * derived by the overloads above.
     */
    private static void reportException(final Context context, final int moduleId, final int error,
            String requestUrl, String errMsg, Throwable exception, final boolean needBreak,
            String ckey, int retryTimes) {

        try {
            String msg;
            if (TextUtils.isEmpty(errMsg)) {
                msg = "android exception  msg is null";
            } else if (errMsg.length() > 1002) {
                msg = errMsg.substring(0, 1000);
            } else {
                msg = errMsg;
            }

            TVKProperties pro = TVKCommonReport.getRequiredReportValue();
            pro.put("module_id", moduleId);
            pro.put("err_code", error);
            pro.put("req_url", requestUrl);
            pro.put("exception_desc", msg);
            pro.put("ckey", ckey);
            pro.put("retry_times", retryTimes);

            /** 执行自定义事件上报 */
            TVKReportOptions
                    .trackCustomKVEvent(TVKCommParams.getApplicationContext(), "boss_cgi_exception",
                            pro.getProperties());

        } catch (Throwable tr) {
            // Any failure while reporting is logged and swallowed.
            TVKLogUtil.w(TAG, "reportException(), " + tr.toString());
        }
    }
}
