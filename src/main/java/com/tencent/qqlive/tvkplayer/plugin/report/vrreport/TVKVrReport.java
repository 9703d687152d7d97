/*
 * Builds and sends "videostart" and "videofinish" report events for the main video and for each
 * pre-roll ad clip, driven by the player event handlers below. handleOpenMedia sets the static
 * flow_id and play mode, handleGetVinfoResponse fills in duration and pay type, and position
 * updates add up play time. Start and finish handlers fill two PlayerNeedReportValue accumulators,
 * one for the video and one for ads. handleCommonParam turns an accumulator into properties,
 * adding device fields and the video info's VR report properties. sendEvent then sends them at
 * once or writes them to mCache; cached entries are sent later by reportStoreEvent or
 * handleLastMsg. handleOpenMedia must run before handlePlayerPlay, because the start path
 * dereferences mPlayerVideoInfo without a null check.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.vrreport;

import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import bili.HelperUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.ArrayList;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Keeps per-playback state in instance fields and shares the current flow id through the static
 * flow_id. The base class supplies mCache, mSyncThread, _sendEvent and improvementProprietiesData.
 */
public class TVKVrReport extends TVKVrReportBase {
    private static final String TAG = "TVKReport-vrreport[TVKVrReportBase.java]";
    /**
     * 播放器当前所处的状态
     */
    private static final int FRONTGROUND = 1; //APP 前台
    /**
     * mAppState holds one of these two values; only handlePlayerEnterForeground reads it, to tell
     * whether the app came back from the background.
     */
    private static final int BACKROUND = 2;   //APP 后台
    /**
     * 播放器当前所处的网络类型
     */
    private static final int NETWORK_TYPE_UNKNOW = 0;
    /**
     * Values written under network_type. updateNetworkType maps the system network class or type
     * onto them, and falls back to NETWORK_TYPE_UNKNOW.
     */
    private static final int NETWORK_TYPE_WIFI = 1;
    private static final int NETWORK_TYPE_2G = 2;
    private static final int NETWORK_TYPE_3G = 3;
    private static final int NETWORK_TYPE_4G = 4;
    private static final int NETWORK_TYPE_LINE = 10;
    /**
     * 播放器内容类型
     */
    private static final int CONTENT_TYPE_VIDEO = 0;
    /**
     * Written as content_type: main video events use CONTENT_TYPE_VIDEO and ad clip events use
     * CONTENT_TYPE_PREAD.
     */
    private static final int CONTENT_TYPE_PREAD = 1;
    /**
     * 播放模式
     */
    private static final int MODE_VOD = 1;     //点播
    /**
     * Values written as play_source. handleOpenMedia maps the player's play type onto them, and ad
     * clips always use MODE_VOD.
     */
    private static final int MODE_OFFLINE = 2; //离线
    private static final int MODE_LIVE = 3;   //直播
    private static final int MODE_LOCAL = 4;   //本地
    private static final int MODE_BUSWIFI = 5; //运营商wifi
    private static final int MODE_EXTRA_URL = 6;//外部url
    private static final int MODE_LOOP_VOD = 7;  //点播转直播
    private static final int MODE_LOOP_LIVE = 8;
    /**
     * 播放收费类型
     */
    private static final int PAY_TYPE_NO_NEED_PAY = 0; // 免费
    /**
     * Values written as pay_type. PAY_TYPE_NO_DEFI is what payTypeConvert returns when none of its
     * cases match.
     */
    private static final int PAY_TYPE_UNPAYED = 1;    // 未付费
    private static final int PAY_TYPE_PAYED = 2;      // 付费vip
    private static final int PAY_TYPE_NO_DEFI = 9;    // 错误

    /**
     * Static, so all instances share it. handleOpenMedia sets it and handlePlayVideoFinish clears
     * it. It prefixes every cache key, and while it is empty nothing is saved, deleted or flushed
     * for the current playback.
     */
    public static String flow_id = "";

    /**
     * Event names passed to _sendEvent, also stored under report_event_id so cached entries can be
     * replayed under the right name.
     */
    public static final String EventID_Start = "videostart";
    public static final String EventID_Finish = "videofinish";

    /**
     * 播放器当前所处的状态
     */
    private int mAppState = FRONTGROUND;
    /**
     * Play time summed from the eventArg1 of position updates in which the position actually
     * changed; copied to playtime on finish.
     */
    private long mVideoPlayerTime;
    /**
     * Main video duration, set in handleGetVinfoResponse as 1000 times the video info's
     * getDuration.
     */
    private long mDuration;
    /**
     * Last position seen by handlePositionUpdate; reported as exit_position of the video finish
     * event.
     */
    private long mCurrentPosition;
    private int mPlayType;
    private int mPayType;

    //context
    private Context mContext;
    /**
     * Set by handleOpenMedia and again by handleGetVinfoResponse, and nulled by resetParam. The
     * null checks in handleCommonParam, reportStoreEvent and handleUpdateParam guard its use
     * there.
     */
    private TVKPlayerVideoInfo mPlayerVideoInfo;
    /**
     * Accumulators for the current ad clip and the main video. An empty vid, the state after reset
     * and also the initial null, means no start has been recorded, so the finish paths skip them.
     */
    private PlayerNeedReportValue adPlayerNeedReportValue = new PlayerNeedReportValue();
    private PlayerNeedReportValue videoPlayerNeedReportValue = new PlayerNeedReportValue();

    //对外的上报key
    private static final String REPORT_EVENT_ID = "report_event_id";
    /**
     * When the merged report properties carry this key as "0", sendEvent caches events instead of
     * sending them. When the video info's report properties later carry "1", handleUpdateParam
     * flushes the cache.
     */
    private static final String IS_BIZ_REPORT_READY = "is_biz_report_ready";
    private static final String IS_BIZ_REPORT_READY_VALUE_0 = "0";
    private static final String IS_BIZ_REPORT_READY_VALUE_1 = "1";

    /**
     * Timestamp of the current ad clip start, taken from message.mCurrentTime. The ad finish
     * subtracts it from its own message time.
     */
    long mLastAdStartTime = 0;
    /**
     * Set once the report data has been saved, so repeated save requests write nothing more until
     * the next return to the foreground clears it.
     */
    private boolean mSaveFin = false;
    /**
     * Lets handlePlayerPlay send only one video start per loading cycle; handleVideoLoadingEnd
     * sets it back to true.
     */
    private boolean isFirstStart = true;
    /**
     * True until the first clip start of an ad session, so that first clip does not try to finish
     * a previous clip.
     */
    private boolean isFirstClip = true;

    public TVKVrReport(Context context) {
        super(context);
        mContext = context;
    }

    /**
     * Key of the saved finish event, e.g. flow_id "abc" gives "abc_videofinish"; delMessage
     * removes the same key.
     */
    private String getSaveKey() {
        return flow_id + "_" + EventID_Finish;
    }

    /**
     * Key of a deferred event, e.g. flow "abc", event "videostart", vid "v1" gives
     * "abc_videostart_v1". Because the vid is included, the ad clip and the main video under one
     * flow get separate entries.
     */
    private String getSubSaveKey(TVKProperties properties, String eventName) {
        return flow_id + "_" + eventName + "_" + properties.getProperties().get(PlayerNeedReportKey.VID);
    }

    /**
     * Goes through sendEvent, so the event may be cached instead of sent when business reporting
     * is not ready.
     */
    public void sendStartEvent(PlayerNeedReportValue needReportValue) {
        sendEvent(EventID_Start, handleCommonParam(needReportValue));
    }

    public void sendFinishEvent(PlayerNeedReportValue needReportValue) {
        sendEvent(EventID_Finish, handleCommonParam(needReportValue));
    }

    /**
     * Writes straight to mCache on the calling thread and skips the ready check in sendEvent.
     * Adding report_event_id lets reportStoreEvent or handleLastMsg replay the entry as a finish
     * event.
     */
    public void saveFinishEvent(PlayerNeedReportValue needReportValue) {
        TVKProperties properties = handleCommonParam(needReportValue);
        properties.put(REPORT_EVENT_ID, EventID_Finish);

        String key = getSaveKey();
        if (TextUtils.isEmpty(key)) {
            return;
        }
        mCache.writeFile(key, properties.getProperties());
        TVKLogUtil.i(TAG, "cache write File");
    }

    /**
     * Builds a fresh property set on each call: device and app fields first, then the
     * accumulator's values. The video info's VR report properties are merged last, and they are
     * the only place in this method where is_biz_report_ready can enter the result.
     */
    private TVKProperties handleCommonParam(PlayerNeedReportValue needReportValue) {
        TVKProperties properties = new TVKProperties();
        properties.put(PlayerNeedReportKey.DEV_MODEL, HelperUtils.getDeviceModel(
            "com.tencent.qqlive.tvkplayer.plugin.report.vrreport.TVKVrReport.handleCommonParam"));
        properties.put(PlayerNeedReportKey.DEV_BRAND, Build.MANUFACTURER);
        properties.put(PlayerNeedReportKey.SCREEN_WIDTH, TVKUtils.getScreenWidth(mContext));
        properties.put(PlayerNeedReportKey.SCREEN_HEIGHT, TVKUtils.getScreenHeight(mContext));
        properties.put(PlayerNeedReportKey.NETWORK_TYPE, updateNetworkType(mContext));
        properties.put(PlayerNeedReportKey.OS, "android");
        properties
            .put(PlayerNeedReportKey.OS_VRSN, String.format("android %s", Build.VERSION.RELEASE));
        properties.put(PlayerNeedReportKey.JIBRK, 0);
        properties.put(PlayerNeedReportKey.APP_VR, getAppVersion(mContext));
        properties.put(PlayerNeedReportKey.BIZ_TYPE, TVKVersion.getPlatform());
        properties.put(PlayerNeedReportKey.PLAYER_VER, getPlayerVersion());
        properties.put(PlayerNeedReportKey.USE_DLNA, String.valueOf(0));

        properties.put(PlayerNeedReportKey.VID, needReportValue.vid);
        properties.put(PlayerNeedReportKey.DURATION, needReportValue.duration);
        properties.put(PlayerNeedReportKey.AD_DURATION, needReportValue.ad_duration);
        properties.put(PlayerNeedReportKey.PLAY_TIME, needReportValue.playtime);
        properties.put(PlayerNeedReportKey.AD_PLAY_TIME, needReportValue.ad_playtime);
        properties.put(PlayerNeedReportKey.PLAY_SOURCE, needReportValue.play_source);
        properties.put(PlayerNeedReportKey.PAY_TYPE, needReportValue.pay_type);
        properties.put(PlayerNeedReportKey.EXIT_POSITION, needReportValue.exit_position);
        properties.put(PlayerNeedReportKey.CONTENT_TYPE, needReportValue.content_type);
        properties.put(PlayerNeedReportKey.FLOW_ID, needReportValue.flow_id);
        if (mPlayerVideoInfo != null) {
            TVKProperties reportProperties = mPlayerVideoInfo.getVRReportInfoProperties();
            if (reportProperties != null) {
                properties.putAll(reportProperties);
            }
        }
        return properties;
    }

    /**
     * Locks on this, the same monitor as the synchronized reportStoreEvent. Only a ready value of
     * "0", compared without case, defers the event; if the key is absent or has any other value,
     * the event is sent at once.
     */
    private void sendEvent(String eventName, TVKProperties params) {
        synchronized (this) {
            if (params.has(IS_BIZ_REPORT_READY) &&
                IS_BIZ_REPORT_READY_VALUE_0.equalsIgnoreCase(
                    params.getProperties().getProperty(IS_BIZ_REPORT_READY))) {
                storeEvent(params, eventName);
            } else {
                _sendEvent(mContext, eventName, params);
            }
        }
    }

    /**
     * The cache write runs on the shared thread pool. The lambda captures the Properties object of
     * params, which already carries report_event_id at that point.
     */
    private void storeEvent(TVKProperties params, final String eventName) {
        params.put(REPORT_EVENT_ID, eventName);
        final String cacheKey = getSubSaveKey(params, eventName);

        TVKLogUtil.i(TAG, "save message, key:" + cacheKey + ", event id:" + eventName
            + ", params:" + params);
        final Properties cacheProperties = params.getProperties();

        TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            public void run() {
                mCache.writeFile(cacheKey, cacheProperties);
            }
        });
    }

    /**
     * Fills the video accumulator from fields set by handleOpenMedia and handleGetVinfoResponse.
     * Play time, ad fields and exit position start at zero and are filled in on finish.
     */
    private void PlayerVideoStart(Message msg) {
        videoPlayerNeedReportValue.reset();
        videoPlayerNeedReportValue.flow_id   = flow_id;
        videoPlayerNeedReportValue.vid = mPlayerVideoInfo.getVid();
        videoPlayerNeedReportValue.duration = mDuration;
        videoPlayerNeedReportValue.playtime = 0;
        videoPlayerNeedReportValue.ad_duration = 0;
        videoPlayerNeedReportValue.ad_playtime = 0;
        videoPlayerNeedReportValue.play_source = mPlayType;
        videoPlayerNeedReportValue.pay_type = mPayType;
        videoPlayerNeedReportValue.content_type = CONTENT_TYPE_VIDEO;
        videoPlayerNeedReportValue.exit_position = 0;
        sendStartEvent(videoPlayerNeedReportValue);
    }

    /**
     * With store false, deferred events for the current flow are flushed first, and this happens
     * even if no start was recorded. Then the finish is sent, the cached keys for the flow are
     * deleted, and the accumulator is reset. With store true, the finish is only cached and the
     * accumulator is kept, so a later real finish can still send it.
     */
    private void playerVideoFinish(Message msg, boolean store) {
        if (!store) {
            reportStoreEvent();
        }

        if (TextUtils.isEmpty(videoPlayerNeedReportValue.vid)) {
            return;
        }
        videoPlayerNeedReportValue.playtime = mVideoPlayerTime;
        videoPlayerNeedReportValue.exit_position = mCurrentPosition;

        if (!store) {
            sendFinishEvent(videoPlayerNeedReportValue);
            delMessage(flow_id);
            videoPlayerNeedReportValue.reset();
        } else {
            saveFinishEvent(videoPlayerNeedReportValue);
        }
    }

    /**
     * With a Jce response: any status other than 8 is free; status 8 is unpaid when limit is 1 and
     * paid when limit is 0. Without one: st 8 is unpaid; st 2 is paid when pay_ch > 0 and free
     * when pay_ch is 0. Anything else, for example st 2 with pay_ch -1, gives PAY_TYPE_NO_DEFI
     * (9).
     */
    private int payTypeConvert(TVKVideoInfo videoInfo) {
        Object object = videoInfo.getJceResponse();
        if (object != null) {
            if (videoInfo.getStatus() != 8) {
                return PAY_TYPE_NO_NEED_PAY;
            }
            if (videoInfo.getLimit() == 1) {
                return PAY_TYPE_UNPAYED;
            } else if (videoInfo.getLimit() == 0) {
                return PAY_TYPE_PAYED;
            }
        } else {
            int pay_ch = videoInfo.getPayCh();
            int st = videoInfo.getSt();
            if (8 == st) { //vip
                return PAY_TYPE_UNPAYED;
            } else {
                if (0 < pay_ch && 2 == st) {
                    return PAY_TYPE_PAYED;
                } else if (0 == pay_ch && 2 == st) {
                    return PAY_TYPE_NO_NEED_PAY;
                }
            }
        }
        return PAY_TYPE_NO_DEFI;
    }

    /**
     * 根据原类型得到新的类型
     *
     * @param context 上下文
     * @return 上报用的网络类型
     */
    private int updateNetworkType(Context context) {
        // Network class 4, 3 or 2 maps to the same-numbered constant. Otherwise the older type is
        // checked: 1 gives WIFI and 5 gives LINE (10); anything else stays 0. For example, class 0
        // with type 5 gives 10.
        int newType = NETWORK_TYPE_UNKNOW;
        int type = TVKVcSystemInfo.getNetworkClass(context);
        int oldType = TVKVcSystemInfo.getNetWorkType(context);
        if (4 == type) {
            newType = NETWORK_TYPE_4G;
        } else if (3 == type) {
            newType = NETWORK_TYPE_3G;
        } else if (2 == type) {
            newType = NETWORK_TYPE_2G;
        } else {
            if (oldType == 1) {
                newType = NETWORK_TYPE_WIFI;
            } else if (oldType == 5) {
                newType = NETWORK_TYPE_LINE;
            }
        }
        return newType;
    }

    /**
     * 获取appversion
     *
     * @param context 上下文
     */
    private String getAppVersion(Context context) {
        // replace drops every "V" in the string, e.g. "V8.2.1" becomes "8.2.1". Null or empty
        // values are returned unchanged.
        String appVersion = TVKVcSystemInfo.getAppVersionName(context);
        //appVersion转换策略，去除"V"
        if (!TextUtils.isEmpty(appVersion) && appVersion.contains("V")) {
            appVersion = appVersion.replace("V", "");
        }
        return appVersion;
    }

    /**
     * 获取playerversion
     */
    private String getPlayerVersion() {
        // Same rule as getAppVersion, applied to the player version string.
        String playerVersion = TVKVersion.getPlayerVersion();
        //去除"V"
        if (!TextUtils.isEmpty(playerVersion) && playerVersion.contains("V")) {
            playerVersion = playerVersion.replace("V", "");
        }
        return playerVersion;
    }

    /**
     * 移除本地缓存的事件
     */
    private void delMessage(String flow_id) {
        // Removes the key equal to the flow id and the saved finish key. Keys built by
        // getSubSaveKey are not among them. A failure is logged and not rethrown.
        if (TextUtils.isEmpty(flow_id)) {
            return;
        }
        try {
            mCache.rmFile(flow_id);
            mCache.rmFile(flow_id + "_" + EventID_Finish);
            TVKLogUtil.i(TAG, "remove cache File");
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
    }

    /**
     * Clears only the per-media values. flow_id, both accumulators and the start/clip flags keep
     * their values.
     */
    private void resetParam() {
        mPlayerVideoInfo = null;
        mDuration = 0;
        mPlayType = 0;
        mPayType = PAY_TYPE_NO_NEED_PAY;
        mCurrentPosition = 0;
        mVideoPlayerTime = 0;
    }

    private void adClipStartReport(Message msg) {
        // Every clip is reported as a free, VOD-mode pre-roll. Its start time is remembered so the
        // clip end can work out the play time.
        ReportMessage message = (ReportMessage) msg.obj;
        TVKEventParams.AdClipMediaParam param = (TVKEventParams.AdClipMediaParam) message.eventObject;
        mLastAdStartTime = message.mCurrentTime;
        adPlayerNeedReportValue.reset();
        adPlayerNeedReportValue.flow_id = flow_id;
        adPlayerNeedReportValue.vid = param.vid;
        adPlayerNeedReportValue.duration = 0;
        adPlayerNeedReportValue.playtime = 0;
        adPlayerNeedReportValue.ad_duration = param.duration;
        adPlayerNeedReportValue.ad_playtime = 0;
        adPlayerNeedReportValue.play_source = MODE_VOD;
        adPlayerNeedReportValue.pay_type = PAY_TYPE_NO_NEED_PAY;
        adPlayerNeedReportValue.content_type = CONTENT_TYPE_PREAD;
        adPlayerNeedReportValue.exit_position = 0;
        sendStartEvent(adPlayerNeedReportValue);
    }

    private void adClipEofReport(Message msg, boolean store) {

        // Nothing was started or the clip was already ended and reset.
        if (TextUtils.isEmpty(adPlayerNeedReportValue.vid)) {
            return;
        }
        long playTime = 0;
        ReportMessage message = (ReportMessage) msg.obj;
        // Elapsed time since the clip start, e.g. start 1000 and now 6000 give 5000. If that
        // exceeds ad_duration, e.g. 19000 against 15000, the earlier stored ad_playtime is used
        // instead: 0 after a start, or the value from a previous save.
        playTime = message.mCurrentTime - mLastAdStartTime;
        if (playTime > adPlayerNeedReportValue.ad_duration) {
            playTime = adPlayerNeedReportValue.ad_playtime;
        }
        // On a real end the start time is cleared so a stale value cannot be reused by a later end
        // without a new clip start.
        if (!store) {
            mLastAdStartTime = 0;
        }
        adPlayerNeedReportValue.ad_playtime = playTime;
        adPlayerNeedReportValue.exit_position = playTime;
        // A save keeps the accumulator and start time, so the real clip end later still measures
        // from the same start.
        if (!store) {
            sendFinishEvent(adPlayerNeedReportValue);
            adPlayerNeedReportValue.reset();
        } else {
            saveFinishEvent(adPlayerNeedReportValue);
        }
    }

    /**
     * Mutable holder that handleCommonParam turns into report properties. reset leaves flow_id
     * alone; every start path sets it again.
     */
    private class PlayerNeedReportValue {
        String vid;
        long duration;
        long playtime;
        long ad_duration;
        long ad_playtime;
        int play_source;
        int pay_type;
        int content_type; //0为视频打点,1为pread打点
        long exit_position;
        String flow_id;

        public void reset() {
            vid = "";
            duration = 0;
            playtime = 0;
            ad_duration = 0;
            ad_playtime = 0;
            play_source = 0;
            pay_type = 0;
            content_type = CONTENT_TYPE_VIDEO;
            exit_position = 0;
        }
    }

    /**
     * Reads every cached entry and keeps only those whose key contains the current flow_id. Keys
     * from getSaveKey contain it too, so a saved finish event is picked up here as well. With an
     * empty flow_id nothing is sent.
     */
    private synchronized void reportStoreEvent() {
        Map<String, Properties> map;
        try {
            map = mCache.readAllFileForMap();
            TVKLogUtil.i(TAG, "vr reportStoreEvent: , size=" + map.size());
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
            return;
        }

        for (Map.Entry<String, Properties> entry : map.entrySet()) {
            String flowid = entry.getKey();
            if (TextUtils.isEmpty(flowid)) {
                continue;
            }

            if (TextUtils.isEmpty(flow_id) || !flowid.contains(flow_id)) {
                continue;
            }

            Properties properties = map.get(flowid);
            if (properties == null) {
                continue;
            }

            String eventName = properties.getProperty(REPORT_EVENT_ID);
            // The name field is internal and is removed before sending. If an entry has no name,
            // the method returns and leaves the remaining entries cached for a later pass.
            properties.remove(REPORT_EVENT_ID);
            if (TextUtils.isEmpty(eventName)) {
                TVKLogUtil.e(TAG, "report saved report message,"
                        + " event name is empty, return");
                return;
            }
            
            TVKProperties reportPropertys = new TVKProperties(properties);
            if (mPlayerVideoInfo != null) {
                improvementProprietiesData(reportPropertys,
                        mPlayerVideoInfo.getReportInfoProperties());
            }
            TVKLogUtil.i(TAG, "report saved message, eventId:" + eventName);

            _sendEvent(mContext, eventName, reportPropertys);
            // The file is removed by its key only after _sendEvent has been called for it.
            mCache.rmFile(flowid);
        }
    }

    @Override
    public void handleUpdateParam(Message msg) {
        // Reads the plain report properties, not the VR ones merged in handleCommonParam. Without
        // the key this is a no-op. Only "1", compared without case, starts a flush, and that flush
        // runs on the thread pool.
        if (mPlayerVideoInfo != null) {

            if (!mPlayerVideoInfo.getReportInfoProperties().getProperties().containsKey(IS_BIZ_REPORT_READY)) {
                TVKLogUtil.i(TAG, "vr update event: not setting IS_BIZ_REPORT_READY");
                return;
            }
            String ready = mPlayerVideoInfo.getReportInfoProperties().getProperties()
                        .getProperty(IS_BIZ_REPORT_READY);
            TVKLogUtil.i(TAG, "vr update event: IS_BIZ_REPORT_READY=" + ready);
            if (IS_BIZ_REPORT_READY_VALUE_1
                    .equalsIgnoreCase(ready)) {
                TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        reportStoreEvent();
                    }
                });
            }
        }
    }

    /*-----------------------***************播放器消息部分***************-----------------------*/

    /**
     * 开始打开播放器
     *
     * @param msg  接收数据
     */
    @Override
    public void handleOpenMedia(Message msg) {
        TVKLogUtil.i(TAG, "handleOpenMedia");
        // resetParam runs first so duration, pay type and position from the previous media do not
        // carry over. The flow id is then replaced with the new one.
        resetParam();
        ReportMessage message = (ReportMessage) msg.obj;
        TVKEventParams.OpenMediaParam param = (TVKEventParams.OpenMediaParam) message.eventObject;
        mPlayerVideoInfo = param.mPlayerVideoInfo;
        flow_id = param.mFlowId;
        // Play types 1, 2, 3, 4 and 8 map to LIVE, VOD, OFFLINE, LOCAL and LOOP_VOD. Any other
        // type becomes EXTRA_URL when the source is a URL, and LOCAL otherwise.
        if (1 == mPlayerVideoInfo.getPlayType()) {
            mPlayType = MODE_LIVE;
        } else if (2 == mPlayerVideoInfo.getPlayType()) {
            mPlayType = MODE_VOD;
        } else if (3 == mPlayerVideoInfo.getPlayType()) {
            mPlayType = MODE_OFFLINE;
        } else if (4 == mPlayerVideoInfo.getPlayType()) {
            mPlayType = MODE_LOCAL;
        } else if (8 == mPlayerVideoInfo.getPlayType()) {
            mPlayType = MODE_LOOP_VOD;
        } else if (TVKUtils.isUrl(param.mSourceUrl)) {
            mPlayType = MODE_EXTRA_URL;
        } else {
            mPlayType = MODE_LOCAL;
        }
    }


    /**
     * 获取对应的VINFO
     */
    @Override
    public void handleGetVinfoResponse(Message msg) {
        ReportMessage message = (ReportMessage) msg.obj;
        TVKEventParams.GetVInfoResponseParam param = (TVKEventParams.GetVInfoResponseParam) message.eventObject;
        // Both type checks run independently. If the info is neither type, duration and pay type
        // keep their reset values of 0 and free.
        mPlayerVideoInfo = param.playerVideoInfo;
        if (param.videoInfo instanceof TVKVideoInfo) {
            // For example, getDuration 120 gives mDuration 120000.
            mDuration = 1000 * param.videoInfo.getDuration();
            mPayType = payTypeConvert((TVKVideoInfo) param.videoInfo);
        }
        if (param.videoInfo instanceof TVKLiveVideoInfo) {
            TVKLiveVideoInfo live_video_info = (TVKLiveVideoInfo) param.videoInfo;
            mDuration = 1000 * live_video_info.getDuration();
            int st = live_video_info.getIsPay();
            int pay_ch = live_video_info.getNeedPay();
            // For live video: isPay 0 with needPay 1 is unpaid, isPay 1 with needPay 1 is paid,
            // and every other pair is free.
            if (0 == st && 1 == pay_ch) { //未付费
                mPayType = PAY_TYPE_UNPAYED;
            } else if (1 == st && 1 == pay_ch) { //付费
                mPayType = PAY_TYPE_PAYED;
            } else {
                mPayType = PAY_TYPE_NO_NEED_PAY;
            }
        }
    }

    /**
     * 播放器播放
     */
    @Override
    public void handlePlayerPlay(Message msg) {
        TVKLogUtil.i(TAG, "handlePlayerPlay");
        // Only the first play after open or after each video loading end sends a start; a pause
        // then play sends nothing new.
        if (isFirstStart) {
            TVKLogUtil.i(TAG, "video start");
            PlayerVideoStart(msg);
            isFirstStart = false;
        }
    }


    /**
     * 播放器播放完毕
     */
    @Override
    public void handlePlayVideoFinish(Message msg) {
        TVKLogUtil.i(TAG, "video end");
        playerVideoFinish(msg, false);
        // Cleared after the finish so that delMessage above used the old id. Until the next open,
        // saves are skipped and no cached entry matches.
        flow_id = "";
    }

    /**
     * 位置上报
     */
    @Override
    public void handlePositionUpdate(Message msg) {
        ReportMessage message = (ReportMessage) msg.obj;
        // Objects that are not a Long are ignored. Play time grows only when the position moved,
        // e.g. positions 5000 then 5000 with arg 1000 add nothing the second time.
        if (message.eventObject instanceof Long) {
            long curPos = (Long) message.eventObject;
            if (curPos != mCurrentPosition) {
                mVideoPlayerTime += message.eventArg1;
            }
            mCurrentPosition = curPos;
        }
    }


    /**
     * 播放器进入前台
     */
    @Override
    public void handlePlayerEnterForeground(Message msg) {
        TVKLogUtil.i(TAG, "handlePlayerEnterForeground, " + mSyncThread.getThreadId());
        // Coming back from the background deletes the cached finish so it is not replayed, and
        // clears mSaveFin so a later background can save again.
        if (mAppState == BACKROUND) {
            delMessage(flow_id);
        }
        mAppState = FRONTGROUND;
        mSaveFin = false;
    }

    /**
     * 播放器进入后台
     */
    @Override
    public void handlePlayerExitBackground(Message msg) {
        TVKLogUtil.i(TAG, "handlePlayerExitBackground, " + mSyncThread.getThreadId());
        // Only records the background state; handlePlayerEnterForeground acts on it.
        mAppState = BACKROUND;
    }

    /**
     * 保存当前的上报数据
     */
    @Override
    public void handlePlayerSaveReportData(Message msg) {
        // Without a flow there is nothing to key the save on. Both the video and the ad finish are
        // written with saveFinishEvent under the getSaveKey key.
        if (TextUtils.isEmpty(flow_id)) {
            return;
        }

        if (!mSaveFin) {
            TVKLogUtil.i(TAG, "handlePlayerSaveReportData, " + mSyncThread.getThreadId());
            playerVideoFinish(msg, true);
            adClipEofReport(msg, true);
            mSaveFin = true;
        }
    }


    /**
     * 广告的start
     */
    @Override
    public void handleAdLoadingPlayStart(Message msg) {
        TVKLogUtil.i(TAG, " ad start");
        // Re-armed at each ad session start so its first clip start does not end a clip.
        isFirstClip = true;
    }

    /**
     * 广告CLIPSTART
     */
    @Override
    public void handleClipStart(Message msg) {
        // Every later clip start first ends the previous clip, so this message's time is both that
        // clip's end and the new clip's start.
        if (!isFirstClip) {
            TVKLogUtil.i(TAG, " ad clip eof");
            adClipEofReport(msg, false);
        }
        TVKLogUtil.i(TAG, " ad clip start");
        adClipStartReport(msg);
        isFirstClip = false;
    }

    /**
     * 广告的end
     */
    @Override
    public void handleAdLoadingPlayEnd(Message msg) {
        TVKLogUtil.i(TAG, " ad end");
        // Ends the last clip of the ad session; earlier clips were ended by the next clip start.
        adClipEofReport(msg, false);
    }


    /**
     * 进入正常播放
     */
    @Override
    public void handleVideoLoadingEnd(Message msg) {
        TVKLogUtil.i(TAG, "handleVideoLoadingEnd");
        // Re-arms the start event so the next handlePlayerPlay reports a new video start.
        isFirstStart = true;
    }

    /**
     * The handlers from here on take no action for this report; only the handlers above feed the
     * start and finish events.
     */
    @Override
    public void handleAdCGIStart(Message msg) {
    }

    @Override
    public void handleAdCGIEnd(Message msg) {
    }

    @Override
    public void handleAdLoadingLoadingStart(Message msg) {
    }

    @Override
    public void handleAdLoadingLoadingEnd(Message msg) {
    }

    @Override
    public void handlePlayerPause(Message msg) {
    }


    @Override
    public void handlePlayerRealtimeInfoChanged(Message msg) {
    }

    @Override
    public void handlePlayerSpeedRatioChanged(Message msg) {
    }

    @Override
    public void handleVideoLoadingStart(Message msg) {
    }



    @Override
    public void handlePlayerCreateStart(Message msg) {
    }

    @Override
    public void handlePlayerCreateEnd(Message msg) {
    }



    @Override
    public void handleGetVinfoStart(Message msg) {
    }

    @Override
    public void handleGetVKeyStart(Message msg) {
    }

    @Override
    public void handleGetVKeyEnd(Message msg) {
    }


    @Override
    public void handleVideoFirstFrameStart(Message msg) {
    }

    @Override
    public void handleVideoFirstVideoDecodeStart(Message msg) {
    }


    @Override
    public void handlePlayerResume(Message msg) {
    }


    @Override
    public void handleSeekStart(Message msg) {
    }

    @Override
    public void handleSeekEnd(Message msg) {
    }

    @Override
    public void handleSecondBufferingStart(Message msg) {
    }

    @Override
    public void handleSecondBufferingFin(Message msg) {
    }

    @Override
    public void handleSecondBufferingEnd(Message msg) {
    }

    @Override
    public void handleClipEof(Message msg) {
    }

    @Override
    public void handleSwitchDefStart(Message msg) {
    }

    @Override
    public void handleSwitchDefLoadingStart(Message msg) {
    }

    @Override
    public void handleSwitchDefLoadingEnd(Message msg) {
    }

    @Override
    public void handleSwitchDefEnd(Message msg) {
    }

    @Override
    public void handleSwitchAudioStart(Message msg) {
    }

    @Override
    public void handleSwitchAudioStartToPlayer(Message msg) {
    }

    @Override
    public void handleSwitchAudioLoadingStart(Message msg) {
    }

    @Override
    public void handleSwitchAudioEnd(Message msg) {
    }


    @Override
    public void handleSubTitleLoadStart(Message msg) {
    }

    @Override
    public void handleSubTitleLoadEnd(Message msg) {
    }


    @Override
    public void handleVideoPtsSkip(Message msg) {
    }

    @Override
    public void handleAudioPtsSkip(Message msg) {
    }

    @Override
    public void handleIsUseProxy(Message msg) {
    }

    @Override
    public void handleDownloadKitCdnUrlUpdate(Message msg) {
    }

    @Override
    public void handleDownloadKitCdnInfoUpate(Message msg) {
    }

    @Override
    public void handleDownloadKitProtocolUpdate(Message msg) {
    }

    @Override
    public void handleDownloadKitDownLoadStatusUpdate(Message msg) {
    }

    @Override
    public void handleDownloadProgressUpdate(Message msg) {
    }

    @Override
    public void handlePlayerDecodeMode(Message msg) {
    }

    @Override
    public void handlePlayerSubDecodeMode(Message msg) {
    }

    @Override
    public void handleLastMsg(Context context) {
        // Replays every cached entry through the given context, whatever its flow id. Entries that
        // are not Properties or are null are skipped, and an entry without an event name ends the
        // loop.
        ArrayList<Properties> propertiesList;
        try {
            propertiesList = (ArrayList<Properties>) mCache.readAllFile();
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
            return;
        }
        if (propertiesList == null) {
            return;
        }
        for (int i = 0; i < propertiesList.size(); i++) {
            if (!(propertiesList.get(i) instanceof Properties)) {
                continue;
            }
            Properties properties = propertiesList.get(i);
            if (properties == null) {
                continue;
            }

            String eventName = properties.getProperty(REPORT_EVENT_ID);
            properties.remove(REPORT_EVENT_ID);
            if (TextUtils.isEmpty(eventName)) {
                TVKLogUtil.e(TAG, "report saved report message,"
                        + " event name is empty, return");
                return;
            }
            TVKProperties reportPropertys = new TVKProperties(properties);
            TVKLogUtil.i(TAG, "report cache File, eventId:" + eventName);
            _sendEvent(context, eventName, reportPropertys);
        }
    }

    @Override
    public void handleDeviceInfo(Message msg) {
    }

    /**
     * Key names used in the sent properties; handleCommonParam writes all of them, and
     * getSubSaveKey reads VID.
     */
    private static class PlayerNeedReportKey {
        static String VID = "vid";
        static String DEV_BRAND = "dev_brand";
        static String DEV_MODEL = "dev_model";
        static String SCREEN_WIDTH = "screen_width";
        static String SCREEN_HEIGHT = "screen_height";
        static String OS = "os";
        static String OS_VRSN = "os_vrsn";
        static String JIBRK = "jlbrk";
        static String APP_VR = "app_vr";
        static String USE_DLNA = "use_dlna";
        static String NETWORK_TYPE = "network_type";
        static String BIZ_TYPE = "biz_type";
        static String PLAYER_VER = "player_ver";
        static String PLAY_SOURCE = "play_source";
        static String PAY_TYPE = "pay_type";
        static String AD_DURATION = "ad_duration";
        static String AD_PLAY_TIME = "ad_playtime";
        static String PLAY_TIME = "playtime";
        static String DURATION = "duration";
        static String EXIT_POSITION = "exit_position";
        static String CONTENT_TYPE = "content_type";
        static String FLOW_ID = "flow_id";
    }


}
