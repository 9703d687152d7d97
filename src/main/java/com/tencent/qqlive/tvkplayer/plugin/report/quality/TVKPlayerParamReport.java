/*
 * Collects stage timings, codec, ad and device details for one playback and sends them as one
 * key-value quality event. Raw player events enter through onEvent, where a converter table maps
 * each known id to an internal message id or drops it. inform then posts that id to a pooled
 * handler thread. There EvHandler runs the executor registered for the id, and the executors
 * update the shared per-session fields; stage timings are nanoTime differences chained through
 * mLastStateTime. A report is built on RESET, which then clears the session, and on a decoder
 * change, in both cases only while a flow id from OPEN_MEDIA is present.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.quality;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import bili.HelperUtils;

import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerCommonEnum;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils;
import com.tencent.qqlive.tvkplayer.plugin.ITVKPluginBase;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.plugin.report.options.TVKReportOptions;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKVersion;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKPlayerUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKVcSystemInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.thumbplayer.api.TPPlayerMgr;
import com.tencent.thumbplayer.api.capability.TPCapability;

import java.util.HashMap;
import java.util.Map;

/**
 * fei tian Quality Report Player: 播放器参数上报,
 * 上报时机：重置播放器及解码方式改变时
 */
public class TVKPlayerParamReport implements ITVKPluginBase, ITVKFeiTianQualityReport {

    public static final String TAG = "TVKReport-playerParam[TVKPlayerParamReport.java]";
    /**
     * Column keys of the reported event; dealReport writes each one into the property bag.
     */
    private static final String READ_HEAD_TIME = "readheadtms";
    private static final String GET_VINFO_RES_TIME = "getvinforesms";
    private static final String START_TO_FIRST_RENDER = "starttofirstpic";
    private static final String ONPREPARED_TIME = "openurltoprems";
    private static final String RES_TO_CREAT_PLAYER = "vinfotoplayer";
    private static final String CREATE_PLAYER_TIME = "createplayerms";
    private static final String AD_CGI_TIME = "adcgims";
    private static final String PREPARED_TO_START = "preparetostart";
    private static final String AD_ERR_CODE = "aderrcode";
    private static final String AD_PLAY_ERR_CODE = "adplayerr";
    private static final String HAS_PLAY_AD = "isplayad";
    private static final String CUR_DEFN = "defn";
    private static final String SYS_REASON = "sysrea";
    private static final String ENC_TYPE = "venctype";
    private static final String H264REA = "nohevcrea";
    private static final String AUDIO_NO_SYNC = "audionosync";
    private static final String VIDEO_NO_SYNC = "videonosync";
    private static final String SKIP_FRAMES = "skipframe";
    private static final String SOFT_HEVC_LEVEL = "softhevclv";
    private static final String HW_HEVC_LEVEL = "hwhevclv";
    private static final String DEC_MODE = "decmode";
    private static final String SUB_DEC_MODE = "subdecmode";
    private static final String DEC_MODE_REA = "decmoderea";
    private static final String RENDER_MODE = "rendermode";
    private static final String DOBLY = "dobly";
    private static final String USE_LOGO = "logotype";
    private static final String FLOWID = "flowid";
    private static final String TOTLE = "totle";
    private static final String PLAY_TYPE = "playtype";

    /**
     * 打开播放器开始
     */
    public static final int INDEX_BASE = 4096;
    /**
     * Internal message ids, used as keys of mMessageHandler; they sit above INDEX_BASE so all are
     * positive, which onEvent relies on. For example START_PLAY is 4096 + 12 = 4108 and passes the
     * reportEventId > 0 check, while a converter returning -1 posts nothing.
     */
    public static final int GETVINFO_REP = INDEX_BASE + 1;
    public static final int CHANGE_DECODE = INDEX_BASE + 2;
    public static final int OPEN_MEDIA = INDEX_BASE + 3;
    public static final int GETVINFO = INDEX_BASE + 8;
    public static final int PREPARE_DONE = INDEX_BASE + 6;
    public static final int CREATE_DONE = INDEX_BASE + 9;
    public static final int CREATE_PLAYER = INDEX_BASE + 10;
    public static final int SWITCH_DEFN = INDEX_BASE + 11;
    public static final int START_PLAY = INDEX_BASE + 12;
    public static final int AD_CGI = INDEX_BASE + 13;
    public static final int AD_LOADING = INDEX_BASE + 14;
    public static final int SKIP_FRAMS = INDEX_BASE + 15;
    public static final int SET_DECODE = INDEX_BASE + 16;
    public static final int NATIVE_CODEC = INDEX_BASE + 17;
    public static final int VINFO_REQ = INDEX_BASE + 18;
    public static final int VIDEO_INFO = INDEX_BASE + 19;
    public static final int AD_START = INDEX_BASE + 20;
    public static final int RESET = INDEX_BASE + 21;
    public static final int RELEASE = INDEX_BASE + 22;
    public static final int STOP = INDEX_BASE + 23;

    /**
     * Needed both for sending the event and for reading network, screen and app details in
     * initHeaderParam.
     */
    private Context mCtx;
    /**
     * Created together with mSyncThread on the first inform; dispatches to mMessageHandler.
     */
    private EvHandler mEvHandler;
    /**
     * Pooled thread obtained lazily in inform and handed back to the pool in release; null before
     * the first event and after release.
     */
    private HandlerThread mSyncThread;
    /**
     * Raw player event id to converter; filled once in the constructor and read on whatever thread
     * calls onEvent.
     */
    private Map<Integer, EventConverter> mEventConverter = new HashMap();
    /**
     * Internal message id to executor; filled once in the constructor and read only on the handler
     * thread by EvHandler.
     */
    private Map<Integer, MessageExecutor> mMessageHandler = new HashMap();
    /**
     * Running report sequence: initHeaderParam hands out the current value, then increments it, so
     * the first report of a session carries seq 0.
     */
    private int mSeq;
    /**
     * Number of reports in the current session; incremented before each report, so the first
     * carries step 1. reset sets both counters back to 0.
     */
    private int mStep;
    /**
     * 获取Vinfo响应时间，ns
     */
    private long mGetVinfoRespTimeMs = 0;

    /**
     * 从开始播放到首帧的时间
     */
    private long mStartToFirstPicTimeMs = 0;

    /**
     * 从上次状态到onPrepared的时间，ns
     */
    private long mOnPreParedTimeMs = 0;

    /**
     * 打开文件耗时
     */
    private long mOpenFileIntervalMs = 0;

    /**
     * 从vinfo到创建播放器，ns
     */
    private long mGetVinfoToCreatePlayerMs = 0;

    /**
     * 创建播放器耗时，ns
     */
    private long mCreatePlayerTimeMs = 0;

    /**
     * 广告请求CGI耗时
     */
    private long mGetAdTimeMs = 0;

    /**
     * 从上次状态到startPlay的时间，ns
     */
    private long mPreparedToStartMs = 0;

    /**
     * 广告cgi返回错误码, 0: 没错误
     */
    private int mGetAdErrCode = 0;

    /**
     * 前贴广告播放错误码, 0: 没错误
     */
    private int mPlayAdErrCode = 0;

    /**
     * 有播放前贴广告
     */
    private boolean mHasPlayAd = false;

    /**
     * 当前播放码率
     */
    private String mCurrentDefn = "";

    /**
     * 播放核心类型
     */
    private int mPlayerType = -1;

    /**
     * 使用系统播放器的原因
     */
    private String mUseSysReason = "";

    /**
     * 视频编码类型 1: H264, 2: Hevc
     */
    private int mEncType = -1;

    /**
     * 音画不同步次数
     */
    private int mAudioNotSyncCount = 0;

    /**
     * 视频不同步次数
     */
    private int mVideoNotSyncCount = 0;

    /**
     * 丢帧次数
     */
    private int mSkipFramesCount = 0;

    /**
     * 视频解码方式
     */
    private int mDecMode = -1;

    /**
     * 解码子类型
     */
    private int mSubDecMode = -1;

    /**
     * 视频渲染方式
     */
    private int mVideoRenderMode = -1;

    /**
     * 当前播放的flowId
     */
    private String mFlowID = "";

    /**
     * 划线图信息 0 : 无logo  1 : 有logo  2 : 有actionUrl
     */
    private int mLogoType = -1;

    /**
     * 是否支持HDR 1 支持 0 不支持
     */
    private int mDownloadKit = -1;

    /**
     * 播放类型
     */
    private int mPlayType = -1;

    /**
     * vid
     */
    private String mVid = "";

    /**
     * 下载类型
     */
    private int mVideoType = -1;

    /**
     * openmedia时间戳
     */
    private long mOpenMediaTime = -1;

    /**
     * 上次状态时间戳
     */
    private long mLastStateTime = -1;

    /**
     * 总时间
     */
    private long mTotalTime = -1;

    /**
     * 0 : hevc
     * 1 : 非hevc
     * 2 : 请求码率支持hevc
     * 3 : hevc转h264
     */
    private long mNoHevcRea = -1;

    /**
     * hevc to h264
     */
    private boolean mHevcToH264 = false;

    /**
     * Header values that initHeaderParam copies from session and device state just before a
     * report; dealReport reads them and reset clears them.
     */
    private static class UserDeviceParam {
        private int mSeq = 0;
        private String mGuid = "";
        private String mUip = "";
        private int mDownloadKit = -1;
        private int mFreeType = -1;
        private int mNetwork = -1;
        private String mDeviceName = "";
        private String mResolution = "";
        private String mOsVer = "";
        private String mAppVer = "";
        private String mPlayerVer = "";
        private int mPlayType = -1;
        /**
         * Has no initializer, so it is 0 until first set; reset sets it to -1.
         */
        private int mConfid;
        private int mPlatform = 0;
        private String mVid = "";
        private int mType = 0;
    }

    /**
     * Single header snapshot reused across reports of the instance.
     */
    private UserDeviceParam mUserDev = new UserDeviceParam();

    /**
     * Set by release and read in inform, both under the instance lock; once true, every later
     * event is dropped.
     */
    private boolean mRelease = false;

    /**
     * Definition requested at OPEN_MEDIA; GETVINFO uses it to tell whether the request could have
     * had HEVC when the returned stream is not HEVC.
     */
    private String mReqDefn = "";

    /**
     * Both tables are built here, before any event can reach onEvent or the handler; neither init
     * method reads the other's table.
     */
    public TVKPlayerParamReport(Context context) {
        mCtx = context;
        mSeq = 0;
        mStep = 0;
        msgFunctionInit();
        eventConvertInit();
    }

    /**
     * Sends the properties as one custom key-value event under a fixed event name and logs them. A
     * null bag or null map only logs, and an exception from tracking is logged, not rethrown, so
     * it never escapes to the handler thread.
     */
    private void _sendEvent(Context context, TVKProperties properties) {
        try {
            if (properties == null || properties.getProperties() == null) {
                TVKLogUtil.i(TAG, "TVKPlayerParamReport:report params is null");
                return;
            }
            TVKReportOptions.trackCustomKVEvent(context, "boss_cmd_player_quality_feitian_player", properties.getProperties());
            TVKLogUtil.i(TAG, "Cmd:boss_cmd_player_quality_feitian_player, Msg Content =>" + properties.toString());
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
    }

    /**
     * Builds the full event from mUserDev and the session fields and sends it; header values are
     * only current if initHeaderParam ran just before. With an empty flow id nothing is built or
     * sent.
     */
    private void dealReport() {
        if (TextUtils.isEmpty(mFlowID)) {
            return;
        }

        TVKProperties properties = new TVKProperties();
        properties.put("vid", mUserDev.mVid);
        properties.put("seq", mUserDev.mSeq);
        properties.put("guid", TVKCommParams.getStaGuid());

        try {
            // The playerver key carries the device ABI list, e.g. SUPPORTED_ABIS {arm64-v8a,
            // armeabi-v7a} gives "arm64-v8a|armeabi-v7a|**" followed by CPU_ABI, "|", and
            // CPU_ABI2; if reading them throws, the key is left out.
            String[] cupAbis = Build.SUPPORTED_ABIS;
            StringBuffer sb = new StringBuffer();
            for (String abi : cupAbis) {
                sb.append(abi).append("|");
            }
            sb.append("**").append(Build.CPU_ABI).append("|").append(Build.CPU_ABI2);
            properties.put("playerver", sb.toString());
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
        properties.put("uip", mUserDev.mUip);

        try {
            // HDR support is queried again for each report: 1 if supported, 0 otherwise. If the
            // query throws, the previous value is kept, which is -1 after reset.
            boolean flag = TPCapability.isHDRsupport(0, 0, 0);
            if (flag) {
                mDownloadKit = 1;
            } else {
                mDownloadKit = 0;
            }

        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

        properties.put("downloadkit", mDownloadKit);
        properties.put("confid", mUserDev.mConfid);
        properties.put("appver", mUserDev.mAppVer);
        properties.put("device", mUserDev.mDeviceName);
        properties.put("freetype", mUserDev.mFreeType);
        properties.put("platform", mUserDev.mPlatform);
        properties.put(PLAY_TYPE, mUserDev.mPlayType);

        // The osver key carries the TPCore library version, not the Android release; it falls back
        // to "" if the lookup throws.
        String osver = "";
        try {
            osver = TPPlayerMgr.getLibVersion("TPCore");
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }
        properties.put("osver", osver);
        properties.put("resolution", mUserDev.mResolution);
        properties.put("network", mUserDev.mNetwork);
        properties.put("type", mUserDev.mType);

        // Timing values are nanoTime differences, so they are nanoseconds as the field comments
        // note; a stage not reached this session reports 0.
        properties.put(GET_VINFO_RES_TIME, mGetVinfoRespTimeMs);
        properties.put(START_TO_FIRST_RENDER, mStartToFirstPicTimeMs);
        properties.put(ONPREPARED_TIME, mOnPreParedTimeMs);
        properties.put(READ_HEAD_TIME, mOpenFileIntervalMs);
        properties.put(RES_TO_CREAT_PLAYER, mGetVinfoToCreatePlayerMs);
        properties.put(CREATE_PLAYER_TIME, mCreatePlayerTimeMs);
        properties.put(AD_CGI_TIME, mGetAdTimeMs);
        properties.put(PREPARED_TO_START, mPreparedToStartMs);
        // Written as the string "true" or "false", not as a number.
        properties.put(HAS_PLAY_AD, String.valueOf(mHasPlayAd));
        properties.put(AD_ERR_CODE, mGetAdErrCode);
        properties.put(AD_PLAY_ERR_CODE, mPlayAdErrCode);
        properties.put(CUR_DEFN, mCurrentDefn);
        properties.put(SOFT_HEVC_LEVEL, TVKCodecUtils.getHevcDecLevel(101));
        properties.put(HW_HEVC_LEVEL, TVKCodecUtils.getHevcDecLevel(102));
        properties.put("playertype", mPlayerType);
        properties.put(SYS_REASON, mUseSysReason);
        properties.put(ENC_TYPE, mEncType);
        properties.put(AUDIO_NO_SYNC, mAudioNotSyncCount);
        properties.put(VIDEO_NO_SYNC, mVideoNotSyncCount);
        properties.put(SKIP_FRAMES, mSkipFramesCount);
        properties.put(DEC_MODE, mDecMode);
        properties.put(SUB_DEC_MODE, mSubDecMode);
        // decmoderea is always written as -1 here.
        properties.put(DEC_MODE_REA, -1);
        properties.put(RENDER_MODE, mVideoRenderMode);
        // The Dolby key is the string form of the TP capability check.
        properties.put(DOBLY, String.valueOf(TPCapability.isDDPlusSupported()));
        properties.put(USE_LOGO, mLogoType);
        properties.put(FLOWID, mFlowID);
        properties.put("step", mStep);
        properties.put(TOTLE, mTotalTime);
        properties.put(H264REA, mNoHevcRea);
        _sendEvent(mCtx, properties);
    }

    /**
     * Registers converters for raw event ids. Most only map the id to an internal message. Three
     * also write fields directly on the caller's thread, and two of those can return -1, which
     * onEvent treats as no message.
     */
    private void eventConvertInit() {
        //对应START_PLAY
        mEventConverter.put(10103, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return START_PLAY;
            }
        });

        mEventConverter.put(10502, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                // Only records that a pre-roll ad played; no message is posted, and the flag is
                // read by dealReport.
                mHasPlayAd = true;
                return -1;
            }
        });

        //对应OPEN_MEDIA
        mEventConverter.put(10005, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return OPEN_MEDIA;
            }
        });

        //onPrepared
        mEventConverter.put(10102, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return PREPARE_DONE;
            }
        });

        //创建播放器
        mEventConverter.put(10100, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return CREATE_PLAYER;
            }
        });

        mEventConverter.put(10101, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return CREATE_DONE;
            }
        });

        //获取VInfo
        mEventConverter.put(10201, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return GETVINFO;
            }
        });

        //切换码率
        mEventConverter.put(10800, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return SWITCH_DEFN;
            }
        });

        mEventConverter.put(15300, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                // extraObj must be an Integer here, because the unboxing cast throws on null or
                // another type. Only a mode other than PLAYER_VIDEO_DECODER_MEDIACODEC triggers a
                // report; a switch to MediaCodec just records the mode and returns -1.
                mDecMode = (int) extraObj;
                if (mDecMode != TVKPlayerCommonEnum.PLAYER_VIDEO_DECODER_MEDIACODEC) {
                    //播放中解码方式改变
                    TVKLogUtil.i(TAG, "TVKPlayerParamReport:report115300");
                    return CHANGE_DECODE;
                }
                return -1;
            }
        });

        mEventConverter.put(15302, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                // arg1 carries the sub decode mode, and every such event triggers a CHANGE_DECODE
                // report.
                mSubDecMode = arg1;
                //播放中解码方式改变
                TVKLogUtil.i(TAG, "TVKPlayerParamReport:report215302");
                return CHANGE_DECODE;
            }
        });

        //重置播放器
        mEventConverter.put(12001, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return RESET;
            }
        });

        //释放播放器
        mEventConverter.put(11000, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return RELEASE;
            }
        });

        //停止播放器
        mEventConverter.put(10107, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return STOP;
            }
        });
        //丢帧
        mEventConverter.put(15301, new EventConverter() {
            @Override
            public int convert(int in, int arg1, int arg2, String msg, Object extraObj) {
                return SKIP_FRAMS;
            }
        });
    }

    /**
     * Turns a raw event into an internal message id; a result of 0 or less suppresses the message.
     */
    interface EventConverter {
        int convert(int in, int arg1, int arg2, String msg, Object extraObj);
    }

    /**
     * Registers the per-message executors. All run on the single handler thread in posting order,
     * which keeps the mLastStateTime chain valid: each stage measures from the previous stamp and
     * then restamps.
     */
    private void msgFunctionInit() {
        //TAG: OPEN_MEDIA
        mMessageHandler.put(OPEN_MEDIA, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Without the open-media parameters no session starts: the flow id stays empty, so
                // later RESET and CHANGE_DECODE messages report nothing.
                if (msg.obj == null) {
                    TVKLogUtil.e(TAG, "OPEN_MEDIA, obj is null, return");
                    return;
                }
                TVKEventParams.OpenMediaParam openMediaParam = (TVKEventParams.OpenMediaParam) msg.obj;
                mReqDefn = openMediaParam.mDefinition;
                mFlowID = openMediaParam.mFlowId;
                // Both stamps start here; mLastStateTime is the origin of the next stage interval
                // and mOpenMediaTime is the origin of the total and ad-CGI times.
                mOpenMediaTime = Long.valueOf(System.nanoTime());// 单位 ns
                mLastStateTime = Long.valueOf(System.nanoTime());// 单位 ns

                TVKPlayerVideoInfo playerVideoInfo = openMediaParam.mPlayerVideoInfo;
                if (playerVideoInfo != null) {
                    mPlayType = playerVideoInfo.getPlayType();
                    mVid = playerVideoInfo.getVid();
                }
            }
        });

        mMessageHandler.put(PREPARE_DONE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Unlike the other stages, this one does not restamp mLastStateTime, so the
                // START_PLAY interval is measured from the previous stamp, not from prepare.
                // mTotalTime spans from OPEN_MEDIA, or from the last SWITCH_DEFN, up to prepare.
                mOpenFileIntervalMs = 0;
                mOnPreParedTimeMs = Long.valueOf(System.nanoTime()) - mLastStateTime; //注意单位 ns
                mTotalTime = Long.valueOf(System.nanoTime()) - mOpenMediaTime;
            }
        });

        //TAG: GET Vinfo
        mMessageHandler.put(GETVINFO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // For example, OPEN_MEDIA stamped at 1,000,000 ns and Vinfo arriving at 3,500,000
                // ns give 2,500,000 ns, and the next stage measures from about 3,500,000 ns.
                mGetVinfoRespTimeMs = Long.valueOf(System.nanoTime()) - mLastStateTime;//注意单位 ns
                mLastStateTime = Long.valueOf(System.nanoTime());

                //获得Vinfo，设置相关信息
                TVKVideoInfo videoInfo = null;

                // A payload of another type is swallowed here and leaves videoInfo null, so the
                // handler returns with the timing already recorded but no stream details.
                try {
                    videoInfo = (TVKVideoInfo) msg.obj;
                } catch (Exception e) {

                }
                if (videoInfo == null) {
                    return;
                }
                //logo类型信息
                if (!TextUtils.isEmpty(videoInfo.getActionUrl())) {
                    mLogoType = 2;
                } else if (videoInfo.getLogoList() != null && videoInfo.getLogoList().size() > 0) {
                    mLogoType = 1;
                } else {
                    mLogoType = 0;
                }

                if (videoInfo.getCurDefinition() != null) {
                    mCurrentDefn = videoInfo.getCurDefinition().getDefn();

                    // 根据码流的视频编码和是否是hdr10增强判断渲染模式
                    try {
                        // Render mode is decided only for the "hdr10" definition: codec other than
                        // 3 with HDR10 enhance 1 gives 2, anything else gives 1. Other definitions
                        // leave the previous value.
                        if (videoInfo.getCurDefinition().getDefn().equals("hdr10")) {
                            if (videoInfo.getCurDefinition().getVideoCodec() != 3 && videoInfo.getCurDefinition().getHdr10EnHance() == 1) {
                                mVideoRenderMode = 2;
                            } else {
                                mVideoRenderMode = 1;
                            }
                        }
                    } catch (Throwable throwable) {
                        TVKLogUtil.e(TAG, throwable);
                    }
                }

                // For example, an H264 stream where the requested definition has an HEVC level
                // above 0 gives reason 2. An H264 stream whose request had no HEVC level gives 1,
                // and an HEVC stream gives 0.
                if (videoInfo.isHevc()) {
                    mEncType = 2;
                    mNoHevcRea = 0;
                } else {
                    mEncType = 1;
                    if (mHevcToH264) {
                        mNoHevcRea = 3;
                    } else {
                        // 码率hevc降级
                        int defnHevcDecLevel = TVKPlayerUtils.getDefnHevcLevel(mReqDefn, 0);
                        if (defnHevcDecLevel > 0) {
                            mNoHevcRea = 2;
                        } else {
                            mNoHevcRea = 1;
                        }
                    }
                }
                // Reported later under the "type" key via mUserDev.
                mVideoType = videoInfo.getDownloadType();
            }
        });

        //TAG: Create Done
        mMessageHandler.put(CREATE_DONE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Measures from the CREATE_PLAYER stamp. obj must be a CreatePlayerDoneParam,
                // because the casts and field reads throw on another type or on null.
                mCreatePlayerTimeMs = Long.valueOf(System.nanoTime()) - mLastStateTime;//注意单位 ns
                mLastStateTime = Long.valueOf(System.nanoTime());

                mPlayerType = ((TVKEventParams.CreatePlayerDoneParam) msg.obj).mPlayerType;
                // The reason is only kept when the player type is 1; otherwise the last stored
                // reason remains.
                if (mPlayerType == 1) {
                    mUseSysReason = ((TVKEventParams.CreatePlayerDoneParam) msg.obj).mReason;
                }
            }
        });


        //TAG: CREATE Player
        mMessageHandler.put(CREATE_PLAYER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Measures from the Vinfo stamp, or from OPEN_MEDIA if no Vinfo message came in
                // between.
                mGetVinfoToCreatePlayerMs = Long.valueOf(System.nanoTime()) - mLastStateTime; //注意单位 ns
                mLastStateTime = Long.valueOf(System.nanoTime());
            }
        });

        //TAG: 切换码率
        mMessageHandler.put(SWITCH_DEFN, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Restarts the total-time origin. The flag makes the next RESET skip its report
                // and keep the session.
                mOpenMediaTime = Long.valueOf(System.nanoTime());
                mIsSwitchDefn = true;
            }
        });

        //TAG: START_PLAY
        mMessageHandler.put(START_PLAY, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Measures from the latest stamp, which is CREATE_DONE when that came last, since
                // PREPARE_DONE does not restamp.
                mPreparedToStartMs = Long.valueOf(System.nanoTime()) - mLastStateTime; //注意单位 ns
                mLastStateTime = Long.valueOf(System.nanoTime());
            }
        });

        mMessageHandler.put(AD_CGI, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Measured from OPEN_MEDIA, not from the last stage, and does not restamp. A
                // non-numeric error code becomes 0 through optInt.
                mGetAdTimeMs = Long.valueOf(System.nanoTime()) - mOpenMediaTime; //注意单位 ns
                TVKEventParams.AdCgiResponseParam param = (TVKEventParams.AdCgiResponseParam) msg.obj;
                String errorCode = param.mErrorCode;
                mGetAdErrCode = TVKUtils.optInt(errorCode, 0);
            }
        });

        // 广告播放结束
        mMessageHandler.put(AD_LOADING, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // A payload of the wrong type is only logged, leaving the previous ad play error
                // code.
                try {
                    TVKEventParams.AdPlayFinishParam param = (TVKEventParams.AdPlayFinishParam) msg.obj;
                    String errorCode = param.errorCode;
                    mPlayAdErrCode = TVKUtils.optInt(errorCode, 0);
                } catch (Exception e) {
                    TVKLogUtil.e(TAG, e);
                }
            }
        });

        //丢帧
        mMessageHandler.put(SKIP_FRAMS, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Counts skip-frame messages for the session.
                mSkipFramesCount++;
            }
        });

        //重置播放器
        mMessageHandler.put(RESET, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // For example, RESET after SWITCH_DEFN just clears the flag and returns, so the
                // session keeps accumulating; a second RESET then reports.
                if (mIsSwitchDefn || TextUtils.isEmpty(mFlowID)) {
                    mIsSwitchDefn = false;
                    return;
                }
                // Order matters: the header is filled before the report, and reset runs only after
                // dealReport has read the session values.
                initHeaderParam();
                dealReport();
                reset();
            }
        });

        //释放播放器
        mMessageHandler.put(RELEASE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Runs release on the handler thread, so every event posted after this point is
                // dropped.
                release();
            }
        });

        // 解码方式改变时上报
        mMessageHandler.put(CHANGE_DECODE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Reports without reset, so the session continues and the next report carries the
                // next seq and step.
                if (TextUtils.isEmpty(mFlowID)) {
                    return;
                }
                initHeaderParam();
                dealReport();
            }
        });
    }

    /**
     * Fills mUserDev from the current session and device state and advances seq and step; called
     * just before each dealReport.
     */
    private void initHeaderParam() {
        // Post-increment: the report gets the old value. With mSeq at 0, the report carries seq 0
        // and mSeq becomes 1.
        mUserDev.mSeq = mSeq++;
        mStep++;

        //guid
        mUserDev.mGuid = TVKCommParams.getStaGuid();


        //ip
        mUserDev.mUip = "";


        mUserDev.mDownloadKit = mDownloadKit;

        // Free-network type mapping: unicomtype "0", "1" or "2" gives 10, 11 or 12, any other
        // value gives 0, and an empty unicomtype with a non-empty telcom entry gives 20.
        Map<String, String> extraInfoMap = TVKCommParams.mFreeNetFlowRequestMap;


        if (extraInfoMap != null) {
            String unicomType = extraInfoMap.get("unicomtype");
            // If both entries are empty, mFreeType keeps its previous value, which is -1 after
            // reset.
            if (unicomType == null || TextUtils.isEmpty(unicomType)) {
                String unicomTelcom = TVKCommParams.mFreeNetFlowRequestMap.get("telcom");
                if (unicomTelcom != null && !TextUtils.isEmpty(unicomTelcom)) {
                    mUserDev.mFreeType = 20;
                }
            } else {
                int typeInt = TVKUtils.optInt(unicomType, -1);
                int freeType = 0;
                switch (typeInt) {
                    case 0:
                        freeType = 10;
                        break;
                    case 1:
                        freeType = 11;
                        break;
                    case 2:
                        freeType = 12;
                        break;
                    default:
                        freeType = 0;
                        break;
                }

                mUserDev.mFreeType = freeType;
            }
        } else {
            mUserDev.mFreeType = 0;
        }

        //network
        mUserDev.mNetwork = TVKVcSystemInfo.getNetworkClass(mCtx);

        //device
        mUserDev.mDeviceName = HelperUtils.getDeviceModel("com.tencent.qqlive.tvkplayer.plugin.report.quality.TVKPlayerParamReport.initHeaderParam");

        //resolution
        mUserDev.mResolution = String.valueOf(TVKVcSystemInfo.getScreenHeight(mCtx)) + "*" +
                String.valueOf(TVKVcSystemInfo.getScreenWidth(mCtx));

        //osver
        mUserDev.mOsVer = Build.VERSION.RELEASE;

        //appver
        mUserDev.mAppVer = TVKVcSystemInfo.getAppVersionName(mCtx);

        //playerver
        mUserDev.mPlayerVer = "V9.0.000.1050";

        //playType
        mUserDev.mPlayType = mPlayType;

        //confid
        mUserDev.mConfid = TVKCommParams.getConfid();

        //platform
        mUserDev.mPlatform = TVKUtils.optInt(TVKVersion.getPlatform(), 0);

        // vid
        mUserDev.mVid = mVid;

        mUserDev.mType = mVideoType;
    }

    /**
     * Clears the session after a RESET report. Because mFlowID becomes empty, nothing more is
     * reported until a new OPEN_MEDIA supplies a flow id.
     */
    private void reset() {
        mUserDev.mSeq = 0;

        mUserDev.mGuid = "";
        mUserDev.mUip = "";
        mUserDev.mDownloadKit = -1;
        mUserDev.mFreeType = -1;
        mUserDev.mNetwork = -1;
        mUserDev.mDeviceName = "";
        mUserDev.mResolution = "";
        mUserDev.mOsVer = "";
        mUserDev.mAppVer = "";
        mUserDev.mPlayerVer = "";
        mUserDev.mPlayType = -1;
        mUserDev.mConfid = -1;
        mUserDev.mPlatform = 0;
        mUserDev.mVid = "";
        mUserDev.mType = -1;

        mGetVinfoRespTimeMs = 0;
        mStartToFirstPicTimeMs = 0;
        mOnPreParedTimeMs = 0;
        mOpenFileIntervalMs = 0;
        mGetVinfoToCreatePlayerMs = 0;
        mCreatePlayerTimeMs = 0;
        mGetAdTimeMs = 0;
        mPreparedToStartMs = 0;
        mHasPlayAd = false;
        mGetAdErrCode = -1;
        mCurrentDefn = "";
        mPlayerType = -1;
        mUseSysReason = "";
        mEncType = -1;
        mAudioNotSyncCount = -1;
        mVideoNotSyncCount = -1;
        mDownloadKit = -1;
        mVid = "";
        mVideoType = -1;

        mOpenMediaTime = -1;
        mLastStateTime = -1;

        // Counters return to zero, so the next session's first report carries seq 0 and step 1.
        mStep = 0;
        mSeq = 0;
        mTotalTime = 0;
        mFlowID = "";
        mReqDefn = "";
        mHevcToH264 = false;
        mNoHevcRea = -1;
        mIsDrmError = false;
        mDrmErrCode = "";
    }


    //////////////////////////////////
    // ITVKPluginBase
    //////////////////////////////////

    @Override
    public void inform(int evId, Object param) {
        // The instance lock orders posting against release: once released, events are dropped. The
        // pooled thread and handler are obtained on the first event, and if that throws, this
        // event is dropped and the next call tries again.
        synchronized (this) {
            if (mRelease) {
                return;
            }

            if (mSyncThread == null) {
                try {
                    mSyncThread = TVKHandlerThreadPool.getInstance().obtain("TVK-PRSync");
                    mEvHandler = new EvHandler(mSyncThread.getLooper());
                } catch (Exception e) {
                    TVKLogUtil.e(TAG, e);
                    return;
                }
            }

            // The internal id becomes msg.what and the raw payload travels as msg.obj for the
            // executor to cast.
            Message msg = Message.obtain();
            msg.what = evId;
            msg.obj = param;
            mEvHandler.sendMessage(msg);

        }
    }

    /**
     * Marks the instance released and returns the thread and its handler to the pool. It can run
     * from outside or from the RELEASE message, and a second call finds mSyncThread null and only
     * sets the flag again.
     */
    @Override
    public void release() {
        synchronized (this) {
            mRelease = true;
            if (mSyncThread != null) {
                TVKHandlerThreadPool.getInstance().recycle(mSyncThread, mEvHandler);
                mSyncThread = null;
            }
        }
    }

    /**
     * Entry point for player events: unknown ids are ignored, converters run on the caller's
     * thread, and only positive results are posted with extraObj as payload. For example, 10103
     * becomes START_PLAY (4108).
     */
    @Override
    public void onEvent(int evId, int arg1, int arg2, String msg, Object extraObj) {
        EventConverter converter = mEventConverter.get(evId);
        if (converter == null) {
            return;
        }

        int reportEventId = converter.convert(evId, arg1, arg2, msg, extraObj);
        if (reportEventId > 0) {
            inform(reportEventId, extraObj);
        }
    }

    //////////////////////////////////
    // 同步封装
    //////////////////////////////////

    interface MessageExecutor {
        void execute(Message msg);
    }

    /**
     * Runs executors on the pooled thread's looper, so all session fields written by executors are
     * touched from that one thread.
     */
    private class EvHandler extends Handler {
        EvHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ids with no registered executor are ignored.
            MessageExecutor executor = mMessageHandler.get(msg.what);
            if (executor != null) {
                executor.execute(msg);
            }
        }
    }

    /**
     * Set by SWITCH_DEFN and cleared by the next RESET, which it causes to skip the report.
     */
    private boolean mIsSwitchDefn = false;
    private boolean mIsDrmError = false;
    private String mDrmErrCode = "";

}
