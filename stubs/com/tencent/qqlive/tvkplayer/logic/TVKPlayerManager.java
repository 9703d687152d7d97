// Stand-in for the video player SDK (TVK player), which cannot be had here: the player manager behind
// TVKPlayerManagerInternal. It runs the commands that TVKPlayerManagerInternal hands it on its
// looper against the stand-in decoder device (TPPlayerFactory) and reports back to the listeners the
// app registered: preparing, prepared, size, seek complete, completed and errors. A video id (no
// play address) cannot be resolved here and is reported as an error.
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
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
import com.tencent.thumbplayer.api.ITPPlayer;
import com.tencent.thumbplayer.api.ITPPlayerListener;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.TPPlayerFactory;

public class TVKPlayerManager implements TVKPlayerManagerInternal.TVKPlayerManagerInternalListener {
    private static final String TAG = "TVKPlayer[TVKPlayerManager]";
    /** Error type and code reported when a video id is opened: no video-info service is here. */
    public static final int ERROR_TYPE_VINFO = 101;
    public static final int ERROR_CODE_NO_VINFO_SERVICE = 101001;

    private final ITPPlayer mDevice;
    private ITVKMediaPlayer mPlayer;
    private ITVKVideoViewBase mVideoView;
    private TVKUserInfo mUserInfo;
    private TVKPlayerVideoInfo mVideoInfo;
    private String mDefinition;
    private long mStartPositionMs;
    private boolean mPrepared;
    private boolean mPlaying;
    private boolean mPausing;
    private boolean mMute;
    private boolean mLoopback;
    private String mUrl;
    private final java.util.List<TVKTrackInfo> mTracks = new java.util.ArrayList<>();

    private ITVKMediaPlayer.OnPreAdListener mOnPreAdListener;
    private ITVKMediaPlayer.OnMidAdListener mOnMidAdListener;
    private ITVKMediaPlayer.OnPostRollAdListener mOnPostRollAdListener;
    private ITVKMediaPlayer.OnAdClickedListener mOnAdClickedListener;
    private ITVKMediaPlayer.OnVideoPreparingListener mOnVideoPreparingListener;
    private ITVKMediaPlayer.OnVideoPreparedListener mOnVideoPreparedListener;
    private ITVKMediaPlayer.OnNetVideoInfoListener mOnNetVideoInfoListener;
    private ITVKMediaPlayer.OnCompletionListener mOnCompletionListener;
    private ITVKMediaPlayer.OnLoopBackChangedListener mOnLoopBackChangedListener;
    private ITVKMediaPlayer.OnPermissionTimeoutListener mOnPermissionTimeoutListener;
    private ITVKMediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener;
    private ITVKMediaPlayer.OnCaptureImageListener mOnCaptureImageListener;
    private ITVKMediaPlayer.OnErrorListener mOnErrorListener;
    private ITVKMediaPlayer.OnInfoListener mOnInfoListener;
    private ITVKMediaPlayer.OnGetUserInfoListener mOnGetUserInfoListener;
    private ITVKMediaPlayer.OnLogoPositionListener mOnLogoPositionListener;
    private ITVKMediaPlayer.OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private ITVKMediaPlayer.OnScrollAdListener mOnScrollAdListener;
    private ITVKMediaPlayer.OnAdCustomCommandListener mOnAdCustomCommandListener;
    private ITVKMediaPlayer.OnVideoOutputFrameListener mOnVideoOutputFrameListener;
    private ITVKMediaPlayer.onAudioPcmDataListener mOnAudioPcmDataListener;
    private ITVKMediaPlayer.OnAnchorAdListener mOnAnchorAdListener;

    /** A player for the app: commands go through TVKPlayerManagerInternal on a thread of its own. */
    public static ITVKMediaPlayer create(Context context, ITVKVideoViewBase videoView) {
        HandlerThread thread = new HandlerThread("TVKPlayerManager");
        thread.start();
        TVKPlayerManager manager = new TVKPlayerManager(thread.getLooper(), videoView);
        TVKPlayerManagerInternal player = new TVKPlayerManagerInternal(TAG, thread.getLooper(), manager);
        manager.mPlayer = player;
        return player;
    }

    TVKPlayerManager(Looper looper, ITVKVideoViewBase videoView) {
        mVideoView = videoView;
        mDevice = TPPlayerFactory.createTPPlayer(null, looper);
        mDevice.setOnPreparedListener(new ITPPlayerListener.IOnPreparedListener() {
            @Override
            public void onPrepared(ITPPlayer player) {
                mPrepared = true;
                if (mStartPositionMs > 0) {
                    mDevice.seekTo((int) mStartPositionMs);
                }
                if (mOnVideoPreparedListener != null) {
                    mOnVideoPreparedListener.onVideoPrepared(mPlayer);
                }
            }
        });
        mDevice.setOnVideoSizeChangedListener(new ITPPlayerListener.IOnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(ITPPlayer player, long width, long height) {
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(mPlayer, (int) width, (int) height);
                }
            }
        });
        mDevice.setOnSeekCompleteListener(new ITPPlayerListener.IOnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ITPPlayer player) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(mPlayer);
                }
            }
        });
        mDevice.setOnCompletionListener(new ITPPlayerListener.IOnCompletionListener() {
            @Override
            public void onCompletion(ITPPlayer player) {
                mPlaying = false;
                mPausing = false;
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mPlayer);
                }
            }
        });
        mDevice.setOnErrorListener(new ITPPlayerListener.IOnErrorListener() {
            @Override
            public void onError(ITPPlayer player, int errorType, int errorCode, long arg1, long arg2) {
                reportError(errorType, errorCode, "play error " + errorType + "." + errorCode);
            }
        });
    }

    private void reportError(int errorType, int errorCode, String detail) {
        mPrepared = false;
        mPlaying = false;
        mPausing = false;
        TVKLogUtil.e(TAG, detail);
        if (mOnErrorListener != null) {
            mOnErrorListener.onError(mPlayer, errorType, errorCode, 0, detail, null);
        }
    }

    private void resetDevice() {
        mDevice.reset();
        mPrepared = false;
        mPlaying = false;
        mPausing = false;
    }

    private void prepareDevice() {
        if (mOnVideoPreparingListener != null) {
            mOnVideoPreparingListener.onVideoPreparing(mPlayer);
        }
        mDevice.prepareAsync();
    }

    /** Opens a play address; a null address (a video id to resolve) is reported as an error. */
    private void open(String url, long startPositionMs) {
        mStartPositionMs = startPositionMs;
        resetDevice();
        if (url == null) {
            reportError(ERROR_TYPE_VINFO, ERROR_CODE_NO_VINFO_SERVICE, "no video info service for vid "
                    + (mVideoInfo != null ? mVideoInfo.getVid() : null));
            return;
        }
        mUrl = url;
        mDevice.setDataSource(url);
        prepareDevice();
    }

    @Override
    public void handleOnRealTimeInfoChange(int fmt, Object obj) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public long handleGetCurrentPosition() {
        return mDevice.getCurrentPositionMs();
    }

    @Override
    public void handleRefreshPlayer() {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleOpenMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startTimeMsec, long skipEndMsec) {
        mVideoInfo = videoInfo;
        mDefinition = definition;
        open(null, startTimeMsec);
    }

    @Override
    public void handleOpenMediaPlayerByUrl(Context context, String url, String fileId, long startTimeMsec, long skipEndMsec, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {
        open(url, startTimeMsec);
    }

    @Override
    public void handleOpenMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startTimeMsec, long skipEndMsec) {
        mStartPositionMs = startTimeMsec;
        resetDevice();
        mDevice.setDataSource(pfd);
        prepareDevice();
    }

    @Override
    public void handleUpdatePlayerVideoView(ITVKVideoViewBase view) {
        mVideoView = view;
    }

    @Override
    public void handleUpdateReportParam(TVKProperties properties) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleUpdateVrReportParam(TVKProperties properties) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleUpdateUserInfo(TVKUserInfo userInfo) {
        mUserInfo = userInfo;
    }

    @Override
    public void handleSetVideoScaleParam(float scaleRatio) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleSetXYaxis(int model) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleSetPlaySpeedRatio(float speedRatio) {
        mDevice.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public void handleOnClickPause(ViewGroup parentviewGroup) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleStart() {
        if (mPrepared) {
            mDevice.start();
            mPlaying = true;
            mPausing = false;
        }
    }

    @Override
    public void handlePause() {
        if (mPlaying) {
            mDevice.pause();
            mPlaying = false;
            mPausing = true;
        }
    }

    @Override
    public void handleStop() {
        mDevice.stop();
        mPrepared = false;
        mPlaying = false;
        mPausing = false;
    }

    @Override
    public void handleSwitchDefinition(String definition) {
        mDefinition = definition;
    }

    @Override
    public void handleSwitchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo info, String definition) {
        mVideoInfo = info;
        mDefinition = definition;
    }

    @Override
    public void handleSwitchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo info, String definition) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleRelease() {
        mDevice.release();
        mPrepared = false;
        mPlaying = false;
        mPausing = false;
    }

    @Override
    public void handleSkipAd() {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleSeekTo(int msec) {
        mDevice.seekTo(msec);
    }

    @Override
    public void handleSeekToAccuratePos(int msec) {
        mDevice.seekTo(msec);
    }

    @Override
    public void handleSeekToAccuratePosFast(int msec) {
        mDevice.seekTo(msec);
    }

    @Override
    public void handleSeekForLive(long timestamp) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public boolean handleSetOutputMute(boolean isMute) {
        mMute = isMute;
        mDevice.setOutputMute(isMute);
        return true;
    }

    @Override
    public boolean handleGetOutputMute() {
        return mMute;
    }

    @Override
    public boolean handleOnKeyEvent(KeyEvent event) {
        return false;
    }

    @Override
    public boolean handleOnTouchEvent(View view, MotionEvent event) {
        return false;
    }

    @Override
    public void handleSetLoopback(boolean isLoopback) {
        mLoopback = isLoopback;
        mDevice.setLoopback(isLoopback);
    }

    @Override
    public void handleSetLoopback(boolean isLoopback, long startPositionMs, long endPositionMs) {
        mLoopback = isLoopback;
        mDevice.setLoopback(isLoopback, startPositionMs, endPositionMs);
    }

    @Override
    public boolean handleIsLoopback() {
        return mLoopback;
    }

    @Override
    public void handleSetAudioGainRatio(float audioGainRatio) {
        mDevice.setAudioGainRatio(audioGainRatio);
    }

    @Override
    public void handleOnSkipAdResult(boolean result) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public int handleCaptureImageInTime(int mode, int outWidth) {
        return 0;
    }

    @Override
    public void handlePauseDownload() {
        mDevice.pauseDownload();
    }

    @Override
    public void handleResumeDownload() {
        mDevice.resumeDownload();
    }

    @Override
    public int handleGetBufferPercent() {
        return mDevice.getBufferPercent();
    }

    @Override
    public int handleGetDownloadSpeed(int type) {
        return 0;
    }

    @Override
    public long handleGetDuration() {
        return mDevice.getDurationMs();
    }

    @Override
    public String handleGetHlsTagInfo(String tag) {
        return null;
    }

    @Override
    public long handleGetAdCurrentPosition() {
        return 0;
    }

    @Override
    public int handleGetVideoWidth() {
        return mDevice.getVideoWidth();
    }

    @Override
    public int handleGetVideoHeight() {
        return mDevice.getVideoHeight();
    }

    @Override
    public int handleGetVideoRotation() {
        return 0;
    }

    @Override
    public long handleGetPlayedTime() {
        return mDevice.getCurrentPositionMs();
    }

    @Override
    public TVKNetVideoInfo handleGetCurNetVideoInfo() {
        return null;
    }

    @Override
    public boolean handleIsADRunning() {
        return false;
    }

    @Override
    public boolean handleIsPlayingAD() {
        return false;
    }

    @Override
    public boolean handleIsPlaying() {
        return mPlaying;
    }

    @Override
    public boolean handleIsPausing() {
        return mPausing;
    }

    @Override
    public boolean handleIsAdMidPagePresent() {
        return false;
    }

    @Override
    public void handleRemoveAdMidPagePresent() {
        // Nothing to do for the stand-in device.
    }

    @Override
    public boolean handleIsNeedPlayPostRollAd() {
        return false;
    }

    @Override
    public String handleGetStreamDumpInfo() {
        return "url=" + mUrl + " definition=" + mDefinition + " position=" + mDevice.getCurrentPositionMs()
                + " duration=" + mDevice.getDurationMs() + " playing=" + mPlaying + " pausing=" + mPausing;
    }

    @Override
    public ITVKPlayerProcess handleGetProcess() {
        return null;
    }

    @Override
    public ITVKRichMediaProcess handleGetRichMediaProcess() {
        return null;
    }

    @Override
    public ITVKVRControl handleGetVRControl(boolean isApply) {
        return null;
    }

    @Override
    public void handleSaveReport() {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleAddTrack(TVKTrackInfo trackInfo) {
        if (trackInfo != null) {
            mTracks.add(trackInfo);
        }
    }

    @Override
    public TVKTrackInfo[] handleGetTrackInfo() {
        return mTracks.toArray(new TVKTrackInfo[0]);
    }

    @Override
    public void handleSelectTrack(int index) {
        if (index < 0 || index >= mTracks.size()) {
            return;
        }
        TVKTrackInfo selected = mTracks.get(index);
        // One track of a type is selected at a time.
        for (TVKTrackInfo track : mTracks) {
            if (track.trackType == selected.trackType) {
                track.isSelected = false;
            }
        }
        selected.isSelected = true;
    }

    @Override
    public int handleGetSelectedTrack(int trackType) {
        for (int i = 0; i < mTracks.size(); i++) {
            if (mTracks.get(i).trackType == trackType && mTracks.get(i).isSelected) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void handleDeselectTrack(int index) {
        if (index >= 0 && index < mTracks.size()) {
            mTracks.get(index).isSelected = false;
        }
    }

    @Override
    public void handleSetNextLoopVideoInfo(TVKPlayerVideoInfo info, String lastDefinition) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleSetNextPlayerVideoInfo(TVKPlayerVideoInfo info) {
        // Nothing to do for the stand-in device.
    }

    @Override
    public void handleSetOnPreAdListener(ITVKMediaPlayer.OnPreAdListener listener) {
        mOnPreAdListener = listener;
    }

    @Override
    public void handleSetOnMidAdListener(ITVKMediaPlayer.OnMidAdListener listener) {
        mOnMidAdListener = listener;
    }

    @Override
    public void handleSetOnPostRollAdListener(ITVKMediaPlayer.OnPostRollAdListener listener) {
        mOnPostRollAdListener = listener;
    }

    @Override
    public void handleSetOnAdClickedListener(ITVKMediaPlayer.OnAdClickedListener listener) {
        mOnAdClickedListener = listener;
    }

    @Override
    public void handleSetOnVideoPreparingListener(ITVKMediaPlayer.OnVideoPreparingListener listener) {
        mOnVideoPreparingListener = listener;
    }

    @Override
    public void handleSetOnVideoPreparedListener(ITVKMediaPlayer.OnVideoPreparedListener listener) {
        mOnVideoPreparedListener = listener;
    }

    @Override
    public void handleSetOnNetVideoInfoListener(ITVKMediaPlayer.OnNetVideoInfoListener listener) {
        mOnNetVideoInfoListener = listener;
    }

    @Override
    public void handleSetOnCompletionListener(ITVKMediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    @Override
    public void handleSetOnLoopbackChangedListener(ITVKMediaPlayer.OnLoopBackChangedListener listener) {
        mOnLoopBackChangedListener = listener;
    }

    @Override
    public void handleSetOnPermissionTimeoutListener(ITVKMediaPlayer.OnPermissionTimeoutListener listener) {
        mOnPermissionTimeoutListener = listener;
    }

    @Override
    public void handleSetOnSeekCompleteListener(ITVKMediaPlayer.OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    @Override
    public void handleSetOnCaptureImageListener(ITVKMediaPlayer.OnCaptureImageListener listener) {
        mOnCaptureImageListener = listener;
    }

    @Override
    public void handleSetOnErrorListener(ITVKMediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    @Override
    public void handleSetOnInfoListener(ITVKMediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    @Override
    public void handleSetOnGetUserInfoListener(ITVKMediaPlayer.OnGetUserInfoListener listener) {
        mOnGetUserInfoListener = listener;
    }

    @Override
    public void handleSetOnLogoPositionListener(ITVKMediaPlayer.OnLogoPositionListener listener) {
        mOnLogoPositionListener = listener;
    }

    @Override
    public void handleSetOnVideoSizeChangedListener(ITVKMediaPlayer.OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    @Override
    public void handleSetOnScrollAdListener(ITVKMediaPlayer.OnScrollAdListener listener) {
        mOnScrollAdListener = listener;
    }

    @Override
    public void handleSetOnAdCustomCommandListener(ITVKMediaPlayer.OnAdCustomCommandListener listener) {
        mOnAdCustomCommandListener = listener;
    }

    @Override
    public void handleSetOnVideoOutputFrameListener(ITVKMediaPlayer.OnVideoOutputFrameListener listener) {
        mOnVideoOutputFrameListener = listener;
    }

    @Override
    public void handleSetOnAudioPcmDataListener(ITVKMediaPlayer.onAudioPcmDataListener listener) {
        mOnAudioPcmDataListener = listener;
    }

    @Override
    public void handleSetOnAnchorAdListener(ITVKMediaPlayer.OnAnchorAdListener listener) {
        mOnAnchorAdListener = listener;
    }

    @Override
    public void handleSetPlayerOptionalParam(TPOptionalParam optionalParam) {
        mDevice.setPlayerOptionalParam(optionalParam);
    }

    @Override
    public long handleGetPropertyLong(int key) {
        return mDevice.getPropertyLong(key);
    }

    @Override
    public String handleGetPropertyString(int key) {
        return mDevice.getPropertyString(key);
    }
}
