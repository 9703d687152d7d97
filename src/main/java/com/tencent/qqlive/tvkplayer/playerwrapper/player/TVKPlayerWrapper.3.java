package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.monet.TVKMonetAdaptor;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.qqlive.tvkplayer.vr.TVKVrRenderControl;
import java.util.Map;

/**
 * Each failure path below goes through processException with a copy of mState taken when the
 * exception is built. Where that copy is taken relative to changeSuspendState decides which state
 * gets reported.
 */
public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged
{

    private TVKPlayerWrapperListeners           mWrapperListener;
    private TVKPlayerWrapperParam               mPlaybackParams;
    private TVKPlayerWrapperInfo                mPlaybackInfo;

    private TVKPlayerState                      mState;
    private TVKTPPlayer                         mPlayer;
    private TVKTPPlayerListener                 mPlayerListener;
    private TVKPlayerWrapperSwitchModel         mSwitcher;
    private WrapperInnerLooper                  mLooper;
    private WrapperInnerSurfaceCallback         mSurfaceCallback;

    private TVKPlayerWrapperHelper.ReportHelper mReportHelper;

    private TPMonetPlayerProcess                mMonetPlugin;
    private TVKMonetAdaptor                     mMonetAdaptor;

    private String                              mTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * Every stage first sends event 521 and finishes the CGI report with the error code. Only then
     * does errorStage pick the handling. Stages not listed below stop after that report.
     */
    private void handleOnVideoInfoError(int errorStage, TVKPlayerWrapperInfo.RequestInfo requestInfo, int errorModel, int errorType, String errorCode, String errorMsg)
    {
        TVKEventParams.GetVInfoResponseParam eventParam = new TVKEventParams.GetVInfoResponseParam();
        eventParam.errorCode = errorCode;
        mWrapperListener.onInfo(this, 521, 0, 0, eventParam);
        mReportHelper.cgiRequestFinish(mState, "", errorCode);

        TVKPlayerWrapperException exception = null;
        switch (errorStage)
        {
            case 0:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 1:
            {
                // The switcher matches the task by requestInfo.extraInt(). Codes 2 and 3 raise a
                // level-1 exception that carries no model or type. Code 0 raises a level-2
                // exception. Any other code raises nothing.
                int retCode = mSwitcher.driveTaskWhenVideoInfoFailed(0, requestInfo.extraInt()).retCode;
                if (retCode == 2)
                {
                    exception = new TVKPlayerWrapperException();
                    exception.commInfo.level = 1;
                    exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                    exception.commInfo.state = mState.copy();
                    processException(exception);
                }
                else if (retCode == 3)
                {
                    exception = new TVKPlayerWrapperException();
                    exception.commInfo.level = 1;
                    exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                    exception.commInfo.state = mState.copy();
                    processException(exception);
                }
                else if (retCode == 0)
                {
                    // The suspend state is set before mState.copy(), so the exception's snapshot
                    // already shows the suspension.
                    mState.changeSuspendState(100);
                    exception = new TVKPlayerWrapperException();
                    exception.commInfo.level = 2;
                    exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                    exception.commInfo.state = mState.copy();
                    exception.errInfo.model = errorModel;
                    exception.errInfo.type = errorType;
                    exception.errInfo.code = errorType;
                    processException(exception);
                }
            }
            break;
            case 2:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 3:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 1;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                processException(exception);
                // Here the suspension comes after processException, so the reported snapshot is
                // the state from before suspending.
                mState.changeSuspendState(100);
            }
            break;
            case 4:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 5:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 6:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 7:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 1;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 8:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 9:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            case 16:
            {
                exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 2;
                exception.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpVideoInfoError(errorStage, errorModel, errorType, errorCode, errorMsg);
                exception.commInfo.state = mState.copy();
                exception.errInfo.model = errorModel;
                exception.errInfo.type = errorType;
                exception.errInfo.code = errorType;
                processException(exception);
            }
            break;
            default:
            break;
        }
    }

    /**
     * The player is given the current media source's video info. The "exttag" parameter is then
     * removed so later requests built from the map no longer carry it.
     */
    private void handleOnVideoInfoForNoMoreData()
    {
        mPlayer.updateTpVideoInfo(mPlaybackInfo.mediaSource().tpVideoInfo());
        mPlaybackParams.videoInfo().getExtraRequestParamsMap().remove("exttag");
    }

    /**
     * Unlike the no-more-data path, a null media source is tolerated here. The player update is
     * skipped, but "exttag" is still removed.
     */
    private void handleOnVideoInfoForVideoKeyExpire()
    {
        if (null != mPlaybackInfo.mediaSource())
        {
            mPlayer.updateTpVideoInfo(mPlaybackInfo.mediaSource().tpVideoInfo());
        }
        mPlaybackParams.videoInfo().getExtraRequestParamsMap().remove("exttag");
    }

    private void handleOnVideoInfoForNormalOpen()
    {
        // State 3 is set before onVideoCGIED, so the listener sees the updated state.
        mState.changeState(3);
        mPlayerListener.onVideoCGIED(mPlaybackInfo.netVideoInfo());
    }

    private void handleOnVideoInfoForLiveBackPlay()
    {
        playVideoWithMediaSource();
    }

    private void handleOnVideoInfoForReOpen()
    {
        playVideoWithMediaSource();
    }

    private void handleOnVideoInfoForErrorRetry()
    {
        playVideoWithMediaSource();
    }

    private void handleOnVideoInfoForSwitchDefinition(TVKPlayerWrapperInfo.RequestInfo requestInfo)
    {
        // Codes 2 and 3 end the switch after a level-1 report. Any other code continues, and its
        // taskId goes to switchDefinition.
        TVKPlayerWrapperSwitchModel.Ret taskCode = mSwitcher.driveTaskWhenVideoInfoSuccess(0, requestInfo.extraInt());
        if (taskCode.retCode == 2)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch definition : video info suc,but non_existent_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            return;
        }
        else if (taskCode.retCode == 3)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch definition : video info suc,but not_latest_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            return;
        }

        // HDR enhance and super resolution apply only when the source is neither HDR10 nor DRM
        // (drm type -1). Otherwise VR and Monet are torn down and rendering goes back to the plain
        // video view.
        if(!mPlaybackInfo.isHDR10() && mPlaybackInfo.getDrmType() == -1){
            handleHDR10Enhance();
            handleSuperResolution();
        }else {
            if(null != mPlaybackParams.vrControl()){
                TVKLogUtil.i(mTag, "VR closed by source is HDR10 or DRM");
                mWrapperListener.onInfo(this, 73, 0, 0, null);
                ((TVKVrRenderControl)mPlaybackParams.vrControl()).releaseRender();

                // After the VR renderer is released, a render surface is rebuilt from the video
                // view. If none results, the player surface is cleared to null.
                mPlaybackParams.renderSurface((ITVKRenderSurface) mPlaybackParams.videoView(), mLooper.getLooper(), mSurfaceCallback);
                if (null != mPlaybackParams.renderSurface())
                {
                    mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
                }
                else
                {
                    mPlayer.setSurface(null);
                }
            }

            if (null != mMonetAdaptor) {
                if(null != mMonetPlugin) {
                    // The plugin field is cleared here, so the call on mMonetPlugin after the
                    // switch is skipped.
                    mMonetPlugin.w();
                    mMonetPlugin = null;
                }
                mMonetAdaptor.setPlugin(null);
                TVKLogUtil.i(mTag, "Monet closed by source is HDR10 or DRM");
                // A non-zero enableHDREnhance selects event 74; zero selects event 75.
                if( mPlaybackInfo.enableHDREnhance() != 0){
                    mWrapperListener.onInfo(this, 74, 0, 0, null);
                } else {
                    mWrapperListener.onInfo(this, 75, 0, 0, null);
                }

                mPlaybackParams.renderSurface((ITVKRenderSurface) mPlaybackParams.videoView(), mLooper.getLooper(), mSurfaceCallback);
                if (null != mPlaybackParams.renderSurface())
                {
                    mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
                }
                else
                {
                    mPlayer.setSurface(null);
                }
            }
        }

        // This check comes after the VR and Monet teardown, so those changes stay in place even
        // when the switch aborts here.
        if (null == mPlaybackInfo.mediaSource())
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "switch definition, but media source in playback info is null";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }
        else if (!mPlaybackInfo.mediaSource().isValid())
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "switch definition, but media source in playback info is invalid";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }
        // 3 when the video is self adaptive, 2 otherwise
        int switchDefCode = 2;
        // A missing "self_adaptive" entry counts as "false", and the match ignores case. A null
        // videoInfo keeps the code at 2.
        if (mPlaybackParams.videoInfo() != null
                && mPlaybackParams.videoInfo().getConfigMapValue("self_adaptive", "false").equalsIgnoreCase(
                "true"))
        {
            switchDefCode = 3;
        }

        try
        {
            // Only source types 1 (url) and 3 (media asset) issue a switch and event 523. Other
            // types skip both but still reach the plugin call below.
            if (mPlaybackInfo.mediaSource().type() == 1)
            {
                // Event 523 goes out before the player call, so listeners receive it even if
                // switchDefinition throws.
                notifyDefinitionEvent(523, 1);
                mPlayer.switchDefinition(mPlaybackInfo.mediaSource().url(), taskCode.taskId,
                        mPlaybackInfo.mediaSource().tpVideoInfo(), switchDefCode);
            }
            else if (mPlaybackInfo.mediaSource().type() == 3)
            {
                notifyDefinitionEvent(523, 1);
                mPlayer.switchDefinition(mPlaybackInfo.mediaSource().mediaAsset(), taskCode.taskId,
                        mPlaybackInfo.mediaSource().tpVideoInfo(), switchDefCode);
            }
            if(null != mMonetPlugin){
                mMonetPlugin.o(0,0,0);
            }
        }
        catch (IllegalStateException e)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "switch definition, tp player occur an exception : "
                    + e.getMessage();
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            processException(exception);
        }
    }

    private void handleOnVideoInfoForSwitchDefinitionReOpen()
    {
        playVideoWithMediaSource();
    }

    private void handleOnVideoInfoForSelectAudioTrack(TVKPlayerWrapperInfo.RequestInfo requestInfo)
    {
        selectAudioTrack(requestInfo);
    }

    /**
     * Code 0 and code 2 both report and then suspend with 100. Code 3 reports without suspending.
     * Other codes do nothing.
     */
    private void handlePlayerSelectAudioTrackFailed(long trackIndex)
    {
        int retCode = mSwitcher.driveTaskWhenPlayerFailed(1, trackIndex).retCode;
        if (retCode == 0)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch audio track model : switch failed";
            exception.commInfo.state = mState.copy();
            processException(exception);
            mState.changeSuspendState(100);
        }
        else if (retCode == 2)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch audio track model : switch failed,non_existent_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            mState.changeSuspendState(100);
        }
        else if (retCode == 3)
        {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch audio track model : switch failed,not_latest_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
        }
    }

    private void handlePlayerBuffer(int eventId)
    {
        mWrapperListener.onInfo(this, eventId, 0, 0, null);
    }

    private void handlePlayerDecodingSlow(int eventId)
    {
        mWrapperListener.onInfo(this, eventId, 0, 0, null);
    }

    /**
     * Only events 114 (audio) and 115 (video) are handled, and any other id is ignored. The
     * converted type is stored in playerInfo before notifying. It is passed both as arg1 and as
     * the object.
     */
    private void handlePlayerDecoderType(int eventId, int decoderType)
    {
        if (eventId == 114)
        {
            int innerType = TVKPlayerWrapperHelper.PlayerHelper.convertAudioDecoderType(decoderType);
            mPlaybackInfo.playerInfo().audioDecoderType(innerType);
            mWrapperListener.onInfo(this, eventId, innerType, 0, innerType);
            TVKPlayerWrapperHelper.LogHelper.printPlayerInfo(mPlaybackInfo.playerInfo());
        }
        else if (eventId == 115)
        {
            int innerType = TVKPlayerWrapperHelper.PlayerHelper.convertVideoDecoderType(decoderType);
            mPlaybackInfo.playerInfo().videoDecoderType(innerType);
            mWrapperListener.onInfo(this, eventId, innerType, 0, innerType);
            TVKPlayerWrapperHelper.LogHelper.printPlayerInfo(mPlaybackInfo.playerInfo());
        }
    }

    /**
     * The play type is set to 2 and "compatible_mode" is dropped before the request is resent with
     * the same cgiType. That way the retry is built from the changed videoInfo.
     */
    private void handlePlayerOfflineCgiFailedChanageToOnline(int cgiType)
    {
        mPlaybackParams.videoInfo().setPlayType(2);
        mPlaybackParams.videoInfo().removeConfigMap("compatible_mode");
        TVKLogUtil.i(mTag, "sendRequest Offline changer to PLAYER_TYPE_ONLINE_VOD");
        sendCGIRequest(cgiType);
    }

    private void handlePlayerHlsTag(String hlsTag)
    {
        // The tag is stored for reporting before listeners are told through event 123.
        mReportHelper.setHlsTag(hlsTag);
        mWrapperListener.onInfo(this, 123, 0, 0, hlsTag);
    }

    /**
     * Each proxy entry is added to the extra request parameters before the request is sent. An
     * empty map adds nothing.
     */
    private void handlePlayerProxyNoMoreData(Map<String, String> extraParams)
    {
        for (Map.Entry<String, String> e : extraParams.entrySet())
        {
            mPlaybackParams.videoInfo().addExtraRequestParamsMap(e.getKey(), e.getValue());
        }
        // The format id, drm capability and play type are set before sendCGIRequest(16), so the
        // request is built with them.
        mPlaybackInfo.requestInfo().formatId(mPlaybackInfo.mediaFormat());
        mPlaybackInfo.requestInfo().drmCap(3);
        mPlaybackParams.videoInfo().setPlayType(2);
        sendCGIRequest(16);
        // Event 209 is sent only after the request has been issued.
        mWrapperListener.onInfo(this, 209, 0, 0, null);
    }
}
