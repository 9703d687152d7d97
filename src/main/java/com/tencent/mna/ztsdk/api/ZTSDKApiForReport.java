package com.tencent.mna.ztsdk.api;

import android.content.Context;

import com.tdatamaster.tdm.TDataMaster;
import com.tencent.mna.ztsdk.core.ZTSDK;
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor;
import com.tencent.mna.ztsdk.report.ZTReport;
import com.tencent.mna.ztsdk.report.module.ZTReportDownloadKt;
import com.tencent.mna.ztsdk.report.module.ZTReportOfInstallKt;
import com.tencent.mna.ztsdk.report.module.ZTReportShowAndClickKt;

import java.util.HashMap;

/**
 * 上报相关
 */
public class ZTSDKApiForReport {
    /**
     * 跨局sdk初始化
     *
     * @param context     上下文
     * @param isDebugMode 是否是测试环境的上报
     */
    public static final void init(Context context, Boolean isDebugMode) {
        // The core is set up before isSwitch is read. When the switch is off, ZTReport is left
        // uninitialised and no init report is sent.
        ZTSDK.INSTANCE.initCore(context, isDebugMode);
        if (ZTSDK.INSTANCE.isSwitch()) {
            ZTReport.INSTANCE.init(context, isDebugMode);
            // reportInit runs only after ZTReport.init has run with the same context.
            ZTReport.INSTANCE.reportInit(context);
        }
    }

    public static void onDestroy() {
        // Shuts down only the TDataMaster singleton; ZTSDK core state is not cleared here.
        TDataMaster.getInstance().onDestroy();
    }

    /**
     * 通用 上报行为
     *
     * @param source 上报的文档名，对应后台「event」
     * @param channelInfo    此渠道
     * @param eventInfo 上报的事件
     */
    public static void reportAction(String source, ChannelInfoBuilder.ChannelInfo channelInfo, HashMap<String, String> eventInfo) {
        // Each public entry point logs the SDK version through SDKDoctor before doing its work.
        SDKDoctor.INSTANCE.showVersion();
        ZTReport.INSTANCE.reportAction(source, channelInfo, eventInfo);
    }

    /**
     * 手动上报 action 行为
     * @param channelInfo    对应渠道表的信息
     * @param eventInfo 行为的信息
     */
    public static void reportActionEvent(ChannelInfoBuilder.ChannelInfo channelInfo, HashMap<String, String> eventInfo) {
        SDKDoctor.INSTANCE.showVersion();
        // Uses the fixed source "app". reportAction logs the version again, so this path calls
        // showVersion twice.
        reportAction("app", channelInfo, eventInfo);
    }

    /**
     * 上报 安装 行为
     *
     * @param installType 安装类型
     * @param channelInfo 渠道信息，对应渠道中心表的信息
     * @param channel     渠道
     * @param url         下载的安装包(apk)的网络 url
     * @param cachePath   安装的apk路径
     * @param installCode       安装结果,详见 ZTReportConstant
     * @param eventInfo      安装的信息
     */
    public static void reportInstallEvent(@ZTReportConstant.KeyOfInstall.INSTALL_TYPE int installType,
                                          ChannelInfoBuilder.ChannelInfo channelInfo,
                                          String channel, String ztGameId, String url, String cachePath, @ZTReportConstant.KeyOfInstall.INSTALL_RESULT int installCode,
                                          HashMap<String, String> eventInfo) {
        SDKDoctor.INSTANCE.showVersion();
        // Install reports also use the fixed source "app". installCode is passed through without a
        // range check.
        ZTReportOfInstallKt.reportInstallAfterDownload("app", installType, channelInfo, channel, ztGameId, url, cachePath, installCode, eventInfo);
    }

    /**
     * 手动上报 show 行为
     *
     * @param channelInfo    对应渠道表的信息
     * @param eventInfo 展示的信息
     */
    public static void reportShowEvent(ChannelInfoBuilder.ChannelInfo channelInfo, HashMap<String, String> eventInfo) {
        SDKDoctor.INSTANCE.showVersion();
        ZTReportShowAndClickKt.reportShowEvent(channelInfo, eventInfo);
    }

    /**
     * 手动上报 click 行为
     * @param channelInfo    对应渠道表的信息
     * @param eventInfo 点击的信息
     */
    public static void reportClickEvent(ChannelInfoBuilder.ChannelInfo channelInfo, HashMap<String, String> eventInfo) {
        SDKDoctor.INSTANCE.showVersion();
        ZTReportShowAndClickKt.reportClickEvent(channelInfo, eventInfo);
    }

    /**
     * 手动上报 download 行为
     * @param downloadItem 下载项
     * @param code 下载结果 code
     * @param channelInfo 对应渠道表的信息
     * @param eventInfo 下载的信息
     */
    public static void reportDownloadEvent(DownloadItem downloadItem, int event, int code,
                                           ChannelInfoBuilder.ChannelInfo channelInfo,
                                           HashMap<String, String> eventInfo) {
        SDKDoctor.INSTANCE.showVersion();
        // event and code are passed through unchecked, under the same fixed source.
        ZTReportDownloadKt.reportDownload("app", downloadItem, event, code, channelInfo, eventInfo);
    }

    /**
     * 设置设备的 id
     * @param deviceId 设备id
     */
    public static void setDeviceID(String deviceId) {
        SDKDoctor.INSTANCE.showVersion();
        DeviceIDUtils.INSTANCE.setDeviceID(deviceId);
    }

    /**
     * 设置玩家的平台和 openid
     * @param platform 平台
     * @param openid 玩家的openid
     */
    public static void setUinType(String platform, String openid) {
        SDKDoctor.INSTANCE.showVersion();
        // Both setters always run, so each call replaces the earlier platform and openid even when
        // one argument is null.
        PlatformInfo.INSTANCE.setPlatform(platform);
        PlatformInfo.INSTANCE.setOpenid(openid);
    }

    /**
     * 通用 上报行为，带额外的上报类型
     */
    public static void reportAction(String source, String type, ChannelInfoBuilder.ChannelInfo channelInfo,
                                    HashMap<String, String> eventInfo) {
        SDKDoctor.INSTANCE.showVersion();
        // Overload that adds a report type. Unlike the single-purpose helpers, here the caller
        // chooses the source.
        ZTReport.INSTANCE.reportAction(source, type, channelInfo, eventInfo);
    }
}
