/*
 * Turns each call on the public media-player interface into an Android Message and runs it on one
 * Looper thread, where an executor looked up by message id forwards it to a
 * TVKPlayerManagerInternalListener. Commands such as start, seekTo or the listener setters are
 * posted and return at once, so their effects happen later, in posting order. Queries and a few
 * commands (stop, setOutputMute, captureImageInTime, applyVRControl) instead hold the write side
 * of mLock, post, and wait up to API_CALL_TIME_OUT_MS for the executor to store an answer in a
 * result field and signal. Key events, touch events and the current position skip the queue and
 * call the listener directly on the caller's thread.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKProperties;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKReadWriteLock;
import com.tencent.thumbplayer.api.TPOptionalParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Adapter between the public player API and the handle listener; beyond the queue plumbing, the
 * only state it keeps is the set of result fields that carry answers from the looper thread back
 * to a waiting caller.
 */
public class TVKPlayerManagerInternal implements ITVKMediaPlayer, ITVKMediaPlayerPrivate
{
    /**
     * Chooses which wait internalWLockWait uses; while false, the timed and logged wait in
     * internalWLockWaitDebug is never reached.
     */
    private static final boolean ENV_DEBUG = false;
    
    /**
     * Base for the command ids. Each id below is both the Message.what sent to EventHandler and
     * the key of its executor in mMessageHandler, so the ids must stay distinct: a repeated value
     * would make one put in msgFunctionInit replace another's executor, and one of the two
     * commands would then run the wrong code.
     */
    private static final int MSG_INDEX = 0;
    private static final int MSG_OPEN_MEDIA_PLAYER = MSG_INDEX + 1;
    private static final int MSG_OPEN_MEDIA_PLAYER_BY_URL = MSG_INDEX + 2;
    private static final int MSG_OPEN_MEDIA_PLAYER_BY_PFD = MSG_INDEX + 4;
    private static final int MSG_UPDATE_PLAYER_VIDEO_VIEW = MSG_INDEX + 5;
    private static final int MSG_UPDATE_USER_INFO = MSG_INDEX + 6;
    private static final int MSG_SET_VIDEO_SCALE_PARAM = MSG_INDEX + 7;
    private static final int MSG_SET_X_Y_AXIS = MSG_INDEX + 8;
    private static final int MSG_SET_PLAY_SPEED_RATIO = MSG_INDEX + 9;
    private static final int MSG_ON_CLICK_PAUSE = MSG_INDEX + 10;
    private static final int MSG_START = MSG_INDEX + 12;
    private static final int MSG_PAUSE = MSG_INDEX + 13;
    private static final int MSG_STOP = MSG_INDEX + 14;
    private static final int MSG_SWITCH_DEFINITION = MSG_INDEX + 16;
    private static final int MSG_SWITCH_DEFINITION_WITH_INFO = MSG_INDEX + 17;
    private static final int MSG_SWITCH_DEFINITION_WITH_REOPEN = MSG_INDEX + 18;
    private static final int MSG_RELEASE = MSG_INDEX + 21;
    private static final int MSG_SKIP_AD = MSG_INDEX + 22;
    private static final int MSG_SEEK_TO = MSG_INDEX + 23;
    private static final int MSG_SEEK_TO_ACCURATE_POS = MSG_INDEX + 24;
    private static final int MSG_SEEK_TO_ACCURATE_POS_FAST = MSG_INDEX + 25;
    private static final int MSG_SEEK_FOR_LIVE = MSG_INDEX + 26;
    private static final int MSG_SET_OUTPUT_MUTE = MSG_INDEX + 27;
    private static final int MSG_GET_OUTPUT_MUTE = MSG_INDEX + 28;
    private static final int MSG_SET_LOOPBACK = MSG_INDEX + 29;
    private static final int MSG_IS_LOOP_BACK = MSG_INDEX + 30;
    private static final int MSG_SET_AUDIO_GAIN_RATIO = MSG_INDEX + 31;
    private static final int MSG_ON_SKIP_AD_RESULT = MSG_INDEX + 32;
    private static final int MSG_CAPTURE_IMAGE_IN_TIME = MSG_INDEX + 33;
    private static final int MSG_PAUSE_DOWNLOAD = MSG_INDEX + 34;
    private static final int MSG_RESUME_DOWNLOAD = MSG_INDEX + 35;
    private static final int MSG_GET_BUFFER_PERCENT = MSG_INDEX + 36;
    private static final int MSG_GET_DURATION = MSG_INDEX + 37;
    private static final int MSG_GET_DOWNLOAD_SPEED = MSG_INDEX + 38;
    private static final int MSG_GET_HLS_TAG_INFO = MSG_INDEX + 40;
    private static final int MSG_GET_AD_CURRENT_POSITION = MSG_INDEX + 41;
    private static final int MSG_GET_VIDEO_WIDTH = MSG_INDEX + 42;
    private static final int MSG_GET_VIDEO_HEIGHT = MSG_INDEX + 43;
    private static final int MSG_GET_VIDEO_ROTATION = MSG_INDEX + 44;
    private static final int MSG_GET_PLAYED_TIME = MSG_INDEX + 45;
    private static final int MSG_GET_CUR_NET_VIDEO_INFO = MSG_INDEX + 46;
    private static final int MSG_IS_AD_RUNNING = MSG_INDEX + 47;
    private static final int MSG_IS_PLAYING_AD = MSG_INDEX + 48;
    private static final int MSG_IS_PLAYING = MSG_INDEX + 49;
    private static final int MSG_IS_PAUSING = MSG_INDEX + 50;
    private static final int MSG_IS_AD_MID_PAGE_PRESENT = MSG_INDEX + 52;
    private static final int MSG_IS_NEED_PLAY_POST_ROLL_AD = MSG_INDEX + 53;
    private static final int MSG_GET_STREAM_DUMP_INFO = MSG_INDEX + 54;
    private static final int MSG_GET_PROCESS = MSG_INDEX + 55;
    private static final int MSG_REMOVE_AD_MID_PAGE_PRESENT = MSG_INDEX + 56;
    private static final int MSG_SAVE_REPORT = MSG_INDEX + 57;
    private static final int MSG_ADD_TRACK = MSG_INDEX + 58;
    private static final int MSG_GET_TRACK_LIST = MSG_INDEX + 59;
    private static final int MSG_SEL_TRACK = MSG_INDEX + 60;
    private static final int MSG_GET_SELECTED_TRACK = MSG_INDEX + 61;
    private static final int MSG_DESELECTED_TRACK = MSG_INDEX + 62;
    private static final int MSG_GET_PROPERTY_STRING = MSG_INDEX + 63;
    private static final int MSG_GET_PROPERTY_LONG = MSG_INDEX + 64;
    private static final int MSG_SET_PLAYER_OPTIONAL_PARAM = MSG_INDEX + 65;
    private static final int MSG_GET_RICH_MEDIA_PROCESS = MSG_INDEX + 66;

    /**
     * Listener setters and a few later commands use a second range starting at MSG_INDEX + 1060,
     * well above the first range (which ends at MSG_INDEX + 66), so the two groups do not overlap.
     */
    private static final int MSG_SET_ON_PRE_AD_LISTENER = MSG_INDEX + 1060;
    private static final int MSG_SET_ON_MID_AD_LISTENER = MSG_INDEX + 1061;
    private static final int MSG_SET_ON_POST_ROLL_AD_LISTENER = MSG_INDEX + 1062;
    private static final int MSG_SET_ON_AD_CLICKED_LISTENER = MSG_INDEX + 1063;
    private static final int MSG_SET_ON_VIDEO_PREPARING_LISTENER = MSG_INDEX + 1064;
    private static final int MSG_SET_ON_VIDEO_PREPARED_LISTENER = MSG_INDEX + 1065;
    private static final int MSG_SET_ON_NET_VIDEO_INFO_LISTENER = MSG_INDEX + 1066;
    private static final int MSG_SET_ON_COMPLETION_LISTENER = MSG_INDEX + 1067;
    private static final int MSG_SET_ON_LOOPBACK_CHANGED_LISTENER = MSG_INDEX + 1068;
    private static final int MSG_SET_ON_PERMISSION_TIMEOUT_LISTENER = MSG_INDEX + 1069;
    private static final int MSG_SET_ON_SEEK_COMPLETE_LISTENER = MSG_INDEX + 1070;
    private static final int MSG_SET_ON_CAPTURE_IMAGE_LISTENER = MSG_INDEX + 1071;
    private static final int MSG_SET_ON_ERROR_LISTENER = MSG_INDEX + 1072;
    private static final int MSG_SET_ON_INFO_LISTENER = MSG_INDEX + 1073;
    private static final int MSG_SET_ON_GET_USER_INFO_LISTENER = MSG_INDEX + 1074;
    private static final int MSG_SET_ON_LOGO_POSITION_LISTENER = MSG_INDEX + 1075;
    private static final int MSG_SET_ON_VIDEO_SIZE_CHANGED_LISTENER = MSG_INDEX + 1076;
    private static final int MSG_SET_ON_SCROLL_AD_LISTENER = MSG_INDEX + 1077;
    private static final int MSG_SET_ON_AD_CUSTOM_COMMAND_LISTENER = MSG_INDEX + 1078;
    private static final int MSG_SET_ON_VIDEO_OUTPUT_FRAME_LISTENER = MSG_INDEX + 1079;
    private static final int MSG_SET_ON_AUDIO_PCM_DATA_LISTENER = MSG_INDEX + 1080;
    private static final int MSG_SET_NEXT_LOOP_VIDEO_INFO = MSG_INDEX + 1081;
    private static final int MSG_ON_REAL_TIME_INFO_CHANGE = MSG_INDEX + 1082;
    private static final int MSG_SET_NEXT_PLAYER_VIDEO_INFO = MSG_INDEX + 1083;
    private static final int MSG_GET_VR_CONTROLL = MSG_INDEX + 1084;
    private static final int MSG_SET_ON_ANCHORAD_LISTENER = MSG_INDEX + 1085;
    private static final int MSG_UPDATE_REPORT_PARAM = MSG_INDEX + 1086;
    private static final int MSG_SET_LOOPBACK_WITH_START_END = MSG_INDEX + 1087;
    private static final int MSG_REFRESH_PLAYER = MSG_INDEX + 1088;
    private static final int MSG_UPDATE_VRREPORT_PARAM = MSG_INDEX + 1089;

    /**
     * Upper bound, in milliseconds, that a synchronous call waits for its executor to signal; the
     * call then reads its result field whether or not the executor has run.
     */
    private final static int API_CALL_TIME_OUT_MS = 500;
    /**
     * Written by the MSG_GET_PROCESS executor on the looper thread and returned by getProcess
     * after its wait.
     */
    private ITVKPlayerProcess mProcess;
    /**
     * Written by the MSG_GET_VR_CONTROLL executor with whatever handleGetVRControl returns, and
     * returned by applyVRControl.
     */
    private ITVKVRControl mVRControl;
    /**
     * Shared by both sides of every exchange: internalMessage holds its read side while posting,
     * and the write side with its condition carries the hand-off between a waiting caller and the
     * executor that answers it.
     */
    private TVKReadWriteLock mLock;
    private String mLogTag;
    /**
     * Handler bound to mLooper that receives every posted command; built in the constructor, and
     * internalMessage still checks it for null before each send.
     */
    private EventHandler mEventHandler;
    /**
     * Maps a message id to the executor that runs it; filled once by msgFunctionInit in the
     * constructor and afterwards only read, on the looper thread, by EventHandler.
     */
    private Map<Integer, MessageExecutor> mMessageHandler = new HashMap<Integer, MessageExecutor>();
    private Looper mLooper;
    /**
     * Fields in this block hold the answers of the synchronous queries: an executor on the looper
     * thread writes one and signals, and the blocked caller reads it right after its wait. A field
     * keeps its last value, so a call whose wait times out returns the answer of an earlier call
     * of the same kind, or the Java default of 0, false or null if none has run yet.
     */
    private long mAdCurrentPosition;
    private int mBufferPercent;
    private int mCaptureImageInTimeResult;
    private TVKNetVideoInfo mCurrentNetVideoInfo;
    private int mDownloadSpeed;
    private boolean mHandleOnTouchEventResult;
    private String mHlsTagInfo;
    private boolean mIsAdMidPagePresent;
    private boolean mIsAdRunning;
    private boolean mIsLoopBack;
    private boolean mIsNeedPlayPostRollAd;
    private boolean mIsOutPutMute;
    private boolean mIsPlayingAD;
    private boolean mIsVideoPausing;
    private boolean mIsVideoPlaying;
    private boolean mOnKeyEventResult;
    private boolean mSetOutPutMuteResult;
    private String mStreamDumpInfo;
    private TVKTrackInfo[] mTrackInfos;
    private long mVideoCurrentPosition;
    private long mVideoDuration;
    private int mVideoHeight;
    private long mVideoPlayedTime;
    private int mVideoRotation;
    private int mVideoWidth;
    /**
     * Target of every executor; EventHandler drops all messages while this is null, but
     * onKeyEvent, onTouchEvent and getCurrentPosition call it directly.
     */
    private TVKPlayerManagerInternalListener mHandleListener;
    /**
     * Last answer of getSelectedTrack, one slot per track type, so only types 0 to 3 fit. For a
     * type such as 4, the executor still calls handleGetSelectedTrack (Java evaluates the
     * right-hand side before the index check on the store), then throws
     * ArrayIndexOutOfBoundsException before signalling; getSelectedTrack then waits out the
     * timeout and throws the same exception itself.
     */
    private int mTrackIndex[] = { 0, 0, 0, 0 };
    /**
     * Written by the MSG_GET_RICH_MEDIA_PROCESS executor and returned by getRichMediaProcess.
     */
    private ITVKRichMediaProcess mRichMediaProcess;
    /**
     * One slot for every property key, so it holds the answer for whichever key was queried last
     * through getPropertyLong; mPropertyString below works the same way for getPropertyString.
     */
    private long mPropertyLong;
    private String mPropertyString;

    // ===========================================================
    // Constructors
    // ===========================================================

    public TVKPlayerManagerInternal(String tag, Looper looper, TVKPlayerManagerInternalListener handleListener)
    {
        // The tag prefixes every log line of this instance, so several managers in one process can
        // be told apart in the log.
        mLogTag = tag;
        mLooper = looper;
        mLock = new TVKReadWriteLock();
        // Binding the handler to the given looper means every executor, and so every listener call
        // made through the queue, runs on that looper's thread.
        mEventHandler = new EventHandler(mLooper);
        mHandleListener = handleListener;
        // Must run before any public method posts: an id without an entry in mMessageHandler is
        // dropped silently by EventHandler.
        msgFunctionInit();
    }

    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================

    @Override
    public void onRealTimeInfoChange(int infoKey, Object infoValue)
            throws IllegalArgumentException {
        TVKLogUtil.i(mLogTag, "onRealTimeInfoChange, infoKey:" + infoKey);
        // The info key travels in arg1 and the value in obj, so the executor gets both without a
        // params object.
        internalMessage(MSG_ON_REAL_TIME_INFO_CHANGE, infoKey, 0, infoValue, false, false, 0);
    }

    @Override
    public void refreshPlayer() {
        TVKLogUtil.i(mLogTag, "refreshPlayer");
        internalMessage(MSG_REFRESH_PLAYER, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo, String definition,
            long startPositionMilsec, long skipEndMilsec) {
        TVKLogUtil.i(mLogTag, "openMediaPlayer,definition:" + definition
                + ", startPositionMilsec:" + startPositionMilsec
                + ", skipEndMilsec:" + skipEndMilsec);
        // A Message carries only two ints and one object, so the six open arguments are bundled
        // into a params object sent as msg.obj and unpacked by the MSG_OPEN_MEDIA_PLAYER executor;
        // startPositionMilsec and skipEndMilsec are longs and would not fit in arg1 or arg2 in any
        // case.
        TVKPlayerManagerCommons.TVKOpenMediaParams params = new TVKPlayerManagerCommons.TVKOpenMediaParams();
        params.context = context;
        params.userInfo = userInfo;
        params.videoInfo = videoInfo;
        params.definition = definition;
        params.startPositionMilsec = startPositionMilsec;
        params.skipEndMilsec = skipEndMilsec;
        internalMessage(MSG_OPEN_MEDIA_PLAYER, params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startPositionMilsec, long skipEndMilsec) {
        TVKLogUtil.i(mLogTag, "openMediaPlayerByPfd, startPositionMilsec" + startPositionMilsec + "skipEndMilsec" + skipEndMilsec);
        // Same bundling as openMediaPlayer, with the file descriptor taking the place of user and
        // video info.
        TVKPlayerManagerCommons.TVKOpenMediaByPfdParams params = new TVKPlayerManagerCommons.TVKOpenMediaByPfdParams();
        params.context = context;
        params.pfd = pfd;
        params.startPositionMilsec = startPositionMilsec;
        params.skipEndMilsec = skipEndMilsec;
        internalMessage(MSG_OPEN_MEDIA_PLAYER_BY_PFD, params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void openMediaPlayerByUrl(Context context, String url, String path,
            long startPositionMilsec, long skipEndMilsec) {
        // Delegates with null user and video info, so handleOpenMediaPlayerByUrl receives null for
        // both of them.
        openMediaPlayerByUrl(context, url, path, startPositionMilsec, skipEndMilsec, null, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void openMediaPlayerByUrl(Context context, String url, String path,
            long startPositionMilsec, long skipEndMilsec, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo) {
        TVKLogUtil.i(mLogTag, "openMediaPlayerByUrl, url:" + url + "startPositionMilsec" + startPositionMilsec + "skipEndMilsec" + skipEndMilsec);
        TVKPlayerManagerCommons.TVKOpenMediaByURLParams params = new TVKPlayerManagerCommons.TVKOpenMediaByURLParams();
        params.context = context;
        params.url = url;
        // The path argument is stored as fileId, the name under which handleOpenMediaPlayerByUrl
        // receives it.
        params.fileId = path;
        params.userInfo = userInfo;
        params.videoInfo = videoInfo;
        params.startPositionMilsec = startPositionMilsec;
        params.skipEndMilsec = skipEndMilsec;
        internalMessage(MSG_OPEN_MEDIA_PLAYER_BY_URL, params);
    }

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase view) {
        TVKLogUtil.i(mLogTag, "updatePlayerVideoView");
        // The view goes as the message object and reaches handleUpdatePlayerVideoView on the
        // looper thread after any commands posted before it.
        internalMessage(MSG_UPDATE_PLAYER_VIDEO_VIEW, view);
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        TVKLogUtil.i(mLogTag, "updateUserInfo");
        internalMessage(MSG_UPDATE_USER_INFO, userInfo);
    }

    @Override
    public void updateReportParam(TVKProperties properties) {
        TVKLogUtil.i(mLogTag, "updateReportParam");
        internalMessage(MSG_UPDATE_REPORT_PARAM, properties);
    }

    @Override
    public void updateVrReportParam(TVKProperties properties) {
        TVKLogUtil.i(mLogTag, "updateVrReportParam");
        internalMessage(MSG_UPDATE_VRREPORT_PARAM, properties);
    }

    @Override
    public void setVideoScaleParam(float scale) {
        TVKLogUtil.i(mLogTag, "setVideoScaleParam, scale:" + scale);
        // The float is boxed to a Float in msg.obj, and the executor casts back with (Float); if
        // the two stop matching, the cast throws ClassCastException on the looper thread rather
        // than here.
        internalMessage(MSG_SET_VIDEO_SCALE_PARAM, scale);
    }

    @Override
    public void setXYaxis(int model) {
        TVKLogUtil.i(mLogTag, "setXYaxis, type:" + model);
        // The mode travels in arg1 with a null object, so it reaches handleSetXYaxis without any
        // boxing.
        internalMessage(MSG_SET_X_Y_AXIS, model, 0, null, false, false, 0);
    }

    @Override
    public void setPlaySpeedRatio(float speedRatio) {
        TVKLogUtil.i(mLogTag, "handleSetPlaySpeedRatio, speedRatio:" + speedRatio);
        // Boxed explicitly to a Float because the executor casts msg.obj to Float before passing
        // it on.
        internalMessage(MSG_SET_PLAY_SPEED_RATIO, Float.valueOf(speedRatio));
    }

    @Override
    public void onClickPause() {
        // Passes null as the view group; the executor forwards it unchanged to handleOnClickPause.
        onClickPause(null);
    }

    @Override
    public void onClickPause(ViewGroup parentviewGroup) {
        TVKLogUtil.i(mLogTag, "onClickPause, (parentviewGroup == null):" + (parentviewGroup == null));
        internalMessage(MSG_ON_CLICK_PAUSE, parentviewGroup);
    }

    @Override
    public void start() {
        TVKLogUtil.i(mLogTag, "start");
        // Returns before handleStart runs. A query posted afterwards, such as isPlaying, is queued
        // behind this message on the same handler, so it runs after handleStart has returned.
        internalMessage(MSG_START, null);
    }

    @Override
    public void pause() {
        TVKLogUtil.i(mLogTag, "pause");
        internalMessage(MSG_PAUSE, null);
    }

    @Override
    public void stop() {
        TVKLogUtil.i(mLogTag, "stop");
        // Unlike start and pause, stop blocks. The write side is taken before posting; the
        // executor's unWriteAndCondSignalAll also needs that side, so it cannot signal while this
        // thread is still between the post and the wait, and the wake-up is not lost.
        mLock.write();
        internalMessage(MSG_STOP, null);
        // Waits up to API_CALL_TIME_OUT_MS; if the wait ends by signal, handleStop has already
        // returned on the looper thread.
        internalWLockWait("stop", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
    }

    @Override
    public void switchDefinition(String definition)
            throws IllegalStateException, IllegalArgumentException {
        TVKLogUtil.i(mLogTag, "switchDefinition:" + definition);
        internalMessage(MSG_SWITCH_DEFINITION, definition);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void switchDefinition(TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo, String definition)
            throws IllegalStateException, IllegalArgumentException {
        TVKLogUtil.i(mLogTag, "switchDefinitionWithUserInfo, videoInfo, definition:" + definition);
        // Both switch variants with user and video info build the same params type; only the
        // message id, and so the listener method it reaches, differs.
        TVKPlayerManagerCommons.TVKSwitchDefinitionParams params = new TVKPlayerManagerCommons.TVKSwitchDefinitionParams();
        params.userInfo = userInfo;
        params.videoInfo = videoInfo;
        params.definition = definition;
        internalMessage(MSG_SWITCH_DEFINITION_WITH_INFO, params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo info, String definition) throws IllegalStateException, IllegalArgumentException {
        TVKLogUtil.i(mLogTag, "switchDefinitionWithReopen, videoInfo, definition:" + definition);
        // Same bundle as switchDefinition with info, but MSG_SWITCH_DEFINITION_WITH_REOPEN routes
        // it to handleSwitchDefinitionWithReopen instead.
        TVKPlayerManagerCommons.TVKSwitchDefinitionParams params = new TVKPlayerManagerCommons.TVKSwitchDefinitionParams();
        params.userInfo = userInfo;
        params.videoInfo = info;
        params.definition = definition;
        internalMessage(MSG_SWITCH_DEFINITION_WITH_REOPEN, params);
    }

    @Override
    public void release() {
        TVKLogUtil.i(mLogTag, "release");
        // Asynchronous like start: release is queued behind every earlier command and returns
        // before handleRelease runs.
        internalMessage(MSG_RELEASE, null);
    }

    @Override
    public void skipAd() {
        TVKLogUtil.i(mLogTag, "skipAd");
        internalMessage(MSG_SKIP_AD, null);
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        TVKLogUtil.i(mLogTag, "onKeyEvent");
        // Calls the listener directly on the caller's thread instead of posting, since the boolean
        // answer is needed at once; this call is therefore not ordered with commands still waiting
        // in the queue.
        return mHandleListener.handleOnKeyEvent(event);
    }

    @Override
    public boolean onTouchEvent(View view, MotionEvent event) {
        TVKLogUtil.i(mLogTag, "onTouchEvent");
        // Same direct path as onKeyEvent, so touch handling in the listener runs on whichever
        // thread delivers the event.
        return mHandleListener.handleOnTouchEvent(view, event);
    }

    @Override
    public void seekTo(int position) {
        TVKLogUtil.i(mLogTag, "seekTo:" + position);
        // The int position goes in arg1. Because this returns before handleSeekTo runs,
        // getCurrentPosition called right after it can still report the position from before the
        // seek.
        internalMessage(MSG_SEEK_TO, position, 0, null, false, false, 0);
    }

    @Override
    public void seekToAccuratePos(int position) {
        TVKLogUtil.i(mLogTag, "seekToAccuratePos:" + position);
        internalMessage(MSG_SEEK_TO_ACCURATE_POS, position, 0, null, false, false, 0);
    }

    @Override
    public void seekToAccuratePosFast(int position) {
        TVKLogUtil.i(mLogTag, "seekToAccuratePosFast:" + position);
        internalMessage(MSG_SEEK_TO_ACCURATE_POS_FAST, position, 0, null, false, false, 0);
    }

    @Override
    public void seekForLive(long position) {
        TVKLogUtil.i(mLogTag, "seekForLive:" + position);
        // The long position is boxed to a Long in obj because arg1 is an int: a value such as
        // 5000000000 does not fit in an int and would lose its high bits if cast.
        internalMessage(MSG_SEEK_FOR_LIVE, Long.valueOf(position));
    }

    @Override
    public boolean setOutputMute(boolean isMute) {
        TVKLogUtil.i(mLogTag, "setOutputMute:" + isMute);
        // Blocks like stop so that it can return the listener's answer: the MSG_SET_OUTPUT_MUTE
        // executor stores the result of handleSetOutputMute in mSetOutPutMuteResult before
        // signalling.
        mLock.write();
        internalMessage(MSG_SET_OUTPUT_MUTE, Boolean.valueOf(isMute));
        internalWLockWait("setOutputMute", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        // After a timed-out wait this is the result of the previous setOutputMute, or false if
        // none has completed.
        return mSetOutPutMuteResult;
    }

    @Override
    public boolean getOutputMute() {
        mLock.write();
        // Same post-and-wait pattern as the other queries; mIsOutPutMute is read only after the
        // wait, once the executor has written it or the timeout has passed.
        internalMessage(MSG_GET_OUTPUT_MUTE, null);
        internalWLockWait("getOutputMute", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mIsOutPutMute;
    }

    @Override
    public void setLoopback(boolean isLoop) {
        TVKLogUtil.i(mLogTag, "setLoopback:" + isLoop);
        // Only the flag is sent here; the overload with start and end positions uses its own id
        // and a params object.
        internalMessage(MSG_SET_LOOPBACK, Boolean.valueOf(isLoop));
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setLoopback(boolean isLoop, long startPositionMs, long endPositionMs)
    {
        TVKLogUtil.i(mLogTag, "setLoopback:" + isLoop + "loopStartPositionMs" + startPositionMs + "loopEndPositionMs" + endPositionMs);
        // The loop bounds are longs, so they travel with the flag in a TVKSetLoopBackParams object
        // instead of in arg1 and arg2.
        TVKPlayerManagerCommons.TVKSetLoopBackParams params = new TVKPlayerManagerCommons.TVKSetLoopBackParams();
        params.isLoopback = isLoop;
        params.loopStartPositionMs = startPositionMs;
        params.loopEndPositionMs = endPositionMs;
        internalMessage(MSG_SET_LOOPBACK_WITH_START_END, params);
    }

    @Override
    public boolean isLoopBack() {
        mLock.write();
        // The executor writes handleIsLoopback's answer into mIsLoopBack and then signals this
        // waiting call.
        internalMessage(MSG_IS_LOOP_BACK, null);
        internalWLockWait("isLoopBack", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mIsLoopBack;
    }

    @Override
    public void setAudioGainRatio(float audioGainRatio) {
        TVKLogUtil.i(mLogTag, "setAudioGainRatio:" + audioGainRatio);
        // Boxed to a Float for the executor's (Float) cast, as in setPlaySpeedRatio.
        internalMessage(MSG_SET_AUDIO_GAIN_RATIO, Float.valueOf(audioGainRatio));
    }

    @Override
    public void onSkipAdResult(boolean result) {
        TVKLogUtil.i(mLogTag, "onSkipAdResult:" + result);
        // The result is posted like any other command, so it reaches handleOnSkipAdResult after
        // any commands queued before it.
        internalMessage(MSG_ON_SKIP_AD_RESULT, Boolean.valueOf(result));
    }

    @Override
    public int captureImageInTime(int mode, int outWidth)
            throws IllegalStateException, IllegalArgumentException,
            IllegalAccessException {
        TVKLogUtil.i(mLogTag, "captureImageInTime, width:" + mode + ", height:" + outWidth);
        mLock.write();
        // mode goes in arg1 and outWidth in arg2; the executor hands them back in that same order
        // to handleCaptureImageInTime, and the int it returns is what this method returns once the
        // wait ends.
        internalMessage(MSG_CAPTURE_IMAGE_IN_TIME, mode, outWidth, null, false, false, 0);
        internalWLockWait("get property long", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mCaptureImageInTimeResult;
    }

    @Override
    public void pauseDownload() {
        TVKLogUtil.i(mLogTag, "pauseDownload");
        // The download pause is only queued here; resumeDownload posted later is handled after it,
        // in order.
        internalMessage(MSG_PAUSE_DOWNLOAD, null);
    }

    @Override
    public void resumeDownload() {
        TVKLogUtil.i(mLogTag, "resumeDownload");
        internalMessage(MSG_RESUME_DOWNLOAD, null);
    }

    @Override
    public int getBufferPercent() {
        // If this is called on mLooper's own thread, the posted message cannot run until this
        // method returns, so the wait always runs the full API_CALL_TIME_OUT_MS and the old
        // mBufferPercent comes back; the same holds for every post-and-wait call in this class.
        mLock.write();
        internalMessage(MSG_GET_BUFFER_PERCENT, null);
        internalWLockWait("getBufferPercent", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mBufferPercent;
    }

    @Override
    public long getDuration() {
        // mVideoDuration is written by the executor from handleGetDuration before the signal, so a
        // signalled wait always sees the new value.
        mLock.write();
        internalMessage(MSG_GET_DURATION, null);
        internalWLockWait("getDuration", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mVideoDuration;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int getDownloadSpeed(int speedType) {
        mLock.write();
        // speedType rides in arg1 and reaches handleGetDownloadSpeed unchanged; mDownloadSpeed is
        // one field for every speed type, so it holds the answer of the most recent query that
        // completed.
        internalMessage(MSG_GET_DOWNLOAD_SPEED, speedType, 0, null, false, false, 0);
        internalWLockWait("getDownloadSpeed", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mDownloadSpeed;
    }

    @SuppressWarnings("unchecked")
    @Override
    public String getHlsTagInfo(String tag) {
        mLock.write();
        // The tag string is the message object; mHlsTagInfo is shared across tags in the same way
        // mDownloadSpeed is shared across speed types.
        internalMessage(MSG_GET_HLS_TAG_INFO, tag);
        internalWLockWait("getHlsTagInfo", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mHlsTagInfo;
    }

    @Override
    public long getAdCurrentPosition() {
        mLock.write();
        internalMessage(MSG_GET_AD_CURRENT_POSITION, null);
        internalWLockWait("getAdCurrentPosition", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mAdCurrentPosition;
    }

    @Override
    public long getCurrentPosition() {
        // Reads straight from the listener on the caller's thread with no queue round trip, so it
        // costs no wait but is not ordered with commands still pending on the looper.
        return mHandleListener.handleGetCurrentPosition();
    }

    @Override
    public int getVideoWidth() {
        mLock.write();
        // Width, height and rotation each take a separate round trip, so values read one after
        // another may come from different moments if the video changes between them.
        internalMessage(MSG_GET_VIDEO_WIDTH, null);
        internalWLockWait("getVideoWidth", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        mLock.write();
        internalMessage(MSG_GET_VIDEO_HEIGHT, null);
        internalWLockWait("getVideoHeight", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mVideoHeight;
    }

    @Override
    public int getVideoRotation() {
        mLock.write();
        internalMessage(MSG_GET_VIDEO_ROTATION, null);
        internalWLockWait("getVideoRotation", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mVideoRotation;
    }

    @Override
    public long getPlayedTime() {
        mLock.write();
        internalMessage(MSG_GET_PLAYED_TIME, null);
        internalWLockWait("getPlayedTime", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mVideoPlayedTime;
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        mLock.write();
        // The info object comes back from handleGetCurNetVideoInfo by reference; this code makes
        // no copy of it.
        internalMessage(MSG_GET_CUR_NET_VIDEO_INFO, null);
        internalWLockWait("getCurNetVideoInfo", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mCurrentNetVideoInfo;
    }

    @Override
    public boolean isADRunning() {
        mLock.write();
        internalMessage(MSG_IS_AD_RUNNING, null);
        internalWLockWait("isADRunning", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mIsAdRunning;
    }

    @Override
    public boolean isPlayingAD() {
        mLock.write();
        internalMessage(MSG_IS_PLAYING_AD, null);
        internalWLockWait("isPlayingAD", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mIsPlayingAD;
    }

    @Override
    public boolean isPlaying() {
        mLock.write();
        // Queued behind any earlier start or pause, so the answer reflects the listener's state
        // after those commands have run.
        internalMessage(MSG_IS_PLAYING, null);
        internalWLockWait("isPlaying", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mIsVideoPlaying;
    }

    @Override
    public boolean isPausing() {
        mLock.write();
        internalMessage(MSG_IS_PAUSING, null);
        internalWLockWait("isPausing", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mIsVideoPausing;
    }

    @Override
    public boolean isAdMidPagePresent() {
        mLock.write();
        internalMessage(MSG_IS_AD_MID_PAGE_PRESENT, null);
        internalWLockWait("isAdMidPagePresent", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mIsAdMidPagePresent;
    }

    @Override
    public void removeAdMidPagePresent() {
        TVKLogUtil.i(mLogTag, "removeAdMidPagePresent");
        // Asynchronous; isAdMidPagePresent posted afterwards runs after
        // handleRemoveAdMidPagePresent.
        internalMessage(MSG_REMOVE_AD_MID_PAGE_PRESENT, null);
    }

    @Override
    public boolean isNeedPlayPostRollAd() {
        mLock.write();
        internalMessage(MSG_IS_NEED_PLAY_POST_ROLL_AD, null);
        internalWLockWait("isNeedPlayPostRollAd", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mIsNeedPlayPostRollAd;
    }

    @Override
    public boolean isContinuePlaying()
    {
        // Answers false without asking the listener; no message is posted.
        return false;
    }

    @Override
    public ITVKVRControl applyVRControl(boolean isApply) {
        TVKLogUtil.i(mLogTag, "applyVRControl");
        mLock.write();
        // The apply flag is boxed to a Boolean for the executor, which passes it to
        // handleGetVRControl and stores the returned control in mVRControl for this method to
        // return.
        internalMessage(MSG_GET_VR_CONTROLL, Boolean.valueOf(isApply));
        internalWLockWait("applyVRControl", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mVRControl;
    }

    @Override
    public void saveReport() {
        TVKLogUtil.i(mLogTag, "saveReport");
        // Asynchronous; the report is saved on the looper thread after every earlier queued
        // command.
        internalMessage(MSG_SAVE_REPORT, null);
    }

    @Override
    public void addTrack(int type, String name, String path)
            throws IllegalArgumentException {
        TVKLogUtil.i(mLogTag, "addTrack.");
        // Both strings must be non-empty: TextUtils.isEmpty treats null as empty, so a null or
        // empty name or path throws IllegalArgumentException before anything is built or posted.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException();
        }
        TVKTrackInfo track = null;
        // Type 2 builds an external audio track and type 3 an external subtitle, each with a URL
        // list holding only the given path; any other type is logged and dropped, e.g. type 1
        // returns here without posting anything.
        if (type == 2) {
            track = new TVKTrackInfoWithAudio();
            TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = new TVKNetVideoInfo.AudioTrackInfo();
            ArrayList<String> urlList = new ArrayList<String>();
            urlList.add(path);
            audioTrackInfo.setAudioUrlList(urlList);
            ((TVKTrackInfoWithAudio) track).audioTrack = audioTrackInfo;
            ((TVKTrackInfoWithAudio) track).sourceType = TVKTrackInfoWithAudio.EXTERNAL_AUDIOTRACK;
        } else if (type == 3) {
            track = new TVKTrackInfoWithSubtitle();
            TVKNetVideoInfo.SubTitle subtitleTrackInfo = new TVKNetVideoInfo.SubTitle();
            ArrayList<String> urlList = new ArrayList<String>();
            urlList.add(path);
            subtitleTrackInfo.setUrlList(urlList);
            ((TVKTrackInfoWithSubtitle) track).subTitle = subtitleTrackInfo;
            ((TVKTrackInfoWithSubtitle) track).sourceType = TVKTrackInfoWithSubtitle.EXTERNAL_SUBTITLE;
        } else {
            TVKLogUtil.i(mLogTag, "the track type not supported.");
            return;
        }
        // Every added track starts unselected and carries the caller's name and type.
        track.isSelected = false;
        track.name = name;
        track.trackType = type;

        // Posted without waiting, so getTrackInfo called afterwards is queued behind this message
        // and runs after handleAddTrack.
        internalMessage(MSG_ADD_TRACK, track);

    }

    @Override
    public void addTrack(int type, String name, TVKPlayerVideoInfo info) throws IllegalArgumentException
    {
        // Only logs; neither the info nor the name reaches the listener.
        TVKLogUtil.i(mLogTag, "addTrack. do nothing here");
    }


    @Override
    public TVKTrackInfo[] getTrackInfo() {
        TVKLogUtil.i(mLogTag, "getTrackList.");
        mLock.write();
        // The array returned is the one handleGetTrackInfo gave the executor, passed through by
        // reference without a copy.
        internalMessage(MSG_GET_TRACK_LIST, "");
        internalWLockWait("getTrackList", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mTrackInfos;
    }

    @Override
    public void selectTrack(int trackIndex) {
        TVKLogUtil.i(mLogTag, "selectTrack, track index:" + trackIndex);
        // The index is boxed to an Integer; the executor unboxes it for handleSelectTrack, and
        // deselectTrack does the same for handleDeselectTrack.
        internalMessage(MSG_SEL_TRACK, Integer.valueOf(trackIndex));
    }

    @Override
    public void selectTrack(TVKTrackInfo trackInfo)
    {
        // Only logs; selecting by track object posts nothing, and the same holds for deselectTrack
        // and removeTrack with a track object.
        TVKLogUtil.i(mLogTag, "selectTrack with trackInfo. not support currently");
    }

    @Override
    public int getSelectedTrack(int trackType) {
        TVKLogUtil.i(mLogTag, "getTrackList.");
        mLock.write();
        // trackType goes in as an Integer and is reused as the index into mTrackIndex, both by the
        // executor and on the return line below, so it must be 0 to 3.
        internalMessage(MSG_GET_SELECTED_TRACK, Integer.valueOf(trackType));
        internalWLockWait("getTrackList", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        // Reads the slot the executor wrote for this type; other types' slots keep their own last
        // answers.
        return mTrackIndex[trackType];
    }

    @Override
    public void deselectTrack(int trackIndex) {
        TVKLogUtil.i(mLogTag, "deselectTrack, track index:" + trackIndex);
        internalMessage(MSG_DESELECTED_TRACK, Integer.valueOf(trackIndex));
    }

    @Override
    public void deselectTrack(TVKTrackInfo trackInfo)
    {
        TVKLogUtil.i(mLogTag, "deselectTrack with trackInfo. not support currently");
    }

    @Override
    public void removeTrack(TVKTrackInfo trackInfo) {
        TVKLogUtil.i(mLogTag, "removeTrack. not support currently");
    }

    @Override
    public void setNextLoopVideoInfo(TVKPlayerVideoInfo info,
            String lastDefinition) {
        TVKLogUtil.i(mLogTag, "setNextLoopVideoInfo, lastDefinition:" + lastDefinition);
        // Bundled so the executor can hand both values to handleSetNextLoopVideoInfo from one
        // message.
        TVKPlayerManagerCommons.TVKSetNextLoopVideoInfoParams params = new TVKPlayerManagerCommons.TVKSetNextLoopVideoInfoParams();
        params.videoInfo = info;
        params.lastDefinition = lastDefinition;
        internalMessage(MSG_SET_NEXT_LOOP_VIDEO_INFO, params);
    }

    @Override
    public void setNextPlayerVideoInfo(TVKPlayerVideoInfo info)
    {
        TVKLogUtil.i(mLogTag, "setNextPlayerVideoInfo");
        // The info goes as the message object and is cast back to TVKPlayerVideoInfo by the
        // executor.
        internalMessage(MSG_SET_NEXT_PLAYER_VIDEO_INFO, info);
    }

    @Override
    public ITVKPlayerProcess getProcess() {
        TVKLogUtil.i(mLogTag, "getProcess");
        mLock.write();
        // The executor stores handleGetProcess's answer in mProcess before signalling this wait.
        internalMessage(MSG_GET_PROCESS, null);
        internalWLockWait("get property long", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mProcess;
    }

    @Override
    public ITVKRichMediaProcess getRichMediaProcess()
    {
        TVKLogUtil.i(mLogTag, "get rich media process");
        // Same post-and-wait exchange as getProcess, with mRichMediaProcess as the result field.
        mLock.write();
        internalMessage(MSG_GET_RICH_MEDIA_PROCESS, null);
        internalWLockWait("get rich media process", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mRichMediaProcess;
    }

    @Override
    public long getPropertyLong(int key) throws IllegalStateException {
        mLock.write();
        // The key goes in as an Integer; mPropertyLong is one field for all keys, so it holds the
        // answer for the most recent key whose query completed.
        internalMessage(MSG_GET_PROPERTY_LONG, Integer.valueOf(key));
        internalWLockWait("getPropertyLong", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mPropertyLong;
    }

    @Override
    public String getPropertyString(int key) throws IllegalStateException {
        mLock.write();
        // Same exchange as getPropertyLong, with the answer in mPropertyString.
        internalMessage(MSG_GET_PROPERTY_STRING, Integer.valueOf(key));
        internalWLockWait("getPropertyString", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mPropertyString;
    }

    @Override
    public void setOnAudioPcmDataListener(onAudioPcmDataListener onAudioPcmDataListener) {
        // Every listener setter in this class is asynchronous: the listener object is handed to
        // the looper thread and installed there, so it takes effect only after earlier queued
        // commands have run.
        internalMessage(MSG_SET_ON_AUDIO_PCM_DATA_LISTENER, onAudioPcmDataListener);
    }

    @Override
    public void setOnVideoOutputFrameListener(
            OnVideoOutputFrameListener listener) {
        internalMessage(MSG_SET_ON_VIDEO_OUTPUT_FRAME_LISTENER, listener);
    }

    @Override
    public void setOnAdCustomCommandListener(
            OnAdCustomCommandListener listener) {
        internalMessage(MSG_SET_ON_AD_CUSTOM_COMMAND_LISTENER, listener);
    }

    @Override
    public void setOnScrollAdListener(OnScrollAdListener listener) {
        internalMessage(MSG_SET_ON_SCROLL_AD_LISTENER, listener);
    }

    @Override
    public void setOnVideoSizeChangedListener(
            OnVideoSizeChangedListener listener) {
        internalMessage(MSG_SET_ON_VIDEO_SIZE_CHANGED_LISTENER, listener);
    }

    @Override
    public void setOnLogoPositionListener(OnLogoPositionListener listener) {
        internalMessage(MSG_SET_ON_LOGO_POSITION_LISTENER, listener);
    }

    @Override
    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
        internalMessage(MSG_SET_ON_GET_USER_INFO_LISTENER, listener);
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        internalMessage(MSG_SET_ON_INFO_LISTENER, listener);
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        internalMessage(MSG_SET_ON_ERROR_LISTENER, listener);
    }

    @Override
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        internalMessage(MSG_SET_ON_CAPTURE_IMAGE_LISTENER, listener);
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        internalMessage(MSG_SET_ON_SEEK_COMPLETE_LISTENER, listener);
    }

    @Override
    public void setOnPermissionTimeoutListener(
            OnPermissionTimeoutListener listener) {
        internalMessage(MSG_SET_ON_PERMISSION_TIMEOUT_LISTENER, listener);
    }

    @Override
    public void setOnLoopbackChangedListener(
            final OnLoopBackChangedListener listener) {
        // Passed through like the other listeners; the final modifier matters only inside this
        // method.
        internalMessage(MSG_SET_ON_LOOPBACK_CHANGED_LISTENER, listener);
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        internalMessage(MSG_SET_ON_COMPLETION_LISTENER, listener);
    }

    @Override
    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        internalMessage(MSG_SET_ON_NET_VIDEO_INFO_LISTENER, listener);
    }

    @Override
    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        internalMessage(MSG_SET_ON_VIDEO_PREPARED_LISTENER, listener);
    }

    @Override
    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        internalMessage(MSG_SET_ON_VIDEO_PREPARING_LISTENER, listener);
    }

    @Override
    public void setOnAnchorAdListener(ITVKMediaPlayer.OnAnchorAdListener listener)
    {
        // Anchor-ad listeners take the same queued path as the other listener setters.
        internalMessage(MSG_SET_ON_ANCHORAD_LISTENER, listener);
    }

    @Override
    public void setOnAdClickedListener(OnAdClickedListener listener) {
        internalMessage(MSG_SET_ON_AD_CLICKED_LISTENER, listener);
    }

    @Override
    public void setOnPostRollAdListener(OnPostRollAdListener listener) {
        internalMessage(MSG_SET_ON_POST_ROLL_AD_LISTENER, listener);
    }

    @Override
    public void setOnMidAdListener(OnMidAdListener listener) {
        internalMessage(MSG_SET_ON_MID_AD_LISTENER, listener);
    }

    @Override
    public void setOnPreAdListener(OnPreAdListener listener) {
        internalMessage(MSG_SET_ON_PRE_AD_LISTENER, listener);
    }

    @Override
    public String getStreamDumpInfo() {
        TVKLogUtil.i(mLogTag, "getStreamDumpInfo");
        mLock.write();
        // Waits for the executor to store handleGetStreamDumpInfo's string in mStreamDumpInfo.
        internalMessage(MSG_GET_STREAM_DUMP_INFO, null);
        internalWLockWait("getStreamDumpInfo", API_CALL_TIME_OUT_MS);
        mLock.unWriteLock();
        return mStreamDumpInfo;
    }

    @Override
    public void setPlayerOptionalParam(TPOptionalParam param) {
        // Asynchronous; the param object is forwarded as is to handleSetPlayerOptionalParam on the
        // looper thread.
        internalMessage(MSG_SET_PLAYER_OPTIONAL_PARAM, param);
    }

    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================

    interface MessageExecutor {
        /**
         * Runs on the looper thread inside EventHandler.handleMessage and reads its arguments from
         * the slots its posting method filled: arg1, arg2 or obj.
         */
        public void execute(Message msg);
    }

    private void handleIsNeedPlayPostRollAd() {
        mIsNeedPlayPostRollAd = true;
    }

    private void internalMessage(int messageId, Object message) {
        // Shortcut for the common case: both int arguments 0, no null check on the object, no
        // removal of pending duplicates and no delay.
        internalMessage(messageId, 0, 0, message, false, false, 0);
    }

    /**
     * Runs on mLooper and dispatches each message to the executor registered for its what value.
     */
    private class EventHandler extends Handler {
        private EventHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            MessageExecutor handle = null;
            // Without a listener, no executor has anything to call, so the message is dropped with
            // an error log.
            if (mHandleListener == null) {
                TVKLogUtil.e(mLogTag, "handle listener is null, return");
                return;
            }
            // Lookup by what; an id with no entry fails the check below and is ignored without a
            // log.
            handle = mMessageHandler.get(msg.what);
            if (handle != null) {
                handle.execute(msg);
            }
        }
    }

    private String messageToCommand(int msgCommandId) {
        // Returns null for every id, so the failure logs in internalMessage print the word null
        // where a command name would go.
        return null;
    }

    private void internalMessage(int what, int arg1, int arg2, Object obj,
            boolean checkObjIsNull, boolean removeSameMsg, long delay) {
        // Held from the handler check through sendMessageDelayed; each early return below unlocks
        // first, since skipping an unlock would leave the read side held.
        mLock.readLock().lock();
        if (mEventHandler == null) {
            TVKLogUtil.i(mLogTag,
                    messageToCommand(what) + " , send failed , handler null");
            mLock.readLock().unlock();
            return;
        }
        // Every caller in this class passes false, so null objects are queued and reach the
        // executor as null.
        if (checkObjIsNull) {
            if (obj == null) {
                TVKLogUtil.i(mLogTag,
                        messageToCommand(what) + ", send failed , params null");
                mLock.readLock().unlock();
                return;
            }
        }
        // Every caller passes false, so a second call of the same command while the first is still
        // pending queues a second message instead of replacing it; e.g. two quick seekTo calls
        // both run, in order.
        if (removeSameMsg) {
            mEventHandler.removeMessages(what);
        }
        // obtainMessage takes a Message from the platform's shared pool with this handler already
        // set as its target.
        Message msg = mEventHandler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.obj = obj;
        // Every call here passes a delay of 0, so the message joins the queue at the current time
        // behind earlier messages, which keeps commands in posting order.
        mEventHandler.sendMessageDelayed(msg, delay);// 0 message no dealy
        mLock.readLock().unlock();
    }

    private void internalWLockWait(String caller, long toTime) {
        // The caller must already hold the write side; both branches wait on its condition, and
        // only the debug branch times and logs the wait.
        if (ENV_DEBUG) {
            internalWLockWaitDebug(caller, toTime);
            return;
        } else {
            internalWLockWaitNormal(toTime);// normal call
        }
    }

    private void internalWLockWaitDebug(String caller, long toTime) {
        long t0 = System.currentTimeMillis();
        // res is false when the wait ends without a signal; the log line below prints it negated
        // as the timeout flag.
        boolean res = mLock.writeLockCondWait(toTime);
        long t1 = System.currentTimeMillis();
        TVKLogUtil.i(mLogTag, "api \uff1a" + caller + " , notified , coast time : "
                + (t1 - t0) + ", is timeout :'" + !res);
    }

    private void internalWLockWaitNormal(long toTime) {
        // The wait's result is discarded, so a timeout and a signal look the same to the caller,
        // which goes on to read its result field either way.
        mLock.writeLockCondWait(toTime);// normal call
    }

    /**
     * Registers one executor per message id. The cast in each executor must match what the posting
     * method put in obj, arg1 or arg2; a mismatch throws on the looper thread instead of in the
     * caller.
     */
    private void msgFunctionInit() {
        mMessageHandler.put(MSG_OPEN_MEDIA_PLAYER, new MessageExecutor() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(Message msg) {
                // Unpacks the bundle built in openMediaPlayer; a null msg.obj would throw
                // NullPointerException on the next line, so only openMediaPlayer should post this
                // id.
                TVKPlayerManagerCommons.TVKOpenMediaParams params = (TVKPlayerManagerCommons.TVKOpenMediaParams) msg.obj;
                mHandleListener.handleOpenMediaPlayer(params.context, params.userInfo, params.videoInfo, params.definition, params.startPositionMilsec, params.skipEndMilsec);
            }
        });

        mMessageHandler.put(MSG_OPEN_MEDIA_PLAYER_BY_URL, new MessageExecutor() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(Message msg) {
                TVKPlayerManagerCommons.TVKOpenMediaByURLParams params = (TVKPlayerManagerCommons.TVKOpenMediaByURLParams) msg.obj;
                // Passes the seven values in the order handleOpenMediaPlayerByUrl declares them,
                // with user and video info last.
                mHandleListener.handleOpenMediaPlayerByUrl(params.context, params.url, params.fileId, params.startPositionMilsec, params.skipEndMilsec, params.userInfo, params.videoInfo);
            }
        });

        mMessageHandler.put(MSG_OPEN_MEDIA_PLAYER_BY_PFD, new MessageExecutor() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(Message msg) {
                TVKPlayerManagerCommons.TVKOpenMediaByPfdParams params = (TVKPlayerManagerCommons.TVKOpenMediaByPfdParams) msg.obj;
                // Unpacks the bundle from openMediaPlayerByPfd, the one open path whose params
                // carry no user or video info.
                mHandleListener.handleOpenMediaPlayerByPfd(params.context, params.pfd, params.startPositionMilsec, params.skipEndMilsec);
            }
        });

        mMessageHandler.put(MSG_REFRESH_PLAYER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleRefreshPlayer();
            }
        });

        mMessageHandler.put(MSG_UPDATE_PLAYER_VIDEO_VIEW, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Casts back the view posted by updatePlayerVideoView.
                mHandleListener.handleUpdatePlayerVideoView((ITVKVideoViewBase) msg.obj);
            }
        });

        mMessageHandler.put(MSG_UPDATE_REPORT_PARAM, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleUpdateReportParam((TVKProperties) msg.obj);
            }
        });

        mMessageHandler.put(MSG_UPDATE_VRREPORT_PARAM, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleUpdateVrReportParam((TVKProperties) msg.obj);
            }
        });

        mMessageHandler.put(MSG_UPDATE_USER_INFO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleUpdateUserInfo((TVKUserInfo) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_VIDEO_SCALE_PARAM, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Unboxes the Float posted by setVideoScaleParam into handleSetVideoScaleParam's
                // float parameter.
                mHandleListener.handleSetVideoScaleParam((Float) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_X_Y_AXIS, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // arg1 holds the mode exactly as setXYaxis received it.
                mHandleListener.handleSetXYaxis(msg.arg1);
            }
        });

        mMessageHandler.put(MSG_SET_PLAY_SPEED_RATIO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetPlaySpeedRatio((Float) msg.obj);
            }
        });

        mMessageHandler.put(MSG_ON_CLICK_PAUSE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // A null view group, as posted by onClickPause with no arguments, passes through
                // as null.
                mHandleListener.handleOnClickPause((ViewGroup) msg.obj);
            }
        });

        mMessageHandler.put(MSG_START, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleStart();
            }
        });

        mMessageHandler.put(MSG_PAUSE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handlePause();
            }
        });

        mMessageHandler.put(MSG_STOP, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // handleStop runs first and the waiting stop caller is woken only after, so a stop
                // that returns within the timeout has finished in the listener.
                mHandleListener.handleStop();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_SWITCH_DEFINITION, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSwitchDefinition((String) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SWITCH_DEFINITION_WITH_INFO, new MessageExecutor() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(Message msg) {
                TVKPlayerManagerCommons.TVKSwitchDefinitionParams params = (TVKPlayerManagerCommons.TVKSwitchDefinitionParams) msg.obj;
                // Uses the three-argument handleSwitchDefinition overload; the single-argument
                // MSG_SWITCH_DEFINITION path calls the one-string overload.
                mHandleListener.handleSwitchDefinition(
                        params.userInfo,
                        params.videoInfo,
                        params.definition);
            }
        });

        mMessageHandler.put(MSG_SWITCH_DEFINITION_WITH_REOPEN, new MessageExecutor() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(Message msg) {
                TVKPlayerManagerCommons.TVKSwitchDefinitionParams params = (TVKPlayerManagerCommons.TVKSwitchDefinitionParams) msg.obj;
                mHandleListener.handleSwitchDefinitionWithReopen(
                        params.userInfo,
                        params.videoInfo,
                        params.definition);
            }
        });

        mMessageHandler.put(MSG_RELEASE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // No signal here, because release does not wait.
                mHandleListener.handleRelease();
            }
        });

        mMessageHandler.put(MSG_SKIP_AD, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSkipAd();
            }
        });

        mMessageHandler.put(MSG_SEEK_TO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Seek positions arrive in arg1 as ints; only seekForLive uses a boxed Long in
                // obj.
                mHandleListener.handleSeekTo(msg.arg1);
            }
        });

        mMessageHandler.put(MSG_SEEK_TO_ACCURATE_POS, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSeekToAccuratePos(msg.arg1);
            }
        });

        mMessageHandler.put(MSG_SEEK_TO_ACCURATE_POS_FAST, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSeekToAccuratePosFast(msg.arg1);
            }
        });

        mMessageHandler.put(MSG_SEEK_FOR_LIVE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSeekForLive((Long) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_OUTPUT_MUTE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // The result must be stored before signalling, since the woken caller reads
                // mSetOutPutMuteResult as soon as it runs.
                mSetOutPutMuteResult = mHandleListener.handleSetOutputMute((Boolean) msg.obj);
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_OUTPUT_MUTE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Executors whose caller waits all follow this order: write the result field, then
                // signal.
                mIsOutPutMute = mHandleListener.handleGetOutputMute();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_SET_LOOPBACK, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetLoopback((Boolean) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_LOOPBACK_WITH_START_END, new MessageExecutor() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(Message msg) {
                TVKPlayerManagerCommons.TVKSetLoopBackParams param = (TVKPlayerManagerCommons.TVKSetLoopBackParams) msg.obj;
                // Unpacks the flag and both loop bounds posted by the three-argument setLoopback.
                mHandleListener.handleSetLoopback(param.isLoopback, param.loopStartPositionMs, param.loopEndPositionMs);
            }
        });

        mMessageHandler.put(MSG_IS_LOOP_BACK, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // The answer goes to mIsLoopBack, which isLoopBack returns after its wait.
                mIsLoopBack = mHandleListener.handleIsLoopback();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_SET_AUDIO_GAIN_RATIO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetAudioGainRatio((Float) msg.obj);
            }
        });

        mMessageHandler.put(MSG_ON_SKIP_AD_RESULT, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleOnSkipAdResult((Boolean) msg.obj);
            }
        });

        mMessageHandler.put(MSG_CAPTURE_IMAGE_IN_TIME, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // arg1 and arg2 come back as mode and outWidth, the order captureImageInTime
                // packed them in.
                mCaptureImageInTimeResult = mHandleListener.handleCaptureImageInTime(msg.arg1, msg.arg2);
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_PAUSE_DOWNLOAD, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handlePauseDownload();
            }
        });

        mMessageHandler.put(MSG_RESUME_DOWNLOAD, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleResumeDownload();
            }
        });

        mMessageHandler.put(MSG_GET_BUFFER_PERCENT, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Result first, then the signal that releases getBufferPercent.
                mBufferPercent = mHandleListener.handleGetBufferPercent();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_DOWNLOAD_SPEED, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mDownloadSpeed = mHandleListener.handleGetDownloadSpeed(msg.arg1);
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_DURATION, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // The long duration cannot ride in a Message field, so it goes through
                // mVideoDuration instead.
                mVideoDuration = mHandleListener.handleGetDuration();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_HLS_TAG_INFO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Passes the tag from obj through and stores the answer for getHlsTagInfo.
                mHlsTagInfo = mHandleListener.handleGetHlsTagInfo((String) msg.obj);
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_AD_CURRENT_POSITION, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mAdCurrentPosition = mHandleListener.handleGetAdCurrentPosition();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_VIDEO_WIDTH, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mVideoWidth = mHandleListener.handleGetVideoWidth();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_VIDEO_HEIGHT, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mVideoHeight = mHandleListener.handleGetVideoHeight();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_VIDEO_ROTATION, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mVideoRotation = mHandleListener.handleGetVideoRotation();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_PLAYED_TIME, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mVideoPlayedTime = mHandleListener.handleGetPlayedTime();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_CUR_NET_VIDEO_INFO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Stores the listener's info object by reference for getCurNetVideoInfo.
                mCurrentNetVideoInfo = mHandleListener.handleGetCurNetVideoInfo();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_IS_AD_RUNNING, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mIsAdRunning = mHandleListener.handleIsADRunning();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_IS_PLAYING_AD, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mIsPlayingAD = mHandleListener.handleIsPlayingAD();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_IS_PLAYING, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Answer stored in mIsVideoPlaying, then the waiting isPlaying call is woken.
                mIsVideoPlaying = mHandleListener.handleIsPlaying();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_IS_PAUSING, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mIsVideoPausing = mHandleListener.handleIsPausing();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_IS_AD_MID_PAGE_PRESENT, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mIsAdMidPagePresent = mHandleListener.handleIsAdMidPagePresent();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_IS_NEED_PLAY_POST_ROLL_AD, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Stores the listener's answer for isNeedPlayPostRollAd before waking it.
                mIsNeedPlayPostRollAd = mHandleListener.handleIsNeedPlayPostRollAd();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_STREAM_DUMP_INFO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mStreamDumpInfo = mHandleListener.handleGetStreamDumpInfo();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_PROCESS, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // The process object comes back to getProcess by reference.
                mProcess = mHandleListener.handleGetProcess();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_RICH_MEDIA_PROCESS, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Stores the rich-media process for getRichMediaProcess.
                mRichMediaProcess = mHandleListener.handleGetRichMediaProcess();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_VR_CONTROLL, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Unboxes the apply flag posted by applyVRControl and keeps the returned control
                // for it.
                mVRControl = mHandleListener.handleGetVRControl((Boolean) msg.obj);
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_REMOVE_AD_MID_PAGE_PRESENT, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleRemoveAdMidPagePresent();
            }
        });

        mMessageHandler.put(MSG_SAVE_REPORT, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSaveReport();
            }
        });

        // Start of callback --------------------
        mMessageHandler.put(MSG_SET_ON_PRE_AD_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Listener executors only pass the object through and never signal, since their
                // setters do not wait.
                mHandleListener.handleSetOnPreAdListener((ITVKMediaPlayer.OnPreAdListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_MID_AD_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnMidAdListener((ITVKMediaPlayer.OnMidAdListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_POST_ROLL_AD_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnPostRollAdListener((ITVKMediaPlayer.OnPostRollAdListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_AD_CLICKED_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnAdClickedListener((ITVKMediaPlayer.OnAdClickedListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_VIDEO_PREPARING_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnVideoPreparingListener((ITVKMediaPlayer.OnVideoPreparingListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_VIDEO_PREPARED_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnVideoPreparedListener((ITVKMediaPlayer.OnVideoPreparedListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_NET_VIDEO_INFO_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnNetVideoInfoListener((ITVKMediaPlayer.OnNetVideoInfoListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_COMPLETION_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnCompletionListener((ITVKMediaPlayer.OnCompletionListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_LOOPBACK_CHANGED_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnLoopbackChangedListener((ITVKMediaPlayer.OnLoopBackChangedListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_PERMISSION_TIMEOUT_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnPermissionTimeoutListener((ITVKMediaPlayer.OnPermissionTimeoutListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_SEEK_COMPLETE_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnSeekCompleteListener((ITVKMediaPlayer.OnSeekCompleteListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_CAPTURE_IMAGE_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnCaptureImageListener((ITVKMediaPlayer.OnCaptureImageListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_ERROR_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnErrorListener((ITVKMediaPlayer.OnErrorListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_INFO_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnInfoListener((ITVKMediaPlayer.OnInfoListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_GET_USER_INFO_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnGetUserInfoListener((ITVKMediaPlayer.OnGetUserInfoListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_LOGO_POSITION_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnLogoPositionListener((ITVKMediaPlayer.OnLogoPositionListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_VIDEO_SIZE_CHANGED_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnVideoSizeChangedListener((ITVKMediaPlayer.OnVideoSizeChangedListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_SCROLL_AD_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnScrollAdListener((ITVKMediaPlayer.OnScrollAdListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_AD_CUSTOM_COMMAND_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnAdCustomCommandListener((ITVKMediaPlayer.OnAdCustomCommandListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_VIDEO_OUTPUT_FRAME_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnVideoOutputFrameListener((ITVKMediaPlayer.OnVideoOutputFrameListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_AUDIO_PCM_DATA_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Casts to the lower-case onAudioPcmDataListener interface, the same type
                // setOnAudioPcmDataListener posts.
                mHandleListener.handleSetOnAudioPcmDataListener((ITVKMediaPlayer.onAudioPcmDataListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_NEXT_LOOP_VIDEO_INFO, new MessageExecutor() {
            @SuppressWarnings("unchecked")
            @Override
            public void execute(Message msg) {
                TVKPlayerManagerCommons.TVKSetNextLoopVideoInfoParams params = (TVKPlayerManagerCommons.TVKSetNextLoopVideoInfoParams) msg.obj;
                // Unpacks the bundle built by setNextLoopVideoInfo.
                mHandleListener.handleSetNextLoopVideoInfo(
                        params.videoInfo,
                        params.lastDefinition);
            }
        });

        mMessageHandler.put(MSG_ON_REAL_TIME_INFO_CHANGE, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // arg1 holds the info key and obj the value, exactly as onRealTimeInfoChange
                // received them.
                mHandleListener.handleOnRealTimeInfoChange(msg.arg1, msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_NEXT_PLAYER_VIDEO_INFO, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Casts back the info posted by setNextPlayerVideoInfo.
                mHandleListener.handleSetNextPlayerVideoInfo((TVKPlayerVideoInfo) msg.obj);
            }
        });

        mMessageHandler.put(MSG_SET_ON_ANCHORAD_LISTENER, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleSetOnAnchorAdListener((ITVKMediaPlayer.OnAnchorAdListener) msg.obj);
            }
        });

        mMessageHandler.put(MSG_ADD_TRACK, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Receives the track built and validated in addTrack; unsupported types never
                // reach this point.
                mHandleListener.handleAddTrack((TVKTrackInfo) msg.obj);
            }
        });

        mMessageHandler.put(MSG_GET_TRACK_LIST, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Stores the array for getTrackInfo and wakes it.
                mTrackInfos = mHandleListener.handleGetTrackInfo();
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_SEL_TRACK, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Unboxes the Integer index posted by selectTrack.
                mHandleListener.handleSelectTrack((Integer) msg.obj);
            }
        });

        mMessageHandler.put(MSG_DESELECTED_TRACK, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                mHandleListener.handleDeselectTrack((Integer) msg.obj);
            }
        });

        mMessageHandler.put(MSG_GET_SELECTED_TRACK, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Unboxes the type that getSelectedTrack posted; it serves both as the listener
                // argument and as the slot index.
                int trackType = (Integer) msg.obj;
                // The signal on the next line comes after this store, so getSelectedTrack reads
                // the new value from the same slot.
                mTrackIndex[trackType] = mHandleListener.handleGetSelectedTrack(trackType);
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_PROPERTY_STRING, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Passes the Integer key from getPropertyString and stores the string answer.
                mPropertyString = mHandleListener.handleGetPropertyString((Integer) msg.obj);
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_GET_PROPERTY_LONG, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Passes the Integer key from getPropertyLong and stores the long answer.
                mPropertyLong = mHandleListener.handleGetPropertyLong((Integer) msg.obj);
                unWriteAndCondSignalAll();
            }
        });

        mMessageHandler.put(MSG_SET_PLAYER_OPTIONAL_PARAM, new MessageExecutor() {
            @Override
            public void execute(Message msg) {
                // Forwards the optional param posted by setPlayerOptionalParam.
                mHandleListener.handleSetPlayerOptionalParam((TPOptionalParam) msg.obj);
            }
        });
    }

    /**
     * Called last by each executor whose caller waits. Taking the write side means the signal
     * cannot be sent while a caller is still between posting and waiting, because that caller
     * holds this side during that time.
     */
    private void unWriteAndCondSignalAll() {
        mLock.write();
        // Wakes all threads waiting on the condition, not only the one whose query just ran.
        mLock.writeLockCondSignalAll();
        mLock.unWriteLock();
    }

    /**
     * Contract for the object that does the real work. Most methods are called on mLooper's thread
     * by the executors, in posting order, while handleGetCurrentPosition, handleOnKeyEvent and
     * handleOnTouchEvent are called directly on the API caller's thread. A method whose caller
     * waits should return within API_CALL_TIME_OUT_MS, or that caller reads a stale field.
     */
    interface TVKPlayerManagerInternalListener {

        /**
         * Receives arg1 and obj from onRealTimeInfoChange unchanged.
         */
        public void handleOnRealTimeInfoChange(int fmt, Object obj);

        /**
         * Called on the API caller's thread, possibly while a looper-thread method of the same
         * listener is running.
         */
        public long handleGetCurrentPosition();

        public void handleRefreshPlayer();

        /**
         * Reached from openMediaPlayer after the arguments have been bundled and unpacked on the
         * looper thread.
         */
        public void handleOpenMediaPlayer(Context context, TVKUserInfo userInfo,
                TVKPlayerVideoInfo videoInfo, String definition,
                long startTimeMsec, long skipEndMsec);

        /**
         * fileId carries the path argument of openMediaPlayerByUrl; userInfo and playerVideoInfo
         * are null when the five-argument overload was used.
         */
        public void handleOpenMediaPlayerByUrl(Context context, String url, String fileId,
                long startTimeMsec, long skipEndMsec, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo);

        /**
         * Receives the descriptor exactly as openMediaPlayerByPfd was given it.
         */
        public void handleOpenMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd,
                long startTimeMsec, long skipEndMsec);

        public void handleUpdatePlayerVideoView(ITVKVideoViewBase view);

        public void handleUpdateReportParam(TVKProperties properties);

        public void handleUpdateVrReportParam(TVKProperties properties);

        public void handleUpdateUserInfo(TVKUserInfo userInfo);

        public void handleSetVideoScaleParam(float scaleRatio);

        public void handleSetXYaxis(int model);

        public void handleSetPlaySpeedRatio(float speedRatio);

        public void handleOnClickPause(ViewGroup parentviewGroup);

        public void handleStart();

        public void handlePause();

        /**
         * Its caller waits on it, unlike handleStart and handlePause.
         */
        public void handleStop();

        public void handleSwitchDefinition(String definition);

        public void handleSwitchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo info, String definition);

        /**
         * Reached only through switchDefinitionWithReopen.
         */
        public void handleSwitchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo info, String definition);

        public void handleRelease();

        public void handleSkipAd();

        /**
         * Shared by seekTo; the accurate-position variants have their own methods below.
         */
        public void handleSeekTo(int msec);

        public void handleSeekToAccuratePos(int msec);

        public void handleSeekToAccuratePosFast(int msec);

        /**
         * Gets the long position that seekForLive boxed into obj.
         */
        public void handleSeekForLive(long timestamp);

        /**
         * Its result becomes setOutputMute's return value, provided it returns before the caller's
         * wait ends.
         */
        public boolean handleSetOutputMute(boolean isMute);

        public boolean handleGetOutputMute();

        /**
         * Called directly on the caller's thread; its boolean is returned by onKeyEvent without
         * any wait.
         */
        public boolean handleOnKeyEvent(KeyEvent event);

        /**
         * Called directly on the caller's thread, like handleOnKeyEvent.
         */
        public boolean handleOnTouchEvent(View view, MotionEvent event);

        public void handleSetLoopback(boolean isLoopback);

        /**
         * Reached only through the three-argument setLoopback.
         */
        public void handleSetLoopback(boolean isLoopback, long startPositionMs, long endPositionMs);

        public boolean handleIsLoopback();

        public void handleSetAudioGainRatio(float audioGainRatio);

        public void handleOnSkipAdResult(boolean result);

        /**
         * Called with mode and outWidth in that order; its int is returned by captureImageInTime.
         */
        public int handleCaptureImageInTime(int mode, int outWidth);

        public void handlePauseDownload();

        public void handleResumeDownload();

        public int handleGetBufferPercent();

        /**
         * Receives the speed type from arg1 of the getDownloadSpeed message.
         */
        public int handleGetDownloadSpeed(int type);

        public long handleGetDuration();

        public String handleGetHlsTagInfo(String tag);

        public long handleGetAdCurrentPosition();

        public int handleGetVideoWidth();

        public int handleGetVideoHeight();

        public int handleGetVideoRotation();

        public long handleGetPlayedTime();

        public TVKNetVideoInfo handleGetCurNetVideoInfo();

        public boolean handleIsADRunning();

        public boolean handleIsPlayingAD();

        public boolean handleIsPlaying();

        public boolean handleIsPausing();

        public boolean handleIsAdMidPagePresent();

        public void handleRemoveAdMidPagePresent();

        public boolean handleIsNeedPlayPostRollAd();

        public String handleGetStreamDumpInfo();

        public ITVKPlayerProcess handleGetProcess();

        public ITVKRichMediaProcess handleGetRichMediaProcess();

        /**
         * Gets the apply flag from applyVRControl; the control it returns is handed back to that
         * caller.
         */
        public ITVKVRControl handleGetVRControl(boolean isApply);

        public void handleSaveReport();

        /**
         * Receives only audio or subtitle tracks, types 2 or 3, built by addTrack.
         */
        public void handleAddTrack(TVKTrackInfo trackInfo);

        /**
         * The returned array is handed to getTrackInfo's caller as is.
         */
        public TVKTrackInfo[] handleGetTrackInfo();

        public void handleSelectTrack(int index);

        /**
         * Called even when trackType falls outside the four slots of mTrackIndex; the store that
         * follows then throws.
         */
        public int handleGetSelectedTrack(int trackType);

        public void handleDeselectTrack(int index);

        /**
         * Reached with the values bundled by setNextLoopVideoInfo.
         */
        public void handleSetNextLoopVideoInfo(TVKPlayerVideoInfo info, String lastDefinition);

        public void handleSetNextPlayerVideoInfo(TVKPlayerVideoInfo info);

        /**
         * The listener setters below are invoked on the looper thread, after every command queued
         * before the matching set call.
         */
        public void handleSetOnPreAdListener(ITVKMediaPlayer.OnPreAdListener listener);

        public void handleSetOnMidAdListener(ITVKMediaPlayer.OnMidAdListener listener);

        public void handleSetOnPostRollAdListener(OnPostRollAdListener listener);

        public void handleSetOnAdClickedListener(ITVKMediaPlayer.OnAdClickedListener listener);

        public void handleSetOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener listener);

        public void handleSetOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener listener);

        public void handleSetOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener listener);

        public void handleSetOnCompletionListener(ITVKMediaPlayer.OnCompletionListener listener);

        public void handleSetOnLoopbackChangedListener(ITVKMediaPlayer.OnLoopBackChangedListener listener);

        public void handleSetOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener listener);

        public void handleSetOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener listener);

        public void handleSetOnCaptureImageListener(ITVKMediaPlayer.OnCaptureImageListener listener);

        public void handleSetOnErrorListener(ITVKMediaPlayer.OnErrorListener listener);

        public void handleSetOnInfoListener(ITVKMediaPlayer.OnInfoListener listener);

        public void handleSetOnGetUserInfoListener(ITVKMediaPlayer.OnGetUserInfoListener listener);

        public void handleSetOnLogoPositionListener(ITVKMediaPlayer.OnLogoPositionListener listener);

        public void handleSetOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener listener);

        public void handleSetOnScrollAdListener(ITVKMediaPlayer.OnScrollAdListener listener);

        public void handleSetOnAdCustomCommandListener(ITVKMediaPlayer.OnAdCustomCommandListener listener);

        public void handleSetOnVideoOutputFrameListener(ITVKMediaPlayer.OnVideoOutputFrameListener listener);

        public void handleSetOnAudioPcmDataListener(ITVKMediaPlayer.onAudioPcmDataListener listener);

        public void handleSetOnAnchorAdListener(ITVKMediaPlayer.OnAnchorAdListener listener);

        /**
         * Receives the param object exactly as setPlayerOptionalParam posted it.
         */
        public void handleSetPlayerOptionalParam(TPOptionalParam optionalParam);

        /**
         * Called with the key from getPropertyLong; its answer goes into one field shared by every
         * key.
         */
        public long handleGetPropertyLong(int key);

        /**
         * Called with the key from getPropertyString; its answer goes into mPropertyString.
         */
        public String handleGetPropertyString(int key);
    }
}
