package com.tencent.mna.ztsdk.api;

import android.content.Context;

import com.tencent.mna.ztsdk.core.ZTSDK;
import com.tencent.mna.ztsdk.core.doctor.SDKDoctor;

import java.util.HashMap;
import java.util.List;

/**
 * 各子模块 api 入口
 */
public class ZTSDKApi {
    /**
     *
     * {@link ZTSDK } api - start
     *
     */
    /**
     * sdk 版本 name
     * @return
     */
    public static final String getVersionName() {
        // Version queries read the ZTSDK singleton; this facade keeps no state of its own.
        return ZTSDK.INSTANCE.getVersionName();
    }

    /**
     * sdk 版本 code
     * @return
     */
    public static final long getVersionCode() { return ZTSDK.INSTANCE.getVersionCode(); }


    /**
     *
     * {@link ZTSDK } api - end
     *
     */




    /**
     *
     * {@link ZTSDKApiForReport } api - start
     *
     */
    /**
     * 上报 安装 行为
     * @param installType 安装类型
     * @param channelInfo 渠道信息，对应渠道中心表的信息
     * @param channel 渠道
     * @param download_url 下载的安装包(apk)的网络 url
     * @param cachePath 安装的apk路径
     * @param retCode 安装结果,详见 ZTReportConstant
     * @param eventInfo 安装的信息
     */
    public static void reportInstallEvent(@ZTReportConstant.KeyOfInstall.INSTALL_TYPE int installType, ChannelInfoBuilder.ChannelInfo channelInfo, String channel, String ztGameId, String download_url, String cachePath, @ZTReportConstant.KeyOfInstall.INSTALL_RESULT int retCode, HashMap<String, String> eventInfo) {
        // Forwarded unchanged. The report layer logs the SDK version first and tags install events
        // with the fixed source "app".
        ZTSDKApiForReport.reportInstallEvent(installType, channelInfo, channel, ztGameId, download_url, cachePath, retCode, eventInfo);
    }

    /**
     * 手动上报 show 行为
     *
     * @param channelInfo    对应渠道表的信息
     * @param eventInfo 展示的信息
     */
    public static void reportShowEvent(ChannelInfoBuilder.ChannelInfo channelInfo, HashMap<String, String> eventInfo) { ZTSDKApiForReport.reportShowEvent( channelInfo, eventInfo); }

    /**
     * 手动上报 click 行为
     * @param channelInfo    对应渠道表的信息
     * @param eventInfo 点击的信息
     */
    public static void reportClickEvent(ChannelInfoBuilder.ChannelInfo channelInfo, HashMap<String, String> eventInfo) { ZTSDKApiForReport.reportClickEvent( channelInfo, eventInfo); }

    /**
     * 手动上报 action 行为
     * @param channelInfo    对应渠道表的信息
     * @param eventInfo 行为的信息
     */
    public static void reportActionEvent(ChannelInfoBuilder.ChannelInfo channelInfo, HashMap<String, String> eventInfo) { ZTSDKApiForReport.reportActionEvent(channelInfo, eventInfo); }

    /**
     * 手动上报 download 行为
     * @param downloadItem 下载项
     * @param code 下载结果 code
     * @param channelInfo 对应渠道表的信息
     * @param eventInfo 下载的信息
     */
    public static void reportDownloadEvent(DownloadItem downloadItem, int event, int code, ChannelInfoBuilder.ChannelInfo channelInfo, HashMap<String, String> eventInfo) { ZTSDKApiForReport.reportDownloadEvent(downloadItem, event, code, channelInfo, eventInfo); }

    /**
     * 设置设备的 id
     * @param deviceId 设备id
     */
    public static void setDeviceID(String deviceId) { ZTSDKApiForReport.setDeviceID(deviceId);}


    /**
     * 设置玩家的平台和 openid
     * @param platform 平台
     * @param openid 玩家的openid
     */
    public static void setUinType(String platform, String openid) { ZTSDKApiForReport.setUinType(platform, openid); }

    /**
     *
     * {@link ZTSDKApiForReport } api - end
     *
     */



    /**
     *
     * {@link ZTSDKApiForDownload } api - start
     *
     */

    /**
     * 初始化下载器
     *
     * @param context 上下文
     * @param maxTasks 最大下载数
     * @param listener 监听器
     * @param needNotify 默认是否需要通知栏提示
     */
    public static final void init(Context context, int maxTasks, DownloadListener listener, Boolean needNotify) {
        // Sets up the downloader only. The reporting core is started by ZTSDKApiForReport.init or
        // ZTSDKApiForInstall.init, and this class exposes neither.
        ZTSDKApiForDownload.init(context, maxTasks, listener, needNotify);
    }
    /**
     * Tears down the downloader only. TDataMaster shutdown lives in ZTSDKApiForReport.onDestroy,
     * which this class never calls.
     */
    public static void onDestroy() {
        ZTSDKApiForDownload.onDestroy();
    }

    /**
     * 添加一个下载任务
     *
     * @param downloadItem 下载项
     * @param channelInfo 渠道信息，用于上报
     */
    public static final void addTask(DownloadItem downloadItem, ChannelInfoBuilder.ChannelInfo channelInfo) {
        // Per the doc above, channelInfo is carried for reporting rather than for the download
        // itself.
        ZTSDKApiForDownload.addTask(downloadItem, channelInfo);
    }

    /**
     * 恢复所有任务
     *  @param checkMd5 是否需要校验md5
     */
    public static final void resumeAllTask(ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5) {
        // Like addTask, each task-control call below passes channelInfo straight through to
        // ZTSDKApiForDownload.
        ZTSDKApiForDownload.resumeAllTask(channelInfo, checkMd5);
    }

    /**
     * 暂停所有任务
     */
    public static final void pauseAllTask(ChannelInfoBuilder.ChannelInfo channelInfo) {
        ZTSDKApiForDownload.pauseAllTask(channelInfo);
    }
    public static final void pauseDownloadingTask(ChannelInfoBuilder.ChannelInfo channelInfo) {
        ZTSDKApiForDownload.pauseDownloadingTask(channelInfo);
    }
    public static final void pauseWaitingTask(ChannelInfoBuilder.ChannelInfo channelInfo) {
        ZTSDKApiForDownload.pauseWaitingTask(channelInfo);
    }

    /**
     * 根据任务id恢复下载任务
     *  @param taskId 任务id
     * @param checkMd5 是否需要校验md5
     */
    public static final void resumeTask(long taskId, ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5) {
        ZTSDKApiForDownload.resumeTask(taskId, channelInfo, checkMd5);
    }

    /**
     * 根据任务id暂停任务
     *
     * @param taskId 任务id
     */
    public static final void pauseTask(long taskId, ChannelInfoBuilder.ChannelInfo channelInfo) {
        ZTSDKApiForDownload.pauseTask(taskId, channelInfo);
    }

    /**
     * 删除一个下载
     *
     * @param taskId 任务id
     * @param isDeleteFile 是否同时删除下载文件
     */
    public static final void deleteTask(long taskId, ChannelInfoBuilder.ChannelInfo channelInfo, boolean isDeleteFile) {
        // isDeleteFile decides whether the downloaded file is removed as well; false leaves it on
        // disk.
        ZTSDKApiForDownload.deleteTask(taskId, channelInfo, isDeleteFile);
    }

    /**
     * 恢复所有出错的任务
     * @param checkMd5 是否需要校验md5
     */
    public static final void resumeFailedTask(ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5) {
        ZTSDKApiForDownload.resumeFailedTask(channelInfo, checkMd5);
    }
    public static final void resumePauseTask(ChannelInfoBuilder.ChannelInfo channelInfo, boolean checkMd5) {
        ZTSDKApiForDownload.resumePauseTask(channelInfo, checkMd5);
    }

    /**
     * 获取正在下载的任务列表
     */
    public static final List getDownloadingTask() {
        // Returns a raw List. The element type is fixed by ZTSDKApiForDownload, so callers must
        // cast the elements.
        return ZTSDKApiForDownload.getDownloadingTask();
    }

    /**
     * 获取等待中的下载列表
     */
    public static final List getWaitingTask() {
        return ZTSDKApiForDownload.getWaitingTask();
    }

    /**
     * 获取已完成的下载任务列表
     */
    public static final List getFinishedTask() {
        return ZTSDKApiForDownload.getFinishedTask();
    }

    /**
     * 获取所有下载任务列表
     */
    public static final List getAllTask() {
        return ZTSDKApiForDownload.getAllTask();
    }

    /**
     * 通过下载地址寻找下载项
     */
    public static final DownloadItem getTaskByDownloadURL(String identify) {
        // The argument is named identify, but the doc above says it holds the download URL used as
        // the lookup key.
        return ZTSDKApiForDownload.getTaskByDownloadURL(identify);
    }

    /**
     *  对于此下载项，显示下载的结果
     */
    public static final boolean showDownloadResult(String identify, String format) {
        return ZTSDKApiForDownload.showDownloadResult(identify, format);
    }

    /**
     * 添加下载监听器
     *
     * @param listener 下载监听器
     */
    public static final void addDownloadListener(DownloadListener listener) {
        ZTSDKApiForDownload.addDownloadListener(listener);
    }

    /**
     * 清除下载监听器
     */
    public static final void removeDownloadListener(DownloadListener listener) {
        ZTSDKApiForDownload.removeDownloadListener(listener);
    }

    /**
     * 消除通知
     * @param downloadItem 下载项
     */
    public static final void clearNotify(DownloadItem downloadItem) {
        ZTSDKApiForDownload.clearNotify(downloadItem);
    }

    /**
     * 根据package获取渠道号
     *
     * @param context     上下文
     * @param packageName 包名
     * @return 渠道号
     */
    public static final String getChannelByPackageName(Context context, String packageName) {
        // Channel lookups go to ZTSDKApiForChannel, not the downloader, even though they sit in
        // the download block.
        return ZTSDKApiForChannel.INSTANCE.getChannelByPackageName(context, packageName);
    }

    /**
     * 根据文件路径获取渠道号
     *
     * @param path 文件路径
     * @return 渠道号
     */
    public static final String getChannelByPath(String path) {
        return ZTSDKApiForChannel.INSTANCE.getChannelByPath(path);
    }

    /**
     *
     * {@link ZTSDKApiForDownload } api - end
     *
     */


    /**
     *
     * {@link ZTSDKApiForInstall } api - start
     *
     */
    public static void installWithDialogAPP(Context activity, ChannelInfoBuilder.ChannelInfo channelInfo, final String channel, final String apkPath,
                                            final String url) {
        // Despite the name activity, any Context is accepted. The install layer logs the SDK
        // version before showing the dialog.
        ZTSDKApiForInstall.installWithDialogAPP(activity, channelInfo, channel, apkPath, url);
    }

    /**
     *
     * {@link ZTSDKApiForInstall } api - end
     *
     */


    /**
     *
     * {@link SDKDoctor } api - start
     *
     */
    /**
     * 打印调试信息
     */
    public static final void showDebug() {
        // Only forwards to SDKDoctor; nothing here limits it to debug builds.
        SDKDoctor.INSTANCE.showDebug();
    }

    /**
     *
     * {@link SDKDoctor } api - end
     *
     */
}
