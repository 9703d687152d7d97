package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerEffect;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.monet.TVKMonetAdaptor;
import com.tencent.qqlive.tvkplayer.monet.TVKMonetUtils;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils;
import com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.qqlive.tvkplayer.vr.ITVKInnerVRControl;
import com.tencent.thumbplayer.api.TPPlayerMsg;
import com.tencent.thumbplayer.api.TPPropertyID;
import com.tencent.thumbplayer.api.proxy.ITPPlayerProxy;
import java.util.Map;

/**
 * Routes surface, player and real-time messages into shared playback state, params, the switch
 * model and the wrapper listeners.
 */
public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";
    private WrapperInnerLooper mLooper;
    private TVKTPPlayer mPlayer;
    private TVKPlayerWrapperInfo mPlaybackInfo;
    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKPlayerState mState;
    private TVKPlayerWrapperSwitchModel mSwitcher;
    private TVKPlayerWrapperListeners mWrapperListener;
    private TVKMonetAdaptor mMonetAdaptor;
    private ITPPlayerProxy mPlayerProxy;
    private ITVKInnerRichMediaProcess mInnerRichMediaProcess;
    private TPMonetPlayerProcess mMonetPlugin;
    private WrapperInnerSurfaceCallback mSurfaceCallback;

    /**
     * Notifies the listener, rich media and VR control of the new size. The surface is re-applied
     * to the player only when set_display_mul_times_surfacechange is on, and only for a Surface or
     * SurfaceHolder; any other object is ignored.
     */
    private void handleSurfaceChanged(Object surface, int width, int height) {
        if (invalidCallBack(111, "onSurfaceChanged")) {
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(111);
        this.mWrapperListener.onVideoViewChanged(this, width, height);
        this.mInnerRichMediaProcess.setViewWidthAndHeight(width, height);
        if (this.mPlaybackParams.vrControl() != null) {
            ((ITVKRenderSurface.IVideoSurfaceCallBack) this.mPlaybackParams.vrControl()).onSurfaceChanged(surface, width, height);
        }
        if (this.mPlayer != null && TVKMediaPlayerConfig.PlayerConfig.set_display_mul_times_surfacechange.getValue().booleanValue()) {
            if (surface instanceof Surface) {
                this.mPlayer.setSurface((Surface) surface);
            } else if (surface instanceof SurfaceHolder) {
                this.mPlayer.setSurface(((SurfaceHolder) surface).getSurface());
            }
        }
    }

    /**
     * With a VR control, the player draws into the VR render object and the VR control gets the
     * real render surface. Without one, the player is bound directly only when there is no Monet
     * plugin; otherwise the plugin receives the surface further down.
     */
    private void handleSurfaceCreate(Object surface) {
        if (invalidCallBack(110, "onSurfaceCreated")) {
            return;
        }
        if (this.mWrapperListener != null) {
            this.mWrapperListener.onInfo(this, 518, 0, 0, null);
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(110);
        if (this.mPlaybackParams.vrControl() != null && this.mPlayer != null) {
            this.mPlayer.setSurface(((ITVKRenderSurface) this.mPlaybackParams.vrControl()).getRenderObject());
            ((ITVKInnerVRControl) this.mPlaybackParams.vrControl()).setRenderSurface(this.mPlaybackParams.renderSurface());
        } else if (this.mMonetPlugin == null && this.mPlayer != null && this.mPlaybackParams.renderSurface() != null) {
            this.mPlayer.setSurface(this.mPlaybackParams.renderSurface().getRenderObject());
        }
        // Clears extra state 1001, which handleSurfaceDestroyed records in states 6 or 7, now that
        // a surface is back.
        if (this.mState.is(7, 6) && this.mState.hasExtra(1001)) {
            this.mState.removeExtraState(1001);
        }
        if (this.mMonetPlugin != null && this.mPlaybackParams.renderSurface() != null) {
            this.mMonetPlugin.v(this.mPlaybackParams.renderSurface().getRenderObject());
        }
        if (this.mPlaybackParams.vrControl() != null) {
            ((ITVKRenderSurface.IVideoSurfaceCallBack) this.mPlaybackParams.vrControl()).onSurfaceCreated(surface);
        }
    }

    /**
     * Mirrors handleSurfaceCreate: whichever of player or Monet plugin held the surface is
     * detached. Listener info 519 is sent only after that.
     */
    private void handleSurfaceDestroyed(Object surface) {
        if (invalidCallBack(112, "onSurfaceDestroyed")) {
            TVKLogUtil.i(this.mTag, "onSurfaceDestroyed return");
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperCallback(112);
        // Recorded so handleSurfaceCreate can clear it when the surface returns.
        if (this.mState.is(6, 7)) {
            this.mState.recordExtraState(1001);
        }
        if (this.mPlayer != null && this.mMonetPlugin == null) {
            this.mPlayer.setSurface(null);
        }
        if (this.mMonetPlugin != null) {
            this.mMonetPlugin.v(null);
        }
        if (this.mWrapperListener != null) {
            this.mWrapperListener.onInfo(this, 519, 0, 0, null);
        }
        if (this.mPlaybackParams.vrControl() != null) {
            ((ITVKRenderSurface.IVideoSurfaceCallBack) this.mPlaybackParams.vrControl()).onSurfaceDestroy(surface);
        }
    }

    /**
     * Adds effect 2 only when all of these hold: not in video capture mode, playback info asks for
     * super resolution, DRM type is -1, checkSRAbility() is at least 196609, SDK is 24 or higher,
     * and the codec supports it. If any of the first three fail, the code falls through to
     * removing the effect.
     */
    private void handleSuperResolution() {
        if (!this.mPlaybackParams.isVideoCaptureMode()) {
            if (this.mPlaybackInfo != null && this.mPlaybackInfo.needSuperResolution() && this.mPlaybackInfo.getDrmType() == -1) {
                int isSupport = TVKMonetUtils.checkSRAbility();
                int sdkVersion = Build.VERSION.SDK_INT;
                // 24 is Android 7.0. The ability value is logged in hex below when this check
                // fails.
                if (isSupport >= 196609 && sdkVersion >= 24 && TVKCodecUtils.isSupportSuperResolution()) {
                    if (this.mPlaybackInfo.needSuperResolution()) {
                        TVKMonetAdaptor monetAdaptor = getMonetPlayerProcess();
                        if (monetAdaptor != null) {
                            TVKPlayerEffect sRPlayerEffect = new TVKPlayerEffect(2);
                            monetAdaptor.addEffect(sRPlayerEffect);
                            TVKLogUtil.i(this.mTag, "Monet: running super resolution enhance post processing");
                        }
                    }
                    return;
                }
                // This path returns without touching an effect already added, so a previously
                // enabled effect stays in place.
                TVKLogUtil.e(this.mTag, "The phone dont support SuperResolution: (GLES-Version): " + Integer.toHexString(isSupport));
                return;
            }
        }
        if (this.mMonetAdaptor != null) {
            TVKPlayerEffect srEffect = new TVKPlayerEffect(2);
            this.mMonetAdaptor.removeEffect(srEffect);
            TVKLogUtil.i(this.mTag, "Monet: close super resolution enhance post processing");
            // When no effect is left, the plugin is released and the render surface is rebuilt
            // from the video view so the player draws directly. The player is bound here only if
            // that surface is already ready.
            if (!this.mMonetAdaptor.checkEffectMap() && this.mMonetPlugin != null) {
                this.mMonetPlugin.w();
                this.mMonetPlugin = null;
                this.mMonetAdaptor.setPlugin(null);
                this.mPlaybackParams.renderSurface((ITVKRenderSurface) this.mPlaybackParams.videoView(), this.mLooper.getLooper(), this.mSurfaceCallback);
                if (this.mPlaybackParams.renderSurface() != null && this.mPlaybackParams.renderSurface().isSurfaceReady()) {
                    this.mPlayer.setSurface(this.mPlaybackParams.renderSurface().getRenderObject());
                }
            }
        }
    }

    /**
     * Crop is forwarded to the Monet plugin only when there is a plugin and the manufacturer is
     * not crop-blacklisted. The crop info is always stored in playback info.
     */
    private void handlePlayerVideoCrop(TPPlayerMsg.TPVideoCropInfo cropInfo) {
        if (this.mMonetPlugin != null && !TVKCodecUtils.isManufacturerBlackListForCrop()) {
            this.mMonetPlugin.t(cropInfo.width, cropInfo.height, cropInfo.cropLeft, cropInfo.cropRight, cropInfo.cropTop, cropInfo.cropBottom, TVKMediaPlayerConfig.PlayerConfig.crop_black_list.getValue());
        }
        this.mPlaybackInfo.videoCropInfo(cropInfo);
    }

    private void handlePlayerType(int type) {
        int playerType = TVKPlayerWrapperHelper.PlayerHelper.convertPlayerType(type);
        this.mPlaybackInfo.playerInfo().playerType(playerType);
        TVKPlayerWrapperHelper.LogHelper.printPlayerInfo(this.mPlaybackInfo.playerInfo());
        // The converted type goes out both as arg1 and as the boxed object.
        this.mWrapperListener.onInfo(this, 124, playerType, 0, Integer.valueOf(playerType));
    }

    /**
     * Code 1000 is success and every other code is failure. eventData must be a Long task id, or
     * the cast throws.
     */
    private void handlePlayerSwitchDefinition(long eventCode, Object eventData) {
        if (eventCode == 1000) {
            handlePlayerSwitchDefinitionSuccess(((Long) eventData).longValue());
        } else {
            handlePlayerSwitchDefinitionFailed(((Long) eventData).longValue());
        }
    }

    /**
     * The same task id is checked against switch kinds 0 and 3. retCode 2 from both means no task
     * matched.
     */
    private void handlePlayerSwitchDefinitionSuccess(long taskId) {
        TVKPlayerWrapperSwitchModel.Ret ret1;
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerSuccess(0, taskId);
        TVKPlayerWrapperSwitchModel.Ret ret3 = this.mSwitcher.driveTaskWhenPlayerSuccess(3, taskId);
        if (ret.retCode == 2 && ret3.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch definition : switch suc,but non_existent_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
            return;
        }
        // If kind 0 has no such task, the kind 3 result is used instead.
        if (ret.retCode == 2) {
            ret1 = ret3;
        } else {
            ret1 = ret;
        }
        // A task that is no longer the latest is reported and leaves media info and suspend state
        // untouched.
        if (ret1.retCode == 3) {
            TVKPlayerWrapperException e2 = new TVKPlayerWrapperException();
            e2.commInfo.level = 1;
            e2.commInfo.msg = "switch definition : switch suc,but not_latest_task";
            e2.commInfo.state = this.mState.copy();
            processException(e2);
            return;
        }
        if (ret1.retCode == 0) {
            String tplDefinitionInfo = this.mPlayer.getPropertyString(TPPropertyID.STRING_MEDIA_INFO);
            if (tplDefinitionInfo != null) {
                this.mPlaybackInfo.mediaInfo().mediaInfoStr(tplDefinitionInfo);
            }
            this.mPlaybackInfo.mediaInfo().videoWidth(this.mPlayer.getVideoWidth());
            this.mPlaybackInfo.mediaInfo().videoHeight(this.mPlayer.getVideoHeight());
            // Duration is not refreshed during pre-play.
            if (!this.mPlaybackInfo.isPrePlay()) {
                this.mPlaybackInfo.mediaInfo().duration(this.mPlayer.getDurationMs());
            }
            this.mState.changeSuspendState(100);
            TVKPlayerWrapperHelper.LogHelper.printMediaInfoWhenPrepared(this.mPlaybackInfo.mediaInfo());
            // The reference compare tells which kind matched. Kind 0 reports 111 with 1, and kind
            // 3 reports 512 with the task's definition.
            if (ret == ret1) {
                notifyDefinitionEvent(111, 1);
            } else {
                notifyDefinitionEvent(512, ret1.retInfo.definition());
            }
            if (this.mMonetPlugin != null) {
                this.mMonetPlugin.o(1, 0, 0);
            }
        }
    }

    /**
     * Only kind 0 is consulted on failure. Suspend state 100 is set only when the task was the
     * live one, with retCode 0.
     */
    private void handlePlayerSwitchDefinitionFailed(long taskId) {
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerFailed(0, taskId);
        if (ret.retCode == 0) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch definition : switch failed";
            e.commInfo.state = this.mState.copy();
            processException(e);
            this.mState.changeSuspendState(100);
        } else if (ret.retCode == 2) {
            TVKPlayerWrapperException e2 = new TVKPlayerWrapperException();
            e2.commInfo.level = 1;
            e2.commInfo.msg = "switch definition : switch failed,non_existent_task";
            e2.commInfo.state = this.mState.copy();
            processException(e2);
        } else if (ret.retCode == 3) {
            TVKPlayerWrapperException e3 = new TVKPlayerWrapperException();
            e3.commInfo.level = 1;
            e3.commInfo.msg = "switch definition : switch failed,not_latest_task";
            e3.commInfo.state = this.mState.copy();
            processException(e3);
        }
    }

    private void handlePlayerSelectTrack(long eventCode, Object eventData) {
        long taskId = ((Long) eventData).longValue();
        // Task ids 9999 and 9998 bypass the switch model. They only refresh the current audio or
        // subtitle track name from the player's track info.
        if (taskId == 9999) {
            this.mPlaybackInfo.currentAudioTrack(TVKPlayerWrapperHelper.PlayerHelper.getOriginalAudioTrackNameWhenPrepared(this.mPlayer.getTrackInfo()));
            return;
        }
        if (taskId == 9998) {
            String selectedSubtitleTrackName = TVKPlayerWrapperHelper.PlayerHelper.getPlayerSelectedSubTitleTrackName(this.mPlayer.getTrackInfo());
            this.mPlaybackInfo.currentSubtitleTrack(selectedSubtitleTrackName);
            return;
        }
        // retType 1 is audio and 2 is subtitle. Any other retType falls through all branches and
        // is ignored.
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.retrieveTask(Long.valueOf(taskId));
        if (ret.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.state = this.mState.copy();
            e.commInfo.level = 1;
            e.commInfo.logLevel = 0;
            e.commInfo.msg = "player select track success , but no task retrieved";
            processException(e);
            return;
        }
        if (eventCode == 1000) {
            if (ret.retType == 1) {
                handlePlayerSelectAudioTrackSuccess(taskId);
                return;
            }
        }
        if (eventCode != 1000) {
            if (ret.retType == 1) {
                handlePlayerSelectAudioTrackFailed(taskId);
                return;
            }
        }
        if (eventCode == 1000) {
            if (ret.retType == 2) {
                handlePlayerSelectSubtitleTrackSuccess(taskId);
                return;
            }
        }
        if (eventCode != 1000 && ret.retType == 2) {
            handlePlayerSelectSubtitleTrackFailed(taskId, eventCode);
        }
    }

    private void handlePlayerSelectSubtitleTrackSuccess(long taskId) {
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerSuccess(2, taskId);
        if (ret.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch subtitle track model : switch suc,but non_existent_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
        } else if (ret.retCode == 3) {
            this.mPlaybackInfo.currentAudioTrack(ret.retInfo.audioTrack());
            TVKPlayerWrapperException e2 = new TVKPlayerWrapperException();
            e2.commInfo.level = 1;
            e2.commInfo.msg = "switch subtitle track model : switch suc,but not_latest_task";
            e2.commInfo.state = this.mState.copy();
            processException(e2);
        } else if (ret.retCode == 0) {
            this.mPlaybackInfo.currentSubtitleTrack(ret.retInfo.extraString());
            this.mWrapperListener.onInfo(this, 129, 0, 0, ret.retInfo.extraString());
        }
    }

    /**
     * The listener gets the failing eventCode as arg1 of info 129, while success sends 0, so the
     * two outcomes can be told apart.
     */
    private void handlePlayerSelectSubtitleTrackFailed(long taskId, long eventCode) {
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerFailed(2, taskId);
        if (ret.retCode == 0) {
            this.mWrapperListener.onInfo(this, 129, eventCode, 0, ret.retInfo.extraString());
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch subtitle track model : switch failed";
            e.commInfo.state = this.mState.copy();
            processException(e);
        } else if (ret.retCode == 2) {
            TVKPlayerWrapperException e2 = new TVKPlayerWrapperException();
            e2.commInfo.level = 1;
            e2.commInfo.msg = "switch subtitle track model : switch failed,non_existent_task";
            e2.commInfo.state = this.mState.copy();
            processException(e2);
        } else if (ret.retCode == 3) {
            TVKPlayerWrapperException e3 = new TVKPlayerWrapperException();
            e3.commInfo.level = 1;
            e3.commInfo.msg = "switch subtitle track model : switch failed,not_latest_task";
            e3.commInfo.state = this.mState.copy();
            processException(e3);
        }
    }

    /**
     * Suspend state 100 is set for retCode 0 and 2 but not 3. A stale task, retCode 3, still
     * records its audio track before it is reported.
     */
    private void handlePlayerSelectAudioTrackSuccess(long taskId) {
        TVKPlayerWrapperSwitchModel.Ret ret = this.mSwitcher.driveTaskWhenPlayerSuccess(1, taskId);
        if (ret.retCode == 2) {
            TVKPlayerWrapperException e = new TVKPlayerWrapperException();
            e.commInfo.level = 1;
            e.commInfo.msg = "switch audio track model : switch suc,but non_existent_task";
            e.commInfo.state = this.mState.copy();
            processException(e);
            this.mState.changeSuspendState(100);
        } else if (ret.retCode == 3) {
            this.mPlaybackInfo.currentAudioTrack(ret.retInfo.audioTrack());
            TVKPlayerWrapperException e2 = new TVKPlayerWrapperException();
            e2.commInfo.level = 1;
            e2.commInfo.msg = "switch audio track model : switch suc,but not_latest_task";
            e2.commInfo.state = this.mState.copy();
            processException(e2);
        } else if (ret.retCode == 0) {
            this.mPlaybackInfo.currentAudioTrack(ret.retInfo.audioTrack());
            this.mState.changeSuspendState(100);
            notifyAudioTrackInfoEvent(126, ret.retInfo.audioTrack());
        }
    }

    /**
     * Copies every returned parameter into the video info's extra request params, then re-sends
     * the CGI request with reason 8. An empty map still triggers the request.
     */
    private void handlePlayerUrlExpired(Map<String, String> newParams) {
        for (Map.Entry<String, String> entry : newParams.entrySet()) {
            this.mPlaybackParams.videoInfo().addExtraRequestParamsMap(entry.getKey(), entry.getValue());
        }
        sendCGIRequest(8);
    }

    /**
     * Type 1 accepts only an Integer: 0 marks the proxy active and 1 non-active. Other integers
     * return silently, and a null or non-Integer value is only logged. Type 6 needs a Map for
     * updateEndPos. All other types are ignored.
     */
    private void handleRealTimeInfoMsg(int type, Object value) {
        if (type == 1) {
            if (value != null && (value instanceof Integer)) {
                int status = ((Integer) value).intValue();
                if (status == 0) {
                    TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : active");
                    this.mPlayerProxy.setIsActive(true);
                    return;
                } else if (status == 1) {
                    TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value : non-active");
                    this.mPlayerProxy.setIsActive(false);
                    return;
                } else {
                    return;
                }
            }
            TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_IS_PRELOAD , value invalid ");
        } else if (type == 6) {
            if (value == null || !(value instanceof Map)) {
                TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value invalid ");
            } else {
                TVKLogUtil.i(this.mTag, "real time info : PLAYER_REALTIME_INFO_TYPE_SKIP_POS , value : " + value);
                updateEndPos((Map) value);
            }
        }
    }
}
