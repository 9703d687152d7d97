package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.SparseArray;

import bili.HelperUtils;
import bili.PrivacyHookHelper;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerCommonEnum;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.plugin.report.options.TVKReportOptions;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKDiskReadWrite;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogReporter;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKPlayerUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKThreadUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.TPPlayerMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TVKFeiTianQualityReportImpl implements ITVKPluginBase,ITVKFeiTianQualityReport {
    public static final String TAG = "TVKReport-feitian[TVKFeiTianQualityReportImpl.java]";
    private static final String EVENT_ID_TEST = "boss_cmd_player_quality_feitian_test";
    /**
     * Name under which sendEvent sends every live report; handleLastMsg also replays cached
     * records under this name.
     */
    private static final String EVENT_ID = "boss_cmd_player_quality_feitian";
    private static final String EVENT_ID_SDK = "boss_cmd_player_quality_feitian_sdk";
    /**
     * DECODE_MODE and FAST_OPEN are the keys that privateDataLoading writes into the ext object
     * attached to the finish report.
     */
    private static final String DECODE_MODE = "decode_mode";
    private static final String FAST_OPEN = "fastopen";
    // handler messages
    private final static int FIRST_ENTER = 0x7FFFFFFC;
    /**
     * FIRST_ENTER and EXIT_THR are control ids that EvHandler.handleMessage tests before any
     * report dispatch. Both lie far above every id in mEventMaps and mMessageHandler, so they
     * cannot be confused with a routed event.
     */
    private final static int EXIT_THR = 0x7FFFFFFD;
    // event
    private static final int ENTER_DETAIL_PAGE_EVENT = 0;
    /**
     * Step codes: each report method passes one of them to msgHeaderLoading, which writes it into
     * the header's step field so the body can be matched to its phase. The values are not in phase
     * order.
     */
    private static final int AD_CGI_EVENT = 10;
    private static final int GETVINFO_EVENT = 15;
    private static final int GETVKEY_EVENT = 20;
    private static final int PLAYER_CREATE_EVENT = 5;
    private static final int VIDEO_LOADING_EVENT = 30;
    private static final int VIDEO_FIRST_FRAME_EVENT = 32;
    private static final int AD_LOADING_EVENT = 25;
    private static final int SWITCH_DEF_LOADING_EVENT = 31;
    private static final int SWITCH_DEF_EVENT = 45;
    private static final int SEEK_EVENT = 40;
    private static final int SECOND_BUFFERING_EVENT = 35;
    private static final int LOAD_SUBTITLE_EVENT = 33;
    private static final int SWITCH_AUDIO_EVENT = 46;
    private static final int PLAY_FIN_EVENT = 50;

    private static final int SWITCH_CDN = 47;
    private static final int ENTER_BACKGROUND_EVENT = 48;
    private static final int ENTER_FOREGROUND_EVENT = 49;

    /**
     * playVideoFinishReport writes the literal 1 for a live close and 2 for a saved record, which
     * match QUIT_REASON_TYPE_CLOSE_PLAYER and QUIT_REASON_TYPE_CLOSE_APP.
     */
    private static final int QUIT_REASON_TYPE_UNKONW = 0;
    private static final int QUIT_REASON_TYPE_CLOSE_PLAYER = 1;
    private static final int QUIT_REASON_TYPE_CLOSE_APP = 2;

    private static final boolean BACKROUND = true;
    private static final boolean FRONTGROUND = false;

    /**
     * Every phase flag follows one convention. The START value (false) means no phase is open. The
     * END value (true) means a start was seen and a report is still owed. Report methods act only
     * when the flag is true and set it back to false after a live send.
     */
    private static final boolean VIDEOFIRST_STATUS_START = false;
    private static final boolean VIDEOFIRST_STATUS_END = true;
    private static final boolean SWITCHDEF_STATUS_START = false;
    private static final boolean SWITCHDEF_STATUS_END = true;
    private static final boolean SWITCHDEFLOADING_STATUS_START = false;
    private static final boolean SWITCHDEFLOADING_STATUS_END = true;

    // network type
    private static final int NETWORK_TYPE_UNKNOW = 0;
    /**
     * updateNetworkType returns one of these for the header's network field. NETWORK_TYPE_LINE is
     * chosen when TVKVcSystemInfo reports network type 5.
     */
    private static final int NETWORK_TYPE_WIFI = 1;
    private static final int NETWORK_TYPE_2G = 2;
    private static final int NETWORK_TYPE_3G = 3;
    private static final int NETWORK_TYPE_4G = 4;
    private static final int NETWORK_TYPE_5G = 5;
    private static final int NETWORK_TYPE_LINE = 10;

    private static final int REPORT_PLATFORM_ANDROID = 10;
    private static final int REPORT_PLATFORM_TV = 50;

    /**
     * playerCreateReport maps the create event's player type 1 to PLAYER_TYPE_SYSTEM and 2 to
     * PLAYER_TYPE_SELF. playerInfoReset restores -1 on every open. bufferingRecordStart applies
     * its near-end filter only for PLAYER_TYPE_SYSTEM.
     */
    private static final int PLAYER_TYPE_UNKONW = -1;
    private static final int PLAYER_TYPE_SYSTEM = 0;
    private static final int PLAYER_TYPE_SELF = 1;

    private static final boolean STATE_VIDEO_FIRST_FRAME_START = false;
    private static final boolean STATE_VIDEO_FIRST_FRAME_END = true;

    private static final boolean STATE_LOAD_SUBTITLE_START = false;
    private static final boolean STATE_LOAD_SUBTITLE_END = true;

    private static final boolean STATE_SWITCH_AUDIO_START = false;
    private static final boolean STATE_SWITCH_AUDIO_END = true;

    /**
     * freeTypeParse picks one of these for the header's freetype field, and freeTypeConvert
     * chooses among the three unicom sub-types.
     */
    public static final int REPORT_FREE_TYPE_NONE = 0;                     // 不是免流

    public static final int REPORT_FREE_TYPE_UNICOM_MONTHLY_PAYMENT = 10;  // 联通包月
    public static final int REPORT_FREE_TYPE_UNICOM_XIAOWANG = 11;         // 联通小王卡
    public static final int REPORT_FREE_TYPE_UNICOM_DAWANG = 12;           // 联通大王卡
    public static final int REPORT_FREE_TYPE_TELECOM = 20;                  //电信
    public static final int REPORT_FREE_TYPE_CHINA_MOBILE = 30;             //中国移动

    // 上报信息对象
    private static class ReportMessage {
        /**
         * mCurrentTime and mCurrentPosition are captured in onEvent on the caller's thread before
         * posting. Executors therefore see the time and position of the event itself, not of the
         * moment the handler thread gets to it.
         */
        long mCurrentTime;
        long mCurrentPosition;
        /**
         * Raw onEvent arguments in call order (arg0, arg1, arg2, arg3). Each executor decides
         * which ones it reads; for example, updatePosition reads eventArg1 as the played-time
         * increment and eventObject as the new position.
         */
        int eventArg1;
        int eventArg2;
        String eventArg3;
        Object eventObject;
    }

    private static class UserDeviceParam {
        /**
         * Header sequence number. msgHeaderLoading post-increments it for every report, so the
         * first report after an open carries 0. allPramsReset zeroes it, and the save and
         * foreground handlers snapshot and restore it through the outer mSeq.
         */
        private int mSeq = 0;
        private int mTestId;
        private String mLoginId = "";
        private String mLoginEx = "";
        private int mLoginType;
        private String mGuid = "";
        private String mUip = "";
        private String mCdnUip = "";
        private String mCdnIp = "";
        private float mLongitude;
        private float mLatitude;
        private int mVip;
        /**
         * -1 until setIsUseProxy sets 1 for a positive argument or 0 otherwise; getvinfoRepReset
         * puts it back to -1 on each open.
         */
        private int mDownloadkit = -1;
        private int mP2p = -1;              // p2p 是否调用p2p上传下载(0:未调用，1:调用)
        private int mFreeType;
        private int mSStrength;
        private int mNetwork;
        private int mSpeed;
        private String mDeviceName = "";
        private String mResolution = "";
        private String mOsVer = "";
        private String mP2pVer = "";
        private String mAppVer = "";
        private String mPlayerVer = "";
        private int mPlayerType = -1;
        /**
         * allPramsReset sets this to -2, so the next URL seen by updateUrlIndexAndVt fills it (it
         * writes only while the value is negative). videoLoadingReport overwrites it with the CDN
         * id current at first load.
         */
        private int mConfid;
        private int mCdnid = -1;
        private String mProto = "";
        private String mProtoVer = "";
        private int mOnline;
        private int mBizId = 0;
        /**
         * Holds the larger of the two TVKCodecUtils.getHevcDecLevel results, for 102 and 101;
         * levels 2 and 4 give 4.
         */
        private int mHevcLv = 0;       // hevc解码能力
    }

    private static class VideoParam {
        /**
         * Keys the disk cache. saveMessage writes the file named by this id and delMessage removes
         * it. sendEvent stores saved records only while it is non-empty, so an empty id disables
         * saving entirely.
         */
        private String mFlowID = "";
        private String mVid = "";
        private int mDltype;
        /**
         * updateGetvinfoResponse sets this from the current definition id only while it is 0 or
         * less. Because getvinfoRepReset zeroes it on open, the first getvinfo response of a
         * session fixes it.
         */
        private int mFormat;          // 视频格式编号
        private int mRate;
        private int mClip;
        /**
         * getvinfoRepReset sets -1. updateGetvinfoResponse then picks 4, 1 or 0, and the header
         * sends the value as a string.
         */
        private int mEffectType; // 0:正常视频，1:超分，4:HDR10
        private int mStatus;
        private int mType;
        private float mDuration;
        private int mMultiTrack = 0;
    }

    private static class ExParam {
        private String mUrl = "";
        private String mRefer = "";
        private String mUa = "";
        private String mPtag = "";
        private String mCid = "";
        /**
         * Derived in updateVideoInfo from the play type and the file_type config value; it is sent
         * only in the finish report's ext object.
         */
        private int mOffline = 0;
        private int mSubtitleCount;
        private int mSelSubtitle;
    }

    // 进入UI发出加载请求
    private static class EnterDetailPageParam {
        private String mCode;
        private long mStime;
    }

    // 内核上报创建时延数据结构
    private static class PlayerCreateParam {
        private String mCode;
        private long mEtime;
        private long mStime;
    }

    private static class AdCgiParam {
        private long mStime;
        private long mEtime;
        private String mIp = "";
        private String mCode;
    }

    private static class GetvinfoParam {
        private long mStime;
        private long mEtime;
        private String mIp = "";
        private String mCode;
    }

    private static class GetvkeyParam {
        private long mStime;
        private long mEtime;
        private String mIp = "";
        private String mCode;
    }

    private static class AdLoadingParamRecord {
        /**
         * The array holds one AdLoadingParam per onAdShow, keyed by insertion order. mCurStatus
         * names the next step the record accepts: adLoadingStart leaves it at AD_LOADING_END,
         * adLoadingEnd moves it to AD_PLAY_START, and adPlayStart moves it to AD_PLAY_END. A step
         * arriving out of order is rejected.
         */
        private SparseArray<AdLoadingParam> mAdLoadingArray;

        private int mCurStatus;                      // 当前状态
        private long mLastTime;                      // 最后一次事件的时间
        private int mCount;                          // 广告个数

        static final int AD_LOADING_START = 2;
        static final int AD_LOADING_END = 3;
        static final int AD_PLAY_START = 4;
        static final int AD_PLAY_END = 5;
    }

    /**
     * Timing of one ad. mStime is set at show, mLEtime at ready, mPStime at play start and mPEtime
     * at report. mVid, mFormat and mDuration are filled only for entries that adLoadingUpdateInfo
     * builds from the ad request response.
     */
    private static class AdLoadingParam {
        private long mStime;
        private long mLEtime;
        private long mPStime;
        private long mPEtime;
        private float mPlayDuration;
        private String mVid = "";
        private int mFormat;
        private float mDuration;                              //广告时长
        private String mCode;
    }

    private static class VideoFirstLoadingParam {
        private long mStime;
        private long mEtime;
        private String mUrl = "";
        /**
         * videoLoadingReport writes 800 here on each report, so the field does not reflect a
         * measured duration.
         */
        private int mBufferDuration;                    // 缓冲时长
        private int mVt;

        private int mUrlIndex;
        private String mCode;
    }

    private static class VideoFirstFrameParam {
        /**
         * mStime is the decoder start from message 14396 and mEtime the first-frame event time.
         * videoFirstFrameReport writes "0" into mCode when there is no error.
         */
        private long mStime;
        private long mEtime;
        private String mCode = "";
    }

    private static class SwitchDefLoadingParam {
        /**
         * Chosen in switchDefStart: 0 when the switch type is 2, otherwise 2 when the video's
         * download type is 8, and 1 in all other cases.
         */
        private int mType;
        private long mStime;               // 开始时间
        private long mEtime;               // 结束时间
        private String mUrl = "";          // 下载地址
        private int mBufferDuration;       // 缓冲时长
        private int mVt;
        private int mUrlIndex;             // 对应URL下表
        private String mCode;              // 失败原因编码
    }

    private static class SecodBufferingParam {
        private long mStime;
        private long mEtime;
        /**
         * Playback position at buffering start, divided by 1000. mReason copies the last
         * downloadkit load status, and mScene and mLevent snapshot mLastScene and mLastEvent at
         * that same moment.
         */
        private long mPtime;
        private int mReason;
        private int mFormat;
        private String mCode;            // 失败原因编码
        private String mUrl = "";
        private int mScene;              // 播放场景：构造状态时记录
        private int mLevent;             // 播放事件：构造状态时记录
    }

    private static class SecodeBufferingTotalParam {
        /**
         * mTcount and mTduration count only buffers that lasted at least the configured minimum.
         * mBuffings is keyed 0, 1, 2 in start order and may hold entries for shorter buffers,
         * whose end fields stay unset. mCurStatus is true while a buffer is open.
         */
        private int mTcount;
        private long mTduration;
        private SparseArray<SecodBufferingParam> mBuffings;

        private long mLastTime;                 // 上次缓冲事件的上报时间 ms
        private boolean mCurStatus;                   // 当前状态

        private static final boolean BUFFERING_START = false;
        private static final boolean BUFFERING_END = true;
        /**
         * Once mTcount reaches this cap, bufferingRecordStart adds no new entry.
         * bufferingRecordEnd still adds to the count and total duration but no longer fills in
         * entry fields.
         */
        private static final int MAX_BUFFERING_CNT = 20;
    }

    private static class SeekRecordParam {
        /**
         * mCurStatus starts true, meaning no seek is open. mTcount counts finished seeks, while
         * mTbcount and mTbDuration count and sum only the seek buffers that lasted at least the
         * configured minimum. mPstime and mPetime hold the seek's from and to positions divided by
         * 1000.
         */
        private int mTcount;
        private int mTbcount;
        private long mTbDuration;
        private SparseArray<SeekParam> mSeeks;

        private long mSeekStartTime;
        private long mBuffStime;             // 缓冲开始时间
        private long mBuffEtime;
        private long mPstime;
        private long mPetime;
        private boolean mCurStatus = true;

        /**
         * seekRecordEnd keeps incrementing mTcount past this cap but stores no further SeekParam,
         * so the reported tcount can exceed the number of entries in val.
         */
        private static final int MAX_SEEK_CNT = 20;
        private static final boolean SEEK_START = false;
        private static final boolean SEEK_END = true;
    }

    private static class SeekParam {
        private long mPstime = 0;           // 拖动开始时间
        private long mPetime = 0;          // 拖动结束时间
        private long mLstime = 0;          // loading开始时间
        private long mLetime = 0;          // loading结束时间
        private int mFormat;
        private String mCode;            // 失败原因编码
    }

    private static class SwitchDefParam {
        /**
         * mAuto is inverted from the event: an automatic switch gives 0 and a manual one gives 1.
         * mPstime and mPetime are playback positions, not wall-clock times.
         */
        private int mReason;
        private int mAuto;
        private int mFormat;
        private long mPstime;            // 开始时间
        private long mPetime;            // 结束时间
        private long mLstime;            // loading开始时间
        private long mLetime;            // loading结束时间
        private String mUrl = "";
        private int mVt;
        private int mUrlIndex;           // 对应URL下表
        private String mCode;            // 失败原因编码
    }

    private static class PlayFinParam {
        private int mReason;            // 结束原因 1 关闭播放器，2 关闭app
        /**
         * Sum of eventArg1 increments from updatePosition, added only while the position moves.
         * playVideoFinishReport divides it by 1000, so 65432 is sent as "65.432".
         */
        private float mPlayDuration;    // 播放时长
        private String mCode;           // 失败原因编码
        private long mEtime;
        /**
         * Each 14496 or 14597 message adds one; the counts return to zero only on open or after a
         * live finish report.
         */
        private int mVideoJump;        // video jump count
        private int mAudioJump;        // audio jump count
    }

    private static class EnterBackground {
        /**
         * exitBackgroundReport and enterForegoundReport fill the reason, position and wall time
         * from one event, send them and reset the fields immediately, so the objects hold data
         * only during a report.
         */
        private int mReason;//进入后台原因
        private long mPtime;
        private long mOptime;
    }

    private static class ReturnForeground {
        private int mReason;//返回前台原因
        private long mPtime;
        private long mOptime;
    }

    private static class cdnInfo {
        private int mVt;
        private String mUrl;
    }

    /**
     * mDecMode collects decoder codes from messages 14196 and 14197, joined with dots in arrival
     * order; 3 followed by 1 gives "3.1". The whole object is sent as the finish report's ext.
     */
    private static class PrivateData {
        private TVKProperties mSdkUpperParams;//SDK上层透传参数
        private String mDecMode = "";//软硬解
        private int mFastOpen = 0;//0：未开启，1：开启
    }

    //字幕加载
    private static class LoadSubtitleParam {
        private long mStime = 0;
        private long mEtime = 0;
        private long mBufferDuration = 0;
        private String mUrl = "";
        private int mVt;
        private int mUrlIndex = 0;
        private String mCode = "";
    }

    // 音轨切换
    private static class SwitchAudioTrackParam {
        /**
         * mPstime and mPetime are playback positions, while mLstime and mLetime are wall-clock
         * times. The 14796 handler sets mAuto to 1.
         */
        private int mAuto = 0;
        private int mFormat = 0;
        private long mPstime = 0;
        private long mPetime = 0;
        private long mLstime = 0;
        private long mLetime = 0;
        private String mUrl = "";
        private int mVt;
        private int mUrlIndex = 0;
        private String mCode = "";
    }

    // 播放器状态
    enum PLAYER_STATUS {
        /**
         * mPlayStatue follows the open, play, pause and buffering events. playVideoFinish reads it
         * only to skip the subtitle cancel report while the player is still PREPARING or PREPARED.
         */
        PREPARING,
        PREPARED,
        PLAYING,
        PAUSE,
        BUFFERING,
        STOP,
    }

    // handler
    private class EvHandler extends Handler {
        /**
         * Limits the cache replay to the first FIRST_ENTER this handler sees. A later FIRST_ENTER
         * falls through to _handleMessage, where no executor is registered for it.
         */
        private boolean mFirst = true;

        EvHandler(Looper lp) {
            super(lp);
        }

        @Override
        public void handleMessage(final Message msg) {
            // Control ids are tested first; every other id, including unknown ones, goes to
            // _handleMessage.
            if (msg.what == FIRST_ENTER && mFirst) {
                handleLastMsg(mCtx, EVENT_ID);
                mFirst = false;
            } else if (msg.what == EXIT_THR) {
                // notify may only be called while holding the monitor of mExitThread; calling it
                // without the lock throws IllegalMonitorStateException.
                synchronized (mExitThread) {
                    mExitThread.notify();
                    mQuit = true;
                }
            } else {
                _handleMessage(msg);
            }
        }
    }

    /**
     * One executor per internal report id. msgFunctionInit fills mMessageHandler with them, and
     * _handleMessage looks them up by Message.what.
     */
    interface MessageExecutor {
        void execute(Message message);
    }

    // event handler
    private EvHandler mEvHandler;

    // contexts
    private Context mCtx;
    /**
     * Receives first-buffer time, buffering durations and counts, jump counts, player type and
     * video details alongside the key-value reports; allPramsReset resets it on every open.
     */
    private TVKLogReporter mLocalLogReporter;

    // sync
    private HandlerThread mSyncThread;

    // cache
    private static TVKDiskReadWrite mCache;

    // 视频文件信息
    private TVKVideoInfo mVideoInfo;
    /**
     * Set by updateVideoInfo during open. openMediaPlayer reads its enter_detail_page_timestamp
     * config right afterwards, so the open event must carry player video info.
     */
    private TVKPlayerVideoInfo mPlayerVideoInfo;
    private TVKUserInfo mUserInfo;

    /**
     * handleSpeedRatioChanged treats any ratio further than this from 1.0 as a speed change; 1.25
     * differs by 0.25, so it sets mLastScene to 2.
     */
    private final float FLOAT_COMPARE_THRESHOLD = 0.0001f;

    /**
     * Filled once by the constructor and then only read on the handler thread, so lookups need no
     * locking.
     */
    private Map<Integer, MessageExecutor> mMessageHandler = new HashMap<Integer, MessageExecutor>();

    /**
     * Static, so all instances share it. onEvent drops any SDK id missing from this map, and 11000
     * is handled separately as a release request.
     */
    private static Map<Integer, Integer> mEventMaps = new HashMap<Integer, Integer>();

    // sdk event id -> report message id
    static {
        // For example, SDK id 10005 becomes 4104 (open media player) and 10201 becomes 4097
        // (getvinfo response). 10107 and 10108 both reach the close-player executor 5196, and
        // 10102 and 10601 both reach the loading-end executor 5147.
        mEventMaps.put(10005, 4104);
        mEventMaps.put(10201, 4097);
        mEventMaps.put(10100, 5097);
        mEventMaps.put(10101, 5098);
        mEventMaps.put(10102, 5147);
        mEventMaps.put(10103, 14100);
        mEventMaps.put(10104, 14098);
        mEventMaps.put(10107, 5196);
        mEventMaps.put(10108, 5196);
        mEventMaps.put(10109, 5176);
        mEventMaps.put(10110, 5177);
        mEventMaps.put(14000, 14101);
        mEventMaps.put(10111, 5166);
        mEventMaps.put(10112, 5167);
        mEventMaps.put(10200, 5116);
        mEventMaps.put(10300, 5106);
        mEventMaps.put(10302, 5108);
        mEventMaps.put(10400, 5126);
        mEventMaps.put(10401, 5127);
        mEventMaps.put(10500, 5137);
        mEventMaps.put(10501, 5138);
        mEventMaps.put(10502, 5139);
        mEventMaps.put(10503, 5140);
        mEventMaps.put(10600, 5146);
        mEventMaps.put(10601, 5147);
        mEventMaps.put(10700, 5156);
        mEventMaps.put(10701, 5157);
        mEventMaps.put(10800, 5186);
        mEventMaps.put(10802, 5187);
        mEventMaps.put(10900, 14106);
        mEventMaps.put(10901, 14107);
        mEventMaps.put(10016, 14116);
        mEventMaps.put(16550, 14117);
        mEventMaps.put(15300, 14196);
        mEventMaps.put(15302, 14197);
        mEventMaps.put(15501, 14296);
        mEventMaps.put(15502, 14297);
        mEventMaps.put(15504, 14298);
        mEventMaps.put(15503, 14299);
        mEventMaps.put(16200, 14396);
        mEventMaps.put(16201, 14397);
        mEventMaps.put(16500, 14496);
        mEventMaps.put(16501, 14597);
        mEventMaps.put(16700, 14696);
        mEventMaps.put(16701, 14697);
        mEventMaps.put(15800, 14796);
        mEventMaps.put(15801, 14797);
        mEventMaps.put(15802, 14798);
        mEventMaps.put(15803, 14799);
        mEventMaps.put(15505, 4101);
        mEventMaps.put(16000, 4102);
        mEventMaps.put(13004, 4103);
    }

    /**
     * Monitor used by the EXIT_THR branch of EvHandler for its notify call.
     */
    private final Object mExitThread = new Object();

    /**
     * Static and guarded by the class lock, so only the first init in the process posts
     * FIRST_ENTER and replays the cache.
     */
    private static boolean mInit = false;

    /**
     * Written by updatePosition on the handler thread and read by onEvent on the caller thread to
     * stamp each ReportMessage.
     */
    private long mCurrentPosition = 0;
    private UserDeviceParam mUserDev = new UserDeviceParam();
    private VideoParam mVideoParam = new VideoParam();
    private ExParam mExParam = new ExParam();
    private EnterDetailPageParam mEnterDetailPageParam = new EnterDetailPageParam();
    private PlayerCreateParam mPlayerCreateParam = new PlayerCreateParam();
    private AdCgiParam mAdCgiParam = new AdCgiParam();
    private GetvinfoParam mGetvinfoParam = new GetvinfoParam();
    private GetvkeyParam mGetvkeyParam = new GetvkeyParam();
    private AdLoadingParamRecord mAdLoadingParamRecord = new AdLoadingParamRecord();
    /**
     * Per-ad metadata from the ad request response, keyed by the response's ad index. It is
     * cleared when a new ad request starts (5106) and on open, and adLoadingReport sends nothing
     * while it is empty.
     */
    private SparseArray<AdLoadingParam> mAdLoadingInfo = new SparseArray<AdLoadingParam>();
    private VideoFirstLoadingParam mVideoFirstLoadingParam = new VideoFirstLoadingParam();
    private VideoFirstFrameParam mVideoFirstFrameParam = new VideoFirstFrameParam();
    private SecodeBufferingTotalParam mSecodeBufferingTotalParam = new SecodeBufferingTotalParam();
    private SeekRecordParam mSeekRecordParam = new SeekRecordParam();
    private PlayFinParam mPlayFinParam = new PlayFinParam();
    private EnterBackground mEnterBackground = new EnterBackground();
    private ReturnForeground mReturnForeground = new ReturnForeground();
    private PrivateData mPrivData = new PrivateData();
    private SwitchDefParam mSwitchDefParam = new SwitchDefParam();
    private SwitchDefLoadingParam mSwitchDefLoadingParam = new SwitchDefLoadingParam();
    private LoadSubtitleParam mLoadSubtitleParam = new LoadSubtitleParam();
    private SwitchAudioTrackParam mSwitchAudioParam = new SwitchAudioTrackParam();

    /**
     * -1 means unknown. updateGetvinfoResponse sets the index to 0 with the first CDN id and play
     * URL. updateUrlIndexAndVt sets the matching index in the URL list, or -1 when the URL is not
     * listed.
     */
    private int mCurrentUrlIndex = -1;
    private int mCurrentCDNId = -1;
    private String mCurrentCdnUrl = null;
    /**
     * Set only when updateUrlIndexAndVt sees a URL different from the current one and cleared by
     * each getvinfo response; switchCdnReport sends nothing while it is false.
     */
    private boolean mIsSwitchCdnUrl = false;//是否切换URL标志
    private boolean mVideoFirstStatus = VIDEOFIRST_STATUS_START;
    private boolean mSwitchLoadingStatus = SWITCHDEFLOADING_STATUS_START;
    private boolean mSwitchStatus = SWITCHDEF_STATUS_START;
    /**
     * True while the app is in the background. It makes the background report fire only on the
     * first background event and the foreground cleanup run only when returning from the
     * background.
     */
    private boolean mAppState = false;
    private boolean mVideoFirstFrameState = STATE_VIDEO_FIRST_FRAME_START;
    private boolean mLoadSubtitleState = STATE_LOAD_SUBTITLE_START;
    private boolean mSwitchAudioStatus = STATE_SWITCH_AUDIO_START;

    private boolean mQuit = false; // quit
    /**
     * Set first in release, so any inform call after that is dropped instead of posting to a
     * handler whose looper is quitting.
     */
    private boolean mRelease = false; // release
    /**
     * Set on every open from the player video info. While it equals 1, _handleMessage runs no
     * executor at all.
     */
    private int mPlayType = -1;
    /**
     * Snapshot of the header sequence taken just before a save. The foreground handler restores
     * it, so sequence numbers used by the deleted cached records are reused by the live reports.
     */
    private int mSeq = 0;
    private PLAYER_STATUS mPlayStatue = PLAYER_STATUS.PREPARING;
    /**
     * Buffer for the saved records built during one saveMessage call; it is written to the cache
     * and set back to null in the same call.
     */
    private ArrayList<Properties> mSaveMsg = null;
    /**
     * Lets only one save run per background period; the foreground handler clears it.
     */
    private boolean mSaveFin = false;
    /**
     * While true, buffering start and end events update the seek record instead of the
     * secondary-buffering record.
     */
    private boolean mIsSeeking = false;// 拖动标志位
    /**
     * Reset on every open, so the close-player handler produces at most one finish sequence per
     * session.
     */
    private boolean mHasSendFinshPlay = false;    // 是否已经调用playVideoFinsh埋点

    // last reporting info
    private int mLastScene = 0;
    /**
     * Snapshotted into each buffering record. mLastScene becomes 1 from real-time info value 1 and
     * 2 after a speed change. mLastEvent becomes 1 on a seek or a non-zero start position, 2 on a
     * background or foreground event, and 3 from real-time info values 2 or 3.
     */
    private int mLastEvent = 0;
    /**
     * Last dBm value from the signal listener; msgHeaderLoading sends it as sstrength.
     */
    private int mSignalStrength = 0;
    /**
     * Last downloadkit load status from message 14299, copied as the reason of the next buffering
     * record.
     */
    private int mDownLoadStatus = 0;

    // 信号强度变量
    private TelephonyManager mTelMgr = null;
    /**
     * Registered in init and removed in release. It derives a dBm value whose method depends on
     * the network type, and it leaves mSignalStrength unchanged when any step throws.
     */
    private PhoneStateListener mylistener = new PhoneStateListener() {
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // 当通信状态发生变化时
            super.onSignalStrengthsChanged(signalStrength);
            try {
                // Tokens of SignalStrength.toString() split on single spaces; only the LTE branch
                // reads them.
                String[] signalInfo = signalStrength.toString().split(" ");
                // Network type is obtained through PrivacyHookHelper.hookNetworkType with this
                // manager and a caller tag, not from TelephonyManager directly.
                int networkType = PrivacyHookHelper.hookNetworkType(mTelMgr,
                        "com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl$1.onSignalStrengthsChanged");
                int dbm = 0;
                // 当 lte
                final int strengthIndex = 9;
                // The length check keeps index 9 inside the token array; TVKUtils.optInt falls
                // back to 0 when that token is not a number.
                if (networkType == TelephonyManager.NETWORK_TYPE_LTE && signalInfo.length > strengthIndex) {
                    dbm = TVKUtils.optInt(signalInfo[strengthIndex], 0);
                } else if (networkType == TelephonyManager.NETWORK_TYPE_HSDPA
                        || networkType == TelephonyManager.NETWORK_TYPE_HSPA
                        || networkType == TelephonyManager.NETWORK_TYPE_HSUPA
                        || networkType == TelephonyManager.NETWORK_TYPE_UMTS) {

                    // When the telephony service is unavailable the method returns early and
                    // mSignalStrength keeps its previous value.
                    final TelephonyManager phoneManager = (TelephonyManager) mCtx
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    if (phoneManager == null) {
                        return;
                    }
                    String plmnID = phoneManager.getNetworkOperator();

                    // Chosen by operator code. A null code or one of the three listed prefixes
                    // gives 0, two exact codes read the CDMA and EVDO dBm respectively, and any
                    // other operator leaves dbm at 0.
                    if (plmnID == null || plmnID.startsWith("46000") || plmnID.startsWith("46002") || plmnID.startsWith(
                            "46007")) {
                        dbm = 0;
                    } else if ("46001".equals(plmnID)) {
                        dbm = signalStrength.getCdmaDbm();
                    } else if ("46003".equals(plmnID)) {
                        dbm = signalStrength.getEvdoDbm();
                    }
                } else {

                    // Converts the GSM strength value to dBm as 2 × value − 113; a value of 15
                    // gives 30 − 113 = −83.
                    int gsmSignal = signalStrength.getGsmSignalStrength();
                    dbm = (gsmSignal * 2) - 113;
                }
                mSignalStrength = dbm;
            } catch (Throwable e) {
                TVKLogUtil.w(TAG, "onSignalStrengthsChanged," + e.toString());
            }
        }
    };

    /**
     * Only registers the executors; init must still be called before any event is posted, because
     * the handler and thread are created there.
     */
    public TVKFeiTianQualityReportImpl(Context context) {
        mCtx = context;
        mLocalLogReporter = new TVKLogReporter();

        // functions
        msgFunctionInit();
    }

    /**
     * Order matters: the shared cache must exist before FIRST_ENTER can replay it, and the handler
     * must exist before inform posts anything.
     */
    public void init() {
        synchronized (TVKFeiTianQualityReportImpl.class) {
            // The cache is static and created once under the class lock, so all instances share
            // one disk store.
            if (null == mCache) {
                mCache = new TVKDiskReadWrite(mCtx, "TVKFeiTianQualityReportImpl");
            }
        }

        // HandlerThread.getLooper blocks until the started thread has prepared its looper, so the
        // handler is never built on a null looper.
        mSyncThread = TVKHandlerThreadPool.getInstance().obtain("TVK-ReportsyncThread");
        mSyncThread.start();
        mEvHandler = new EvHandler(mSyncThread.getLooper());

        // Signal strength listening starts here and stops in release.
        signalStrengthRegister(mCtx);

        synchronized (TVKFeiTianQualityReportImpl.class) {
            // mInit is checked and set in the same class-locked block, so concurrent inits cannot
            // both post FIRST_ENTER.
            if (!mInit) {
                mInit = true;

                inform(FIRST_ENTER, null);
            }
        }
    }

    /**
     * Posts an id and object to the report thread. init must have run, since mEvHandler is created
     * there; after release the call does nothing.
     */
    @Override
    public void inform(int id, Object msg) {
        if (!mRelease) {
            // obtainMessage places the id in what and the object in obj; the executor later casts
            // obj as it needs.
            mEvHandler.obtainMessage(id, msg).sendToTarget();
        }
    }

    /**
     * Translates an SDK event into a posted report message. With sid 10005, rid becomes 4104 and
     * the open-media executor later runs with arg3 as its OpenMediaParam. An unmapped sid leaves
     * rid at -1 and nothing is posted.
     */
    @Override
    public void onEvent(int sid, int arg0, int arg1, String arg2, Object arg3) {
        /* 释放需要同步 */
        int rid = -1;
        // 11000 triggers an asynchronous release and leaves rid at -1, so no report message
        // follows it.
        if (sid == 11000) {
            reportRelease();
        } else {
            Integer tmp = mEventMaps.get(sid);
            if (null != tmp) {
                rid = tmp.intValue();
            }
        }

        if (rid > 0) {
            ReportMessage msg = new ReportMessage();
            // Time and position are taken here, before the hop to the handler thread, so executors
            // measure durations between event arrivals.
            msg.mCurrentTime = System.currentTimeMillis();
            msg.mCurrentPosition = mCurrentPosition;
            msg.eventArg1 = arg0;
            msg.eventArg2 = arg1;
            msg.eventArg3 = arg2;
            msg.eventObject = arg3;

            inform(rid, msg);
        }
    }

    /**
     * Blocks until the report thread ends. reportRelease runs it on a pool thread, away from the
     * handler thread it joins. Messages posted after mRelease is set are dropped by inform.
     */
    @Override
    public void release() {
        mRelease = true;

        signalStrengthUnRegister();

        if (null != mSyncThread) {
            // quitSafely lets messages already due finish before the looper stops, and join waits
            // for the thread to end; an interrupt only logs, and the reference is cleared either
            // way.
            mSyncThread.quitSafely();
            try {
                mSyncThread.join();
            } catch (InterruptedException iex) {
                TVKLogUtil.e(TAG, iex);
            }
            mSyncThread = null;
        }
    }

    /**
     * Adds the prefix 10 when the first dot is at index 3. For example, "123.456" becomes
     * "10123.456", while "10123.456" (dot at index 5) and codes without a dot come back unchanged.
     * Null or empty input is returned as is.
     */
    private String errFormat(String errCode) {
        // 三位模块码前补 10
        String res = errCode;
        if (!TextUtils.isEmpty(errCode)) {
            int firstDot = errCode.indexOf(".");
            if (firstDot == 3) {
                final int newModuleStart = 10;
                res = String.format("%d%s", newModuleStart, errCode);
            }
        }

        return res;
    }

    /**
     * Without a telephony service only an error is logged, and mSignalStrength stays 0.
     */
    private void signalStrengthRegister(Context ctx) {
        mTelMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (null == mTelMgr) {
            TVKLogUtil.e(TAG, "getSystemService TELEPHONY_SERVICE err.");
        } else {
            mTelMgr.listen(mylistener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    /**
     * LISTEN_NONE removes the listener; nothing happens if registration never got a manager.
     */
    private void signalStrengthUnRegister() {
        if (null != mTelMgr) {
            mTelMgr.listen(mylistener, PhoneStateListener.LISTEN_NONE);
        }
    }

    private void privateParamReset() {
        mPrivData.mSdkUpperParams = null;
        mPrivData.mDecMode = "";
        mPrivData.mFastOpen = 0;
    }

    /**
     * Maps each internal report id to the work it does. Executors that read msg.obj cast it to
     * ReportMessage, so any inform call for those ids must pass one; 4099, 5126, 5127 and the
     * status-only executors do not read the object.
     */
    private void msgFunctionInit() {
        // open media player
        mMessageHandler.put(4104, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // _handleMessage has already run allPramsReset and taken the play type before this
                // executor runs, so openMediaPlayer fills a clean state.
                openMediaPlayer((TVKEventParams.OpenMediaParam) eventObj.eventObject);
            }
        });
        // getvinfo回包数据更新
        mMessageHandler.put(4097, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // The response is stored before the version update and the report, so the header
                // built in getvinfoReport already carries the new video format, duration and CDN
                // state.
                updateGetvinfoResponse((TVKEventParams.GetVInfoResponseParam) eventObj.eventObject);

                // 更新数据
                updateVersionInfo();
                // getvinfo上报
                getvinfoReport(mCtx, eventObj);
            }
        });
        // 更新设备信息
        mMessageHandler.put(4099, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                // No SDK id in mEventMaps maps to 4099, so only a direct inform call with this id
                // refreshes the device info here.
                updateDevInfo();
            }
        });
        // 更新下载速度
        mMessageHandler.put(4101, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                updateDownloadProgress(eventObj);
            }
        });
        // 更新播放位置
        mMessageHandler.put(4102, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Also accumulates played duration; see updatePosition.
                updatePosition(eventObj);
            }
        });
        // 更新第三方代理
        mMessageHandler.put(4103, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                setIsUseProxy(eventObj.eventArg1);
            }
        });
        // 播放器创建开始
        mMessageHandler.put(5097, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Stores the creation start for playerCreateReport. If 5098 arrives without this,
                // stime stays 0 after the per-open reset.
                mPlayerCreateParam.mStime = eventObj.mCurrentTime;
            }
        });
        // 播放器创建完成
        mMessageHandler.put(5098, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Reports creation time and records which player type was created.
                playerCreateReport(mCtx, eventObj);
            }
        });
        // 广告请求
        mMessageHandler.put(5106, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Clears the ad metadata from any earlier request so that adLoadingUpdateInfo
                // rebuilds it from this request's response.
                mAdCgiParam.mStime = eventObj.mCurrentTime;
                mAdLoadingInfo.clear();
            }
        });
        // 广告请求回包
        mMessageHandler.put(5108, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                adCgiReport(mCtx, eventObj);
            }
        });

        // getvinfo start
        mMessageHandler.put(5116, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                getvinfoStart(eventObj);
            }
        });
        // getvkey start
        mMessageHandler.put(5126, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                // Uses the time when the handler runs, not the event stamp; getvkeyReport likewise
                // takes its end time when it runs.
                mGetvkeyParam.mStime = System.currentTimeMillis();
            }
        });
        // getvkey done
        mMessageHandler.put(5127, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                getvkeyReport(mCtx);
            }
        });
        // onAdShow
        mMessageHandler.put(5137, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Resetting first gives each ad show a fresh one-entry record; the onAdEnd handler
                // reports it and resets again.
                _adLoadingReset();
                adLoadingStart(eventObj.mCurrentTime);
            }
        });
        // onAdReady
        mMessageHandler.put(5138, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                adLoadingEnd(eventObj.mCurrentTime);
            }
        });
        // onAdStart
        mMessageHandler.put(5139, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                adPlayStart(eventObj.mCurrentTime);
            }
        });
        // onAdEnd
        mMessageHandler.put(5140, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Sends the ad timings live and then clears the record, so a later finish sequence
                // finds no open ad and sends nothing for it.
                adLoadingReport(mCtx, eventObj, null, false);
                _adLoadingReset();
            }
        });
        // video loading start
        mMessageHandler.put(5146, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Only the first loading start after a reset is recorded; videoLoadingStart
                // ignores repeats until a report closes the phase.
                videoLoadingStart(eventObj);
            }
        });
        // video loading end
        mMessageHandler.put(5147, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Marks the player PREPARED after the report. From then on, buffering and seek
                // events no longer leave playVideoFinish skipping its subtitle check.
                videoLoadingReport(mCtx, eventObj, null, false);
                mPlayStatue = PLAYER_STATUS.PREPARED;
            }
        });
        // video first frame decoder start
        mMessageHandler.put(14396, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Opens the first-frame phase; 14397 reports it only if this ran first.
                videoFirstVideoDecoderStart(eventObj.mCurrentTime);
            }
        });
        // video first frame
        mMessageHandler.put(14397, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                videoFirstFrameReport(mCtx, eventObj, null, false);
            }
        });
        // onPlay
        mMessageHandler.put(14100, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                mPlayStatue = PLAYER_STATUS.PLAYING;
            }
        });
        // onPause
        mMessageHandler.put(14098, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                mPlayStatue = PLAYER_STATUS.PAUSE;
            }
        });
        // onSeekComplete
        mMessageHandler.put(14099, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                mPlayStatue = PLAYER_STATUS.PLAYING;
            }
        });
        // buffering start
        mMessageHandler.put(5166, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // During a seek only the seek's buffering clock starts. Otherwise a
                // secondary-buffering record opens, and the state becomes BUFFERING only when
                // bufferingRecordStart accepts it; it returns a negative value near the end of
                // playback or when a buffer is already open.
                if (mIsSeeking) {
                    seekStartBuffing(eventObj);
                } else {
                    if (bufferingRecordStart(eventObj) < 0) {
                        return;
                    }

                    mPlayStatue = PLAYER_STATUS.BUFFERING;
                }
            }
        });
        // buffering end
        mMessageHandler.put(5167, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // The buffer end goes to the seek record while seeking; otherwise the player
                // returns to PLAYING and the open buffering record closes with no error code.
                if (mIsSeeking) {
                    seekEndofBuffing(eventObj);
                } else {
                    mPlayStatue = PLAYER_STATUS.PLAYING;
                    bufferingRecordEnd(eventObj.mCurrentTime, "");
                }
            }
        });
        // buffering report
        mMessageHandler.put(5168, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                bufferingRecordReport(mCtx, eventObj, false);
            }
        });
        // seek start
        mMessageHandler.put(5176, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // If a secondary buffer is open, it is closed at this moment and the seek's
                // buffering clock starts now, so the rest of the stall is counted against the
                // seek. The seek record is opened afterwards, which also sets mIsSeeking.
                mLastEvent = 1;
                if (mSecodeBufferingTotalParam.mCurStatus) {
                    bufferingRecordEnd(eventObj.mCurrentTime, "");
                    seekStartBuffing(eventObj);
                }
                seekRecordStart(eventObj);
            }
        });
        // seek end
        mMessageHandler.put(5177, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                seekRecordEnd(eventObj, null);
            }
        });
        // 设置播放速率
        mMessageHandler.put(14101, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // The cast unboxes the event object as a Float and throws ClassCastException for
                // any other type.
                handleSpeedRatioChanged((float) eventObj.eventObject);
            }
        });
        // 多清晰度 video loading start
        mMessageHandler.put(5156, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // A loading phase still open from an earlier switch is reported first, which
                // resets its flag, so switchDefLoadingStart can then record the new start time.
                if (mSwitchLoadingStatus) {
                    switchDefLoadingReport(mCtx, eventObj, null, false);
                }
                switchDefLoadingStart(eventObj);
            }
        });
        // 多清晰度 video loading end
        mMessageHandler.put(5157, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                switchDefLoadingReport(mCtx, eventObj, null, false);
            }
        });
        // 多清晰度 video switch start
        mMessageHandler.put(5186, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Same pattern as the loading phase: an open switch is flushed before the new one
                // starts.
                if (mSwitchStatus) {
                    switchDefReport(mCtx, eventObj, null, false);
                }
                switchDefStart(eventObj);
            }
        });
        // 多清晰度 video switch end
        mMessageHandler.put(5187, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Ends and flushes the seek and buffering records before the switch report, so
                // those records are sent per definition switch instead of waiting for the finish
                // sequence.
                seekRecordEnd(eventObj, null);
                seekRecordReport(mCtx, eventObj, false);
                bufferingRecordEnd(eventObj.mCurrentTime, null);
                bufferingRecordReport(mCtx, eventObj, false);
                switchDefReport(mCtx, eventObj, null, false);
            }
        });
        // close player
        mMessageHandler.put(5196, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // The cached copy for this flow is deleted before the live reports are sent, so
                // the next process start does not replay the same session a second time.
                if (!mHasSendFinshPlay) {
                    mHasSendFinshPlay = true;
                    delMessage(mVideoParam.mFlowID);
                    playVideoFinish(eventObj, false);
                }
            }
        });
        // 进入后台事件
        mMessageHandler.put(14106, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Reports only the first background event; mAppState stays true until the
                // foreground handler clears it.
                if (!mAppState) {
                    exitBackgroundReport(mCtx, eventObj);
                }

                mAppState = true;
                mLastEvent = 2;
            }
        });
        // 重新回到前台事件
        mMessageHandler.put(14107, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // On return from the background, the saved copy is dropped because the session
                // continues live. The header sequence is rewound to the value taken at save time
                // before the foreground report consumes the next number.
                if (mAppState) {
                    delMessage(mVideoParam.mFlowID);
                    mUserDev.mSeq = mSeq;
                    enterForegoundReport(mCtx, eventObj);
                }
                // Cleared on every foreground event so the next background period can save again.
                mSaveFin = false;
                mAppState = false;

                mLastEvent = 2;
            }
        });
        // save
        mMessageHandler.put(14116, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // The sequence is snapshotted before saveMessage consumes numbers for the saved
                // records, so the foreground handler can roll it back.
                if (!mSaveFin) {
                    mSeq = mUserDev.mSeq;
                    saveMessage(eventObj, mVideoParam.mFlowID);
                    mSaveFin = true;
                }
            }
        });
        // 实时数据信息上报
        mMessageHandler.put(14117, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                handleOnRealTimeInfoChanged(eventObj.eventArg1, eventObj.eventObject);
            }
        });
        // video decoder type
        mMessageHandler.put(14196, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // A dot is inserted only when something is already present: an empty mode plus 3
                // gives "3", and a later 1 from 14197 gives "3.1".
                if (!TextUtils.isEmpty(mPrivData.mDecMode)) {
                    mPrivData.mDecMode += ".";
                }
                Integer playerType = (Integer) eventObj.eventObject;
                mPrivData.mDecMode += playerType;
                if (playerType == TVKPlayerCommonEnum.PLAYER_VIDEO_DECODER_FFMPEG) {
                    mLocalLogReporter.setCurrentPlayerType(2);
                } else if (playerType == TVKPlayerCommonEnum.PLAYER_VIDEO_DECODER_MEDIACODEC) {
                    mLocalLogReporter.setCurrentPlayerType(2);
                }
            }
        });
        // decoder type
        mMessageHandler.put(14197, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                if (!TextUtils.isEmpty(mPrivData.mDecMode)) {
                    mPrivData.mDecMode += ".";
                }
                // The cast unboxes an Integer and throws ClassCastException for any other object
                // type.
                mPrivData.mDecMode += (int) eventObj.eventObject;
            }
        });
        // current cdn url
        mMessageHandler.put(14296, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Non-string event objects are ignored, leaving the current URL state unchanged.
                if (eventObj.eventObject instanceof String) {
                    String url = (String) eventObj.eventObject;
                    updateUrlIndexAndVt(url);
                }
            }
        });
        // 内核 URL 请求开始（重试）事件
        mMessageHandler.put(14297, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // CDN and user IPs are updated before the CDN report, so its cdnip and header
                // reflect this retry.
                updateCDNInfo(eventObj);
                switchCdnReport(eventObj, "");
            }
        });
        // downloadkit 下载协议回调事件
        mMessageHandler.put(14298, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                if (eventObj.eventObject instanceof TVKEventParams.DownLoadProtocolInfo) {
                    mUserDev.mProto = ((TVKEventParams.DownLoadProtocolInfo) eventObj.eventObject).protocolName;
                    mUserDev.mProtoVer = ((TVKEventParams.DownLoadProtocolInfo) eventObj.eventObject).protocolVersion;
                }
            }
        });
        // downloadkit 资源加载状态回调事件
        mMessageHandler.put(14299, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Copied into the reason field of the next secondary-buffering record that opens.
                mDownLoadStatus = eventObj.eventArg1;
            }
        });
        // video jump
        mMessageHandler.put(14496, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                mPlayFinParam.mVideoJump++;
            }
        });
        // audio jump
        mMessageHandler.put(14597, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                mPlayFinParam.mAudioJump++;
            }
        });
        // 字幕开始加载
        mMessageHandler.put(14696, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                loadSubtitleStart(eventObj);
            }
        });
        // 字幕结束加载
        mMessageHandler.put(14697, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                loadSubtitleReport(eventObj, "");
            }
        });
        // 开始切换音轨
        mMessageHandler.put(14796, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Records the playback position, not a wall time, as the switch's start and marks
                // the switch as manual.
                mSwitchAudioParam.mPstime = eventObj.mCurrentPosition;
                // 手动切换
                mSwitchAudioParam.mAuto = 1;
            }
        });
        // 切换音轨end
        mMessageHandler.put(14797, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // The audio switch phase opens only here; 14799 is rejected with a warning until
                // this has run.
                switchAudioStart(eventObj);
            }
        });
        // 音轨切换供内核上报 audio --- decoder ready
        mMessageHandler.put(14798, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Wall-clock time the audio decoder became ready, sent as lstime.
                mSwitchAudioParam.mLstime = eventObj.mCurrentTime;
            }
        });
        // 播放结束或 loading stream
        mMessageHandler.put(14799, new MessageExecutor() {
            @Override
            public void execute(final Message msg) {
                ReportMessage eventObj = (ReportMessage) msg.obj;
                // Closes the audio switch phase with no error code.
                switchAudioReport(eventObj, "");
            }
        });
    }

    /**
     * Runs on the report thread. An open message (4104) resets all state and takes the new play
     * type before the play-type check. While the play type is 1, every executor, including the
     * open handler, is skipped, so that session produces no reports.
     */
    private void _handleMessage(final Message msg) {
        if (msg.what == 4104) {
            allPramsReset();//复位
            ReportMessage eventObj = (ReportMessage) msg.obj;
            // The cast requires an open message to carry OpenMediaParam; a null player video info
            // leaves mPlayType at the -1 set by the reset.
            TVKPlayerVideoInfo playerVideoInfo = ((TVKEventParams.OpenMediaParam) eventObj.eventObject).mPlayerVideoInfo;
            if (playerVideoInfo != null) {
                mPlayType = playerVideoInfo.getPlayType();
            }
        }

        if (mPlayType != 1) {

            MessageExecutor executor = mMessageHandler.get(msg.what);
            if (executor != null) {
                executor.execute(msg);
            }

        }
    }

    /**
     * Sending and logging sit in separate try blocks, so a failure in tracking still logs the
     * content and a logging failure cannot undo the send.
     */
    private void _sendEvent(Context ctx, String eventName, TVKProperties properties) {
        try {
            TVKReportOptions.trackCustomKVEvent(ctx, eventName, properties.getProperties());
        } catch (Exception ex) {
            TVKLogUtil.e(TAG, ex);
        }

        try {
            TVKLogUtil.i(TAG, "Cmd:" + eventName + ", Msg Content =>" + properties.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called only for an open message. Besides the per-phase records it clears user, video,
     * downloadkit and private data, so values from the previous session cannot leak into the next
     * header.
     */
    private void allPramsReset() {
        mHasSendFinshPlay = false;
        mLocalLogReporter.reset();

        mUserDev.mSeq = 0;
        // -2 is negative, so updateUrlIndexAndVt fills the CDN id from the first URL it sees in
        // the new session.
        mUserDev.mCdnid = -2;

        mLastScene = 0;
        mLastEvent = 0;

        finishPlayParamsReset();
        switchDefParamsReset();
        switchDefLoadingParamsReset();
        secodeBufferingParamsReset();
        seekRecordParamsReset();
        firstLoadingParamsReset();
        VideoFirstFrameParamsReset();

        _adLoadingReset();
        getvkeyParamsReset();
        getVinfoParamsReset();
        subtitleParamReset();
        switchAudioParamReset();
        adCgiParamsReset();
        playerCreateParamsReset();
        enterDetailPageParamsReset();
        getvinfoRepReset();
        playerInfoReset();
        videoInfoReset();
        userInfoReset();
        downloadKitInfoReset();
        returnForegroundReset();
        enterBackgroundReset();
        privateParamReset();

        mCurrentPosition = 0;

        mAdLoadingInfo.clear();

        extraInfoReset();
    }

    /**
     * playVideoFinish with isSave true sends every pending report into mSaveMsg instead of the
     * network. The buffer is written under the flow id only if at least one record was collected,
     * and is dropped afterwards. An empty flow id skips everything.
     */
    private void saveMessage(final ReportMessage msgObj, final String flowId) {
        if (!TextUtils.isEmpty(flowId)) {
            playVideoFinish(msgObj, true);
            if (null != mSaveMsg && mSaveMsg.size() > 0) {
                mCache.writeFile(flowId, mSaveMsg);
            }
            mSaveMsg = null;
        }
    }

    /**
     * Replays all cached sessions. Cached data and ext were stored as JSON strings, so each is
     * parsed back into a JSONObject to match the live format. A record whose JSON fails to parse
     * is skipped, and a failure reading the cache aborts the whole replay.
     */
    private void handleLastMsg(Context ctx, String cmdName) {
        ArrayList<ArrayList<Properties>> list = null;
        try {
            list = mCache.readAllFile();
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
            return;
        }

        if (null != list) {
            for (int i = 0; i < list.size(); ++i) {
                final ArrayList<Properties> msgs = list.get(i);
                if (null != msgs) {
                    for (int n = 0; n < msgs.size(); ++n) {
                        final Properties msg = msgs.get(n);

                        if (null != msg) {
                            try {
                                // remove followed by put swaps the stored string for the parsed
                                // object under the same key.
                                String old = (String) msg.remove("data");
                                msg.put("data", new JSONObject(old));

                                String ext = (String) msg.remove("ext");
                                if (!TextUtils.isEmpty(ext)) {
                                    msg.put("ext", new JSONObject(ext));
                                }
                            } catch (JSONException e) {
                                TVKLogUtil.e(TAG, e);
                                continue;
                            }

                            TVKProperties properties = new TVKProperties(msg);
                            _sendEvent(ctx, cmdName, properties);
                        }
                    }
                }
            }
        }
    }

    /**
     * Fills device, version, user and video state before anything is reported. Then, if the player
     * video info carries a positive enter_detail_page_timestamp, it sends the enter-detail-page
     * report with that time as stime.
     */
    private void openMediaPlayer(TVKEventParams.OpenMediaParam param) {
        updateDevInfo();
        updateVersionInfo();
        updateUserInfo(param.mUserInfo);
        updateVideoInfo(param.mPlayerVideoInfo);
        mVideoParam.mFlowID = param.mFlowId;
        // A non-zero start position sets mLastEvent to 1, the same value a seek sets, so the first
        // buffering records are tagged with it.
        if (param.mStartPosition > 0) {
            mLastEvent = 1;
        }

        // optLong turns an unparsable value into 0, which the positive check then rejects.
        String enterDetailTime = mPlayerVideoInfo.getConfigMapValue("enter_detail_page_timestamp", "");
        if (!TextUtils.isEmpty(enterDetailTime) && TVKUtils.optLong(enterDetailTime, 0) > 0) {
            enterDetailParamReport(mCtx, TVKUtils.optLong(enterDetailTime, 0));
        }
    }

    /**
     * Device name, OS version, resolution and guid are filled only while empty, so they are read
     * once per instance. Config id and HEVC level are recomputed on every call, which restores
     * them right after getvinfoRepReset zeroes them on open.
     */
    private void updateDevInfo() {
        if (TextUtils.isEmpty(mUserDev.mDeviceName)) {
            mUserDev.mDeviceName =
                    HelperUtils.getDeviceModel(
                            "com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKFeiTianQualityReportImpl.updateDevInfo");
        }
        if (TextUtils.isEmpty(mUserDev.mOsVer)) {
            mUserDev.mOsVer = String.format("android %s", Build.VERSION.RELEASE);
        }

        if (TextUtils.isEmpty(mUserDev.mResolution)) {
            // Height comes before width, for example "2400*1080".
            mUserDev.mResolution =
                    TVKVcSystemInfo.getScreenHeight(mCtx) + "*" + TVKVcSystemInfo.getScreenWidth(mCtx);
        }

        if (TextUtils.isEmpty(mUserDev.mGuid)) {
            mUserDev.mGuid = TVKCommParams.getStaGuid();
        }
        mUserDev.mConfid = TVKCommParams.getConfid();
        // Two levels are queried and the larger is kept; see mHevcLv.
        int decSpt102 = TVKCodecUtils.getHevcDecLevel(102);
        int decSpt101 = TVKCodecUtils.getHevcDecLevel(101);
        // 设备支持的hevc解码能力
        mUserDev.mHevcLv = decSpt102 > decSpt101 ? decSpt102 : decSpt101;
    }

    /**
     * A null user info leaves the login and VIP fields at the values reset on open.
     */
    private void updateUserInfo(TVKUserInfo userInfo) {
        if (userInfo != null) {
            mUserInfo = userInfo;
            handleLoginInfoWithAphone(mUserInfo);
            mUserDev.mVip = mUserInfo.isVip() ? 1 : 0;
            mUserDev.mFreeType = freeTypeParse();
        }

    }

    /**
     * QQ login gives type 1 with the uin as id and the WeChat open id as extra. WeChat login gives
     * type 3 with the two swapped. Otherwise the type is 0, the id keeps its value (empty after
     * the reset on open), and the extra joins the open id and uin with a semicolon.
     */
    private void handleLoginInfoWithAphone(TVKUserInfo loginInfo) {
        if (TVKUserInfo.LoginType.LOGIN_QQ == loginInfo.getLoginType()) {
            mUserDev.mLoginType = 1;
            mUserDev.mLoginId = loginInfo.getUin();
            mUserDev.mLoginEx = loginInfo.getWxOpenID();
        } else if (TVKUserInfo.LoginType.LOGIN_WX == loginInfo.getLoginType()) {
            mUserDev.mLoginType = 3;
            mUserDev.mLoginId = loginInfo.getWxOpenID();
            mUserDev.mLoginEx = loginInfo.getUin();
        } else {
            // 未登录
            StringBuffer loginEx = new StringBuffer();

            // With open id "a" and uin "b" the extra is "a;b", with only the open id it is "a;",
            // and with only the uin it is "b".
            if (!TextUtils.isEmpty(loginInfo.getWxOpenID())) {
                loginEx.append(loginInfo.getWxOpenID());
            }

            if (!TextUtils.isEmpty(loginEx)) {
                loginEx.append(";");
            }

            if (!TextUtils.isEmpty(loginInfo.getUin())) {
                loginEx.append(loginInfo.getUin());
            }
            mUserDev.mLoginType = 0;
            mUserDev.mLoginEx = loginEx.toString();
        }
    }

    /**
     * QQ login gives type 1 with the open id. WeChat and OTHERS logins give types 3 and 5, with
     * the id taken from the cookie's vuserid pair. Any other login type leaves the fields
     * unchanged.
     */
    private void handleLoginInfoWithTV(TVKUserInfo loginInfo) {
        if (TVKUserInfo.LoginType.LOGIN_QQ == loginInfo.getLoginType()) {
            mUserDev.mLoginType = 1;
            mUserDev.mLoginId = loginInfo.getOpenId();
            mUserDev.mLoginEx = "";
        } else if (TVKUserInfo.LoginType.LOGIN_WX == loginInfo.getLoginType() ||
                TVKUserInfo.LoginType.OTHERS == loginInfo.getLoginType()) {
            if (TVKUserInfo.LoginType.OTHERS == loginInfo.getLoginType()) {
                mUserDev.mLoginType = 5;
            } else {
                mUserDev.mLoginType = 3;
            }

            String vuid = null;
            // The cookie is split on ";" and each part on "=". The key is compared without regard
            // to case and the last match wins, so "vuserid=42;x=1" yields "42", and a missing pair
            // gives an empty id.
            String cookie = loginInfo.getLoginCookie();
            if (null != cookie) {
                try {
                    String[] varr = cookie.split(";");
                    for (int i = 0; i < varr.length; ++i) {
                        String[] pair = varr[i].split("=");
                        if (pair.length >= 2 && pair[0].equalsIgnoreCase("vuserid")) {
                            vuid = pair[1];
                        }
                    }
                } catch (Exception e) {
                    TVKLogUtil.e(TAG, e);
                }
            }
            mUserDev.mLoginId = TextUtils.isEmpty(vuid) ? "" : vuid;
            mUserDev.mLoginEx = "";
        }
    }

    /**
     * Only info type 2 with an Integer value matters: 1 marks the scene, 2 or 3 marks the event,
     * and anything else is ignored.
     */
    private void handleOnRealTimeInfoChanged(int infoType, Object infoValue) {
        if (infoType == 2 && infoValue instanceof Integer) {
            int value = (Integer) infoValue;
            if (value == 1) {
                mLastScene = 1;
            } else if (value == 2 || value == 3) {
                mLastEvent = 3;
            }
        }
    }

    /**
     * Any rate other than 1.0, within the threshold, tags later buffering records with scene 2;
     * returning to 1.0 does not clear it.
     */
    private void handleSpeedRatioChanged(float speedRatio) {
        if (Math.abs(speedRatio - 1.0f) > FLOAT_COMPARE_THRESHOLD) {
            mLastScene = 2;
        }
    }

    /**
     * Checks unicomtype first, then telcom, then cmcc, and the first non-empty value decides. A
     * null map or all-empty values give REPORT_FREE_TYPE_NONE.
     */
    private int freeTypeParse() {
        if (null != TVKCommParams.mFreeNetFlowRequestMap) {
            String free = TVKCommParams.mFreeNetFlowRequestMap.get("unicomtype");
            if (null != free && !TextUtils.isEmpty(free)) {
                return freeTypeConvert(free);
            }

            free = TVKCommParams.mFreeNetFlowRequestMap.get("telcom");
            if (null != free && !TextUtils.isEmpty(free)) {
                return REPORT_FREE_TYPE_TELECOM;
            }

            free = TVKCommParams.mFreeNetFlowRequestMap.get("cmcc");
            if (null != free && !TextUtils.isEmpty(free)) {
                return REPORT_FREE_TYPE_CHINA_MOBILE;
            }
        }
        // 非免流情况
        return REPORT_FREE_TYPE_NONE;
    }

    /**
     * "0" and "3" give 10, "1" gives 11, "2" gives 12. Any other value, including unparsable text
     * that optInt turns into -1, gives REPORT_FREE_TYPE_NONE.
     */
    private int freeTypeConvert(String unicom) {
        int flow = TVKUtils.optInt(unicom, -1);
        int freeType = REPORT_FREE_TYPE_NONE;
        switch (flow) {
            case 0:
            case 3:
                freeType = REPORT_FREE_TYPE_UNICOM_MONTHLY_PAYMENT;
                break;
            case 1:
                freeType = REPORT_FREE_TYPE_UNICOM_XIAOWANG;
                break;
            case 2:
                freeType = REPORT_FREE_TYPE_UNICOM_DAWANG;
                break;
            default:
                break;
        }
        return freeType;
    }

    /**
     * Evaluated for every header, so each report carries the network type current when it was
     * sent.
     */
    private int updateNetworkType(Context context) {
        int netType = NETWORK_TYPE_UNKNOW;
        int vinetType = TVKVcSystemInfo.getNetWorkType(context);
        int networkClass = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? TVKVcSystemInfo.getNetWorkClassNew(context) : TVKVcSystemInfo.getNetworkClass(context);
        // The cellular class is tested before the Wi-Fi and type-5 checks, so a class of 2 to 5
        // wins whatever vinetType says.
        if (4 == networkClass) {
            netType = NETWORK_TYPE_4G;
        } else if (3 == networkClass) {
            netType = NETWORK_TYPE_3G;
        } else if (2 == networkClass) {
            netType = NETWORK_TYPE_2G;
        } else if (5 == networkClass) {
            netType = NETWORK_TYPE_5G;
        } else if (vinetType == 1) {//wifi
            netType = NETWORK_TYPE_WIFI;
        } else if (vinetType == 5) {
            netType = NETWORK_TYPE_LINE;
        }
        return netType;
    }

    private void updateDownloadProgress(ReportMessage msgObj) {
        if (msgObj.eventObject instanceof TVKEventParams.DownLoadProgressInfo) {
            mUserDev.mSpeed = ((TVKEventParams.DownLoadProgressInfo) msgObj.eventObject).downloadSpeedKBps;
        }
    }

    /**
     * Moving from 1000 to 1500 with eventArg1 500 adds 500 to the played duration, while a
     * repeated position, as when paused, adds nothing. A non-Long event object changes neither
     * field.
     */
    private void updatePosition(ReportMessage msgObj) {
        if (msgObj.eventObject instanceof Long) {
            long newPosition = (Long) msgObj.eventObject;
            if (newPosition != mCurrentPosition) {
                mPlayFinParam.mPlayDuration += msgObj.eventArg1;
            }

            mCurrentPosition = newPosition;
        }
    }

    private void setIsUseProxy(int isUse) {
        mUserDev.mDownloadkit = (isUse > 0) ? 1 : 0;
    }

    /**
     * Compares URLs without regard to case, so a repeated URL changes nothing. A new URL sets the
     * switch flag, then searches the video's URL list; the last matching entry supplies the index
     * and its vt as CDN id, and no match leaves both at -1.
     */
    private void updateUrlIndexAndVt(String Url) {
        if (TextUtils.isEmpty(Url)) {
            TVKLogUtil.w(TAG, "updateUrlIndexAndVt, url is null ,return");
            return;
        }
        if (!Url.equalsIgnoreCase(mCurrentCdnUrl)) {
            mIsSwitchCdnUrl = true;
            mCurrentCdnUrl = Url;
            mCurrentUrlIndex = -1;
            mCurrentCDNId = -1;
            if (null != mVideoInfo && (mVideoInfo.getUrlList() != null)) {
                for (int i = 0; i < mVideoInfo.getUrlList().size(); i++) {
                    final TVKVideoInfo.ReferUrl refUrl = mVideoInfo.getUrlList().get(i);
                    if (Url.equalsIgnoreCase(refUrl.getUrl())) {
                        mCurrentUrlIndex = i;
                        mCurrentCDNId = refUrl.getVt();//现在c层给我的是vt
                    }
                }
            }

            // Only the first URL after an open fills the header's CDN id; videoLoadingReport later
            // overwrites it.
            if (mUserDev.mCdnid < 0) {
                mUserDev.mCdnid = mCurrentCDNId;
            }
        }
    }

    /**
     * Null IPs from the event are stored as empty strings, so the header never carries null for
     * them.
     */
    private void updateCDNInfo(ReportMessage msgObj) {
        if (msgObj.eventObject instanceof TVKEventParams.switchCDNEventParam) {
            TVKEventParams.switchCDNEventParam cdnInfo_ = (TVKEventParams.switchCDNEventParam) msgObj.eventObject;
            TVKLogUtil.i(TAG, "cdnInfo:" + cdnInfo_);
            mUserDev.mCdnIp = cdnInfo_.cdnIp == null ? "" : cdnInfo_.cdnIp;
            mUserDev.mUip = cdnInfo_.uIp == null ? "" : cdnInfo_.uIp;
        }
    }

    /**
     * Takes vid, cid, biz id and the upper-layer report properties, then derives the online and
     * offline flags from the play type. Play type 2 with file_type 1 gives online 1 and offline 2,
     * and an unlisted play type gives 0 for both.
     */
    private void updateVideoInfo(TVKPlayerVideoInfo playerVideoInfo) {
        if (playerVideoInfo != null) {
            mPlayerVideoInfo = playerVideoInfo;
            mVideoParam.mVid = playerVideoInfo.getVid();
            mPlayType = playerVideoInfo.getPlayType();

            mExParam.mCid = playerVideoInfo.getCid();
            mUserDev.mBizId = playerVideoInfo.getBizId();
            //app透传参数
            mPrivData.mSdkUpperParams = playerVideoInfo.getReportInfoProperties();

            int fileType = 0;
            // A non-numeric file_type only logs a warning and leaves fileType at 0, which clears
            // the offline flag in every branch.
            try {
                fileType = Integer.parseInt(playerVideoInfo.getConfigMapValue("file_type", "0"));
            } catch (Exception e) {
                TVKLogUtil.w(TAG, e.toString());
            }

            // An empty vid with play type 2 marks fast open in the finish report's ext.
            if (TextUtils.isEmpty(playerVideoInfo.getVid()) && (playerVideoInfo.getPlayType() == 2)) {
                mPrivData.mFastOpen = 1;
            }

            switch (playerVideoInfo.getPlayType()) {
                case 2:
                    mUserDev.mOnline = 1;
                    mExParam.mOffline = (fileType == 1) ? 2 : 0;
                    break;

                case 3:
                    mUserDev.mOnline = 0;
                    mExParam.mOffline = (fileType == 2) ? 1 : 0;
                    break;

                case 4:
                    mUserDev.mOnline = 0;
                    mExParam.mOffline = (fileType == 3) ? 3 : 0;
                    break;

                case 8:
                    mUserDev.mOnline = 1;
                    mExParam.mOffline = 0;
                    break;

                default:
                    mUserDev.mOnline = 0;
                    mExParam.mOffline = 0;
                    break;
            }
        }
    }

    /**
     * Player and app versions are read once and stripped of every capital V, so "V1.2.3" becomes
     * "1.2.3". The download proxy version is read on each call, and a failure stores an empty
     * string.
     */
    private void updateVersionInfo() {
        if (TextUtils.isEmpty(mUserDev.mPlayerVer)) {
            mUserDev.mPlayerVer = TVKVersion.getPlayerVersion();
            if (!TextUtils.isEmpty(mUserDev.mPlayerVer) && mUserDev.mPlayerVer.contains("V")) {
                mUserDev.mPlayerVer = mUserDev.mPlayerVer.replace("V", "");
            }
        }

        if (TextUtils.isEmpty(mUserDev.mAppVer)) {
            mUserDev.mAppVer = TVKVcSystemInfo.getAppVersionName(mCtx);
            if (!TextUtils.isEmpty(mUserDev.mAppVer) && mUserDev.mAppVer.contains("V")) {
                mUserDev.mAppVer = mUserDev.mAppVer.replace("V", "");
            }
        }

        try {
            mUserDev.mP2pVer = TPPlayerMgr.getLibVersion("DownloadProxy");
        } catch (Exception exception) {
            mUserDev.mP2pVer = "";
            TVKLogUtil.e(TAG, exception);
        }
    }

    private void extraInfoReset() {
        mExParam.mCid = "";
        mExParam.mOffline = 0;
        mExParam.mSelSubtitle = 0;
        mExParam.mSubtitleCount = 0;
    }

    private void playerInfoReset() {
        mUserDev.mPlayerType = -1;
    }

    private void videoInfoReset() {
        mVideoParam.mVid = "";
        mUserDev.mOnline = 0;
        mUserDev.mProto = "";
        mUserDev.mProtoVer = "";
        mUserDev.mBizId = 0;
        mPlayType = -1;
    }

    private void userInfoReset() {
        mUserDev.mLoginType = 0;
        mUserDev.mLoginId = "";
        mUserDev.mLoginEx = "";
        mUserDev.mVip = 0;
        mUserDev.mFreeType = 0;
    }

    private void downloadKitInfoReset() {
        mUserDev.mCdnUip = "";
        mUserDev.mCdnIp = "";
        mUserDev.mP2p = -1;
        mUserDev.mSpeed = 0;
        mDownLoadStatus = 0;
    }
    /**
     * Clears every slot of the given array in place; a null array is ignored.
     */
    private void cdnInfoReset(cdnInfo[] infos) {
        if (infos != null) {
            for (int i = 0; i < infos.length; i++) {
                infos[i] = null;
            }
        }
    }

    /**
     * Clears the per-session fields that getvinfo and device updates fill. mEffectType goes to -1
     * instead of 0, so a session without a getvinfo response reports -1.
     */
    private void getvinfoRepReset() {
        mUserDev.mTestId = 0;
        mUserDev.mUip = "";

        mVideoParam.mFormat = 0;
        mVideoParam.mRate = 0;
        mVideoParam.mDltype = 0;
        mVideoParam.mDuration = 0.0f;
        mVideoParam.mEffectType = -1;
        mVideoParam.mType = 0;
        mVideoParam.mStatus = 0;
        mVideoParam.mClip = 0;

        mSwitchDefParam.mFormat = 0;
        mSwitchDefLoadingParam.mVt = 0;
        mSwitchDefLoadingParam.mUrlIndex = 0;   // 重置UrlIndex
        mSwitchDefParam.mVt = 0;
        mSwitchDefParam.mUrlIndex = 0;          // 重置UrlIndex
        mVideoFirstLoadingParam.mVt = 0;
        mVideoFirstLoadingParam.mUrlIndex = 0;  // 重置UrlIndex

        mUserDev.mConfid = 0;
        mUserDev.mDownloadkit = -1;

        mUserDev.mHevcLv = 0;

        mVideoParam.mMultiTrack = 0;
    }

    private void getVinfoParamsReset() {
        mGetvinfoParam.mStime = 0;
        mGetvinfoParam.mEtime = 0;
        mGetvinfoParam.mIp = "";
        mGetvinfoParam.mCode = "";
    }

    private void getvkeyParamsReset() {
        mGetvkeyParam.mStime = 0;
        mGetvkeyParam.mEtime = 0;
        mGetvkeyParam.mIp = "";
        mGetvkeyParam.mCode = "";
    }

    /**
     * Replaces the ad array with a new empty one instead of leaving it null, so adLoadingStart can
     * always insert. Status returns to AD_LOADING_START, which adLoadingReport rejects.
     */
    private void _adLoadingReset() {
        if (null != mAdLoadingParamRecord.mAdLoadingArray) {
            mAdLoadingParamRecord.mAdLoadingArray.clear();
            mAdLoadingParamRecord.mAdLoadingArray = null;
        }

        mAdLoadingParamRecord.mCurStatus = AdLoadingParamRecord.AD_LOADING_START;
        mAdLoadingParamRecord.mLastTime = 0;
        mAdLoadingParamRecord.mCount = 0;
        mAdLoadingParamRecord.mAdLoadingArray = new SparseArray<AdLoadingParam>();
    }

    private void firstLoadingParamsReset() {
        mVideoFirstLoadingParam.mStime = 0;
        mVideoFirstLoadingParam.mEtime = 0;
        mVideoFirstLoadingParam.mBufferDuration = 0;
        mVideoFirstLoadingParam.mCode = "";
        mVideoFirstLoadingParam.mUrl = "";
        mVideoFirstLoadingParam.mVt = 0;     // 默认为0
        mVideoFirstLoadingParam.mUrlIndex = 0;  // 默认为0
        mVideoFirstStatus = VIDEOFIRST_STATUS_START;
    }

    private void VideoFirstFrameParamsReset() {
        mVideoFirstFrameState = STATE_VIDEO_FIRST_FRAME_START;
        mVideoFirstFrameParam.mStime = 0;
        mVideoFirstFrameParam.mEtime = 0;
        mVideoFirstFrameParam.mCode = "";
    }

    /**
     * mBuffings goes back to null, and bufferingRecordStart recreates it and zeroes the totals
     * when the next buffer opens.
     */
    private void secodeBufferingParamsReset() {
        if (null != mSecodeBufferingTotalParam.mBuffings) {
            mSecodeBufferingTotalParam.mBuffings.clear();
            mSecodeBufferingTotalParam.mBuffings = null;
        }
        mSecodeBufferingTotalParam.mTcount = 0;
        mSecodeBufferingTotalParam.mTduration = 0;
        mSecodeBufferingTotalParam.mLastTime = 0;

        // true while a buffering is in progress
        mSecodeBufferingTotalParam.mCurStatus = false;
    }

    /**
     * Restores SEEK_END, meaning no seek is open, so the next seek start is accepted.
     */
    private void seekRecordParamsReset() {
        if (null != mSeekRecordParam.mSeeks) {
            mSeekRecordParam.mSeeks.clear();
            mSeekRecordParam.mSeeks = null;
        }

        mSeekRecordParam.mTcount = 0;
        mSeekRecordParam.mTbcount = 0;
        mSeekRecordParam.mTbDuration = 0;
        mSeekRecordParam.mCurStatus = SeekRecordParam.SEEK_END;

        mSeekRecordParam.mSeekStartTime = 0;
        mSeekRecordParam.mPstime = 0;
        mSeekRecordParam.mBuffStime = 0;
        mSeekRecordParam.mBuffEtime = 0;
    }

    private void switchDefParamsReset() {
        mSwitchDefParam.mReason = 0;
        mSwitchDefParam.mAuto = 0;
        mSwitchDefParam.mFormat = 0;
        mSwitchDefParam.mPstime = 0;
        mSwitchDefParam.mPetime = 0;
        mSwitchDefParam.mCode = "";
        mSwitchDefParam.mLstime = 0;
        mSwitchDefParam.mLetime = 0;
        mSwitchDefParam.mUrl = "";
        mSwitchDefParam.mVt = 0;      // 默认为0
        mSwitchDefParam.mUrlIndex = 0;// 默认为0

        mSwitchStatus = SWITCHDEF_STATUS_START;
    }

    private void switchDefLoadingParamsReset() {
        mSwitchDefLoadingParam.mType = 0;
        mSwitchDefLoadingParam.mStime = 0;
        mSwitchDefLoadingParam.mEtime = 0;
        mSwitchDefLoadingParam.mBufferDuration = 0;
        mSwitchDefLoadingParam.mCode = "";
        mSwitchDefLoadingParam.mUrl = "";
        mSwitchDefLoadingParam.mVt = 0;      // 默认为0
        mSwitchDefLoadingParam.mUrlIndex = 0;// 默认为0

        mSwitchLoadingStatus = SWITCHDEFLOADING_STATUS_START;
    }

    private void subtitleParamReset() {
        mLoadSubtitleParam.mStime = 0;
        mLoadSubtitleParam.mEtime = 0;
        mLoadSubtitleParam.mBufferDuration = 0;
        mLoadSubtitleParam.mUrl = "";
        mLoadSubtitleParam.mVt = 0;      // 默认为0
        mLoadSubtitleParam.mUrlIndex = 0;// 默认为0
        mLoadSubtitleParam.mCode = "";
        mLoadSubtitleState = STATE_LOAD_SUBTITLE_START;
    }

    private void switchAudioParamReset() {
        mSwitchAudioParam.mAuto = 0;
        mSwitchAudioParam.mFormat = 0;
        mSwitchAudioParam.mPstime = 0;
        mSwitchAudioParam.mPetime = 0;
        mSwitchAudioParam.mLstime = 0;
        mSwitchAudioParam.mLetime = 0;
        mSwitchAudioParam.mUrl = "";
        mSwitchAudioParam.mVt = 0;      // 默认为0
        mSwitchAudioParam.mUrlIndex = 0;// 默认为0
        mSwitchAudioParam.mCode = "";
        mSwitchAudioStatus = STATE_SWITCH_AUDIO_START;
    }

    private void finishPlayParamsReset() {
        mPlayFinParam.mReason = 0;
        mPlayFinParam.mPlayDuration = 0.0f;
        mPlayFinParam.mCode = "";
        mPlayFinParam.mEtime = 0;
        mPlayFinParam.mVideoJump = 0;
        mPlayFinParam.mAudioJump = 0;
    }

    private void adCgiParamsReset() {
        mAdCgiParam.mStime = 0;
        mAdCgiParam.mEtime = 0;
        mAdCgiParam.mIp = "";
        mAdCgiParam.mCode = "";
    }

    private void playerCreateParamsReset() {
        mPlayerCreateParam.mStime = 0;
        mPlayerCreateParam.mEtime = 0;
        mPlayerCreateParam.mCode = "";
    }

    private void getvinfoStart(ReportMessage eventObj) {
        mGetvinfoParam.mStime = eventObj.mCurrentTime;
    }

    /**
     * The response's error code is formatted with errFormat, and an empty code is sent as "0". The
     * record is reset after sending so the next request starts from zero.
     */
    private void getvinfoReport(Context ctx, ReportMessage eventObj) {
        TVKEventParams.GetVInfoResponseParam param = (TVKEventParams.GetVInfoResponseParam) eventObj.eventObject;
        if (null != param) {
            mGetvinfoParam.mCode = param.errorCode;
        }

        if (!TextUtils.isEmpty(mGetvinfoParam.mCode)) {
            mGetvinfoParam.mCode = errFormat(mGetvinfoParam.mCode);
        }

        mGetvinfoParam.mEtime = eventObj.mCurrentTime;
        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, GETVINFO_EVENT);
        JSONObject msgContent = new JSONObject();
        try {
            msgContent.put("stime", mGetvinfoParam.mStime);
            msgContent.put("etime", mGetvinfoParam.mEtime);
            msgContent.put("ip", TextUtils.isEmpty(mGetvinfoParam.mIp) ? "" : mGetvinfoParam.mIp);
            msgContent.put("code", TextUtils.isEmpty(mGetvinfoParam.mCode) ? "0" : mGetvinfoParam.mCode);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        sendEvent(properties, ctx, msgContent, false);
        getVinfoParamsReset();
    }

    /**
     * Both times are taken on the handler thread: the start in the 5126 executor and the end here
     * at report time.
     */
    private void getvkeyReport(Context ctx) {
        TVKProperties properties = new TVKProperties();

        // getvkey
        msgHeaderLoading(properties, GETVKEY_EVENT);
        JSONObject getvkeyContent = new JSONObject();
        try {
            getvkeyContent.put("stime", mGetvkeyParam.mStime);
            getvkeyContent.put("etime", System.currentTimeMillis());
            getvkeyContent.put("ip", TextUtils.isEmpty(mGetvkeyParam.mIp) ? "" : mGetvkeyParam.mIp);
            getvkeyContent.put("code", TextUtils.isEmpty(mGetvkeyParam.mCode) ? "0" : mGetvkeyParam.mCode);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
        sendEvent(properties, ctx, getvkeyContent, false);

        getvkeyParamsReset();
    }

    /**
     * Records which player was created before the header is built, so this report's playertype
     * already reflects it. An event object that is not a CreatePlayerDoneParam leaves the code
     * empty, which is sent as "0".
     */
    private void playerCreateReport(Context ctx, ReportMessage eventObj) {
        mPlayerCreateParam.mEtime = eventObj.mCurrentTime;
        if (eventObj.eventObject instanceof TVKEventParams.CreatePlayerDoneParam) {
            TVKEventParams.CreatePlayerDoneParam param = (TVKEventParams.CreatePlayerDoneParam) eventObj.eventObject;
            mPlayerCreateParam.mCode = param.mErrorCode;
            if (!TextUtils.isEmpty(mPlayerCreateParam.mCode)) {
                mPlayerCreateParam.mCode = errFormat(mPlayerCreateParam.mCode);
            }
            // Player type 1 also tells the local log reporter, which the self-developed type 2
            // does not.
            if (param.mPlayerType == 1) {
                mUserDev.mPlayerType = PLAYER_TYPE_SYSTEM;
                mLocalLogReporter.setCurrentPlayerType(1);
            } else if (param.mPlayerType == 2) {
                mUserDev.mPlayerType = PLAYER_TYPE_SELF;
            }
        }

        TVKProperties properties = new TVKProperties();
        //for playerCreate
        msgHeaderLoading(properties, PLAYER_CREATE_EVENT);

        JSONObject msgContent = new JSONObject();
        try {
            msgContent.put("stime", mPlayerCreateParam.mStime);
            msgContent.put("etime", mPlayerCreateParam.mEtime);
            msgContent.put("code", TextUtils.isEmpty(mPlayerCreateParam.mCode) ? "0" : mPlayerCreateParam.mCode);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        sendEvent(properties, ctx, msgContent, false);
        playerCreateParamsReset();
    }

    /**
     * The direct casts require the event object to be an AdCgiResponseParam. The ad metadata is
     * stored before the report, so a later ad loading report can find it.
     */
    private void adCgiReport(Context ctx, ReportMessage eventObj) {
        mAdCgiParam.mIp = ((TVKEventParams.AdCgiResponseParam) eventObj.eventObject).mIp;
        mAdCgiParam.mCode = ((TVKEventParams.AdCgiResponseParam) eventObj.eventObject).mErrorCode;
        mAdCgiParam.mEtime = eventObj.mCurrentTime;

        adLoadingUpdateInfo(ctx, eventObj);
        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, AD_CGI_EVENT);

        JSONObject msgContent = new JSONObject();
        try {
            msgContent.put("stime", mAdCgiParam.mStime);
            msgContent.put("etime", mAdCgiParam.mEtime);
            msgContent.put("ip", TextUtils.isEmpty(mAdCgiParam.mIp) ? "" : mAdCgiParam.mIp);
            msgContent.put("code", TextUtils.isEmpty(mAdCgiParam.mCode) ? "0" : mAdCgiParam.mCode);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        sendEvent(properties, ctx, msgContent, false);
        adCgiParamsReset();
    }

    /**
     * Opens the first-frame phase by setting its state to true.
     */
    private void videoFirstVideoDecoderStart(long msgTime) {
        mVideoFirstFrameParam.mStime = msgTime;
        mVideoFirstFrameState = STATE_VIDEO_FIRST_FRAME_END;
    }

    /**
     * Reports the time from decoder start to first frame only while that phase is open. A save
     * leaves state and times in place, so a live report of the same phase can still follow.
     */
    private void videoFirstFrameReport(Context ctx, ReportMessage eventObj, String errCode, boolean isSave) {
        if (!mVideoFirstFrameState) {
            TVKLogUtil.w(TAG, "video first frame state err.");
        } else {
            mVideoFirstFrameParam.mEtime = eventObj.mCurrentTime;
            mVideoFirstFrameParam.mCode = errCode;
            if (!TextUtils.isEmpty(mVideoFirstFrameParam.mCode)) {
                mVideoFirstFrameParam.mCode = errFormat(mVideoFirstFrameParam.mCode);
            } else {
                mVideoFirstFrameParam.mCode = "0";
            }
            if (!isSave) {
                mVideoFirstFrameState = STATE_VIDEO_FIRST_FRAME_START;
            }
            JSONObject content = new JSONObject();
            try {
                content.put("stime", mVideoFirstFrameParam.mStime);
                content.put("etime", mVideoFirstFrameParam.mEtime);
                content.put("code", !TextUtils.isEmpty(mVideoFirstFrameParam.mCode) ? mVideoFirstFrameParam.mCode : "0");
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }
            // merge
            TVKProperties properties = new TVKProperties();
            msgHeaderLoading(properties, VIDEO_FIRST_FRAME_EVENT);

            sendEvent(properties, ctx, content, isSave);
            if (!isSave) {
                VideoFirstFrameParamsReset();
            }
        }
    }

    /**
     * Only the first start after a reset is recorded; the status flag blocks repeats until a
     * report closes the phase.
     */
    private void videoLoadingStart(ReportMessage eventObj) {
        if (!mVideoFirstStatus) {
            mVideoFirstLoadingParam.mStime = eventObj.mCurrentTime;
            mVideoFirstStatus = VIDEOFIRST_STATUS_END;
        }
    }

    /**
     * Reports the first loading span, from loading start to this event. The current URL index and
     * CDN id are used when known; otherwise index 0 and the first listed URL's vt. A save keeps
     * the phase open for a later live report.
     */
    private void videoLoadingReport(Context ctx, ReportMessage eventObj, String errCode, boolean isSave) {
        if (mVideoFirstStatus) {
            mVideoFirstLoadingParam.mBufferDuration = 800;  // ms
            mVideoFirstLoadingParam.mEtime = eventObj.mCurrentTime;
            mVideoFirstLoadingParam.mCode = errCode;
            if (!TextUtils.isEmpty(mVideoFirstLoadingParam.mCode)) {
                mVideoFirstLoadingParam.mCode = errFormat(mVideoFirstLoadingParam.mCode);
            }

            if (mCurrentUrlIndex >= 0) {
                mVideoFirstLoadingParam.mUrlIndex = mCurrentUrlIndex; // 直接赋值为当前下表
                mUserDev.mCdnid = mCurrentCDNId;
            } else {
                mVideoFirstLoadingParam.mUrlIndex = 0;
                if ((mVideoInfo != null) && (mVideoInfo.getUrlList() != null)) {
                    mUserDev.mCdnid = mVideoInfo.getUrlList().get(0).getVt();
                }
            }

            TVKProperties properties = new TVKProperties();
            msgHeaderLoading(properties, VIDEO_LOADING_EVENT);

            JSONObject content = new JSONObject();
            try {
                content.put("stime", mVideoFirstLoadingParam.mStime);
                content.put("etime", mVideoFirstLoadingParam.mEtime);
                content.put("bufferduration", mVideoFirstLoadingParam.mBufferDuration);
                content.put("url", TextUtils.isEmpty(mCurrentCdnUrl) ? "" : mCurrentCdnUrl);  // 默认为 ""
                content.put("urlindex", mVideoFirstLoadingParam.mUrlIndex); // videoFirst 发生时 cdnurl所在下标
                content.put("vt", mUserDev.mCdnid);     // 当前视频vt
                if (mVideoFirstLoadingParam.mUrlIndex >= 0) {
                    if (mVideoInfo != null) {
                        // Writes vt0 through vtN for every URL up to the current index; index 2
                        // produces keys vt0, vt1 and vt2.
                        for (int i = 0; i <= mVideoFirstLoadingParam.mUrlIndex; ++i) {
                            // vtn:当前码率下的vt
                            content.put("vt" + String.valueOf(i), mVideoInfo.getUrlList().get(i).getVt());
                        }
                    }
                } else {
                    // 异常处理
                    final int defaultId = 0;
                    content.put("vt" + String.valueOf(defaultId), -1);
                }
                content.put("code", TextUtils.isEmpty(mVideoFirstLoadingParam.mCode) ? "0" : mVideoFirstLoadingParam.mCode);
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }
            sendEvent(properties, ctx, content, isSave);
            /** 写入本地日志 */
            mLocalLogReporter.firstBufferReport(mVideoFirstLoadingParam.mEtime - mVideoFirstLoadingParam.mStime);
            if (!isSave) {
                firstLoadingParamsReset();
            }
        }
    }

    /**
     * Opens a buffer. The status and start time are always set, so even a buffer past the cap
     * still adds its duration when it ends. The new entry is keyed by the current size, giving
     * keys 0, 1, 2 in start order.
     */
    private void bufferingRecordStart(ReportMessage eventObj, long curTime, long curPosition) {
        mSecodeBufferingTotalParam.mCurStatus = true;
        if (null == mSecodeBufferingTotalParam.mBuffings) {
            mSecodeBufferingTotalParam.mBuffings = new SparseArray<SecodBufferingParam>();
            mSecodeBufferingTotalParam.mTcount = 0;
            mSecodeBufferingTotalParam.mTduration = 0;
        }

        // seek
        if (mSwitchStatus) {
            mSwitchDefParam.mLstime = eventObj.mCurrentTime;
        }
        mSecodeBufferingTotalParam.mLastTime = eventObj.mCurrentTime;
        // At the cap the method returns without adding an entry; bufferingRecordEnd then adds the
        // duration without touching entry fields.
        if (mSecodeBufferingTotalParam.mTcount >= SecodeBufferingTotalParam.MAX_BUFFERING_CNT) {
            return;
        }

        SecodBufferingParam param = new SecodBufferingParam();
        param.mStime = eventObj.mCurrentTime;
        param.mScene = mLastScene;
        param.mLevent = mLastEvent;
        param.mReason = mDownLoadStatus;
        param.mPtime = curPosition / 1000;

        mSecodeBufferingTotalParam.mBuffings.put(mSecodeBufferingTotalParam.mBuffings.size(), param);
    }

    /**
     * Returns -1, leaving the state unchanged, when no event is given, when compact buffering is
     * enabled for the system player and the remaining time (duration minus position) is within the
     * configured end interval, or when a buffer is already open. Otherwise it opens a record and
     * returns 0.
     */
    private int bufferingRecordStart(ReportMessage eventObj) {
        if (null == eventObj) {
            return -1;
        }
        long curTime = eventObj.mCurrentTime;
        long curPosition = eventObj.mCurrentPosition;
        long duration = (long) mVideoParam.mDuration;

        if (TVKMediaPlayerConfig.PlayerConfig.buffer_report_compact_enable.getValue() && (PLAYER_TYPE_SYSTEM == mUserDev.mPlayerType)) {
            if (duration - curPosition <= TVKMediaPlayerConfig.PlayerConfig.no_buffering_interval_to_end.getValue()) {
                return -1;//根据需求去掉缓冲上报逻辑
            }
        }

        if (mSecodeBufferingTotalParam.mCurStatus) {
            return -1;//此时有缓冲正在进行
        }

        bufferingRecordStart(eventObj, curTime, curPosition);
        return 0;
    }

    /**
     * Starts the seek's buffering clock at the event time; a later start overwrites an earlier
     * one.
     */
    private void seekStartBuffing(ReportMessage eventObj) {
        mSeekRecordParam.mBuffStime = eventObj.mCurrentTime;
    }

    /**
     * No buffering start gives an end of 0. A start later than now gives a zero-length span, and
     * so does a span shorter than the configured minimum; neither is counted. With a 1000 ms
     * minimum, 5000 to 5600 is discarded, while 5000 to 7000 adds one buffer and 2000 ms.
     */
    private void seekEndofBuffing(ReportMessage eventObj) {
        if (0 == mSeekRecordParam.mBuffStime) {
            mSeekRecordParam.mBuffEtime = 0;
        } else if (mSeekRecordParam.mBuffStime > eventObj.mCurrentTime) {
            mSeekRecordParam.mBuffEtime = mSeekRecordParam.mBuffStime;
        } else if (eventObj.mCurrentTime - mSeekRecordParam.mBuffStime
                        < TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms.getValue()) {
            TVKLogUtil.i(TAG, "return ,coz buffer time: " + (eventObj.mCurrentTime - mSeekRecordParam.mBuffStime)
                            + " less than " + String.valueOf(
                            TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms.getValue()));
            mSeekRecordParam.mBuffEtime = mSeekRecordParam.mBuffStime;
        } else {
            mSeekRecordParam.mBuffEtime = eventObj.mCurrentTime;
            mSeekRecordParam.mTbcount++;
            mSeekRecordParam.mTbDuration += eventObj.mCurrentTime - mSeekRecordParam.mBuffStime;
        }
    }

    /**
     * Closes the open buffer. The status is cleared before the checks, so a buffer that goes back
     * in time or is too short ends without being counted. Its entry keeps an end time of 0 and no
     * code.
     */
    private void bufferingRecordEnd(long curTime, String errCode) {
        if ((null == mSecodeBufferingTotalParam.mBuffings) || !mSecodeBufferingTotalParam.mCurStatus) {

            return;
        }

        // Clearing first means every exit path below leaves no buffer open.
        mSecodeBufferingTotalParam.mCurStatus = false;
        if (!TextUtils.isEmpty(errCode)) {
            errCode = errFormat(errCode);
        }

        if (curTime < mSecodeBufferingTotalParam.mLastTime)//异常情况
        {
            return;
        }

        // A buffer shorter than the configured minimum is dropped. With a 1000 ms minimum, one
        // from 5000 to 5600 is not counted, while one from 5000 to 7000 adds 2000 ms and one
        // count.
        if (curTime - mSecodeBufferingTotalParam.mLastTime
                < TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms.getValue()) {
            TVKLogUtil.i(TAG, "return ,coz buffer time: " + (curTime - mSecodeBufferingTotalParam.mLastTime)
                            + " less than " + String.valueOf(
                            TVKMediaPlayerConfig.PlayerConfig.report_second_buffer_min_interval_ms.getValue()));
            return;
        }

        int size = mSecodeBufferingTotalParam.mBuffings.size() - 1;
        SecodBufferingParam param = mSecodeBufferingTotalParam.mBuffings.get(size);
        if (null != param) {
            // Totals grow even past the cap; entry fields are filled only while the count stays
            // within MAX_BUFFERING_CNT.
            mSecodeBufferingTotalParam.mTduration += (curTime - mSecodeBufferingTotalParam.mLastTime);
            mSecodeBufferingTotalParam.mCurStatus = false;    // mark
            // seek
            if (mSwitchStatus) {
                mSwitchDefParam.mLetime = curTime;
            }
            ++mSecodeBufferingTotalParam.mTcount;
            if (mSecodeBufferingTotalParam.mTcount <= SecodeBufferingTotalParam.MAX_BUFFERING_CNT) {
                param.mEtime = curTime;
                param.mFormat = mVideoParam.mFormat;
                param.mUrl = mSwitchDefParam.mUrl;
                param.mCode = TextUtils.isEmpty(errCode) ? "0" : errCode;

                /** 写入本地日志 */
                mLocalLogReporter.secondBufferTimeReport(curTime - mSecodeBufferingTotalParam.mLastTime);
            }
        }
    }

    /**
     * Sends nothing until at least one buffer has been counted. The body carries the totals as
     * strings and one JSON record per stored entry. A live send resets the totals and entries; a
     * save keeps them.
     */
    private void bufferingRecordReport(Context ctx, ReportMessage eventObj, boolean isSave) {
        if ((mSecodeBufferingTotalParam.mTcount == 0) || (null == mSecodeBufferingTotalParam.mBuffings)) {
            return;
        }
        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, SECOND_BUFFERING_EVENT);

        JSONObject content = new JSONObject();

        try {
            content.put("tcount", String.valueOf(mSecodeBufferingTotalParam.mTcount));
            content.put("tduration", String.valueOf(mSecodeBufferingTotalParam.mTduration));

            JSONArray array = new JSONArray();
            for (int index = 0; index < mSecodeBufferingTotalParam.mBuffings.size(); ++index) {
                JSONObject record = new JSONObject();
                SecodBufferingParam param = mSecodeBufferingTotalParam.mBuffings.get(index);

                if (null != param) {
                    record.put("reason", param.mReason);
                    record.put("format", param.mFormat);
                    record.put("ptime", param.mPtime);
                    record.put("stime", param.mStime);
                    record.put("etime", param.mEtime);
                    record.put("scene", param.mScene);
                    record.put("levent", param.mLevent);
                    // The url is sent only together with a non-empty code.
                    if (TextUtils.isEmpty(param.mCode)) {
                        record.put("url", "");
                        record.put("code", "0");
                    } else {
                        record.put("url", (!TextUtils.isEmpty(param.mUrl) ? param.mUrl : ""));
                        record.put("code", param.mCode);
                    }


                    array.put(record);
                }
            }

            content.put("val", array);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        /** 写入本地日志 */
        mLocalLogReporter.secondBufferTimesReport(mSecodeBufferingTotalParam.mTcount);
        sendEvent(properties, ctx, content, isSave);
        if (!isSave) {
            secodeBufferingParamsReset();
        }
    }

    /**
     * Ignored while a switch is already open.
     */
    private void switchDefStart(ReportMessage eventObj) {
        if (!mSwitchStatus) {
            mSwitchStatus = SWITCHDEF_STATUS_END;
            // Inverted mapping: an automatic switch is reported as 0 and a manual one as 1.
            mSwitchDefParam.mAuto = ((TVKEventParams.SwitchDefinitionParam) eventObj.eventObject).isAuto ? 0 : 1;
            mSwitchDefParam.mPstime = eventObj.mCurrentPosition;
            // Switch type 2 gives loading type 0; otherwise the download type decides between 2
            // and 1.
            if (((TVKEventParams.SwitchDefinitionParam) eventObj.eventObject).switchDefinitionType
                    == 2) {
                mSwitchDefLoadingParam.mType = 0;
            } else {
                if ((null != mVideoInfo) && (mVideoInfo.getDownloadType() == 8)) {
                    mSwitchDefLoadingParam.mType = 2;
                } else {
                    mSwitchDefLoadingParam.mType = 1;
                }
            }
        }
    }

    /**
     * Sends the open switch with start and end positions and the current URL, vt and index, which
     * are -1 when the URL is unknown. A live send resets the switch state; a save keeps it open.
     */
    private void switchDefReport(Context ctx, ReportMessage eventObj, String errCode, boolean isSave) {
        if (mSwitchStatus) {
            mSwitchDefParam.mPetime = eventObj.mCurrentPosition;
            mSwitchDefParam.mCode = errCode;

            if (!TextUtils.isEmpty(mSwitchDefParam.mCode)) {
                mSwitchDefParam.mCode = errFormat(mSwitchDefParam.mCode);
            }

            TVKProperties properties = new TVKProperties();
            msgHeaderLoading(properties, SWITCH_DEF_EVENT);

            mSwitchDefParam.mFormat = mVideoParam.mFormat;
            // Picks up the URL state as it is at report time, which may differ from the state when
            // the switch started.
            if (mCurrentUrlIndex >= 0) {
                mSwitchDefParam.mVt = mCurrentCDNId;
                mSwitchDefParam.mUrlIndex = mCurrentUrlIndex; // 直接赋值为当前下表
            } else {
                mSwitchDefParam.mVt = -1;
                mSwitchDefParam.mUrlIndex = -1;
            }

            JSONObject content = new JSONObject();

            try {
                content.put("reason", mSwitchDefParam.mReason);
                content.put("auto", mSwitchDefParam.mAuto);
                content.put("format", mSwitchDefParam.mFormat);
                content.put("pstime", mSwitchDefParam.mPstime);
                content.put("petime", mSwitchDefParam.mPetime);
                // Both lstime and letime are filled with the send time here, not with the mLstime
                // and mLetime fields.
                content.put("lstime", System.currentTimeMillis());
                content.put("letime", System.currentTimeMillis());
                content.put("url", TextUtils.isEmpty(mCurrentCdnUrl) ? "" : mCurrentCdnUrl);// 默认为 ""
                content.put("vt", mSwitchDefParam.mVt);
                content.put("urlindex", mSwitchDefParam.mUrlIndex);
                content.put("code", "0");
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }
            sendEvent(properties, ctx, content, isSave);
            if (!isSave) {
                switchDefParamsReset();
            }
        }
    }

    /**
     * Ignored while a loading phase is already open; the caller reports that one first.
     */
    private void switchDefLoadingStart(ReportMessage eventObj) {
        if (!mSwitchLoadingStatus) {
            mSwitchLoadingStatus = SWITCHDEFLOADING_STATUS_END;
            mSwitchDefLoadingParam.mStime = eventObj.mCurrentTime;
        }
    }

    /**
     * A non-empty errCode replaces the stored code, while an empty one keeps any code already set.
     * vt and index come from the current URL state, or -1 when unknown.
     */
    private void switchDefLoadingReport(Context ctx, ReportMessage eventObj, String errCode, boolean isSave) {
        if (mSwitchLoadingStatus) {
            mSwitchDefLoadingParam.mBufferDuration = 0;//默认为0
            mSwitchDefLoadingParam.mEtime = eventObj.mCurrentTime;
            if (!TextUtils.isEmpty(errCode)) {
                mSwitchDefLoadingParam.mCode = errCode;
            }

            if (!TextUtils.isEmpty(mSwitchDefLoadingParam.mCode)) {
                mSwitchDefLoadingParam.mCode = errFormat(mSwitchDefLoadingParam.mCode);
            }

            TVKProperties properties = new TVKProperties();
            msgHeaderLoading(properties, SWITCH_DEF_LOADING_EVENT);

            if (mCurrentUrlIndex >= 0) {
                mSwitchDefLoadingParam.mVt = mCurrentCDNId;
                mSwitchDefLoadingParam.mUrlIndex = mCurrentUrlIndex; // 直接赋值为当前下表
            } else {
                mSwitchDefLoadingParam.mVt = -1;
                mSwitchDefLoadingParam.mUrlIndex = -1;
            }

            JSONObject content = new JSONObject();
            try {
                content.put("type", mSwitchDefLoadingParam.mType);
                content.put("stime", mSwitchDefLoadingParam.mStime);
                content.put("etime", mSwitchDefLoadingParam.mEtime);
                content.put("bufferduration", mSwitchDefLoadingParam.mBufferDuration);
                content.put("url", TextUtils.isEmpty(mCurrentCdnUrl) ? "" : mCurrentCdnUrl);// 默认为 ""
                content.put("vt", mSwitchDefLoadingParam.mVt);
                content.put("urlindex", mSwitchDefLoadingParam.mUrlIndex);
                content.put("code", TextUtils.isEmpty(mSwitchDefLoadingParam.mCode) ? "0" : mSwitchDefLoadingParam.mCode);
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }

            sendEvent(properties, ctx, content, isSave);
            if (!isSave) {
                switchDefLoadingParamsReset();
            }
        }
    }

    /**
     * Only the first URL of the subtitle is kept, and vt is forced to 0 for every subtitle load.
     */
    private void loadSubtitleStart(ReportMessage eventObj) {
        mLoadSubtitleParam.mStime = eventObj.mCurrentTime;
        mLoadSubtitleParam.mVt = 0;      // 默认为0
        if (eventObj.eventObject instanceof TVKNetVideoInfo.SubTitle) {
            TVKNetVideoInfo.SubTitle subtitle = (TVKNetVideoInfo.SubTitle) eventObj.eventObject;
            if (subtitle.getUrlList() != null && subtitle.getUrlList().size() > 0) {
                mLoadSubtitleParam.mUrl = subtitle.getUrlList().get(0);
            }
        }
        mLoadSubtitleState = STATE_LOAD_SUBTITLE_END;
    }

    /**
     * Builds the dotted code "10204.115004" that playVideoFinish passes when it reports a subtitle
     * load still open at finish.
     */
    private String getSubtitleCancelCode() {
        return new StringBuilder().append(10204).append(".").append(115004).toString();
    }

    /**
     * Sends a subtitle load only while one is open. The buffer duration is computed as end time
     * minus start time, so 1200 to 3700 gives 2500. The phase closes before sending, and the
     * record is cleared afterwards.
     */
    private void loadSubtitleReport(ReportMessage eventObj, String errCode) {
        if (!mLoadSubtitleState) {
            TVKLogUtil.w(TAG, "loadSubtitleReport state err.");
        } else {
            mLoadSubtitleParam.mEtime = eventObj.mCurrentTime;
            mLoadSubtitleParam.mBufferDuration = mLoadSubtitleParam.mEtime - mLoadSubtitleParam.mStime;

            // An error code carried by the load-end event takes precedence over the caller's
            // errCode.
            if (null != eventObj.eventObject && eventObj.eventObject instanceof TVKEventParams.SubtitleLoadEndParam) {
                mLoadSubtitleParam.mCode = ((TVKEventParams.SubtitleLoadEndParam) eventObj.eventObject).errorCode;
            } else {
                mLoadSubtitleParam.mCode = errCode;
            }
            // The URL index is fixed at 1 for every subtitle report.
            mLoadSubtitleParam.mUrlIndex = 1;       //字幕一直在下表1
            mLoadSubtitleState = STATE_LOAD_SUBTITLE_START;
            JSONObject content = new JSONObject();
            try {
                content.put("stime", mLoadSubtitleParam.mStime);
                content.put("etime", mLoadSubtitleParam.mEtime);
                content.put("bufferduration", mLoadSubtitleParam.mBufferDuration);
                content.put("url", mLoadSubtitleParam.mUrl);  //默认为空
                content.put("vt", mLoadSubtitleParam.mVt);
                content.put("urlindex", mLoadSubtitleParam.mUrlIndex);
                content.put("code", TextUtils.isEmpty(mLoadSubtitleParam.mCode) ? "0" : mLoadSubtitleParam.mCode);
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }
            TVKProperties properties = new TVKProperties();
            msgHeaderLoading(properties, LOAD_SUBTITLE_EVENT);

            sendEvent(properties, mCtx, content, false);

            subtitleParamReset();
        }
    }

    /**
     * Takes the play URL of the current audio track when the video info has one, then opens the
     * phase.
     */
    private void switchAudioStart(ReportMessage eventObj) {
        if (null != mVideoInfo && null != mVideoInfo.getCurAudioTrack()) {
            mSwitchAudioParam.mUrl = mVideoInfo.getCurAudioTrack().getAudioPlayUrl();
            mSwitchAudioParam.mFormat = 0;
        }
        mSwitchAudioStatus = STATE_SWITCH_AUDIO_END;
    }

    /**
     * Sends the open audio switch: positions for pstime and petime, wall times for lstime and
     * letime. Afterwards it closes the phase and clears the record.
     */
    private void switchAudioReport(ReportMessage eventObj, String errCode) {
        if (!mSwitchAudioStatus) {
            TVKLogUtil.w(TAG, "switchAudioReport state err.");
        } else {
            mSwitchAudioParam.mPetime = eventObj.mCurrentPosition;
            mSwitchAudioParam.mLetime = eventObj.mCurrentTime;
            mSwitchAudioParam.mCode = errCode;
            // multitrack in later headers becomes 1 only when the format is not 1 and there is no
            // error code; otherwise it becomes 0.
            if (mSwitchAudioParam.mFormat != 1 && TextUtils.isEmpty(mSwitchAudioParam.mCode)) {
                mVideoParam.mMultiTrack = 1;
            } else {
                mVideoParam.mMultiTrack = 0;
            }
            if (!TextUtils.isEmpty(mSwitchAudioParam.mCode)) {
                mSwitchAudioParam.mCode = "10200." + mLoadSubtitleParam.mCode;
            }
            // Falls back to the current CDN URL only for format 1 when no track URL was found.
            if (TextUtils.isEmpty(mSwitchAudioParam.mUrl) && mSwitchAudioParam.mFormat == 1) {
                mSwitchAudioParam.mUrl = TextUtils.isEmpty(mCurrentCdnUrl) ? "" : mCurrentCdnUrl;
            }
            if (mSwitchAudioParam.mFormat == 1) {
                mSwitchAudioParam.mUrlIndex = mCurrentUrlIndex;
            } else {
                mSwitchAudioParam.mUrlIndex = 0;
            }
            // vt follows the current CDN id when the URL index is known, otherwise 0.
            if (mCurrentUrlIndex >= 0) {
                mSwitchAudioParam.mVt = mCurrentCDNId;
            } else {
                mSwitchAudioParam.mVt = 0;
            }
            mSwitchAudioStatus = STATE_SWITCH_AUDIO_START;
            JSONObject content = new JSONObject();
            try {
                content.put("auto", mSwitchAudioParam.mAuto);
                content.put("format", mSwitchAudioParam.mFormat);
                content.put("pstime", mSwitchAudioParam.mPstime);
                content.put("petime", mSwitchAudioParam.mPetime);
                content.put("lstime", mSwitchAudioParam.mLstime);
                content.put("letime", mSwitchAudioParam.mLetime);
                content.put("url", mSwitchAudioParam.mUrl);
                content.put("vt", mSwitchAudioParam.mVt);
                content.put("urlindex", mSwitchAudioParam.mUrlIndex);
                content.put("code", TextUtils.isEmpty(mSwitchAudioParam.mCode) ? "0" : mSwitchAudioParam.mCode);
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }
            TVKLogUtil.i(TAG, "switchAudioReport, resultJson:" + content.toString());
            TVKProperties properties = new TVKProperties();
            msgHeaderLoading(properties, SWITCH_AUDIO_EVENT);

            sendEvent(properties, mCtx, content, false);

            switchAudioParamReset();
        }
    }

    /**
     * The caller has just reset the record, so the array exists and this becomes entry 0.
     */
    private void adLoadingStart(long curTime) {
        AdLoadingParam param = new AdLoadingParam();

        param.mStime = curTime;
        mAdLoadingParamRecord.mLastTime = param.mStime;
        mAdLoadingParamRecord.mAdLoadingArray.put(mAdLoadingParamRecord.mAdLoadingArray.size(), param);
        mAdLoadingParamRecord.mCurStatus = AdLoadingParamRecord.AD_LOADING_END;
    }

    /**
     * Returns -1, changing nothing, unless the record expects a loading end, time has not gone
     * backwards and the last entry exists. On success it stamps the loading end and moves the
     * status on.
     */
    private int adLoadingEnd(long curTime) {
        if ((null == mAdLoadingParamRecord.mAdLoadingArray) ||
                (mAdLoadingParamRecord.mCurStatus != AdLoadingParamRecord.AD_LOADING_END)) {
            return -1;
        }

        if (curTime < mAdLoadingParamRecord.mLastTime) {
            return -1;
        }
        int id = mAdLoadingParamRecord.mAdLoadingArray.size() - 1;
        AdLoadingParam param = mAdLoadingParamRecord.mAdLoadingArray.get(id);
        if (null == param) {
            return -1;
        }

        param.mLEtime = curTime;
        mAdLoadingParamRecord.mLastTime = curTime;
        mAdLoadingParamRecord.mCurStatus = AdLoadingParamRecord.AD_PLAY_START;

        return 0;
    }

    /**
     * Same guards as adLoadingEnd, but for the play-start step.
     */
    private int adPlayStart(long curTime) {
        if ((null == mAdLoadingParamRecord.mAdLoadingArray) ||
                (mAdLoadingParamRecord.mCurStatus != AdLoadingParamRecord.AD_PLAY_START)) {
            return -1;
        }

        if (curTime < mAdLoadingParamRecord.mLastTime) {
            return -1;
        }
        int id = mAdLoadingParamRecord.mAdLoadingArray.size() - 1;
        AdLoadingParam param = mAdLoadingParamRecord.mAdLoadingArray.get(id);
        if (null == param) {
            return -1;
        }

        mAdLoadingParamRecord.mCurStatus = AdLoadingParamRecord.AD_PLAY_END;
        param.mPStime = curTime;
        mAdLoadingParamRecord.mLastTime = curTime;

        return 0;
    }

    /**
     * Returns -1, sending nothing, when no ad was shown, when no ad metadata exists, when time
     * runs backwards, or when the entry is missing. Otherwise it stamps the end time and sends one
     * JSON record per ad.
     */
    private int adLoadingReport(Context ctx, ReportMessage eventObj, String errCode, boolean isSave) {
        if ((null == mAdLoadingParamRecord.mAdLoadingArray) ||
                (mAdLoadingParamRecord.mCurStatus == AdLoadingParamRecord.AD_LOADING_START)) {
            return -1;
        }

        // Without metadata from an ad request response there is no list to report, even if an ad
        // was shown.
        if (mAdLoadingInfo.size() <= 0) {
            return -1;
        }
        long sTime = eventObj.mCurrentTime;
        float pDuration = 0;

        // Played time comes from whichever ad finish data the event carries, for a stop, an error
        // or a normal finish; any other object leaves it at 0.
        if (eventObj.eventObject instanceof TVKEventParams.StopPlayParam) {
            // 广告被中途停止
            TVKEventParams.AdPlayFinishParam adPlayFinishParam =
                    ((TVKEventParams.StopPlayParam) eventObj.eventObject).adPlayFinishParam;
            if (null != adPlayFinishParam) {
                pDuration = adPlayFinishParam.mPlayedTime;
            }
        } else if (eventObj.eventObject instanceof TVKEventParams.PlayErrorParam) {
            // 广告出错
            TVKEventParams.AdPlayFinishParam adPlayFinishParam =
                    ((TVKEventParams.PlayErrorParam) eventObj.eventObject).adPlayFinishParam;
            if (null != adPlayFinishParam) {
                pDuration = adPlayFinishParam.mPlayedTime;
            }
        } else if (eventObj.eventObject instanceof TVKEventParams.AdPlayFinishParam) {
            pDuration = ((TVKEventParams.AdPlayFinishParam) eventObj.eventObject).mPlayedTime;
            // A finish event's own error code replaces the caller's errCode.
            errCode = ((TVKEventParams.AdPlayFinishParam) eventObj.eventObject).errorCode;
        }
        if (!TextUtils.isEmpty(errCode)) {
            errCode = errFormat(errCode);
        }

        // A report event older than the last recorded step is rejected.
        if (sTime < mAdLoadingParamRecord.mLastTime) {
            return -1;
        }

        int id = mAdLoadingParamRecord.mAdLoadingArray.size() - 1;
        AdLoadingParam param = mAdLoadingParamRecord.mAdLoadingArray.get(id);
        if (null == param) {
            return -1;
        }

        param.mPEtime = sTime;
        param.mCode = errCode;
        param.mPlayDuration = pDuration;
        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, AD_LOADING_EVENT);

        JSONObject content = new JSONObject();
        try {
            JSONArray loadings = new JSONArray();

            for (int idx = 0; idx < mAdLoadingInfo.size(); ++idx) {
                JSONObject array = new JSONObject();
                AdLoadingParam adLoadingParam = mAdLoadingInfo.get(idx);

                if (null != adLoadingParam) {
                    array.put("vid", adLoadingParam.mVid);
                    array.put("format", adLoadingParam.mFormat);
                    array.put("duration", adLoadingParam.mDuration);

                    // The first ad takes its timings from the live record. Later ads use their
                    // metadata entries, where adLoadingUpdateInfo set only vid, format and
                    // duration, so their times are 0 and their code "0".
                    if (idx == 0) {
                        array.put("stime", param.mStime);
                        array.put("letime", param.mLEtime);
                        array.put("pstime", param.mPStime);
                        array.put("petime", param.mPEtime);
                        array.put("playduration", param.mPlayDuration);
                        array.put("code", TextUtils.isEmpty(param.mCode) ? "0" : param.mCode);
                    } else {
                        array.put("stime", adLoadingParam.mStime);
                        array.put("letime", adLoadingParam.mLEtime);
                        array.put("pstime", adLoadingParam.mPStime);
                        array.put("petime", adLoadingParam.mPEtime);
                        array.put("playduration", adLoadingParam.mPlayDuration);
                        array.put("code", TextUtils.isEmpty(adLoadingParam.mCode) ? "0" : adLoadingParam.mCode);
                    }

                    loadings.put(array);
                }
            }

            content.put("val", loadings);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        sendEvent(properties, ctx, content, isSave);

        return 0;
    }

    /**
     * Builds one AdLoadingParam per response entry, keyed by the entry's index. A negative index
     * is skipped, a repeated index overwrites the earlier entry, and an unparsable format becomes
     * 0.
     */
    private void adLoadingUpdateInfo(Context ctx, ReportMessage eventObj) {
        if (!(eventObj.eventObject instanceof TVKEventParams.AdCgiResponseParam)) {
            return;
        }
        ArrayList<TVKEventParams.AdCgiResponseInfo> array = null;

        array = ((TVKEventParams.AdCgiResponseParam) eventObj.eventObject).adCgiResponseInfos;
        if (null == array) {
            return;
        }

        for (TVKEventParams.AdCgiResponseInfo obj : array) {
            AdLoadingParam adParam = new AdLoadingParam();
            adParam.mFormat = TVKUtils.optInt(obj.mFormat, 0);
            adParam.mDuration = obj.mDuration;
            adParam.mVid = obj.mVid;
            if (obj.mIndex >= 0) {
                mAdLoadingInfo.put(obj.mIndex, adParam);
            }

        }
    }

    /**
     * Sends the current URL, vt, index and CDN IP after a URL change, using the event time as both
     * start and end. The flag stays set after sending, so every later retry event also reports
     * until the next getvinfo response clears it.
     */
    private void switchCdnReport(ReportMessage eventObj, String errCode) {
        if (!mIsSwitchCdnUrl) {
            return;
        }

        String switchCdnUrlStime = String.valueOf(eventObj.mCurrentTime);
        String switchCdnUrlEtime = String.valueOf(eventObj.mCurrentTime);

        // An error string on the event replaces the caller's code.
        if (eventObj.eventObject instanceof TVKEventParams.switchCDNEventParam) {
            TVKEventParams.switchCDNEventParam cdnInfo_ = (TVKEventParams.switchCDNEventParam) eventObj.eventObject;
            errCode = TextUtils.isEmpty(cdnInfo_.errorStr) ? errCode : cdnInfo_.errorStr;
        }
        if (null != errCode) {
            try {
                // Semicolons become dots before errFormat, so "123;45" becomes "123.45" and then
                // "10123.45".
                errCode = errCode.replace(";", ".");
                errCode = errFormat(errCode);
            } catch (Exception e) {
                TVKLogUtil.w(TAG, "switchCdnReport:" + e.toString());
            }
        }

        JSONObject content = new JSONObject();
        try {
            content.put("stime", switchCdnUrlStime);
            content.put("etime", switchCdnUrlEtime);
            content.put("url", mCurrentCdnUrl);
            content.put("vt", mCurrentCDNId);
            content.put("urlindex", mCurrentUrlIndex);
            content.put("cdnip", mUserDev.mCdnIp);
            content.put("code", errCode);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, SWITCH_CDN);
        sendEvent(properties, mCtx, content, false);
    }

    /**
     * Sets the seeking flag, then records from and to positions divided by 1000 and the start time
     * only when no seek is open. A second start while one is open changes nothing but the flag.
     */
    private void seekRecordStart(ReportMessage eventObj) {
        mIsSeeking = true;
        if (mSeekRecordParam.mCurStatus) {
            // The cast requires a seek start to carry a StartSeekParam.
            mSeekRecordParam.mPstime =
                    ((TVKEventParams.StartSeekParam) eventObj.eventObject).mSeekFromPosition / 1000;
            mSeekRecordParam.mPetime =
                    ((TVKEventParams.StartSeekParam) eventObj.eventObject).mSeekToPosition / 1000;
            mSeekRecordParam.mSeekStartTime = eventObj.mCurrentTime;
            mSeekRecordParam.mCurStatus = SeekRecordParam.SEEK_START;

            if (null == mSeekRecordParam.mSeeks) {
                mSeekRecordParam.mSeeks = new SparseArray<SeekParam>();
                mSeekRecordParam.mTcount = 0;
                mSeekRecordParam.mTbcount = 0;
                mSeekRecordParam.mTbDuration = 0;
            }

            mSeekRecordParam.mSeekStartTime = eventObj.mCurrentTime;
            if (mSeekRecordParam.mTcount >= SeekRecordParam.MAX_SEEK_CNT) {
                return;
            }
        }
    }

    /**
     * The seeking flag is cleared first, even when no seek is open. When one is open it is closed
     * and counted; unless the cap is exceeded, a SeekParam is stored. The per-seek fields are
     * cleared either way.
     */
    private void seekRecordEnd(ReportMessage eventObj, String errCode) {

        mIsSeeking = false;
        if ((null == mSeekRecordParam.mSeeks) || mSeekRecordParam.mCurStatus) {
            return;
        }

        if (!TextUtils.isEmpty(errCode)) {
            errCode = errFormat(errCode);
        }
        mSeekRecordParam.mCurStatus = SeekRecordParam.SEEK_END;
        //  中途退出播放情况下
        if (mSeekRecordParam.mBuffEtime == 0) {
            // When no buffer end was seen, the seek's buffering is closed at this event's time.
            seekEndofBuffing(eventObj);
        }
        ++mSeekRecordParam.mTcount;

        // Past the cap the seek is still counted in mTcount but not stored.
        if (mSeekRecordParam.mTcount > SeekRecordParam.MAX_SEEK_CNT) {
            mSeekRecordParam.mSeekStartTime = 0;
            mSeekRecordParam.mPstime = 0;
            mSeekRecordParam.mBuffStime = 0;
            mSeekRecordParam.mBuffEtime = 0;
            return;
        }

        int size = mSeekRecordParam.mSeeks.size();
        SeekParam param = new SeekParam();
        param.mFormat = mVideoParam.mFormat;
        param.mCode = TextUtils.isEmpty(errCode) ? "0" : errCode;
        param.mPstime = mSeekRecordParam.mPstime;
        param.mPetime = mSeekRecordParam.mPetime;
        param.mLstime = mSeekRecordParam.mBuffStime;
        param.mLetime = mSeekRecordParam.mBuffEtime;
        // Without a buffering start, the loading end is forced to 0 so the entry shows no
        // buffering.
        if (mSeekRecordParam.mBuffStime == 0) {
            param.mLetime = 0;
        }

        mSeekRecordParam.mSeeks.put(size, param);

        mSeekRecordParam.mSeekStartTime = 0;
        mSeekRecordParam.mPstime = 0;
        mSeekRecordParam.mBuffStime = 0;
        mSeekRecordParam.mBuffEtime = 0;
    }

    /**
     * Sends nothing until a seek has finished. The totals go out as strings with one record per
     * stored seek. A live send resets everything; a save keeps it.
     */
    private void seekRecordReport(Context ctx, ReportMessage eventObj, boolean isSave) {
        if ((mSeekRecordParam.mTcount == 0) || (null == mSeekRecordParam.mSeeks)) {
            return;
        }
        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, SEEK_EVENT);

        JSONObject content = new JSONObject();
        try {
            content.put("tcount", String.valueOf(mSeekRecordParam.mTcount));
            content.put("tbcount", String.valueOf(mSeekRecordParam.mTbcount));
            content.put("tbduration", String.valueOf(mSeekRecordParam.mTbDuration));

            JSONArray array = new JSONArray();
            for (int idx = 0; idx < mSeekRecordParam.mSeeks.size(); ++idx) {
                JSONObject seek = new JSONObject();
                SeekParam param = mSeekRecordParam.mSeeks.get(idx);
                if (null != param) {
                    seek.put("format", param.mFormat);
                    seek.put("pstime", param.mPstime);
                    seek.put("petime", param.mPetime);
                    seek.put("lstime", param.mLstime);
                    seek.put("letime", param.mLetime);
                    seek.put("code", TextUtils.isEmpty(param.mCode) ? "0" : param.mCode);

                    array.put(seek);
                }
            }
            content.put("val", array);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        sendEvent(properties, ctx, content, isSave);
        if (!isSave) {
            seekRecordParamsReset();
        }
    }

    /**
     * Sends the finish report. The reason is 2 for a saved record and 1 for a live one, the played
     * duration is converted by dividing by 1000, and the private data goes in ext. The local log
     * then gets jump counts, the leading part of any error code, and the guid.
     */
    private void playVideoFinishReport(Context ctx, ReportMessage eventObj, boolean isSave) {
        TVKProperties content = new TVKProperties();
        msgHeaderLoading(content, PLAY_FIN_EVENT);

        // These literal values match QUIT_REASON_TYPE_CLOSE_APP and QUIT_REASON_TYPE_CLOSE_PLAYER.
        if (isSave) {
            mPlayFinParam.mReason = 2;
        } else {
            mPlayFinParam.mReason = 1;
        }

        TVKEventParams.PlayErrorParam param = null;
        if (null != eventObj.eventObject && eventObj.eventObject instanceof TVKEventParams.PlayErrorParam) {
            param = (TVKEventParams.PlayErrorParam) eventObj.eventObject;
            // Module 123 and error code 456 give "123.456", which errFormat turns into
            // "10123.456".
            mPlayFinParam.mCode = param.module + "." + param.errorCode;
            if (!TextUtils.isEmpty(mPlayFinParam.mCode)) {
                mPlayFinParam.mCode = errFormat(mPlayFinParam.mCode);
            }
        }
        JSONObject msgContent_finish = new JSONObject();
        try {
            msgContent_finish.put("reason", mPlayFinParam.mReason);
            msgContent_finish.put("etime", System.currentTimeMillis());
            // 65432 accumulated gives "65.432".
            msgContent_finish.put("playduration", String.valueOf(mPlayFinParam.mPlayDuration / 1000.0f));

            msgContent_finish.put("code", TextUtils.isEmpty(mPlayFinParam.mCode) ? "0" : mPlayFinParam.mCode);
            msgContent_finish.put("videojump", String.valueOf(mPlayFinParam.mVideoJump));
            msgContent_finish.put("audiojump", String.valueOf(mPlayFinParam.mAudioJump));
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        // Saved records hold ext as a JSON string because they are stored on disk; handleLastMsg
        // parses it back before replay.
        if (isSave) {
            content.put("ext", privateDataLoading().toString());
        } else {
            content.put("ext", privateDataLoading());
        }

        sendEvent(content, ctx, msgContent_finish, isSave);

        /** 日志属性上报 **/
        mLocalLogReporter.videoJumpTimesReport(mPlayFinParam.mVideoJump);
        mLocalLogReporter.audioJumpTimesReport(mPlayFinParam.mAudioJump);

        // The local log receives only the part of the raw error code before its first dot, so
        // "1101.2" gives "1101".
        if (null != param && !TextUtils.isEmpty(param.errorCode)) {
            String msgCode = param.errorCode;
            int dotPos = msgCode.indexOf(".");
            if (dotPos >= 0) {
                msgCode = msgCode.substring(0, dotPos);
            }
            if (!TextUtils.isEmpty(msgCode)) {
                mLocalLogReporter.logReport(msgCode, "hd");
            } else {
                TVKLogUtil.w(TAG, "log report error code:" + param.errorCode + "is invalid");
            }
        }
        mLocalLogReporter.logReportByGuid(TVKCommParams.getStaGuid());

        if (!isSave) {
            finishPlayParamsReset();
        }
    }

    /**
     * Closes every pending phase in a fixed order: ads, first loading, first frame, a subtitle
     * load open for at least 3000 ms, seek, buffering, definition loading, definition switch. The
     * finish report comes last and so takes the highest sequence number. isSave routes all of them
     * to the save buffer.
     */
    private void playVideoFinish(ReportMessage eventObj, boolean isSave) {
        String errCode = null;
        if (null != eventObj.eventObject && eventObj.eventObject instanceof TVKEventParams.PlayErrorParam) {
            errCode = ((TVKEventParams.PlayErrorParam) eventObj.eventObject).errorCode;
        }
        Long curTime = eventObj.mCurrentTime;
        //AdLoading
        adLoadingReport(mCtx, eventObj, errCode, isSave);
        // A live finish clears the ad record; a save leaves it for a later live report.
        if (!isSave) {
            _adLoadingReset();
        }
        //VideoLoading
        videoLoadingReport(mCtx, eventObj, errCode, isSave);

        videoFirstFrameReport(mCtx, eventObj, errCode, isSave);
        // 未准备好不管
        if (mPlayStatue != PLAYER_STATUS.PREPARING &&
                mPlayStatue != PLAYER_STATUS.PREPARED) {
            // A subtitle load still open at least 3000 ms after it started is reported with the
            // cancel code; a shorter one stays open.
            if (mLoadSubtitleState && (curTime - mLoadSubtitleParam.mStime >= 3000)) {
                TVKLogUtil.i(TAG, "playVideoFinish , cancel load subtitle and report");
                loadSubtitleReport(eventObj, getSubtitleCancelCode());
            }
        }
        //buffering
        seekRecordEnd(eventObj, errCode);
        seekRecordReport(mCtx, eventObj, isSave);
        bufferingRecordEnd(curTime, errCode);
        bufferingRecordReport(mCtx, eventObj, isSave);
        //SwitchDefini
        switchDefLoadingReport(mCtx, eventObj, errCode, isSave);
        switchDefReport(mCtx, eventObj, errCode, isSave);
        //finish
        playVideoFinishReport(mCtx, eventObj, isSave);
    }

    private void enterDetailPageParamsReset() {
        mEnterDetailPageParam.mStime = 0;
        mEnterDetailPageParam.mCode = "";
    }

    /**
     * Sends the enter-detail-page step with the given time as stime and code "0".
     */
    private void enterDetailParamReport(Context ctx, long startTime) {
        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, ENTER_DETAIL_PAGE_EVENT);

        JSONObject enterDetail = new JSONObject();
        try {
            enterDetail.put("stime", startTime);
            enterDetail.put("code", "0");
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        sendEvent(properties, ctx, enterDetail, false);
        enterDetailPageParamsReset();
    }

    /**
     * Builds the common header shared by every report from user, device, video and extra fields.
     * Network type and signal strength are read at call time, while the other fields reflect the
     * last update.
     */
    private void msgHeaderLoading(TVKProperties properties, int step) {
        // Post-increment: this report gets the current number and the next report gets one more.
        properties.put("seq", mUserDev.mSeq++);
        properties.put("step", step);
        properties.put("loginid", mUserDev.mLoginId);
        properties.put("loginex", mUserDev.mLoginEx);
        properties.put("logintype", mUserDev.mLoginType);
        properties.put("guid", mUserDev.mGuid);
        properties.put("uip", mUserDev.mUip);
        properties.put("cdnuip", mUserDev.mCdnUip);
        properties.put("cdnip", mUserDev.mCdnIp);
        properties.put("longitude", String.valueOf(mUserDev.mLongitude));
        properties.put("latitude", String.valueOf(mUserDev.mLatitude));
        properties.put("vip", mUserDev.mVip);
        properties.put("downloadkit", mUserDev.mDownloadkit);
        properties.put("online", mUserDev.mOnline);
        properties.put("p2p", mUserDev.mP2p);
        properties.put("freetype", mUserDev.mFreeType);
        properties.put("sstrength", mUserDev.mSStrength);
        properties.put("network", updateNetworkType(mCtx));
        properties.put("speed", mUserDev.mSpeed);
        properties.put("device", mUserDev.mDeviceName);
        properties.put("resolution", mUserDev.mResolution);
        properties.put("osver", mUserDev.mOsVer);
        properties.put("testid", mUserDev.mTestId);
        properties.put("p2pver", mUserDev.mP2pVer);
        properties.put("appver", mUserDev.mAppVer);
        properties.put("playerver", mUserDev.mPlayerVer);
        properties.put("playertype", mUserDev.mPlayerType);
        properties.put("confid", mUserDev.mConfid);
        properties.put("cdnid", mUserDev.mCdnid);
        properties.put("proto", mUserDev.mProto);
        properties.put("protover", mUserDev.mProtoVer);
        properties.put("bizid", mUserDev.mBizId);
        properties.put("hevclv", mUserDev.mHevcLv);
        properties.put("flowid", mVideoParam.mFlowID);
        properties.put("platform", TVKVersion.getPlatform());
        properties.put("dltype", mVideoParam.mDltype);
        properties.put("vid", mVideoParam.mVid);
        properties.put("fmt", mVideoParam.mFormat);
        properties.put("rate", mVideoParam.mRate);
        properties.put("clip", mVideoParam.mClip);
        properties.put("status", mVideoParam.mStatus);
        properties.put("type", mVideoParam.mType);
        properties.put("duration", String.valueOf(mVideoParam.mDuration));
        properties.put("effecttype", String.valueOf(mVideoParam.mEffectType));
        properties.put("multitrack", mVideoParam.mMultiTrack);
        properties.put("cid", mExParam.mCid);
        properties.put("subtitles", mExParam.mSubtitleCount);
        properties.put("selsubtitles", mExParam.mSelSubtitle);
        properties.put("baseid", getPhoneInfo(mCtx));
        // overrides the value above with the listener's signal strength
        properties.put("sstrength", String.valueOf(mSignalStrength));
    }

    /**
     * A save stores data as a JSON string and appends the record only when a flow id exists. A
     * live send puts the JSONObject itself under data and sends it under EVENT_ID.
     */
    private void sendEvent(TVKProperties content, Context ctx, JSONObject msgContent, boolean isSave) {
        if (isSave) {
            // The string form lets the disk cache hold plain properties; handleLastMsg parses it
            // back on replay.
            content.put("data", msgContent.toString());
            if (null == mSaveMsg) {
                mSaveMsg = new ArrayList<Properties>();
            }
            if (!TextUtils.isEmpty(mVideoParam.mFlowID)) {
                mSaveMsg.add(content.getProperties());
                TVKLogUtil.i(TAG, "Write Disk Event Msg ==> (" + content.toString() + ")");
            }
        } else {
            content.put("data", msgContent);
            _sendEvent(mCtx, EVENT_ID, content);
        }
    }

    private void enterBackgroundReset() {
        mEnterBackground.mReason = 0;
        mEnterBackground.mOptime = 0;
        mEnterBackground.mPtime = 0;
    }

    private void returnForegroundReset() {
        mReturnForeground.mReason = 0;
        mReturnForeground.mOptime = 0;
        mReturnForeground.mPtime = 0;
    }

    /**
     * Sends the background reason, position and time at once and clears the record afterwards.
     */
    private void exitBackgroundReport(Context ctx, ReportMessage eventObj) {
        // The cast unboxes an Integer and throws ClassCastException for any other object type.
        mEnterBackground.mReason = (int) eventObj.eventObject;
        mEnterBackground.mPtime = eventObj.mCurrentPosition;
        mEnterBackground.mOptime = eventObj.mCurrentTime;

        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, ENTER_BACKGROUND_EVENT);

        JSONObject enterBackground = new JSONObject();
        try {
            enterBackground.put("reason", String.valueOf(mEnterBackground.mReason));
            enterBackground.put("ptime", String.valueOf(mEnterBackground.mPtime));
            enterBackground.put("optime", String.valueOf(mEnterBackground.mOptime));
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        sendEvent(properties, ctx, enterBackground, false);
        enterBackgroundReset();

    }

    /**
     * Same as the background report, for the return to foreground.
     */
    private void enterForegoundReport(Context ctx, ReportMessage eventObj) {
        mReturnForeground.mReason = (int) eventObj.eventObject;
        mReturnForeground.mPtime = eventObj.mCurrentPosition;
        mReturnForeground.mOptime = eventObj.mCurrentTime;

        TVKProperties properties = new TVKProperties();
        msgHeaderLoading(properties, ENTER_FOREGROUND_EVENT);

        JSONObject returnForeground = new JSONObject();
        try {
            returnForeground.put("reason", String.valueOf(mReturnForeground.mReason));
            returnForeground.put("ptime", String.valueOf(mReturnForeground.mPtime));
            returnForeground.put("optime", String.valueOf(mReturnForeground.mOptime));
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        sendEvent(properties, ctx, returnForeground, false);
        returnForegroundReset();
    }

    /**
     * Removes the cached file for this flow id; an empty id does nothing and a failure is only
     * logged.
     */
    private void delMessage(String flowId) {
        if (!TextUtils.isEmpty(flowId)) {
            try {
                mCache.rmFile(flowId);
            } catch (Exception e) {
                TVKLogUtil.e(TAG, e);
            }
        }
    }

    /**
     * Builds the finish report's ext, for example fastopen "0", decode_mode "3.1" and offline "0".
     * omgid is added only when upper-layer parameters exist, and a missing omgid is left out
     * because JSONObject.put with a null value removes the key.
     */
    private JSONObject privateDataLoading() {
        JSONObject prtContent = new JSONObject();
        try {
            prtContent.put(FAST_OPEN, String.valueOf(mPrivData.mFastOpen));
            // An empty decoder mode is stored back as "0", so later calls also see "0" until the
            // next reset.
            if (TextUtils.isEmpty(mPrivData.mDecMode)) {
                mPrivData.mDecMode = "0";
            }
            prtContent.put(DECODE_MODE, String.valueOf(mPrivData.mDecMode));
            if (null != mPrivData.mSdkUpperParams) {
                prtContent.put("omgid", mPrivData.mSdkUpperParams.getProperties().get("omgid"));
            }
            prtContent.put("offline", String.valueOf(mExParam.mOffline));
            TVKLogUtil.i(TAG, "privateDataLoading ==> " + prtContent.toString());
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
        return prtContent;
    }

    /**
     * Runs release on a pool thread so the caller does not wait for the report thread to finish;
     * an OutOfMemoryError while submitting is only logged.
     */
    private void reportRelease() {
        try {
            TVKThreadUtil.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    release();
                }
            });
        } catch (OutOfMemoryError ome) {
            TVKLogUtil.w(TAG, "reportRelease:" + ome.toString());
        }
    }

    /**
     * Copies status, type, duration, clip count, download type, test id and P2P flag from a
     * TVKVideoInfo; other response types are ignored. It resets the CDN state to the play URL, the
     * first CDN id and index 0. Any exception is logged together with the response.
     */
    private void updateGetvinfoResponse(TVKEventParams.GetVInfoResponseParam param) {
        try {
            TVKNetVideoInfo videoInfo = param.videoInfo;
            if (videoInfo instanceof TVKVideoInfo) {
                mVideoInfo = (TVKVideoInfo) videoInfo;

                mVideoParam.mStatus = ((TVKVideoInfo) videoInfo).getVst();
                mVideoParam.mType = ((TVKVideoInfo) videoInfo).getType();
                mVideoParam.mDuration = ((TVKVideoInfo) videoInfo).getDuration();
                mVideoParam.mClip = ((TVKVideoInfo) videoInfo).getSectionNum();
                mVideoParam.mDltype = ((TVKVideoInfo) videoInfo).getDownloadType();

                mUserDev.mTestId = ((TVKVideoInfo) videoInfo).getTestId();

                // Any positive Fp2p value is reported as 1, and zero or less as 0.
                mUserDev.mP2p = ((TVKVideoInfo) videoInfo).getFp2p() > 0 ? 1 : 0;

                if (!TextUtils.isEmpty(((TVKVideoInfo) videoInfo).getVid())) {
                    mVideoParam.mVid = ((TVKVideoInfo) videoInfo).getVid();
                }

                // HDR10 enhancement takes precedence, then super resolution, and anything else is
                // 0.
                if (((TVKVideoInfo) videoInfo).getCurDefinition() != null
                        && ((TVKVideoInfo) videoInfo).getCurDefinition().getDefn().equals("hdr10")
                        && ((TVKVideoInfo) videoInfo).getCurDefinition().getVideoCodec() != 3
                        && ((TVKVideoInfo) videoInfo).getCurDefinition().getHdr10EnHance() == 1) {
                    mVideoParam.mEffectType = 4;
                } else if (TVKPlayerUtils.needSuperResolution((TVKVideoInfo) videoInfo)) {
                    mVideoParam.mEffectType = 1;
                } else {
                    mVideoParam.mEffectType = 0;
                }

                //assign mFormat to default format, if it is not set yet
                if (mVideoParam.mFormat <= 0 && ((TVKVideoInfo) videoInfo).getCurDefinition() != null) {
                    // Set only while unset, so a later response in the same session does not
                    // change the reported format.
                    mVideoParam.mFormat = ((TVKVideoInfo) videoInfo).getCurDefinition().getDefnId();
                }

                if (mVideoParam.mRate <= 0) {
                    mVideoParam.mRate = TVKUtils.optInt(((TVKVideoInfo) videoInfo).getBitrate(), 0);
                }

                //assign cdn url and id
                mCurrentCdnUrl = ((TVKVideoInfo) videoInfo).getPlayUrl();
                // Clearing the switch flag together with the new URL means a CDN retry on this
                // same URL does not report until the URL actually changes.
                mCurrentCDNId = ((TVKVideoInfo) videoInfo).getFirstCdnId();//首个CdnId
                mCurrentUrlIndex = 0;  //默认为0
                mIsSwitchCdnUrl = false;

                mLocalLogReporter.setTestId(((TVKVideoInfo) videoInfo).getTestId());
                if (((TVKVideoInfo) videoInfo).getCurDefinition() != null) {
                    mLocalLogReporter.setVideoFmt(((TVKVideoInfo) videoInfo).getCurDefinition().getDefnId());
                }
                mLocalLogReporter.setVideoEncodeType(((TVKVideoInfo) videoInfo).isHevc() ? 2 : 1);
            }
        } catch (Exception e) {
            TVKLogUtil.e(TAG, "getvinfo response ==> (" + param + ")");
            TVKLogUtil.e(TAG, e);
        }

    }

    private String getPhoneInfo(Context context) {
        return "0.0.0.0";
    }
}
