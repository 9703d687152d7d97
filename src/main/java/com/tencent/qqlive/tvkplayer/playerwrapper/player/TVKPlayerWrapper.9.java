package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;

/*
 * Public playback API methods that check the player state, report errors, and
 * forward valid calls to the player, the listeners and the playback parameters.
 */
public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {
    
    private TVKTPPlayer mPlayer;
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";
    private TVKPlayerState mState;
    private ITVKInnerRichMediaProcess mInnerRichMediaProcess;
    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKPlayerWrapperInfo mPlaybackInfo;
    private TVKPlayerWrapperListeners mWrapperListener;
    @Override
    public void refreshPlayer() {
        // The info event goes to listeners before the player stops. After stopInner, a level 5
        // exception goes through processException. No state check guards this call.
        this.mWrapperListener.onInfo(this, 528, 0L, 0L, null);
        stopInner();
        final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.commInfo.state = this.mState.copy();
        exception.commInfo.level = 5;
        exception.commInfo.msg = "api call refreshPlayer";
        processException(exception);
    }

    @Override
    public void release() {
        // If the state check fails, the error is reported and releaseInner is skipped.
        boolean invalid = invalidCall(13);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "release, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(13);
        releaseInner();
    }
    
    @Override
    public void resumeDownload() {
        boolean invalid = invalidCall(19);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            // This is the only exception here that also sets logLevel. Unlike the other valid
            // calls, a valid call is forwarded without printWrapperApiCall.
            exception.commInfo.logLevel = 3;
            exception.commInfo.msg = "resumeDownload, error state";
            processException(exception);
            return;
        }
        this.mPlayer.resumeDownload();
    }
    
    @Override
    public void seekForLive(long back) {
        boolean invalid = invalidCall(34);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekForLive, error state";
            processException(exception);
            return;
        }
        // Only zero is rejected. Any other value, negative ones included, goes on to
        // seekForLiveInner.
        if (back == 0L) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekForLive, position error";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(14);
        seekForLiveInner(back);
    }
    
    @Override
    public void seekTo(int msec) {
        boolean invalid = invalidCall(14);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekTo, error state";
            processException(exception);
            return;
        }
        // Before state 5, the position and mode are also kept in the playback info for use when
        // preparation finishes. seekToInner is still called in every valid state.
        if (this.mState.less(5)) {
            this.mPlaybackInfo.seekPosWhenPrepared(msec);
            this.mPlaybackInfo.seekModWhenPrepared(0);
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(14);
        seekToInner(msec, 0);
    }
    
    @Override
    public void seekToAccuratePos(int msec) {
        boolean invalid = invalidCall(14);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekToAccuratePos, error state";
            processException(exception);
            return;
        }
        // Same as seekTo, but the position is saved with mode 3, and mode 3 is passed on to
        // seekToInner.
        if (this.mState.less(5)) {
            this.mPlaybackInfo.seekPosWhenPrepared(msec);
            this.mPlaybackInfo.seekModWhenPrepared(3);
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(14);
        seekToInner(msec, 3);
    }
    
    @Override
    public void seekToAccuratePosFast(int msec) {
        boolean invalid = invalidCall(14);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekToAccuratePosFast, error state";
            processException(exception);
            return;
        }
        // When the state check passes, this method still does no seek. It only reports a level 3
        // exception saying the call is unsupported.
        final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
        exception.commInfo.state = this.mState.copy();
        exception.commInfo.level = 3;
        exception.commInfo.msg = "seekToAccuratePosFast, unsupported api now";
        processException(exception);

    }
    
    @Override
    public void selectTrack(int idx) {
        boolean invalid = invalidCall(37);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "selectTrack, error state";
            processException(exception);
            return;
        }
        
        // The array holds the same track objects as the list, so flags set through trackArr[idx]
        // show up in the list scanned below. An empty list fails every index check.
        final TVKTrackInfo[] trackArr = this.mPlaybackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        if (idx >= trackArr.length ||idx < 0) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "selectTrack, index out of range.";
            processException(exception);
            return;
        }
        
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(37);
        final TVKTrackInfo selectedTrank = trackArr[idx];
        // Picking a track that is already selected changes no flags and makes no call to the
        // player.
        if (selectedTrank.isSelected == true) {
            TVKLogUtil.i(this.mTag, "the media track has been selected.");
            return;
        }
        
        // track type 3: subtitle, track type 2: audio
        if (selectedTrank.trackType == 3) {
            // Clears every other selected subtitle track before marking the chosen one, so at most
            // one subtitle track stays selected. Reversing the order would clear the new selection
            // too.
            for (TVKTrackInfo trunkInfo : this.mPlaybackInfo.getTrackInfoList()) {
                if (trunkInfo.trackType == 3 && trunkInfo.isSelected ) {
                    trunkInfo.isSelected = false;
                }
            }
            trackArr[idx].isSelected = true;
            selectSubtitle(trackArr[idx]);
            
        } else if (selectedTrank.trackType == 2) {
            // Same rule for audio: clear the other selected audio tracks first, then mark the
            // chosen one, so only one audio track ends up selected.
            for (TVKTrackInfo trunkInfo : this.mPlaybackInfo.getTrackInfoList()) {
                if (trunkInfo.trackType == 2 && trunkInfo.isSelected) {
                    trunkInfo.isSelected = false;
                }
            }
            trackArr[idx].isSelected = true;
            selectAudioTrack(trackArr[idx], false);
            
        } else {
            TVKLogUtil.i(this.mTag, "the media track not supported.");
        }
    }
    
    @Override
    public void setAudioGainRatio(float ratio) {
        boolean invalid = invalidCall(17);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setAudioGainRatio, error state";
            processException(exception);
            return;
        }
        // The ratio reaches the params and the player only when the state check passes. An invalid
        // call leaves both unchanged.
        this.mPlaybackParams.audioGainRatio(ratio);
        this.mPlayer.setAudioGainRatio(ratio);
    }
    
    @Override
    public void setFlowId(final String flowId) {
        // There is no state check, so the flow id is stored and passed to the rich media process
        // in every state.
        this.mPlaybackParams.flowId(flowId);
        this.mInnerRichMediaProcess.setFlowId(flowId);
    }
    
    @Override
    public void setLoopback(boolean loop) {
        boolean invalid = invalidCall(16);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setLoopback, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(16);
        // The flag is stored in the params before the player call, so the player and later reads
        // of the params see the same value.
        this.mPlaybackParams.loopback(loop);
        // The loop end is the media duration minus the skipped tail. For example, a duration of
        // 600000 with skipEndPosition 30000 gives an end of 570000. The start is the stored start
        // position.
        this.mPlayer.setLoopback(loop, this.mPlaybackParams.startPosition(), this.mPlaybackInfo.mediaInfo().duration() - this.mPlaybackParams.skipEndPosition());
    }
    
    @Override
    public void setOnAudioPcmDataListener(ITVKPlayerWrapper.OnAudioPcmDataListener listener) {
        // Here the error is only reported. The listener below is still registered when the check
        // fails, and the same holds for the other listener setters that have no return after
        // processException.
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnAudioPcmDataListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnAudioPcmDataListener(listener);
    }
    
    @Override
    public void setOnCaptureImageListener(ITVKPlayerWrapper.OnCaptureImageListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnCaptureImageListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnCaptureImageListener(listener);
    }
    
    @Override
    public void setOnCompletionListener(ITVKPlayerWrapper.OnCompletionListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnCompletionListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnCompletionListener(listener);
    }
    
    @Override
    public void setOnErrorListener(ITVKPlayerWrapper.OnErrorListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnErrorListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnErrorListener(listener);
    }
    
    @Override
    public void setOnGetUserInfoListener(ITVKPlayerWrapper.OnGetUserInfoListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnGetUserInfoListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnGetUserInfoListener(listener);
    }
    
    @Override
    public void setOnInfoListener(ITVKPlayerWrapper.OnInfoListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnInfoListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnInfoListener(listener);
    }
    
    @Override
    public void setOnLogoPositionListener(ITVKPlayerWrapper.OnLogoPositionListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnLogoPositionListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnLogoPositionListener(listener);
    }
    
    
    @Override
    public void setOnLoopbackChangedListener(ITVKPlayerWrapper.OnLoopBackChangedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnLoopbackChangedListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnLoopbackChangedListener(listener);
    }
    
    @Override
    public void setOnNetVideoInfoListener(ITVKPlayerWrapper.OnNetVideoInfoListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnNetVideoInfoListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnNetVideoInfoListener(listener);
    }
    
    @Override
    public void setOnPermissionTimeoutListener(ITVKPlayerWrapper.OnPermissionTimeoutListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnPermissionTimeoutListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnPermissionTimeoutListener(listener);
    }
    
    @Override
    public void setOnPlayStateChangeListener(ITVKPlayerWrapper.OnPlayerStateChangeListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnPlayStateChangeListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnPlayStateChangeListener(listener);
    }
    
    @Override
    public void setOnPlayerProxyListener(ITVKPlayerWrapper.OnPlayerProxyListener listener) {
        // Unlike the other listener setters, this one has no state check and always registers the
        // listener.
        this.mWrapperListener.setOnPlayerProxyListener(listener);
    }
    
    @Override
    public void setOnSeekCompleteListener(ITVKPlayerWrapper.OnSeekCompleteListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnSeekCompleteListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnSeekCompleteListener(listener);
    }
    
    @Override
    public void setOnSubtileDataListener(ITVKPlayerWrapper.OnSubtitleDataListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnSubtileDataListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnSubTitleDataListener(listener);
    }

    @Override
    public void setOnVideoCGIedListener(ITVKPlayerWrapper.OnVideoCGIedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoCGIedListener, error state";
            processException(exception);
            // The CGIed, prepared and preparing setters return here, so a failed state check
            // leaves their listener unregistered.
            return;
        }
        this.mWrapperListener.setOnVideoCGIedListener(listener);
    }

    @Override
    public void setOnVideoOutputFrameListener(ITVKPlayerWrapper.OnVideoOutputFrameListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoOutputFrameListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnVideoOutputFrameListener(listener);
    }
    
    @Override
    public void setOnVideoPreparedListener(ITVKPlayerWrapper.OnVideoPreparedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoPreparedListener, error state";
            processException(exception);
            return;
        }
        this.mWrapperListener.setOnVideoPreparedListener(listener);
    }
    
    @Override
    public void setOnVideoPreparingListener(ITVKPlayerWrapper.OnVideoPreparingListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoPreparingListener, error state";
            processException(exception);
            return;
        }
        this.mWrapperListener.setOnVideoPreparingListener(listener);
    }
    
    @Override
    public void setOnVideoSizeChangedListener(ITVKPlayerWrapper.OnVideoSizeChangedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoSizeChangedListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnVideoSizeChangedListener(listener);
    }
    
    @Override
    public void setOnVideoViewChangedListener(ITVKPlayerWrapper.OnVideoViewChangedListener listener) {
        boolean invalid = invalidCall(30);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOnVideoViewChangedListener, error state";
            processException(exception);
        }
        this.mWrapperListener.setOnVideoViewChangedListener(listener);
    }
    
    @Override
    public boolean setOutputMute(boolean bMute) {
        // The return value tells the caller whether the mute setting was applied: false after a
        // failed state check, true otherwise.
        boolean invalid = invalidCall(15);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setOutputMute, error state";
            processException(exception);
            return false;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(15);
        this.mPlaybackParams.outputMute(bMute);
        // The player gets the value read back from the params, not bMute itself, so whatever
        // outputMute() stores is what gets applied.
        this.mPlayer.setOutputMute(this.mPlaybackParams.isOutputMute());
        return true;
    }
    
    @Override
    public void setPlaySpeedRatio(float ratio) {
        boolean invalid = invalidCall(6);
        if (invalid) {
            final TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = this.mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setPlaySpeedRatio, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(6);
        this.mPlaybackParams.speedRatio(ratio);
        // As with mute, the player gets the ratio read back from the params after speedRatio() has
        // stored it.
        this.mPlayer.setPlaySpeedRatio(this.mPlaybackParams.speedRato());
    }

}
