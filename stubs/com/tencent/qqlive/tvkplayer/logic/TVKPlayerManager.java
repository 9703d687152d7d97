// Stand-in for the video player SDK (TVK player), which cannot be had here: the player manager behind
// TVKPlayerManagerInternal. It runs the commands that TVKPlayerManagerInternal hands it, on its
// looper, through the player wrapper (TVKPlayerWrapper, the SDK's own code), which plays on the
// stand-in decoder device, and tells the listeners the app registered what the wrapper reports:
// preparing, prepared, size, seek complete, completed, info and errors. Once the wrapper has the
// video's info (at once for an address; a video id cannot be resolved here and ends in an error),
// the manager has it prepare. Ads, reports and key or touch events are not handled here.
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import com.tencent.gamehelper.video.vicontroller.impl.tvk.TVKPlayerVideoView;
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
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerWrapper;
import com.tencent.thumbplayer.api.TPOptionalParam;

public class TVKPlayerManager implements TVKPlayerManagerInternal.TVKPlayerManagerInternalListener {
    private static final String TAG = "TVKPlayer[TVKPlayerManager]";

    private final TVKPlayerWrapper mWrapper;
    private ITVKMediaPlayer mPlayer;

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
        TVKPlayerManager manager = new TVKPlayerManager(context, thread.getLooper(), videoView);
        TVKPlayerManagerInternal player = new TVKPlayerManagerInternal(TAG, thread.getLooper(), manager);
        manager.mPlayer = player;
        return player;
    }

    TVKPlayerManager(Context context, Looper looper, ITVKVideoViewBase videoView) {
        mWrapper = new TVKPlayerWrapper(context, (TVKPlayerVideoView) videoView, looper);
        mWrapper.setOnVideoCGIedListener(new ITVKPlayerWrapper.OnVideoCGIedListener() {
            @Override
            public void onVideoCGIed(ITVKPlayerWrapper wrapper, TVKNetVideoInfo info) {
                mWrapper.prepare();
            }
        });
        mWrapper.setOnNetVideoInfoListener(new ITVKPlayerWrapper.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(ITVKPlayerWrapper wrapper, TVKNetVideoInfo info) {
                if (mOnNetVideoInfoListener != null) {
                    mOnNetVideoInfoListener.onNetVideoInfo(mPlayer, info);
                }
            }
        });
        mWrapper.setOnVideoPreparingListener(new ITVKPlayerWrapper.OnVideoPreparingListener() {
            @Override
            public void onVideoPreparing(ITVKPlayerWrapper wrapper) {
                if (mOnVideoPreparingListener != null) {
                    mOnVideoPreparingListener.onVideoPreparing(mPlayer);
                }
            }
        });
        mWrapper.setOnVideoPreparedListener(new ITVKPlayerWrapper.OnVideoPreparedListener() {
            @Override
            public void onVideoPrepared(ITVKPlayerWrapper wrapper) {
                if (mOnVideoPreparedListener != null) {
                    mOnVideoPreparedListener.onVideoPrepared(mPlayer);
                }
            }
        });
        mWrapper.setOnVideoSizeChangedListener(new ITVKPlayerWrapper.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(ITVKPlayerWrapper wrapper, int width, int height) {
                if (mOnVideoSizeChangedListener != null) {
                    mOnVideoSizeChangedListener.onVideoSizeChanged(mPlayer, width, height);
                }
            }
        });
        mWrapper.setOnSeekCompleteListener(new ITVKPlayerWrapper.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ITVKPlayerWrapper wrapper) {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(mPlayer);
                }
            }
        });
        mWrapper.setOnCompletionListener(new ITVKPlayerWrapper.OnCompletionListener() {
            @Override
            public void onCompletion(ITVKPlayerWrapper wrapper) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(mPlayer);
                }
            }
        });
        mWrapper.setOnInfoListener(new ITVKPlayerWrapper.OnInfoListener() {
            @Override
            public boolean onInfo(ITVKPlayerWrapper wrapper, int what, long arg1, long arg2, Object extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(mPlayer, what, extra);
            }
        });
        mWrapper.setOnErrorListener(new ITVKPlayerWrapper.OnErrorListener() {
            @Override
            public boolean onError(ITVKPlayerWrapper wrapper, int model, int code, int position, String detail, Object info) {
                return mOnErrorListener != null && mOnErrorListener.onError(mPlayer, model, code, position, detail, info);
            }
        });
    }

    @Override
    public void handleOnRealTimeInfoChange(int fmt, Object obj) {
        mWrapper.onRealTimeInfoChange(fmt, obj);
    }

    @Override
    public long handleGetCurrentPosition() {
        return mWrapper.getCurrentPosition();
    }

    @Override
    public void handleRefreshPlayer() {
        mWrapper.refreshPlayer();
    }

    @Override
    public void handleOpenMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startTimeMsec, long skipEndMsec) {
        mWrapper.openMediaPlayer(context, userInfo, videoInfo, definition, startTimeMsec, skipEndMsec);
    }

    @Override
    public void handleOpenMediaPlayerByUrl(Context context, String url, String fileId, long startTimeMsec, long skipEndMsec, TVKUserInfo userInfo, TVKPlayerVideoInfo playerVideoInfo) {
        mWrapper.openMediaPlayerByUrl(context, url, fileId, startTimeMsec, skipEndMsec, userInfo, playerVideoInfo);
    }

    @Override
    public void handleOpenMediaPlayerByPfd(Context context, ParcelFileDescriptor pfd, long startTimeMsec, long skipEndMsec) {
        mWrapper.openMediaPlayerByPfd(context, pfd, startTimeMsec, skipEndMsec);
    }

    @Override
    public void handleUpdatePlayerVideoView(ITVKVideoViewBase view) {
        mWrapper.updatePlayerVideoView(view);
    }

    @Override
    public void handleUpdateReportParam(TVKProperties properties) {
        // No report plug-in runs here.
    }

    @Override
    public void handleUpdateVrReportParam(TVKProperties properties) {
        // No report plug-in runs here.
    }

    @Override
    public void handleUpdateUserInfo(TVKUserInfo userInfo) {
        mWrapper.updateUserInfo(userInfo);
    }

    @Override
    public void handleSetVideoScaleParam(float scaleRatio) {
        mWrapper.setVideoScaleParam(scaleRatio);
    }

    @Override
    public void handleSetXYaxis(int model) {
        mWrapper.setXYaxis(model);
    }

    @Override
    public void handleSetPlaySpeedRatio(float speedRatio) {
        mWrapper.setPlaySpeedRatio(speedRatio);
    }

    @Override
    public void handleOnClickPause(ViewGroup parentviewGroup) {
        // No pause ad is shown here.
    }

    @Override
    public void handleStart() {
        mWrapper.start();
    }

    @Override
    public void handlePause() {
        mWrapper.pause();
    }

    @Override
    public void handleStop() {
        mWrapper.stop();
    }

    @Override
    public void handleSwitchDefinition(String definition) {
        mWrapper.switchDefinition(definition);
    }

    @Override
    public void handleSwitchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo info, String definition) {
        mWrapper.switchDefinition(userInfo, info, definition);
    }

    @Override
    public void handleSwitchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo info, String definition) {
        mWrapper.switchDefinitionWithReopen(userInfo, info, definition);
    }

    @Override
    public void handleRelease() {
        mWrapper.release();
    }

    @Override
    public void handleSkipAd() {
        // No ad plays here.
    }

    @Override
    public void handleSeekTo(int msec) {
        mWrapper.seekTo(msec);
    }

    @Override
    public void handleSeekToAccuratePos(int msec) {
        mWrapper.seekToAccuratePos(msec);
    }

    @Override
    public void handleSeekToAccuratePosFast(int msec) {
        mWrapper.seekToAccuratePosFast(msec);
    }

    @Override
    public void handleSeekForLive(long timestamp) {
        mWrapper.seekForLive(timestamp);
    }

    @Override
    public boolean handleSetOutputMute(boolean isMute) {
        return mWrapper.setOutputMute(isMute);
    }

    @Override
    public boolean handleGetOutputMute() {
        return mWrapper.getOutputMute();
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
        mWrapper.setLoopback(isLoopback);
    }

    @Override
    public void handleSetLoopback(boolean isLoopback, long startPositionMs, long endPositionMs) {
        mWrapper.setLoopback(isLoopback, startPositionMs, endPositionMs);
    }

    @Override
    public boolean handleIsLoopback() {
        return mWrapper.isLoopBack();
    }

    @Override
    public void handleSetAudioGainRatio(float audioGainRatio) {
        mWrapper.setAudioGainRatio(audioGainRatio);
    }

    @Override
    public void handleOnSkipAdResult(boolean result) {
        // No ad plays here.
    }

    @Override
    public int handleCaptureImageInTime(int width, int height) {
        return mWrapper.captureImageInTime(width, height);
    }

    @Override
    public void handlePauseDownload() {
        mWrapper.pauseDownload();
    }

    @Override
    public void handleResumeDownload() {
        mWrapper.resumeDownload();
    }

    @Override
    public int handleGetBufferPercent() {
        return mWrapper.getBufferPercent();
    }

    @Override
    public int handleGetDownloadSpeed(int type) {
        return mWrapper.getDownloadSpeed(type);
    }

    @Override
    public long handleGetDuration() {
        return mWrapper.getDuration();
    }

    @Override
    public String handleGetHlsTagInfo(String tag) {
        // No HLS tags are asked of the player here (TVKPlayerCommonEnum.LIVE_STREAM_HLS_TAG).
        return null;
    }

    @Override
    public long handleGetAdCurrentPosition() {
        return 0;
    }

    @Override
    public int handleGetVideoWidth() {
        return mWrapper.getVideoWidth();
    }

    @Override
    public int handleGetVideoHeight() {
        return mWrapper.getVideoHeight();
    }

    @Override
    public int handleGetVideoRotation() {
        return mWrapper.getVideoRotation();
    }

    @Override
    public long handleGetPlayedTime() {
        return mWrapper.getPlayedTime();
    }

    @Override
    public TVKNetVideoInfo handleGetCurNetVideoInfo() {
        return mWrapper.getCurNetVideoInfo();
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
        return mWrapper.isPlaying();
    }

    @Override
    public boolean handleIsPausing() {
        return mWrapper.isPausing();
    }

    @Override
    public boolean handleIsAdMidPagePresent() {
        return false;
    }

    @Override
    public void handleRemoveAdMidPagePresent() {
        // No ad plays here.
    }

    @Override
    public boolean handleIsNeedPlayPostRollAd() {
        return false;
    }

    @Override
    public String handleGetStreamDumpInfo() {
        return mWrapper.getStreamDumpInfo();
    }

    @Override
    public ITVKPlayerProcess handleGetProcess() {
        return null;
    }

    @Override
    public ITVKRichMediaProcess handleGetRichMediaProcess() {
        return mWrapper.getRichMediaProcess();
    }

    @Override
    public ITVKVRControl handleGetVRControl(boolean isApply) {
        return mWrapper.getVRControl(isApply);
    }

    @Override
    public void handleSaveReport() {
        // No report plug-in runs here.
    }

    @Override
    public void handleAddTrack(TVKTrackInfo trackInfo) {
        mWrapper.addTrackInfo(trackInfo);
    }

    @Override
    public TVKTrackInfo[] handleGetTrackInfo() {
        return mWrapper.getTrackInfo();
    }

    @Override
    public void handleSelectTrack(int index) {
        mWrapper.selectTrack(index);
    }

    @Override
    public int handleGetSelectedTrack(int trackType) {
        return mWrapper.getSelectedTrack(trackType);
    }

    @Override
    public void handleDeselectTrack(int index) {
        mWrapper.deselectTrack(index);
    }

    @Override
    public void handleSetNextLoopVideoInfo(TVKPlayerVideoInfo info, String lastDefinition) {
        // Loop plays of the next video are not prepared ahead here.
    }

    @Override
    public void handleSetNextPlayerVideoInfo(TVKPlayerVideoInfo info) {
        // The next video is not prepared ahead here.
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
        mWrapper.setPlayerOptionalParam(optionalParam);
    }

    @Override
    public long handleGetPropertyLong(int key) {
        return mWrapper.getPropertyLong(key);
    }

    @Override
    public String handleGetPropertyString(int key) {
        return mWrapper.getPropertyString(key);
    }
}
