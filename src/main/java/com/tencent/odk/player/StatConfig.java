/*
 * Holds process-wide reporting settings in static fields: two report URLs, batch, retry and
 * stored-event limits, and a debug flag. Other settings are forwarded to DeviceIdUtils,
 * ReportStrategyRepository, MtaReporter and Logger2. Setters that check their input log a rejected
 * value through Logger2 and keep the previous setting. Host setters build a full URL with
 * buildUrl, and both host and URL setters accept a value only if java.net.URL can parse it. Only
 * bossReportUrl is volatile.
 */
package com.tencent.odk.player;

import android.content.Context;
import android.text.TextUtils;

import bili.AppInfoProvider;

import com.tencent.odk.player.client.report.MtaReporter;
import com.tencent.odk.player.client.prefs.Logger2;
import com.tencent.odk.player.client.repository.ReportStrategyRepository;
import com.tencent.odk.player.client.repository.DeviceIdUtils;
import com.tencent.odk.player.client.repository.vo.ReportStrategy;

import java.net.MalformedURLException;
import java.net.URL;

public class StatConfig {
    private static boolean debugEnable = false;
    private static String statReportUrl = "http://mtrace.report.example/mkvcollect";
    private static volatile String bossReportUrl = "https://btrace.report.example/kvcollect";
    private static int maxStoreEventCount = 100000;
    private static int maxBatchReportCount = 30;
    private static int maxSendRetryCount = 10;

    private static String buildUrl(final String host, final String word) {
        final StringBuilder s = new StringBuilder(host.length() + word.length() + 10);
        if (!host.startsWith("http"))
            s.append("http://");
        s.append(host);
        if (!(host.endsWith("/") || word.startsWith("/")))
            s.append("/");
        return s.append(word).toString();
    }

    /**
     * 获取appKey
     */
    public static String getAppKey(Context context) {
        return DeviceIdUtils.getAppKey(context);
    }

    /**
     * 获取自定义上报URL
     */
    public static String getBossReportUrl() {
        return bossReportUrl;
    }

    public static String getCustomUserId(Context context) {
        return DeviceIdUtils.getCustomUserId(context);
    }

    /**
     * 获取批量上报的最大条数
     */
    public static int getMaxBatchReportCount() {
        return maxBatchReportCount;
    }

    /**
     * 获取失败时最大重试次数
     */
    public static int getMaxSendRetryCount() {
        return maxSendRetryCount;
    }

    /**
     * Get the maximum number of stored events. Default is 100000.
     *
     * @return max length of cached events
     */
    public static int getMaxStoreEventCount() {
        return maxStoreEventCount;
    }

    /**
     * 获取应用的MID
     */
    public static String getMid(Context context) {
        return AppInfoProvider.getInstance(context).getIdentifier();
    }

    /**
     * 获取上报策略.
     */
    public static ReportStrategy getReportStrategy(Context context) {
        return ReportStrategyRepository.getReportStrategy(context);
    }

    /**
     * mtaStat报告上报地址
     */
    public static String getStatReportUrl() {
        return statReportUrl;
    }

    /**
     * Get the version of client
     */
    public static String getVersion(Context context) {
        return DeviceIdUtils.getVersion(context);
    }

    /**
     * Checks whether debug mode is enabled
     */
    public static boolean isDebugEnable() {
        return debugEnable;
    }

    /**
     * 设置AppKey
     */
    public static void setAppKey(final String value) {
        // Accepts 1 to 256 by String.length(), so the limit counts characters. A rejected key is
        // logged and not stored.
        if (TextUtils.isEmpty(value) || value.length() > 256) {
            Logger2.error("appkey in StatConfig.setAppKey() is null or exceed 256 bytes");
            return;
        }
        DeviceIdUtils.setAppKey(value);
    }

    /**
     * 用于配置自定义的Boss上报host，会拼接为 host/kvcollect
     */
    public static void setBossReportHost(final String host) {
        if (TextUtils.isEmpty(host)) {
            Logger2.error("setBossReportUrl host cannot be null or empty.");
            return;
        }
        final String word = buildUrl(host, "kvcollect");

        // Constructing a URL only checks syntax and a known protocol and opens no connection; on
        // failure the old bossReportUrl stays.
        try {
            new URL(word);
        } catch (MalformedURLException e) {
            Logger2.error("setBossReportUrl setBossReportHost " + e);
            return;
        }

        bossReportUrl = word;
        Logger2.debug("setBossReportUrl url:" + bossReportUrl + ", host:" + host);
    }

    /**
     * 用于配置自定义的Boss上报URL
     */
    public static void setBossReportUrl(final String url) {
        if (TextUtils.isEmpty(url)) {
            Logger2.error("setBossReportUrl host cannot be null or empty.");
            return;
        }
        String word = url;
        // Drops a single trailing slash, so a value ending in a double slash keeps one of them.
        if (url.endsWith("/")) {
            word = url.substring(0, url.length() - 1);
        }
        try {
            new URL(word);
        } catch (MalformedURLException e) {
            Logger2.error("setBossReportUrl " + word + e);
            return;
        }

        bossReportUrl = word;
        Logger2.debug("setBossReportHost url:" + bossReportUrl);
    }

    /**
     * context is unused; the id goes straight to DeviceIdUtils.
     */
    public static void setCustomUserId(Context context, String word) {
        DeviceIdUtils.setCustomUserId(word);
    }

    /**
     * 设置是否开启debug模式
     */
    public static void setDebugEnable(final boolean debugEnable) {
        // The parameter shadows the field, hence the class-qualified assignment.
        StatConfig.debugEnable = debugEnable;
    }

    public static void setInstallChannel(final String v) {
        // An empty channel is ignored without logging; more than 128 characters is logged and
        // rejected.
        if (TextUtils.isEmpty(v))
            return;
        if (v.length() > 128) {
            Logger2.error("the length of installChannel can not exceed the range of 128 bytes.");
            return;
        }
        DeviceIdUtils.setInstallChannel(v);
    }

    /**
     * 注册日志回调
     */
    public static void setLogCallback(LogCallback logCallback) {
        Logger2.setLogCallback(logCallback);
    }

    /**
     * 此接口用于配置批量上报的最大条数，默认是30条，取值范围[2,100]。
     */
    public static void setMaxBatchReportCount(final int count) {
        // Inclusive bounds: 2 and 100 pass, while 1 and 101 are logged and ignored.
        if (count < 2 || count > 100) {
            Logger2.error("setMaxBatchReportCount can not exceed the range of [2,100].");
            return;
        }
        StatConfig.maxBatchReportCount = count;
    }

    /**
     * 失败时最大重试次数，取值范围[1,1000]。
     */
    public static void setMaxSendRetryCount(final int count) {
        // Inclusive: 1 and 1000 pass and 0 is rejected, so the setting can never drop below one
        // retry.
        if (count < 1 || count > 1000) {
            Logger2.error("setMaxSendRetryCount can not exceed the range of [1,1000].");
            return;
        }
        StatConfig.maxSendRetryCount = count;
    }

    /**
     * set maximum number of stored events, default is 100000
     *
     * @param count max length of store event before send to server
     */
    public static void setMaxStoreEventCount(int count) {
        // Inclusive bounds, and the default already equals the upper bound, so this setter can
        // only lower the store limit.
        if (count < 5000 || count > 100000) {
            Logger2.error("setMaxStoreEventCount can not exceed the range of [5000, 100000].");
            return;
        }
        StatConfig.maxStoreEventCount = count;
    }

    /**
     * 用于配置自定义的上报MTA的host
     */
    public static void setMtaReportHost(final String value) {
        // MTA host and URL are kept by MtaReporter, separately from statReportUrl here.
        MtaReporter.setReportHost(value);
    }

    /**
     * 用于配置自定义的上报MTA的URL
     */
    public static void setMtaReportUrl(final String value) {
        MtaReporter.setReportUrl(value);
    }

    /**
     * 设置事件上报策略
     */
    public static void setReportStrategy(Context context, int reportStrategy) {
        // The int is converted by ReportStrategy.fromValue; StatConfig adds no range check of its
        // own.
        ReportStrategyRepository.setReportStrategy(context, ReportStrategy.fromValue(reportStrategy));
    }

    /**
     * 用于配置自定义的Stat上报host，会拼接为 host/mkvcollect
     */
    public static void setStatReportHost(final String host) {
        if (TextUtils.isEmpty(host)) {
            Logger2.error("setStatReportHost host cannot be null or empty.");
            return;
        }
        // Same host-to-URL rule as setBossReportHost, but with the mkvcollect path.
        String word = buildUrl(host, "mkvcollect");

        try {
            new URL(word);
        } catch (MalformedURLException e) {
            Logger2.error("setStatReportHost " + host + " " + e.toString());
            return;
        }

        statReportUrl = word;
        Logger2.debug("setStatReportHost url:" + statReportUrl + ", host:" + host);
    }

    /**
     * 用于配置自定义的上报Stat的URL
     */
    public static void setStatReportUrl(final String url) {
        // Unlike setBossReportUrl, this keeps a trailing slash and catches any exception from the
        // URL check, not only MalformedURLException.
        if (TextUtils.isEmpty(url)) {
            Logger2.error("statReportUrl cannot be null or empty.");
            return;
        }

        try {
            new URL(url);
        } catch (Exception e) {
            Logger2.error("setStatReportUrl " + url + " " + e.toString());
            return;
        }
        statReportUrl = url;
        Logger2.debug("setStatReportUrl:" + statReportUrl);
    }

    /**
     * 设置版本号
     */
    public static void setVersion(String v) {
        DeviceIdUtils.setVersion(v);
    }
}
