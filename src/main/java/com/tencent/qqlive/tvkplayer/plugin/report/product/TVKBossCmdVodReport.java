/*
 * Builds the on-demand report from player events. `onEvent` takes the play type from each open
 * request and passes on only events for types 2 or 3. It first lets `handleVodAction` update
 * `mVodParams`, the seek history and the joint video/audio codec record, then forwards the same
 * event to the base class. An open request resets all per-play state through `initParams`. The
 * video-info response supplies `mVideoInfo`, which the codec tracking reads. `msgLoad` turns the
 * collected state into report keys, with fallbacks for an empty seek record or an unset exit
 * position.
 */
package com.tencent.qqlive.tvkplayer.plugin.report.product;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogReporter;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKPlayerUtils;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;

/**
 * 数据中心上报类：点播
 */
public final class TVKBossCmdVodReport extends TVKBossCmdReportBase {

    /**
     * 日志TAG
     */
    private static final String TAG = "TVKReport-vod[TVKBossCmdVodReport.java]";
    /**
     * CMD值
     */
    private static final String CMD = "boss_cmd_vod";

    /**
     * key定义 任务编号
     */
    private static final String KEY_VID_NUM = "playno";
    /**
     * key定义 当前播放清晰度（非统一id）
     */
    private static final String KEY_VIDEO_FORMAT = "vodf";
    /**
     * key定义 媒体时长（秒）
     */
    private static final String KEY_MEDIA_DURATION = "vtime";
    /**
     * key定义 是否使用DLNA
     */
    private static final String KEY_USING_DLNA = "use_dlna";
    /**
     * key定义 视频ID
     */
    private static final String KEY_PLAYER_ID = "vid";
    /**
     * key定义 播放来源
     */
    private static final String KEY_PLAY_MODE = "play_source";
    /**
     * key定义 本地最后预览区间（秒），播放器计算
     */
    private static final String KEY_LAST_PREVIEW_SPAN = "last_preview_span";
    /**
     * key定义 本次退出时当前播放位置
     */
    private static final String KEY_EXIT_TIME = "exit_time";
    /**
     * key定义 本次播放倍速
     */
    private static final String KEY_SPEED_RATIO = "speed_ratio";
    /**
     * key定义 拖拽记录
     */
    private static final String KEY_SEEK_RECORD = "seek_record";
    /**
     * key定义 播放内核渲染画面特效
     * 表示本次播放是否有C3超分或HDR10增强效果，未命中为0，C3超分效果为1，HDR10增强效果为4
     */
    private static final String KEY_EFFECT_TYPE = "effecttype";

    /**
     * key定义 audio&video 联合体  video type
     */
    private static final String KEY_JOINT_VIDEO_TYPE = "joint_video_type";
    /**
     * key定义 audio&video 联合体 audio type
     */
    private static final String KEY_JOINT_AUDIO_TYPE = "joint_audio_type";
    /**
     * key定义 audio&video 联合体 audio decoder type  0:软解 1:硬解
     */
    private static final String KEY_JOINT_AUDIO_DECODER_TYPE = "joint_audio_decode_type";
    /**
     * key定义 audio&video 联合体时长
     */
    private static final String KEY_JOINT_DURATION = "joint_duration";

    /**
     * PLAY_TYPE : 播放方式:视频点播
     */
    private static final int SERVER_MODE_VOD = 1;
    /**
     * PLAY_TYPE : 播放方式:视频缓存
     */
    private static final int SERVER_MODE_OFFLINE = 2;
    /**
     * PLAY_TYPE : 播放方式:现场直播
     */
    private static final int SERVER_MODE_LIVE = 3;
    /**
     * PLAY_TYPE : 播放方式:本地视频
     */
    private static final int SERVER_MODE_LOCAL = 4;
    /**
     * PLAY_TYPE : 播放方式:BUSWIFI
     */
    private static final int SERVER_MODE_BUSWIFI = 5;

    /**
     * PLAY_TYPE : 播放方式:外部传入url.
     */
    private static final int SERVER_MODE_EXTRA_URL = 6;

    /**
     * PLAY_TYPE : 播放方式:循环点播.
     */
    private static final int SERVER_MODE_LOOP_VOD = 7;
    /**
     * PLAY_TYPE : 播放方式:循环直播 .
     */
    private static final int SERVER_MODE_LOOP_LIVE = 8;

    /**
     * 播放内核渲染画面特效 未知
     */
    private static final int PLAYER_RENDER_EFFECT_UNKNOWN = 0;
    /**
     * 播放内核渲染画面特效 C3超分
     */
    private static final int PLAYER_RENDER_EFFECT_SUPER_RESOLUTION = 1;
    /**
     * 播放内核渲染画面特效 HDR10增强
     */
    private static final int PLAYER_RENDER_EFFECT_HDR10_ENHANCE = 4;

    /**
     * 点播的参数
     */
    private VodParameters mVodParams = new VodParameters();

    /**
     * 播放类型
     */
    private int mPlayType = 0;

    /**
     * 记录拖动之前的播放位置
     */
    private long mLastSeekEndPos = -1;

    /**
     * 起始播放位置
     */
    private long mStartPosition = 0;

    // video type 与audio type ,audio decoder type两两联合
    private DolbyAudioParam mDolbyAudioParam = new DolbyAudioParam();

    // 记录当前播放的video type, audio type
    private int mCurVideoCodec = -1;
    /**
     * Both start at -1 so the first codec check records a change, unless a codec itself reads -1.
     */
    private int mCurAudioCodec = -1;

    // 上次音画变化的播放的时间
    private long mCurPlayTime = 0;

    /**
     * Set only when a video-info response is a `TVKVideoInfo`; `initParams` does not clear it, so
     * it holds the last response until a new one arrives.
     */
    private TVKVideoInfo mVideoInfo;

    /**
     * 构造方法
     *
     * @param context Context实例
     */
    public TVKBossCmdVodReport(Context context) {
        // Reports from this instance are marked as ones that may be stored locally.
        super(context, CMD);

        // 点播进度上报，数据中心上报的数据可以落地
        mIsNeedSaveReport = true;
    }

    /**
     * 处理开始拉流事件
     *
     * @param eventId 事件ID
     * @param param4  开始拉流的参数
     */
    private synchronized void handleOpenMedia(int eventId, int param1, int param2, final String param3, Object param4) {
        // Resets first, so nothing from the previous play leaks into this one even when the
        // request has no video info.
        initParams();
        mStartPosition = ((TVKEventParams.OpenMediaParam) param4).mStartPosition;
        // 获取当前播放信息
        TVKPlayerVideoInfo playerVideoInfo = ((TVKEventParams.OpenMediaParam) param4).mPlayerVideoInfo;
        if (playerVideoInfo != null) {
            int playSource = 0;
            // Maps the player's play type to the reported source: 1→3, 2→1, 3→2, 4→4, 5→6, 7→7,
            // 8→8, anything else 0. Given `onEvent`'s filter on the same value, only 2 and 3
            // normally arrive here.
            switch (playerVideoInfo.getPlayType()) {
                case 1:
                    playSource = SERVER_MODE_LIVE;
                    break;
                case 2:
                    playSource = SERVER_MODE_VOD;
                    break;
                case 3:
                    playSource = SERVER_MODE_OFFLINE;
                    break;
                case 4:
                    playSource = SERVER_MODE_LOCAL;
                    break;
                case 5:
                    playSource = SERVER_MODE_EXTRA_URL;
                    break;
                case 7:
                    playSource = SERVER_MODE_LOOP_VOD;
                    break;
                case 8:
                    playSource = SERVER_MODE_LOOP_LIVE;
                    break;
                default:
                    break;
            }
            // When video info is missing, `mPlaySource` keeps the 0 set by `initParams`.
            mVodParams.mPlaySource = playSource;
        }
    }

    /**
     * 处理获取vinfo回包事件
     *
     * @param eventId 事件ID
     * @param param4  回包的参数
     */
    private void handleGetVinfoResponse(int eventId, int param1, int param2, final String param3, Object param4) {
        TVKNetVideoInfo netVideoInfo = ((TVKEventParams.GetVInfoResponseParam) param4).videoInfo;

        // Any other response type, including null, leaves the definition, vid and effect fields
        // untouched.
        if (netVideoInfo instanceof TVKVideoInfo) {
            if(netVideoInfo.getCurDefinition()!=null)
            {
                mVodParams.mVodf = netVideoInfo.getCurDefinition().getDefnId();
            }
            mVideoInfo = (TVKVideoInfo)netVideoInfo;
            mVodParams.mVid = netVideoInfo.getVid();

            //计算播放内核渲染画面特效字段
            try {
                // When both checks are true, the HDR10 value wins because it is assigned last; for
                // example, sr=true and hdr10=true report "4".
                boolean needSr = TVKPlayerUtils.needSuperResolution((TVKVideoInfo)netVideoInfo);
                boolean needHdr10 = TVKPlayerUtils.needHdr10Enhance((TVKVideoInfo)netVideoInfo);
                int effectType = PLAYER_RENDER_EFFECT_UNKNOWN;
                if (needSr) {
                    effectType = PLAYER_RENDER_EFFECT_SUPER_RESOLUTION;
                }
                if (needHdr10) {
                    effectType = PLAYER_RENDER_EFFECT_HDR10_ENHANCE;
                }
                mVodParams.mEffectType = String.valueOf(effectType);
            } catch (Exception e) {
                // On failure `mEffectType` stays null, and that null is what `msgLoad` reports.
                TVKLogUtil.i(TAG, "onEvent:" + e.toString());
            }
        }
    }

    /**
     * Dispatches each accepted event to the state it updates; unlisted event ids change nothing.
     */
    private void handleVodAction(int eventId, int param1, int param2, final String param3, Object param4) {
        switch (eventId) {
            case 10005:
                handleOpenMedia(eventId, param1, param2, param3, param4);
                break;
            case 10201:
                handleGetVinfoResponse(eventId, param1, param2, param3, param4);
                break;
            case 10109:
                //处理拖动记录
                TVKEventParams.StartSeekParam startSeekParam = (TVKEventParams.StartSeekParam) param4;
                // Positions are divided by 1000 to seconds. Each seek adds "previousEnd-from-to",
                // where previousEnd is the start position until a seek has happened. Example:
                // start 30000, a seek 45000→120000 gives "30-45-120", then 150000→60000 gives
                // "30-45-120|120-150-60".
                long fromPosition = startSeekParam.mSeekFromPosition / 1000;
                long toPosition = startSeekParam.mSeekToPosition / 1000;

                //不是第一次拖动 增加分隔符
                if (!TextUtils.isEmpty(mVodParams.mSeekRecord)) {
                    // The separator goes only between entries, so the record never starts with
                    // "|".
                    mVodParams.mSeekRecord += "|";
                }
                //保存拖动记录
                mVodParams.mSeekRecord += String.valueOf(mLastSeekEndPos == -1 ? mStartPosition / 1000 : mLastSeekEndPos) + "-" + String.valueOf(fromPosition) + "-" + String.valueOf(toPosition);

                //保存每次拖动的终点
                mLastSeekEndPos = toPosition;
                break;


            case 10107:
            case 10108:

                // Both of these events save the inherited current position as the exit time and
                // close the running codec segment.
                mVodParams.mExitTime = mCurrentPosition;
                dealDolbyAudioFinishTime();
                break;
            case 10102:
                // 媒体时长（ms），未报错的情况下最好大于0
                mVodParams.mVtime = ((TVKEventParams.OnPreapredParam) param4).duration;
                // Runs after the duration is stored, so the first codec pair is taken once
                // `mVideoInfo` is known.
                dealDolbyAudioParam();
                break;
            case 10802:
                // These events only re-check the codecs; a segment is added only if they changed.
                dealDolbyAudioParam();
                break;
            case 15803:
                dealDolbyAudioParam();
                break;
            case 10016:
                // Updates the exit position only; the codec segment stays open.
                mVodParams.mExitTime = mCurrentPosition;
                break;
            case 14000:
                // 记录播放倍速
                if (param4 != null) {
                    // A null payload keeps the earlier ratio.
                    mVodParams.mSpeedRatio = String.valueOf(param4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据音频类型获取音频解码类型 0:软解 1:硬解
     *
     * @param audioType 音频类型
     */
    private String getAudioDecoderType(int audioType) {
        // Example: audio type 3 gives "1", type 1 gives "0".
        switch (audioType) {
            case 2:
            case 3:
            case 4:
                return "1";

            default:
                return "0";
        }

    }

    /**
     * 初始化参数
     */
    private void initParams() {
        // 重置跟上次播放的信息
        mVodParams = new VodParameters();
        // Counters restart too: -1 means no seek has happened yet, and the codec markers force the
        // first check to record a change.
        mDolbyAudioParam = new DolbyAudioParam();
        mCurVideoCodec = -1;
        mCurAudioCodec = -1;
        mCurPlayTime = 0;
        mLastSeekEndPos = -1;
        mStartPosition = 0;
    }

    private void dealDolbyAudioFinishTime() {
        // With no earlier codec change, the whole play time becomes the only segment. Otherwise
        // the time since the last change is appended; for example, "40" with a change at 40 and an
        // exit at 100 becomes "40_60".
        if (TextUtils.isEmpty(mDolbyAudioParam.mJointTime)) {
            mDolbyAudioParam.mJointTime = String.valueOf(getPlayTime());
        } else {
            mDolbyAudioParam.mJointTime = mDolbyAudioParam.mJointTime + "_" + (getPlayTime() - mCurPlayTime);
        }

    }

    private void dealDolbyAudioParam() {
        // Without video info or a current definition, nothing is recorded, and the joint keys may
        // stay empty.
        if (mVideoInfo == null || mVideoInfo.getCurDefinition() == null) {
            TVKLogUtil.w(TAG, "dealDolbyAudioParam. videoInfo or videoInfo.getCurDefinition() is null");
            return;
        }

        int videoCodec = mVideoInfo.getCurDefinition().getVideoCodec();

        //从当前音轨或清晰度拿到音频编码格式
        int audioCodec;
        // The current audio track, when present, overrides the definition's audio codec.
        if (mVideoInfo.getCurAudioTrack() == null) {
            audioCodec = mVideoInfo.getCurDefinition().getAudioCodec();
        } else {
            audioCodec = mVideoInfo.getCurAudioTrack().getAudioType();
        }
        // 以播放时间为准
        long curPlayTime = getPlayTime();

        TVKLogUtil.i(TAG, "dealDolbyAudioParam. videoCodec:" + videoCodec + ", audioCodec:" + audioCodec + ", playTime:" + curPlayTime + ", curVideoCodec:" +
                mCurVideoCodec + ", CurAudioCodec" + mCurAudioCodec);

        // 只有音视频变化才处理
        if (videoCodec != mCurVideoCodec || audioCodec != mCurAudioCodec) {
            // 第一次直接赋值不需要拼接字段
            if (TextUtils.isEmpty(mDolbyAudioParam.mVideoType)) {
                // The first pair sets the lists without adding a duration; durations start with
                // the next change.
                mDolbyAudioParam.mVideoType = String.valueOf(videoCodec);
                mDolbyAudioParam.mAudioType = String.valueOf(audioCodec);
                mDolbyAudioParam.mAudioDecoderType = getAudioDecoderType(audioCodec);
            } else {
                // 拼接重复使用"_"分割
                mDolbyAudioParam.mVideoType += "_" + String.valueOf(videoCodec);
                mDolbyAudioParam.mAudioType += "_" + String.valueOf(audioCodec);
                mDolbyAudioParam.mAudioDecoderType += "_" + getAudioDecoderType(audioCodec);
                // Example: first pair (2,3) at time 0, then a change to (2,1) at time 40 gives
                // video "2_2", audio "3_1", decoder "1_0", joint time "40".
                if (TextUtils.isEmpty(mDolbyAudioParam.mJointTime)) {
                    mDolbyAudioParam.mJointTime = String.valueOf(curPlayTime);
                } else {
                    mDolbyAudioParam.mJointTime = mDolbyAudioParam.mJointTime + "_" +
                            String.valueOf(curPlayTime - mCurPlayTime);
                }

            }
            // These markers let the next change or exit measure its segment from this point.
            mCurVideoCodec = videoCodec;
            mCurAudioCodec = audioCodec;
            mCurPlayTime = curPlayTime;
        }

        TVKLogUtil.i(TAG, "dealDolbyAudioParam. mDolbyAudioParam:" + mDolbyAudioParam);
    }

    /**
     * 播放信息
     */
    private static class VodParameters {
        /**
         * Per-play values gathered from events and read by `msgLoad`; a new instance replaces this
         * on every open request.
         */
        private int mPlayno;
        private int mVodf;
        private long mVtime;
        private boolean mUseDlna;
        private String mVid;
        private int mPlaySource;
        private String mLastPreviewSpan;
        private long mExitTime;
        private String mSpeedRatio;
        /**
         * Starts empty rather than null, so the first "+=" does not produce the text "null".
         */
        private String mSeekRecord = "";
        private String mEffectType;
    }

    /**
     * 数据加载
     */
    @Override
    protected synchronized void msgLoad(TVKProperties properties) {
        super.msgLoad(properties);

        properties.put(KEY_VID_NUM, 0);
        properties.put(KEY_VIDEO_FORMAT, mVodParams.mVodf);
        // Stored in milliseconds and reported in seconds; for example, 125500 is sent as 125.
        properties.put(KEY_MEDIA_DURATION, mVodParams.mVtime / 1000);
        properties.put(KEY_USING_DLNA, mVodParams.mUseDlna ? 1 : 0);
        properties.put(KEY_PLAYER_ID, mVodParams.mVid);
        properties.put(KEY_PLAY_MODE, mVodParams.mPlaySource);
        properties.put(KEY_SEEK_RECORD, mVodParams.mSeekRecord);


        long lastPreviewSpan;
        // Uses the last seek target in seconds when a seek was recorded, otherwise the start
        // position in seconds.
        if (!TextUtils.isEmpty(mVodParams.mSeekRecord) && mLastSeekEndPos >= 0) {
            lastPreviewSpan = mLastSeekEndPos;
        } else {
            lastPreviewSpan = mStartPosition / 1000;
        }
        properties.put(KEY_LAST_PREVIEW_SPAN, lastPreviewSpan);

        long exitTime;
        // Zero or a negative value falls back to the start position, which is sent without
        // dividing by 1000.
        if (mVodParams.mExitTime > 0) {
            exitTime = mVodParams.mExitTime;
        } else {
            exitTime = mStartPosition;
        }
        properties.put(KEY_EXIT_TIME, exitTime);
        properties.put(KEY_SPEED_RATIO, mVodParams.mSpeedRatio);
        //处理渲染画面特效字段
        properties.put(KEY_EFFECT_TYPE, mVodParams.mEffectType);

        //处理联合体字段
        properties.put(KEY_JOINT_VIDEO_TYPE, mDolbyAudioParam.mVideoType == null ? "" : mDolbyAudioParam.mVideoType);
        // Null codec lists are sent as empty strings, while the joint duration below is sent as it
        // is, which may be null.
        properties.put(KEY_JOINT_AUDIO_TYPE, mDolbyAudioParam.mAudioType == null ? "" : mDolbyAudioParam.mAudioType);
        properties.put(KEY_JOINT_AUDIO_DECODER_TYPE, mDolbyAudioParam.mAudioDecoderType == null ? "" : mDolbyAudioParam.mAudioDecoderType);
        properties.put(KEY_JOINT_DURATION, mDolbyAudioParam.mJointTime);

        TVKLogUtil.i(TAG, "DolbyAudioParam--->videoType:" + mDolbyAudioParam.mVideoType + ", audioType:" + mDolbyAudioParam.mAudioType + ", AudioDecoderType:" +
                mDolbyAudioParam.mAudioDecoderType + ", jointTime:" + mDolbyAudioParam.mJointTime + "，playTime:" + getPlayTime());

        // 上报流畅Video, Audio codec存在异常场景
        if (("0".equals(mDolbyAudioParam.mVideoType)) || ("0".equals(mDolbyAudioParam.mAudioType))) {
            // Fires only when a list is exactly "0", that is, a single recorded codec of 0; a list
            // such as "0_2" does not match.
            new TVKLogReporter().videoOrAudioCodecErrorReport();
        }

    }


    @Override
    public synchronized void onEvent(int what, int arg1, int arg2, String requestId, Object obj) {

        // 获取当前播放信息（10005：请求打开播放器）
        if (what == 10005) {
            // The play type is taken from every open request before filtering, so it also decides
            // which later events pass.
            TVKEventParams.OpenMediaParam param = (TVKEventParams.OpenMediaParam) obj;
            TVKPlayerVideoInfo playerVideoInfo = param.mPlayerVideoInfo;
            if (playerVideoInfo != null) {
                mPlayType = playerVideoInfo.getPlayType();
            }
        }

        // 点播和缓存点播只上报点播播放的请求
        // 如果播放类型不是点播或者缓存点播，不处理
        if (mPlayType != 2 && mPlayType != 3) {
            // Events for any other play type skip both the local handling and the base class.
            return;
        }

        try {
            // Local state is updated before the base class handles the same event; an exception
            // from either is logged and dropped.
            handleVodAction(what, arg1, arg2, requestId, obj);
            super.onEvent(what, arg1, arg2, requestId, obj);
        } catch (Exception e) {
            TVKLogUtil.e(TAG, e);
        }

    }

    /**
     * Parallel lists joined with "_": one video, audio and decoder entry per codec change, and one
     * duration per finished segment.
     */
    private static class DolbyAudioParam {
        private String mVideoType;
        private String mAudioType;
        private String mAudioDecoderType;
        private String mJointTime;

        @Override
        public String toString() {
            return String.format("videoType:%s, audioType:%s, audioDecoderType:%s, jonitTime:%s",
                    mVideoType, mAudioType, mAudioDecoderType, mJointTime);
        }
    }

}
