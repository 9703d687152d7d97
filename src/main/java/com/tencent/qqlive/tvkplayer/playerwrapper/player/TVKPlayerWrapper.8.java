package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.ParcelFileDescriptor;
import android.view.Surface;

import bili.MonetBridge;

import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKVRControl;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.api.richmedia.ITVKRichMediaProcess;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils;
import com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.qqlive.tvkplayer.vr.TVKVrRenderControl;

public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {

    private String mTag = "TVKPlayer[TVKPlayerWrapper]";

    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKPlayerState mState;
    private TVKPlayerWrapperInfo mPlaybackInfo;

    //播放器实例
    private TVKTPPlayer mPlayer;
    private WrapperInnerLooper mLooper;
    private WrapperInnerSurfaceCallback mSurfaceCallback;
    private TVKTPPlayerListener mPlayerListener;
    private ITVKInnerRichMediaProcess mInnerRichMediaProcess;

    private TVKPlayerWrapperListeners mWrapperListener;

    private TVKPlayerWrapperHelper.ReportHelper mReportHelper;
    private TPMonetPlayerProcess mMonetPlugin;

    //成员帮助类:
    private TVKPlayerWrapperSwitchModel mSwitcher;
    private TVKPlayerWrapperCGIModel mWrapperCGI;

    /**
     * No state check here; any IllegalStateException from the player reaches the caller.
     */
    @Override
    public long getPropertyLong(int propertyID) throws IllegalStateException {
        long ret = mPlayer.getPropertyLong(propertyID);
        TVKLogUtil.i(
                mTag,"paramId=" + propertyID + ", propertyLong=" + ret);
        return ret;
    }

    @Override
    public String getPropertyString(int propertyID) throws IllegalStateException {
        return mPlayer.getPropertyString(propertyID);
    }

    @Override
    public ITVKRichMediaProcess getRichMediaProcess() {
        // Null is returned when the inner process is null or does not implement the public
        // interface.
        ITVKRichMediaProcess richMediaProcess = null;
        if (mInnerRichMediaProcess instanceof ITVKRichMediaProcess) {
            richMediaProcess = (ITVKRichMediaProcess) mInnerRichMediaProcess;
        } else {
            TVKLogUtil.w(mTag, "rich media process  is null");
        }
        return richMediaProcess;
    }

    @Override
    public int getSelectedTrack(int trackType) {
        // In an invalid state, a low-level exception is raised and -1 is returned, the same as
        // when nothing is selected.
        if (invalidCall(38)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "selectTrack, error state";
            processException(exception);
            return -1;
        }

        int ret = -1;

        // The result is the position in the full track list, not among tracks of this type. With
        // [video, audio, audio(selected)], asking for audio gives 2. It is -1 when no track of the
        // type is selected.
        TVKTrackInfo[] traceList = mPlaybackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        for (int i = 0, size = traceList.length; i < size; i++) {
            TVKTrackInfo trackInfo = traceList[i];
            if (trackInfo.trackType == trackType) {
                if (trackInfo.isSelected) {
                    ret = i;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public String getStreamDumpInfo() {
        if (invalidCall(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getStreamDumpInfo, error state";
            processException(exception);
            return null;
        }
        return mPlaybackInfo.mediaInfo().mediaInfoStr();
    }

    @Override
    public TVKTrackInfo[] getTrackInfo() {
        if (invalidCall(36)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "addTrackInfo, error state";
            processException(exception);
            return new TVKTrackInfo[0];
        }

        TVKTrackInfo[] list = mPlaybackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        // An empty array is returned rather than null in every path.
        return (list == null) ? (new TVKTrackInfo[0]) : list;
    }

    @Override
    public ITVKVRControl getVRControl(boolean isCreate) {
        ITVKVRControl control = null;

        if (isCreate) {
            // VR and the monet process never run together: while a monet plugin exists, creation
            // is refused and any stored VR control is cleared.
            if (mMonetPlugin != null) {
                TVKLogUtil.e(mTag, "getVRControl error, had monet!");
                mPlaybackParams.vrControl(null);
                return control;
            }
            //drm或HDR，vr不能打开
            if (mPlaybackInfo.getDrmType() == -1 && !mPlaybackInfo.isHDR10()) {
                // An existing VR control is returned as is, without touching the player's surface
                // or its size.
                if (mPlaybackParams.vrControl() != null) {
                    return mPlaybackParams.vrControl();
                } else {
                    TVKVrRenderControl vrControl = new TVKVrRenderControl(mPlaybackParams.context(),
                            mPlaybackParams.renderSurface(), null);

                    ITVKRenderSurface oriRenderSurface = mPlaybackParams.renderSurface();

                    // The player is only redirected into the VR render object once the state is at
                    // least 4. Below that, the VR control is stored but the player's surface is
                    // left as it was.
                    if (mPlayer != null && mState.state() >= 4) {
                        mPlayer.setSurface(vrControl.getRenderObject());
                    }
                    vrControl.setRenderSurface(oriRenderSurface);
                    mPlaybackParams.vrControl(vrControl);

                    // The VR output is fixed to the decoded video size. Before media info arrives,
                    // these may still be the cleared values.
                    vrControl.setFixedSize(mPlaybackInfo.mediaInfo().videoWidth(), mPlaybackInfo.mediaInfo().videoHeight());

                    control = vrControl;
                }
            } else {
                TVKLogUtil.e(mTag, "getVRControl error,drm or hdr10!");

                mPlaybackParams.vrControl(null);

                if (mPlayer != null) {
                    if (mPlaybackParams.renderSurface() != null) {
                        mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
                    } else {
                        mPlayer.setSurface(null);
                    }
                    mPlaybackParams.renderSurface((ITVKRenderSurface) mPlaybackParams.videoView(), mLooper.getLooper(),
                            mSurfaceCallback);
                }
            }

        } else {
            //关闭vr
            if (mPlaybackParams.vrControl() != null) {
                // Closing VR unhooks the render surface from the VR control before releasing it,
                // then reinstalls the surface from the video view.
                TVKVrRenderControl vrRenderControl = (TVKVrRenderControl) mPlaybackParams.vrControl();
                vrRenderControl.setRenderSurface(null);
                vrRenderControl.releaseRender();
                mPlaybackParams.vrControl(null);

                mPlaybackParams.renderSurface((ITVKRenderSurface) mPlaybackParams.videoView(), mLooper.getLooper(),
                        mSurfaceCallback);

                // The player is rebound only when past state 3, matching the condition used when
                // VR was opened.
                if (mPlayer != null && mState.state() >= 4) {
                    if (mPlaybackParams.renderSurface() != null) {
                        mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
                    } else {
                        mPlayer.setSurface(null);
                    }
                }
            }
            // The close path always returns null, whether or not VR was active.
            return null;
        }
        return control;
    }

    @Override
    public int getVideoHeight() {
        // The size and rotation getters return 0 in an invalid state, which callers cannot tell
        // apart from an unknown value.
        if (invalidCall(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getVideoHeight, error state";
            processException(exception);
            return 0;
        }
        return mPlaybackInfo.mediaInfo().videoHeight();
    }

    @Override
    public int getVideoRotation() {
        if (invalidCall(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getVideoRotation, error state";
            processException(exception);
            return 0;
        }
        return mPlaybackInfo.mediaInfo().videoRotation();
    }

    @Override
    public int getVideoWidth() {
        if (invalidCall(24)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getVideoWidth, error state";
            processException(exception);
            return 0;
        }
        return mPlaybackInfo.mediaInfo().videoWidth();
    }

    public MonetBridge initMonetProcess() {
        // A second call hands back the existing plugin without preparing again or rewiring
        // surfaces.
        if (mMonetPlugin != null) {
            return mMonetPlugin;
        }
        mMonetPlugin = new TPMonetPlayerProcess(mPlaybackParams.context());

        int ret = mMonetPlugin.prepare();
        // Any other prepare result returns null before the player's surface is touched, so
        // playback keeps its current output.
        if (ret != 12000000) {
            TVKLogUtil.w(mTag, "initMonetProcess,prepare failed!");
            return null;
        }

        if (mPlaybackInfo.videoCropInfo() != null && !TVKCodecUtils.isManufacturerBlackListForCrop()) {
            mMonetPlugin.setVideoCropInfo(mPlaybackInfo.videoCropInfo().width, mPlaybackInfo.videoCropInfo().height,
                    mPlaybackInfo.videoCropInfo().cropLeft, mPlaybackInfo.videoCropInfo().cropRight,
                    mPlaybackInfo.videoCropInfo().cropTop, mPlaybackInfo.videoCropInfo().cropBottom, TVKMediaPlayerConfig.PlayerConfig.crop_black_list.getValue());
        }

        TVKLogUtil.i(mTag, "monet release surface for player");
        // The player lets go of the render surface before monet is given it, so the surface is
        // never fed by both at once.
        if (mPlaybackParams.renderSurface() != null) {
            mPlayer.setSurface(null);
        }

        // 设置视频宽高
        mMonetPlugin.setVideoSize(mPlaybackInfo.mediaInfo().videoWidth(), mPlaybackInfo.mediaInfo().videoHeight());

        //设置渲染面
        if (mPlaybackParams.renderSurface() != null) {
            mMonetPlugin.setRenderObject(mPlaybackParams.renderSurface().getRenderObject());
        }

        //获取到新的mSurfaceTexture来设置给播放器
        TVKLogUtil.i(mTag, "monet update surface for player");
        // The player now draws into monet's input texture, wrapped in a new Surface. If monet has
        // no input surface, the player is left with no surface.
        if (mMonetPlugin.getInputSurface() != null) {
            mPlayer.setSurface(new Surface((SurfaceTexture) mMonetPlugin.getInputSurface()));
        }

        return mMonetPlugin;
    }

    @Override
    public boolean isLoopBack() {
        if (invalidCall(25)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "isLoopBack, error state";
            processException(exception);
            return false;
        }
        return mPlaybackParams.isLoopback();
    }

    @Override
    public boolean isPausing() {
        if (invalidCall(28)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "isPausing, error state";
            // Log level 3 is set for this check, as in the other frequent state queries.
            exception.commInfo.logLevel = 3;
            processException(exception);
            return false;
        }

        // Pausing is reported only for state 7. Other states, including stopped or buffering ones,
        // give false.
        return mState.is(7);
    }

    @Override
    public boolean isPlaying() {
        if (invalidCall(28)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "isPlaying, error state";
            exception.commInfo.logLevel = 3;
            processException(exception);
            return false;
        }

        // Playing is reported only for state 6.
        return mState.is(6);
    }

    @Override
    public void logContext(TVKPlayerLogContext context) {
        // Rebuilds the tag from the new context, then gives every member the same context object,
        // so all their logs share one prefix and ids.
        mTag = TVKPlayerLogContext.commonPlayerTag(context.tagPrefix(), context.lifeCycleId(),
                context.playTaskId(), "TVKPlayerWrapper");

        mPlaybackParams.setLoggerContext(new TVKPlayerLogContext(context.tagPrefix(), context.lifeCycleId(),
                context.playTaskId(), "TVKPlayerWrapper"));

        mWrapperListener.logContext(mPlaybackParams.logContext());
        mState.logContext(mPlaybackParams.logContext());
        mPlaybackParams.logContext(mPlaybackParams.logContext());
        mPlaybackInfo.logContext(mPlaybackParams.logContext());
        mWrapperCGI.logContext(mPlaybackParams.logContext());
        mSwitcher.logContext(mPlaybackParams.logContext());
        TVKPlayerWrapperHelper.logContext(mPlaybackParams.logContext());
    }

    @Override
    public void onRealTimeInfoChange(int mamID, Object value) throws IllegalArgumentException {
        if (invalidCall(32)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "onRealTimeInfoChange, error state";
            exception.commInfo.logLevel = 3;
            processException(exception);
            return;
        }

        handleRealTimeInfoMsg(mamID, value);
    }

    @Override
    public void openMediaPlayer(Context context, TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo, String definition, long startPositionMs, long skipEndPositionMs) {
        // Opening is only accepted where invalidCall(2) allows it. A rejected open leaves the
        // state unchanged.
        if (invalidCall(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "openMediaPlayer, error state ";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111003;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        // Parameters are checked before any stored state is overwritten, so a rejected open leaves
        // the previous session's params intact.
        if (!TVKPlayerWrapperHelper.ParamsHelper.validParamsForOpenMedia(context, userInfo, videoInfo, definition, startPositionMs, skipEndPositionMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayer, params is invalid";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(2);

        mPlaybackParams.userInfo(userInfo);
        mPlaybackParams.videoInfo(videoInfo);
        mPlaybackParams.definition(definition);
        mPlaybackParams.startPosition(startPositionMs);
        mPlaybackParams.skipEndPosition(skipEndPositionMs);
        // Only the application context is kept, so an Activity passed in is not held beyond the
        // session.
        mPlaybackParams.context(context.getApplicationContext());
        mPlaybackParams.mediaSource(new TVKMediaSource(videoInfo));

        // Info is cleared first, so the start position written next is not lost to the clear.
        mPlaybackInfo.clear();
        mPlaybackInfo.lastPosition(mPlaybackParams.startPosition());

        TVKPlayerWrapperHelper.LogHelper.dumpPlaybackParams("api : openMediaPlayer", mPlaybackParams);

        mReportHelper.initReportHelper(userInfo, videoInfo);

        // The DRM capability is reset to -1 for each new open, before the request fields are
        // filled.
        mPlaybackInfo.requestInfo().drmCap(-1);

        mPlaybackInfo.requestInfo().flowId(mPlaybackParams.flowId());
        mPlaybackInfo.requestInfo().definition(mPlaybackParams.definition());
        mPlaybackInfo.requestInfo().formatId(TVKPlayerWrapperHelper.PlayerVideoInfoHelper.configVideoInfoFormat(mPlaybackParams.videoInfo()));
        mPlaybackInfo.requestInfo().audioTrack(TVKPlayerWrapperHelper.PlayerVideoInfoHelper.configVideoInfoAudio(mPlaybackParams.videoInfo()));

        // The info request is sent before the state moves to 2, so the state change follows the
        // request being issued.
        sendCGIRequest(0);

        mState.changeState(2);
    }

    @Override
    public void openMediaPlayerByPfd(Context context, ParcelFileDescriptor parcelFileDescriptor, long l, long l1) {
        if (invalidCall(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayerByPfd, error state";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        if (!TVKPlayerWrapperHelper.ParamsHelper.validParamsForOpenMedia(context, parcelFileDescriptor, l, l1)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayerByPfd, params invalid";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(2);

        // A file descriptor has no user or video info. Empty objects are stored so the report
        // helper and later reads see non-null values.
        mPlaybackParams.userInfo(new TVKUserInfo());
        mPlaybackParams.videoInfo(new TVKPlayerVideoInfo());
        mPlaybackParams.startPosition(l);
        mPlaybackParams.skipEndPosition(l1);
        mPlaybackParams.context(context.getApplicationContext());
        mPlaybackParams.mediaSource(new TVKMediaSource(parcelFileDescriptor));

        mPlaybackInfo.clear();
        mPlaybackInfo.lastPosition(mPlaybackParams.startPosition());

        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoUpdateUrls(mPlaybackInfo, mPlaybackParams);

        mReportHelper.initReportHelper(mPlaybackParams.userInfo(), mPlaybackParams.videoInfo());

        // The info request step is skipped: the state jumps to 3 and the listener's info-done
        // callback is invoked directly with null.
        mState.changeState(3);

        mPlayerListener.onVideoCGIED(null);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String url, String definition, long startPositionMs, long skipEndPositionMs) throws TVKPlayerWrapperException {
        // The remaining two arguments are passed as null.
        openMediaPlayerByUrl(context, url, definition, startPositionMs, skipEndPositionMs, null, null);
    }

    @Override
    public void pause() {
        if (invalidCall(8)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "pause, error state";
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(8);

        pauseInner();
    }

    @Override
    public void pauseDownload() {
        if (invalidCall(18)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "pauseDownload, error state";
            processException(exception);
            return;
        }
        // The call is passed straight to the player once the state check passes.
        mPlayer.pauseDownload();
    }

    @Override
    public void prepare() {
        if (invalidCall(33)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "prepare, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(33);

        // Playback starts from the media source stored at open time.
        playVideoWithMediaSource();
    }
}
