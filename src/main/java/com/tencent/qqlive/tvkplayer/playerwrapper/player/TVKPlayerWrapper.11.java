package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.thumbplayer.api.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.TPPropertyID;
import com.tencent.thumbplayer.api.TPSubtitleData;
import com.tencent.thumbplayer.api.TPVideoFrameBuffer;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxyListener;

public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";

    private TPMonetPlayerProcess mMonetPlugin;

    private TVKTPPlayer mPlayer;
    private TVKPlayerWrapperInfo mPlaybackInfo;
    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKPlayerState mState;
    private TVKPlayerWrapperListeners mWrapperListener;
    private TVKPlayerWrapperSwitchModel mSwitcher;
    private ITVKInnerRichMediaProcess mInnerRichMediaProcess;

    @Override
    public void switchDefinition(String definition) throws IllegalStateException, IllegalArgumentException {
        // Despite the throws clause, bad state or a null definition is reported through
        // processException at level 1 and the call returns without throwing.
        if (invalidCall(11)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg   = "switchDefinition, error state";
            e.commInfo.state = mState.copy();
            processException(e);
            return;
        }

        if (definition == null) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg   = "switchDefinition, definition null";
            e.commInfo.state = mState.copy();
            processException(e);
            return;
        }

        // The three-argument overload repeats both checks, then fills null user or video info from
        // the stored params.
        switchDefinition(
                mPlaybackParams.userInfo(), mPlaybackParams.videoInfo(),
                definition
        );
    }

    @Override
    public void switchDefinition(
            TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo,
            String definition
    ) {
        if (invalidCall(11)) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.state = mState.copy();
            e.commInfo.level = 1;
            e.commInfo.msg   = "switchDefinition, error state";
            processException(e);
            return;
        }

        if (definition == null) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.state = mState.copy();
            e.commInfo.level = 1;
            e.commInfo.msg   = "switchDefinition, definition null";
            processException(e);
            return;
        }

        // A null userInfo or videoInfo keeps the values of the current playback.
        if (userInfo == null) {
            userInfo = mPlaybackParams.userInfo();
        }

        if (videoInfo == null) {
            videoInfo = mPlaybackParams.videoInfo();
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(11);
        switchDefinition(userInfo, videoInfo, definition, false);
    }

    /******************************************************************************
     * 处理TP轨道类型
     */
    private int TPToTVKTrackType(int TPTypeCode) {
        // 变换轨道类型
        int model;
        // Codes 1 to 3 map to the same value; any other code, such as 5 or -1, becomes 0.
        switch (TPTypeCode) {
            case 1:
                model = 1;
                break;
            case 2:
                model = 2;
                break;
            case 3:
                model = 3;
                break;
            default:
                model = 0;
                break;
        }
        return model;
    }

    private void handlePlayerSurfaceRotate(int rotation) {
    }

    /******************************************************************************
     * 处理surface
     */
    private class TPMonetSurfaceCallBack implements ITVKRenderSurface.IVideoSurfaceCallBack {
        @Override
        public void onSurfaceCreated(Object holder) {
            handleSurfaceCreate(holder);
        }

        @Override
        public void onSurfaceChanged(Object holder, int format, int width) {
            handleSurfaceChanged(holder, format, width);
        }

        @Override
        public void onSurfaceDestroy(Object holder) {
            handleSurfaceDestroyed(holder);
        }
    }

    /******************************************************************************
     * 处理playerSurface
     */
    private class WrapperInnerSurfaceCallback implements ITVKRenderSurface.IVideoSurfaceCallBack {
        @Override
        public void onSurfaceCreated(Object holder) {
            handleSurfaceCreate(holder);
        }

        @Override
        public void onSurfaceChanged(Object holder, int format, int width) {
            handleSurfaceChanged(holder, format, width);
        }

        @Override
        public void onSurfaceDestroy(Object holder) {
            handleSurfaceDestroyed(holder);
        }
    }

    /******************************************************************************
     * RichMedia相关
     */
    private class TVKPlayerRichMedidiaListener implements ITVKInnerRichMediaProcess.OnInnerRichMediaProcessListener {
        @Override
        public long onNeedUpdatePosition(ITVKInnerRichMediaProcess inProcess) {
            return getCurrentPosition();
        }
    }

    private class TVKPlayerProxyListener implements ITPPlayerProxyListener {
        @Override
        public long getAdvRemainTimeMs() {
            return mWrapperListener.getAdvRemainTimeMs();
        }
    }

    interface MessageExecutor {
        void execute(int what, long arg1, long arg2, Object obj);
    }
    /******************************************************************************
     * TVKTPPlayerListener & TVKTPPlayer 接口
     */
    private class TVKTPPlayerListener implements TVKTPPlayerListeners.Combine {
        @Override
        public void onPrepared(ITVKTPPlayer tpPlayer) {
            // 多种挂起状态下应当允许 onPrepared 回调
            int hCnt = 0;
            // onPrepared must still run while a switch or reopen is suspended, so any of suspend
            // states 102, 105, 104 or 106 skips the invalidCallBack check below; only when none is
            // set does the normal state check apply.
            if (mState.suspendIs(102) || mState.suspendIs(105)) {
                hCnt++;
            }

            if (mState.suspendIs(104)) {
                hCnt++;
            }

            if (mState.suspendIs(106)) {
                hCnt++;
            }

            if (hCnt == 0 && invalidCallBack(101, "onPrepared")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(101);
            // A seek requested before prepare is applied once here, then both fields are reset to
            // 0 so a later onPrepared does not repeat it.
            if (mPlaybackInfo.seekPosWhenPrepared() > 0L) {
                seekToInner(
                        (int) mPlaybackInfo.seekPosWhenPrepared(),
                        mPlaybackInfo.seekModWhenPrepared()
                );
                mPlaybackInfo.seekPosWhenPrepared(0L);
                mPlaybackInfo.seekModWhenPrepared(0);
            }

            /**
             * 用于解析准备好所有信息
             */
            final String audioTrackNameWhenPrepared = TVKPlayerWrapperHelper.PlayerHelper.getOriginalAudioTrackNameWhenPrepared(mPlayer.getTrackInfo());
            final String chosenAudioTrackName = TVKPlayerWrapperHelper.PlayerHelper.getPlayerSelectedAudioTrackName(mPlayer.getTrackInfo());
            final String mediaInfo = tpPlayer.getPropertyString(TPPropertyID.STRING_MEDIA_INFO);

            if (mediaInfo != null) {
                mPlaybackInfo.mediaInfo().mediaInfoStr(mediaInfo);
            }

            mPlaybackInfo.mediaInfo().videoWidth(tpPlayer.getVideoWidth());
            mPlaybackInfo.mediaInfo().videoHeight(tpPlayer.getVideoHeight());
            mPlaybackInfo.mediaInfo().originalAudioTrackName(audioTrackNameWhenPrepared);
            mPlaybackInfo.currentAudioTrack(chosenAudioTrackName);

            // Duration must be filled in before the loop bounds below, which read
            // mediaInfo().duration().
            TVKPlayerWrapperHelper.PlayerHelper.dealMediaInfoDuration(mPlaybackInfo, tpPlayer.getDurationMs());

            TVKPlayerWrapperHelper.LogHelper.printMediaInfoWhenPrepared(mPlaybackInfo.mediaInfo());

            if (mPlaybackParams.isLoopback()) {
                // The loop ends skipEndPosition before the end, e.g. a duration of 600000 ms with
                // skipEndPosition 30000 gives a loop end of 570000 ms.
                mPlayer.setLoopback(
                        mPlaybackParams.isLoopback(),
                        mPlaybackParams.startPosition(),
                        mPlaybackInfo.mediaInfo().duration() - mPlaybackParams.skipEndPosition()
                );
            }

            // Both the render surface and the VR control get the video size just read from the
            // player.
            if (mPlaybackParams.renderSurface() != null) {
                mPlaybackParams.renderSurface().setFixedSize(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }

            if (mPlaybackParams.vrControl() != null) {
                ((ITVKRenderSurface) mPlaybackParams.vrControl()).setFixedSize(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }

            if (mMonetPlugin != null) {
                mMonetPlugin.u(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }
            TVKLogUtil.i(mTag, "LONG_PLAYER_ADDRESS=====");
            // The value read here is passed as the object of onInfo 530.
            long proxy2 = getPropertyLong(TPPropertyID.LONG_PLAYER_ADDRESS);
            TVKLogUtil.i(mTag, "LONG_PLAYER_ADDRESS2=====");
            mWrapperListener.onInfo(
                    TVKPlayerWrapper.this, 530,
                    0L, 0L, proxy2
            );

            /**
             * 驱动状态机
             */
            handleState();
        }

        @Override
        public void onError(ITVKTPPlayer player, int what, int extra, long arg1, long arg2) {
            if (invalidCallBack(104, "onError")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(104);
            handleOnPlayerError(what, extra);
        }

        @Override
        public void onInfo(ITVKTPPlayer player, int what, long extra, long arg2, Object obj) {
            if (invalidCallBack(103, "onInfo")) {
                return;
            }

            handleOnPlayerInfo(what, extra, arg2, obj);
        }

        @Override
        public void onCompletion(ITVKTPPlayer player) {
            if (invalidCallBack(102, "onCompletion")) {
                return;
            }

            // Order matters: pending switches are cleared and the player is reset before the state
            // moves to 8, so listeners notified below already see state 8.
            mSwitcher.clear(0, 1, 2);

            mPlayer.reset();

            mState.changeSuspendState(100);

            mState.changeState(8);

            // For pre-play content, completion is reported as a level 2 error 111012 instead of
            // onCompletion, after the player has already been reset.
            if (mPlaybackInfo.isPrePlay()) {
                final TVKPlayerWrapperException e = new TVKPlayerWrapperException();
                e.commInfo.state = mState.copy();
                e.commInfo.level = 2;
                e.errInfo.type = 111012;
                e.errInfo.code = 111012;
                e.errInfo.model = 200;
                e.commInfo.msg = "player completion [preview permission timeout] error";
                processException(e);

                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(102);
            mWrapperListener.onCompletion(TVKPlayerWrapper.this);
        }

        @Override
        public void onSubtitleData(ITVKTPPlayer player, TPSubtitleData TPSubtitleData) {
            if (invalidCallBack(107, "onSubtitleData")) {
                return;
            }

            mWrapperListener.onSubtitleData(TPSubtitleData);
        }

        @Override
        public void onVideoSizeChanged(ITVKTPPlayer player, long width, long height) {
            if (invalidCallBack(106, "onVideoSizeChanged")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(106);

            // Width and height arrive as long and are narrowed to int for the listener, the rich
            // media process and mMonetPlugin.
            mWrapperListener.onVideoSizeChanged(TVKPlayerWrapper.this, (int) width, (int) height);
            mInnerRichMediaProcess.setVideoWidthAndHeight((int) width, (int) height);

            // mediaInfo stores the size read from the player, not the callback arguments.
            mPlaybackInfo.mediaInfo().videoWidth(player.getVideoWidth());
            mPlaybackInfo.mediaInfo().videoHeight(player.getVideoHeight());

            if (mPlaybackParams.renderSurface() != null) {
                mPlaybackParams.renderSurface().setFixedSize(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }

            if (mPlaybackParams.vrControl() != null) {
                ((ITVKRenderSurface) mPlaybackParams.vrControl()).setFixedSize(
                        mPlaybackInfo.mediaInfo().videoWidth(),
                        mPlaybackInfo.mediaInfo().videoHeight()
                );
            }

            if (mMonetPlugin != null) {
                mMonetPlugin.u(
                        (int)width,
                        (int)height
                );
            }
        }

        @Override
        public void onSeekComplete(ITVKTPPlayer player) {
            if (invalidCallBack(105, "onSeekComplete")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(105);
            mWrapperListener.onSeekComplete(TVKPlayerWrapper.this);

        }

        @Override
        public void onAudioFrameOut(ITVKTPPlayer player, TPAudioFrameBuffer tpAudioFrameBuffer) {
            invalidCallBack(107, "onAudioFrameOut");
        }

        @Override
        public void onVideoFrameOut(ITVKTPPlayer player, TPVideoFrameBuffer tpVideoFrameBuffer) {
            if (invalidCallBack(107, "onVideoFrameOut")) {
                return;
            }

            // Only plane 0 of the frame buffer is passed on.
            mWrapperListener.onVideoOutputFrame(tpVideoFrameBuffer.data[0],tpVideoFrameBuffer.srcWidth,tpVideoFrameBuffer.srcHeight,
                                                tpVideoFrameBuffer.rotation,0,tpVideoFrameBuffer.ptsMs);
        }

        /**
         * Capture results bypass invalidCallBack, so they are delivered in any state; bitmap must
         * be non-null here.
         */
        @Override
        public void onCaptureVideoSuccess(Bitmap bitmap) {
            TVKLogUtil.i(mTag, "video onCaptureVideoSuccess");

            mWrapperListener.onCaptureImageSucceed(
                    TVKPlayerWrapper.this,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    bitmap
            );
        }

        @Override
        public void onCaptureVideoFailed(int errorKeyCode) {
            TVKLogUtil.i(mTag, "video onCaptureVideoFailed\uff01");

            mWrapperListener.onCaptureImageFailed(
                    TVKPlayerWrapper.this,
                    0,
                    errorKeyCode
            );
        }

        /**
         * Not part of the listener interface; it is reached only through a direct call on this
         * class.
         */
        void onVideoCGIED(TVKNetVideoInfo netVideoInfo) {
            if (invalidCallBack(109, "onVideoCGIED")) {
                return;
            }

            TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(109);

            mWrapperListener.onVideoCGIed(TVKPlayerWrapper.this, netVideoInfo);
        }

        /******************************************************************************
         * 驱动状态机
         */
        private void handleState() {
            // While the state is still below 5, suspend 104 or 106 finishes preparing here and
            // returns before the second chain runs.
            if (mState.suspendIs(104, 106) &&
                    mState.less(5)) {
                mState.changeState(5);

                mState.changeSuspendState(100);

                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);
                return;

            } else if (mState.suspendIs(106) &&
                    mState.less(5)) {
                mState.changeState(5);

                mState.changeSuspendState(100);

                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);
                mWrapperListener.onInfo(TVKPlayerWrapper.this, 529, 0L, 0L, null);
                return;

            } else if (mState.suspendIs(102)) {
                mState.changeState(5);

                mState.changeSuspendState(100);
                // The definition event goes out before onVideoPrepared for a suspended definition
                // switch.
                notifyDefinitionEvent(111, 2);
                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);
            }

            if(mState.suspendIs(105)) {
                mState.changeState(5);
                mState.changeSuspendState(100);
                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);
            } else if (mState.suspendIs(100, 101, 103)) {
                mState.changeState(5);

                mState.changeSuspendState(100);

                mWrapperListener.onVideoPrepared(TVKPlayerWrapper.this);

            }  else if (mState.suspendIs(106) &&
                    (mState.is(5) || mState.is(6))) {
                mState.changeSuspendState(100);

                startInner();
                mWrapperListener.onInfo(TVKPlayerWrapper.this, 529, 0L, 0L, null);

            } else if (mState.suspendIs(104) &&
                    (mState.is(5) || mState.is(6))) {
                mState.changeSuspendState(100);

                startInner();
            }
        }
    }

}
