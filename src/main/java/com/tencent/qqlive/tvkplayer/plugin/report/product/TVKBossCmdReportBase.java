/*
 * Collects statistics for one playback session from player events and sends them as a single
 * custom key-value event, named by the event name given to the constructor. onEvent looks up a
 * handler by event id in a map filled at construction. The handlers update a CommonParameters
 * instance, the play and ad timers and the state flags. A finishing handler then builds the report
 * with msgLoad and sends it on the thread pool, after constructCommParams adds device fields. When
 * mIsNeedSaveReport is set, a snapshot can be written to a disk cache keyed by flow id and event
 * name, so the first instance created in a later process can send it. The snapshot is deleted once
 * the live report goes out.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.product;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import bili.HelperUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.plugin.report.options.TVKReportOptions;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKDiskReadWrite;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class TVKBossCmdReportBase implements ITVKPluginBase {
    private final static String TAG = "TVKPlayer[TVKBossCmdReportBase.java]";

    // report key
    public final static String REPORT_EVENT_ID = "report_event_id";

    // 初始化标志
    private static boolean Init = false;

    // 存储工具
    public static TVKDiskReadWrite mCache;

    /**
     * Set from the open-media parameters. The periodic position handler reads its play type to
     * choose how play time is counted, and msgLoad appends its report info properties.
     */
    public TVKPlayerVideoInfo mPlayerVideoInfo;
    /**
     * Set and cleared by the 10111 and 10112 handlers. For play types 1 and 8, play time is not
     * counted while this is true.
     */
    private boolean mIsBuffering;
    /**
     * True from the 10103 handler until a finishing or 10104 event. It gates play-time counting
     * for play types 1 and 8.
     */
    private boolean isVideoPlaying;
    /**
     * Cache file name for this session's saved snapshot, built as flowId + "_" + eventName in
     * openMediaPlayer. For flow "f1" and event "e", it is "f1_e". It is null until the first open,
     * and delMessage and saveMessage then skip the disk.
     */
    public String mSavedKey;

    /**
     * 消息处理接口
     */
    interface MessageExecutor {
        /**
         * Receives the raw onEvent arguments unchanged. Each handler casts getExtraData to the
         * type it expects, so a payload of the wrong type throws ClassCastException inside
         * onEvent.
         */
        void execute(final int what, final int arg1, final int arg2,
                     final String obj, final Object getExtraData);
    }

    // 消息处理函数
    private Map<Integer, MessageExecutor> mMessageHandler = new HashMap<Integer, MessageExecutor>();

    // key项
    private static final String KEY_NETWORK_TYPE = "net_type";
    private static final String KEY_MOBLIE_NETWORK_TYPE = "network_type";
    private static final String KEY_OS_VERSION = "os_ver";
    private static final String KEY_DEVMODEL = "dev_model";
    private static final String KEY_GUID = "guid";
    private static final String KEY_DEVID = "devid";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_IMSI = "imsi";
    private static final String KEY_MAC = "mac";
    private static final String KEY_MCC = "mcc";
    private static final String KEY_MNC = "mnc";
    private static final String KEY_QQ = "qq";
    private static final String KEY_STA_GUID = "sta_guid";
    private static final String KEY_APP_VERSION = "app_ver";
    private static final String KEY_PLAYER_VER = "player_ver";
    private static final String KEY_PLAY_STATUS = "play_status";
    private static final String KEY_MARKET_ID = "market_id";
    private static final String KEY_CURRENT_PLAY_COVER_ID = "ablum";
    private static final String KEY_IS_HOT_PLAY = "hot_play_flag";
    private static final String KEY_OPENID = "openid";
    private static final String KEY_PLAY_VER = "play_ver";
    protected static final String KEY_PLAY_DURATION = "play";
    private static final String KEY_AD_CALL = "adcall";
    private static final String KEY_AD_TIME = "ad_time";
    private static final String KEY_AD_PLAY_TIME = "ad_play_time";
    private static final String KEY_AD_COMPLETE = "ad_play_step";
    private static final String KEY_VUSER_ID = "vuserid";
    private static final String KEY_IS_VIP = "is_vip";
    private static final String KEY_PAY_TYPE = "pay_type";
    private static final String KEY_REAL_EVENT_TIME = "realEventTime";
    private static final String KEY_MAIN_LOGIN = "main_login";
    private static final String KEY_QQ_OPENID = "qq_openid";
    private static final String KEY_WX_OPENID = "wx_openid";
    private static final String KEY_CURRENT_TIME = "current_time";
    private static final String KEY_DEVTYPE = "devtype";
    private static final String KEY_THRID_PARTY_APP_VERSION = "th3_app";
    private static final String KEY_BIZ_TYPE = "biz_type";

    // 手机APP中使用
    private static final int ANDROID_PHONE_APP = 2;

    // 报告类型
    private static final int REPORT_TYPE_STATUS_SMALLWINDOW_STARTPLAY = 2;

    // 付费类型
    private static final int PAY_TYPE_NO_NEED_PAY = 0;
    private static final int PAY_TYPE_UNPAYED = 1;
    private static final int PAY_TYPE_PAYED = 2;
    /**
     * Fallback used by processVideoInfo when st and payCh match none of its three rules.
     */
    private static final int PAY_TYPE_NO_DEFI = 9;

    private Context mCtx = null;
    /**
     * Becomes true once the report for the current session has been sent. Later finishing events
     * then send nothing until init clears it on the next open.
     */
    private boolean mSendEnable = false;

    // 数据
    private CommonParameters mCommonParams = new CommonParameters();

    /**
     * Used both as the reported command name and as the suffix of the cache key. A saved snapshot
     * also stores it under REPORT_EVENT_ID, so replay can recover it.
     */
    private String mEventName = null;
    /**
     * Makes the 10016 handler save only one snapshot per session until the 10901 handler clears
     * it.
     */
    private boolean mSaveFin = false;
    /**
     * Elapsed-realtime start of the ad currently playing, or 0 when none is timed. The 0 value
     * stops calPreAdPlayTime from counting the same interval twice.
     */
    private long mPreAdStartTime = 0;
    private long mPlayStartTime = 0;

    public TVKBossCmdReportBase(Context context, String eventName) {
        mCtx = context;
        // The cache is static and shared by every instance. The class lock ensures only one
        // TVKDiskReadWrite is created even when instances are built on different threads.
        synchronized (TVKBossCmdReportBase.class) {
            if (mCache == null) {
                mCache = new TVKDiskReadWrite(context, "TVKBossCmdReportBase");
            }
        }

        msgFunctionInit();
        mEventName = eventName;
        mIsNeedSaveReport = false;
        // Replays snapshots saved by an earlier process on the thread pool so the constructor does
        // not wait on disk. The static Init flag, checked under the same class lock, limits this
        // to the first instance whose task runs in this process.
        TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                synchronized (TVKBossCmdReportBase.class) {
                    if (!Init) {
                        handleLastMsg(mCtx);
                        Init = true;
                    }
                }
            }
        });
    }

    /**
     * add is the arg1 of the periodic position event. The unit depends on the caller and is not
     * converted here.
     */
    private void addPlayTime(long add) {
        mCommonParams.mPlay += add;
    }

    /**
     * Adds the time since the recorded ad start to mAdPlayTime and resets the start. For example,
     * a start of 10000 and a call at 25000 add 15000; a second call adds nothing until the 10502
     * handler records a new start.
     */
    private void calPreAdPlayTime() {
        if (0 >= mPreAdStartTime) {
            return;
        }
        mCommonParams.mAdPlayTime += (SystemClock.elapsedRealtime() - mPreAdStartTime);
        mPreAdStartTime = 0;
    }

    /**
     * The key is captured when the call is made, so a later open that changes mSavedKey does not
     * affect a removal already queued. Empty or null keys are skipped.
     */
    private void delMessage(final String key) {
        TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                TVKLogUtil.i(TAG, "remove saved report message, key:" + key);
                if (TextUtils.isEmpty(key)) {
                    TVKLogUtil.i(TAG, "savedkey is empty, return");
                    return;
                }
                mCache.rmFile(key);
            }
        });
    }

    /**
     * Reads every cached snapshot, takes the event name stored under REPORT_EVENT_ID, and removes
     * that key so it is not sent as a report field. It sends the rest with _sendEvent and then
     * deletes the file. A read failure or null result makes it return without sending anything.
     */
    private void handleLastMsg(Context ctx) {

        Map<String, Properties> list = null;
        try {
            list = mCache.readAllFileForMap();
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
            return;
        }
        if (list == null) {
            return;
        }
        for (Map.Entry<String, Properties> entry : list.entrySet()) {
            Properties properties = entry.getValue();
            if (properties != null) {
                String eventId = properties.getProperty(REPORT_EVENT_ID);
                properties.remove(REPORT_EVENT_ID);
                // The return leaves this method, so any entries not yet visited stay on disk for
                // the next process start.
                if (TextUtils.isEmpty(eventId)) {
                    TVKLogUtil.e(TAG, "report saved report message, "
                                      + "event name is empty, return");
                    return;
                }

                TVKProperties params = new TVKProperties(properties);
                TVKLogUtil.i(TAG, "report saved report message, eventId:" + eventId
                                  + ", params:" + params);
                _sendEvent(ctx, eventId, params);
                // Sent once; removed so the next process start does not send it again.
                mCache.rmFile(entry.getKey());
            }
        }
    }

    /**
     * Starts a fresh CommonParameters so values from the previous session are not reported again.
     * It keeps the old flow id, which openMediaPlayer then overwrites, and it clears the timers,
     * flags, position and the sent guard.
     */
    private void init() {
        String flowId = mCommonParams.mFlowId;
        mCommonParams = new CommonParameters();
        mCommonParams.mFlowId = flowId;
        mCommonParams.mPlay = 0;
        mIsBuffering = false;
        isVideoPlaying = false;
        mSendEnable = false;
        mPreAdStartTime = 0;
        mPlayStartTime = 0;
        mCurrentPosition = 0;
    }

    // 按事件 id 注册对应的处理函数
    private void msgFunctionInit() {
        mMessageHandler.put(10005, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                openMediaPlayer((TVKEventParams.OpenMediaParam) getExtraData);
            }
        });

        // Sets play status 2 and starts marking the video as playing. mPlayStartTime is written
        // here and cleared by init.
        mMessageHandler.put(10103, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                mCommonParams.mPlayStatus = 2;
                mPlayStartTime = SystemClock.elapsedRealtime();
                isVideoPlaying = true;

            }
        });

        mMessageHandler.put(10300, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                mCommonParams.mAdcall = true;

            }
        });

        mMessageHandler.put(10302, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                // The payload must be an AdCgiResponseParam. Its ad duration replaces any earlier
                // value.
                mCommonParams.mAdTime = (((TVKEventParams.AdCgiResponseParam) getExtraData).mAdDuration);

            }
        });

        mMessageHandler.put(10502, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                mPreAdStartTime = SystemClock.elapsedRealtime();
            }
        });

        // The three finishing handlers (10107, 10108, 10113) run the same steps. Closing the ad
        // timer first puts the ad time into the report. Deleting the saved snapshot first means
        // only the live report is sent for this session.
        mMessageHandler.put(10107, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                isVideoPlaying = false;
                calPreAdPlayTime();
                delMessage(mSavedKey);

                playVideoFinish();
            }
        });

        mMessageHandler.put(10108, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                isVideoPlaying = false;
                calPreAdPlayTime();
                delMessage(mSavedKey);

                playVideoFinish();
            }
        });

        mMessageHandler.put(10113, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                isVideoPlaying = false;
                calPreAdPlayTime();
                delMessage(mSavedKey);

                playVideoFinish();
            }
        });

        mMessageHandler.put(10503, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                calPreAdPlayTime();
                // Closes the ad timer and raises the ad step from its default of 50 to 60.
                mCommonParams.mAdPlayStep = 60;
            }
        });

        mMessageHandler.put(10104, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                isVideoPlaying = false;
            }
        });

        mMessageHandler.put(10900, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                calPreAdPlayTime();
            }
        });

        mMessageHandler.put(10901, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                mSaveFin = false;
                delMessage(mSavedKey);
            }
        });

        mMessageHandler.put(10016, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                // Saves only if subclasses or callers have enabled saving and no snapshot has been
                // saved since the last 10901 event.
                if (mSaveFin == false && mIsNeedSaveReport) {
                    mSaveFin = true;
                    saveMessage();
                }
            }
        });

        mMessageHandler.put(10201, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                TVKEventParams.GetVInfoResponseParam params = (TVKEventParams.GetVInfoResponseParam) getExtraData;
                TVKNetVideoInfo vinfo = params.videoInfo;
                if (vinfo != null) {
                    if (vinfo instanceof TVKVideoInfo) {
                        processVideoInfo(params);
                    } else if (vinfo instanceof TVKLiveVideoInfo) {
                        processLiveVideoInfo(params);
                    }
                }
            }
        });

        mMessageHandler.put(16000, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {

                // The payload must be a non-null Long, or unboxing throws. For play types 1 and 8,
                // arg1 is added only while playing and not buffering. For other types it is added
                // only when the position moved. Example: with mCurrentPosition 5000, an event at
                // position 6000 and arg1 1000 adds 1000, and a repeat at 6000 adds nothing.
                long position = (Long) getExtraData;
                if (mPlayerVideoInfo != null) {
                    if (mPlayerVideoInfo.getPlayType() == 1
                        || mPlayerVideoInfo.getPlayType() == 8) {
                        if (isVideoPlaying && !mIsBuffering) {
                            addPlayTime(arg1);
                        }
                    } else {
                        if (position != mCurrentPosition) {
                            addPlayTime(arg1);
                        }
                    }
                }
                // Updated even when mPlayerVideoInfo is null, so the next comparison uses the
                // latest position.
                mCurrentPosition = position;
            }
        });

        mMessageHandler.put(10111, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                mIsBuffering = true;
            }
        });

        mMessageHandler.put(10112, new MessageExecutor() {

            @Override
            public void execute(int what, int arg1, int arg2, String obj, Object getExtraData) {
                mIsBuffering = false;
            }
        });
    }

    /**
     * Starts a new session. init clears the old state, then the flow id, start position and cache
     * key are taken from the parameters. A null param leaves the previous session untouched.
     */
    private void openMediaPlayer(TVKEventParams.OpenMediaParam param) {
        if (param == null) {
            return;
        }
        init();
        mPlayerVideoInfo = param.mPlayerVideoInfo;
        mCommonParams.mFlowId = param.mFlowId;
        mCurrentPosition = param.mStartPosition;
        mSavedKey = param.mFlowId + "_" + mEventName;

        int hotPlayFlag = 0;
        TVKPlayerVideoInfo playerVideoInfo = param.mPlayerVideoInfo;
        if (playerVideoInfo != null) {

            // The "play_window" config value is compared ignoring case: "hot_video" gives 1,
            // "mini_video" gives 2, and anything else or a missing value gives 0.
            if ("hot_video"
                .equalsIgnoreCase(playerVideoInfo.getConfigMapValue(
                    "play_window", ""))) {
                hotPlayFlag = 1;
            } else if ("mini_video"
                .equalsIgnoreCase(playerVideoInfo.getConfigMapValue(
                    "play_window", ""))) {
                hotPlayFlag = 2;
            }

            // The album is recorded only when the cid is non-empty and differs from the vid, so
            // msgLoad leaves that key out otherwise.
            if (!TextUtils.isEmpty(playerVideoInfo.getCid())
                && !playerVideoInfo.getCid().equals(playerVideoInfo.getVid())) {
                mCommonParams.mAlbum = (playerVideoInfo.getCid());
            }

        }
        mCommonParams.mHotPlayFlag = (hotPlayFlag);
        TVKUserInfo userInfo = param.mUserInfo;
        if (userInfo != null) {
            mCommonParams.mQQ = (userInfo.getUin());
            mCommonParams.mVuserId = (userInfo.getVUserId());
            mCommonParams.mOpenId = (userInfo.getWxOpenID());
            mCommonParams.mIsVip = (userInfo.isVip());
            mCommonParams.mQQOpenId = (userInfo.getOpenId());
            mCommonParams.mWXOpenId = (userInfo.getWxOpenID());

            // The two LoginType values checked map to 1 and 2. Any other login type is reported as
            // 0.
            int loginType = 0;
            if (TVKUserInfo.LoginType.LOGIN_QQ == userInfo.getLoginType()) {
                loginType = 1;
            } else if (TVKUserInfo.LoginType.LOGIN_WX == userInfo.getLoginType()) {
                loginType = 2;
            }
            mCommonParams.mMainLogin = (loginType);
        }

    }

    /**
     * msgLoad runs on the calling thread, so the session values are captured before the pool task
     * adds the device fields and sends.
     */
    private void playVideoFinish() {
        if (!mSendEnable) {
            mSendEnable = true;
            TVKProperties params = new TVKProperties();
            msgLoad(params);
            sendEvent(mCtx, params, mEventName);
        }
    }

    private void processLiveVideoInfo(TVKEventParams.GetVInfoResponseParam params) {
        if (!(params.videoInfo instanceof TVKLiveVideoInfo)) {
            return;
        }
        TVKLiveVideoInfo vinfo = (TVKLiveVideoInfo) params.videoInfo;

        int payType;
        // Checked in order: not paid but payment needed gives 1, paid and needed gives 2, and
        // every other combination, including a need-pay value other than 1, gives 0.
        if (0 == vinfo.getIsPay() && 1 == vinfo.getNeedPay()) {
            /** 用户没有支付该视频  */
            payType = PAY_TYPE_UNPAYED;
        } else if (1 == vinfo.getIsPay() && 1 == vinfo.getNeedPay()) {
            /** "用户已经支付该视频"   */
            payType = PAY_TYPE_PAYED;
        } else {
            /** 该视频不需要支付  */
            payType = PAY_TYPE_NO_NEED_PAY;
        }
        mCommonParams.mPayType = (payType);
    }

    private void processVideoInfo(TVKEventParams.GetVInfoResponseParam params) {
        if (!(params.videoInfo instanceof TVKVideoInfo)) {
            return;
        }
        TVKVideoInfo vinfo = (TVKVideoInfo) params.videoInfo;
        int payCh = vinfo.getPayCh();
        int st = vinfo.getSt();
        int payType;
        // st 8 always gives unpaid whatever payCh is. With st 2, a positive payCh gives paid, zero
        // gives no-need-pay, and a negative payCh falls through to 9. Example: st 2, payCh 3 gives
        // 2.
        if (8 == st) {
            payType = PAY_TYPE_UNPAYED;
        } else if (payCh > 0 && 2 == st) {
            payType = PAY_TYPE_PAYED;
        } else if (payCh == 0 && 2 == st) {
            payType = PAY_TYPE_NO_NEED_PAY;
        } else {
            payType = PAY_TYPE_NO_DEFI;
        }
        mCommonParams.mPayType = (payType);
    }

    private void sendEvent(final Context ctx, final TVKProperties params, final String cmd) {
        TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                constructCommParams(params);
                _sendEvent(ctx, cmd, params);
            }
        });
    }

    /**
     * Exceptions from the tracking call are logged and swallowed, so a failed send never reaches
     * the caller or the replay loop. The content is logged either way.
     */
    void _sendEvent(Context ctx, String cmd, TVKProperties params) {

        try {
            TVKReportOptions.trackCustomKVEvent(ctx, cmd, params.getProperties());
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        TVKLogUtil.i(TAG, "Cmd:" + cmd + ", Msg Content =>" + params.toString());
    }

    /**
     * Adds the network and device fields. Both the live send and the saved snapshot call it on the
     * thread pool, after msgLoad has already filled in the session values.
     */
    void constructCommParams(TVKProperties params) {

        params.put(KEY_NETWORK_TYPE, TVKVcSystemInfo.getNetWorkType(TVKCommParams
            .getApplicationContext()));
        params.put(KEY_MOBLIE_NETWORK_TYPE, TVKVcSystemInfo.getNetworkClass(TVKCommParams
            .getApplicationContext()));
        params.put(KEY_OS_VERSION, Build.VERSION.RELEASE);
        params.put(KEY_DEVMODEL, HelperUtils.getDeviceModel(
                "com.tencent.qqlive.tvkplayer.plugin.report.product.TVKBossCmdReportBase.constructCommParams"));

        // The device id is written under both the guid and devid keys when it is not null. IMEI,
        // IMSI and MAC are added only when non-empty.
        if (TVKVcSystemInfo.getDeviceID(TVKCommParams.getApplicationContext()) != null) {
            params.put(KEY_GUID, TVKVcSystemInfo
                .getDeviceID(TVKCommParams.getApplicationContext()));
            params.put(KEY_DEVID, TVKVcSystemInfo
                .getDeviceID(TVKCommParams.getApplicationContext()));
        }
        if (!TextUtils.isEmpty(
            TVKVcSystemInfo.getDeviceIMEI(TVKCommParams.getApplicationContext()))) {
            params.put(KEY_IMEI, TVKVcSystemInfo.getDeviceIMEI(TVKCommParams
                .getApplicationContext()));
        }

        if (!TextUtils.isEmpty(
            TVKVcSystemInfo.getDeviceIMSI(TVKCommParams.getApplicationContext()))) {
            params.put(KEY_IMSI, TVKVcSystemInfo.getDeviceIMSI(TVKCommParams
                .getApplicationContext()));
        }
        if (!TextUtils.isEmpty(
            TVKVcSystemInfo.getDeviceMacAddr(TVKCommParams.getApplicationContext()))) {
            params.put(KEY_MAC, TVKVcSystemInfo
                .getDeviceMacAddr(TVKCommParams.getApplicationContext()));
        }
        if (!TextUtils.isEmpty(String.valueOf(
            TVKVcSystemInfo.getMCC(TVKCommParams.getApplicationContext())))) {
            params.put(KEY_MCC, String.valueOf(TVKVcSystemInfo
                .getMCC(TVKCommParams.getApplicationContext())));
        }

        if (!TextUtils.isEmpty(String.valueOf(
            TVKVcSystemInfo.getMNC(TVKCommParams.getApplicationContext())))) {
            params.put(KEY_MNC, String.valueOf(TVKVcSystemInfo
                .getMNC(TVKCommParams.getApplicationContext())));
        }
    }

    public long getPlayTime() {
        return mCommonParams.mPlay;
    }

    /**
     * Copies the session values into params. mPlay is written only when positive, and both time
     * keys get the wall-clock time of this call. The player's report info properties are added
     * last.
     */
    protected void msgLoad(TVKProperties params) {

        params.put(KEY_QQ, mCommonParams.mQQ);
        params.put(KEY_STA_GUID, TVKCommParams.getStaGuid());
        params.put(KEY_APP_VERSION, TVKVcSystemInfo.getAppVersionName(TVKCommParams
            .getApplicationContext()));
        params.put(KEY_PLAYER_VER, TVKVersion.getPlayerVersion());
        params.put(KEY_PLAY_VER, TVKVersion.getPlayerVersion());
        if (!TextUtils.isEmpty(String.valueOf(
            TVKVcSystemInfo.getMarketId(TVKCommParams.getApplicationContext())))) {
            params.put(KEY_MARKET_ID, String.valueOf(
                TVKVcSystemInfo.getMarketId(TVKCommParams.getApplicationContext())));
        }

        params.put(KEY_IS_HOT_PLAY, mCommonParams.mHotPlayFlag);

        if (!TextUtils.isEmpty(mCommonParams.mAlbum)) {
            params.put(KEY_CURRENT_PLAY_COVER_ID, mCommonParams.mAlbum);
        }
        params.put(KEY_OPENID, mCommonParams.mOpenId);

        // A session with no counted play time omits the play key rather than sending 0.
        if (mCommonParams.mPlay > 0) {
            params.put(KEY_PLAY_DURATION, mCommonParams.mPlay);
        }
        params.put(KEY_PLAY_STATUS, mCommonParams.mPlayStatus);
        params.put(KEY_AD_CALL, mCommonParams.mAdcall ? 1 : 0);
        params.put(KEY_AD_TIME, mCommonParams.mAdTime);
        params.put(KEY_AD_PLAY_TIME, mCommonParams.mAdPlayTime);
        params.put(KEY_AD_COMPLETE, mCommonParams.mAdPlayStep);
        params.put(KEY_VUSER_ID, mCommonParams.mVuserId);
        params.put(KEY_IS_VIP, mCommonParams.mIsVip ? 1 : 0);
        params.put(KEY_PAY_TYPE, mCommonParams.mPayType);
        params.put(KEY_REAL_EVENT_TIME, System.currentTimeMillis());
        params.put(KEY_MAIN_LOGIN, mCommonParams.mMainLogin);
        params.put(KEY_QQ_OPENID, mCommonParams.mQQOpenId);
        params.put(KEY_WX_OPENID, mCommonParams.mWXOpenId);
        params.put(KEY_CURRENT_TIME, System.currentTimeMillis());
        params.put(KEY_DEVTYPE, Integer.toString(ANDROID_PHONE_APP));

        if (mPlayerVideoInfo != null && mPlayerVideoInfo.getReportInfoProperties() != null) {
            // 合并参数
            params.putAll(mPlayerVideoInfo.getReportInfoProperties());
        }
    }

    /**
     * Event ids with no registered handler are ignored.
     */
    @Override
    public void onEvent(int what, int arg1, int arg2, String msgObj, Object getExtraData) {
        MessageExecutor executor = mMessageHandler.get(what);
        if (executor != null) {
            executor.execute(what, arg1, arg2, msgObj, getExtraData);
        }
    }

    /**
     * Like playVideoFinish, it snapshots session values on the calling thread. The pool task then
     * adds device fields and the event id before writing the snapshot under mSavedKey.
     * handleLastMsg reads it back in a later process unless delMessage removes it first.
     */
    void saveMessage() {
        final TVKProperties params = new TVKProperties();
        msgLoad(params);
        TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {

            @Override
            public void run() {
                constructCommParams(params);
                params.put(REPORT_EVENT_ID, mEventName);
                TVKLogUtil.i(TAG, "save report message, key:" + mSavedKey + ", event id:"
                                  + mEventName + ", params:" + params);
                if (TextUtils.isEmpty(mSavedKey)) {
                    TVKLogUtil.i(TAG, "savedkey is empty, return");
                    return;
                }

                mCache.writeFile(mSavedKey, params.getProperties());
            }
        });
    }

    /**
     * Holds one session's report values. init replaces the whole instance instead of clearing
     * fields one by one.
     */
    private static class CommonParameters {

        private String mOsVer;
        private String mDevMoel;
        private String mNetType;
        private String mReportKey;
        private String mAppId;
        private String mGuid;
        private String mIdfa;
        private String mStaGuid;
        private String mAppVer;
        // 播放模块版本号
        private String mPlayerVer;
        private String mPlayStep;
        private int mPlayStatus;
        private String mMarketId;
        private String mOmgid;
        private int mCallType;
        private String mAlbum;
        private int mHotPlayFlag;
        private String mQQ;
        private String mVid;
        private long mPlay;
        private long mPageStep;
        private boolean mAdcall;
        private long mAdTime;
        private long mAdPlayTime;
        private String mVodAddr;
        private String mVuserId;
        private int mVtime;
        private int mVodf;
        private boolean mIsVip;
        private String mRefPageId;
        private String mPageId;
        private String mExtraInfo;
        private long mExitTime;
        private String mLastPreviewSpan;
        private String mPlaySource;
        private String mTh3App;
        private int mPlayno;
        private int mMainLogin;
        private long mAppStartTime;
        private String mSeekRecord;
        private String mFlowId;
        private long mRealEventTime;
        private int mLoginType;
        private int mPayType;
        private boolean mUseDlna;
        private String mReportParams;
        private String mOpenId;
        private String mQQOpenId;
        private String mWXOpenId;
        private int mFrom;
        /**
         * Starts at 50 for each new session. The 10503 handler sets it to 60.
         */
        private int mAdPlayStep = 50;

    }

    /**
     * Starts false, so the 10016 handler saves nothing unless something sets this to true.
     */
    protected boolean mIsNeedSaveReport = false;
    /**
     * The last position seen, seeded from the open's start position. The 16000 handler compares
     * against it to decide whether to add play time for play types other than 1 and 8.
     */
    protected long mCurrentPosition = 0;
}
