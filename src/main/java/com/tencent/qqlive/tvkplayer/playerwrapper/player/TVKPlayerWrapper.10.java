package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithAudio;
import com.tencent.qqlive.tvkplayer.monet.TVKMonetAdaptor;
import com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.TVKPlayerVideoView;
import com.tencent.qqlive.tvkplayer.vr.TVKVrRenderControl;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import java.util.Map;

/*
 * This file is an excerpt of the TVKPlayerWrapper class. It covers the player's
 * public control calls (optional parameters, scaling, position, start and stop,
 * definition switching, view and user updates, loopback and audio track selection),
 * together with the private helpers that open media and report events.
 * The members below are declared elsewhere in the class and are used here:
 *
 * private TVKTrackInfo findTrack(int i, String s)
 * private boolean invalidCall(int i)
 * private void notifyAudioTrackInfoEvent(int i, String s)
 * private void processException(TVKPlayerWrapperException e)
 * private void sendCGIRequest(int i)
 * private void startInner() throws TVKPlayerWrapperException
 * private void stopInner() throws TVKPlayerWrapperException
 * private void switchDefinition(TVKUserInfo info, TVKPlayerVideoInfo info1, String s, boolean z) throws TVKPlayerWrapperException
 */
public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate,
        ITVKPlayerLogged {

    private String mTag = "TVKPlayer[TVKPlayerWrapper]";

    private TVKPlayerWrapperListeners  mWrapperListener;
    private TVKPlayerWrapperParam      mPlaybackParams;
    private TVKPlayerWrapperInfo       mPlaybackInfo;
    private TVKPlayerState             mState;

    private TVKTPPlayer                mPlayer;
    private TVKTPPlayerListener        mPlayerListener;
    private WrapperInnerLooper         mLooper;

    private ITVKInnerRichMediaProcess  mInnerRichMediaProcess;
    private TPMonetPlayerProcess       mMonetPlugin;
    private TVKMonetAdaptor            mMonetAdaptor;
    private WrapperInnerSurfaceCallback mSurfaceCallback;

    private TVKPlayerWrapperSwitchModel mSwitcher;
    private TVKPlayerWrapperHelper.ReportHelper   mReportHelper;

    @Override
    public void setPlayerOptionalParam(TPOptionalParam optionalParam) {
        // Only parameters of type 1 are handled; any other type is dropped without a report. Keys
        // below 500 are kept in mPlaybackParams as init parameters, while keys of 500 and above go
        // to the player at once.
        if (optionalParam.getParamType() == 1) {
            if (optionalParam.getKey() < 500) {
                mPlaybackParams.addInitTPOptionalParam(optionalParam);
            } else {
                // 内核接口
                mPlayer.setPlayerOptionalParam(optionalParam);
            }
        }
    }

    @Override
    public void setVideoScaleParam(float scale) {
        if (invalidCall(5)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            TVKLogUtil.i(mTag, "monet release surface for player");
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setVideoScaleParam, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(5);
        // The scale is stored before the view is touched, so it is kept even while no view is
        // attached.
        mPlaybackParams.viewScaleParam(scale);
        // 设置view
        if (mPlaybackParams.videoView() != null) {
            mPlaybackParams.videoView().setScaleParam(scale);
        }
    }

    @Override
    public void setXYaxis(int xyaxis) {
        if (invalidCall(5)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setXYaxis, error state";
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(5);
        // The value is stored first because updatePlayerVideoView reapplies viewXYaxis to each
        // newly attached view. The view then reads the stored value back rather than using the
        // argument.
        mPlaybackParams.viewXYaxis(xyaxis);
        if (mPlaybackParams.videoView() != null) {
            mPlaybackParams.videoView().setXYaxis(mPlaybackParams.viewXYaxis());
        }
        // The rich media process gets the value whether or not a view exists, so
        // mInnerRichMediaProcess must be non-null here.
        mInnerRichMediaProcess.setXYaxis(xyaxis);
    }

    @Override
    public void start() {
        // Suspend states 102 and 104 are rejected before the general state check, and both report
        // the same message as an invalid call.
        if (mState.suspendIs(102)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "start, error state";
            processException(exception);
            return;
        }

        if (mState.suspendIs(104)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "start, error state";
            processException(exception);
            return;
        }

        if (invalidCall(7)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "start, error state";
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(7);
        startInner();
    }

    @Override
    public void stop() {
        if (invalidCall(9)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "stop, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(9);
        // State 9 is set before the teardown and state 10 only after it, so anything that observes
        // the state during stopInner sees 9.
        mState.changeState(9);

        stopInner();
        // The VR render is released and cleared here, so a later open does not reuse it.
        if (mPlaybackParams.vrControl() != null) {
            ((TVKVrRenderControl) mPlaybackParams.vrControl()).releaseRender();
            mPlaybackParams.vrControl(null);
        }
        if (mMonetPlugin != null) {
            // The plugin is released, then nulled, and the adaptor is given that null, so the
            // adaptor never keeps the released plugin.
            mMonetPlugin.w();
            mMonetPlugin = null;
            mMonetAdaptor.setPlugin(mMonetPlugin);
        }

        // 清除播放环境
        mPlaybackParams.clear(1);
        mState.changeState(10);
        // suspend状态恢复
        mState.changeSuspendState(100);
        mState.removeExtraState(1001);
    }

    @Override
    public void switchDefinitionWithReopen(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
            String definition) throws IllegalStateException, IllegalArgumentException {
        if (invalidCall(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switchDefinition, error state";
            processException(exception);
            return;
        }

        // A null definition is rejected, but a null userInfo or videoInfo falls back to the values
        // already stored in mPlaybackParams.
        if (definition == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switchDefinition, definition null";
            processException(exception);
            return;
        }
        // Monet is released before the reopen, the same way stop() does it.
        if (mMonetPlugin != null) {
            TVKLogUtil.i("TPMonetPlayerProcess", "reopen player, stop monet");
            mMonetPlugin.w();
            mMonetPlugin = null;
            mMonetAdaptor.setPlugin(mMonetPlugin);
        }
        userInfo = userInfo == null ? mPlaybackParams.userInfo() : userInfo;
        videoInfo = videoInfo == null ? mPlaybackParams.videoInfo() : videoInfo;

        TVKPlayerWrapperHelper.LogHelper
                .printWrapperApiCall(11);
        // wrapper 内部调用
        switchDefinition(userInfo, videoInfo, definition, true);
    }

    @Override
    public void updatePlayerVideoView(ITVKVideoViewBase playerView) {
        if (invalidCall(3)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "updatePlayerVideoView, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(3);
        // 更换surface 相同的surface不处理
        if (mPlaybackParams.playerView() == playerView) {
            TVKLogUtil.i(mTag, "updatePlayerVideoView: same view , so return");
            return;
        }
        TVKPlayerVideoView v = null;
        // A view that is not a TVKPlayerVideoView is treated like null. The stored view is
        // cleared, and the surface branch below may then set a null surface.
        if (playerView instanceof TVKPlayerVideoView) {
            v = (TVKPlayerVideoView) playerView;
            v.setXYaxis(mPlaybackParams.viewXYaxis());
        }

        mPlaybackParams.playerView(v);
        mPlaybackParams.videoView(v);
        mPlaybackParams.renderSurface(v, mLooper.getLooper(), mSurfaceCallback);
        if (v != null) {
            // 将videoview的宽高同步给内部富媒体处理
            mInnerRichMediaProcess.setViewWidthAndHeight(v.getWidth(), v.getHeight());
        }
        // 将fixSurface的宽高设置为媒体文件宽高
        if (v != null && mPlaybackInfo.mediaInfo() != null) {
            v.setFixedSize(mPlaybackInfo.mediaInfo().videoWidth(),
                    mPlaybackInfo.mediaInfo().videoHeight());
        }

        // The surface goes to exactly one target, in this order: VR control, then the Monet
        // plugin, then the player. VR and Monet are used only for non-HDR10 content with drm type
        // -1.
        if (mPlaybackParams.vrControl() != null
                && !mPlaybackInfo.isHDR10()
                && mPlaybackInfo.getDrmType() == -1) {
            ((TVKVrRenderControl) mPlaybackParams.vrControl())
                    .setRenderSurface(mPlaybackParams.renderSurface());
        } else if (mMonetPlugin != null
                && !mPlaybackInfo.isHDR10()
                && mPlaybackInfo.getDrmType() == -1) {
            if (mPlaybackParams.renderSurface() != null) {
                mMonetPlugin.v(mPlaybackParams.renderSurface().getRenderObject());
            } else {
                mMonetPlugin.v(null);
            }
        } else if (mPlaybackParams.renderSurface() != null
                && mPlaybackParams.renderSurface().isSurfaceReady()) {
            mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
        } else if (v == null) {
            // 没有可用的视图，则主动置null surface
            mPlayer.setSurface(null);
        }
    }

    @Override
    public void updateUserInfo(TVKUserInfo userInfo) {
        if (invalidCall(4)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "updateUserInfo, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(4);
        mPlaybackParams.userInfo(userInfo);
    }

    private void openMediaPlayerByUrl(Context context, String vid, String fileId, long startPositionMs,
            long endPositionMs, Map<String, String> headers, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        if (invalidCall(2)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            // Open failures are reported at level 3, unlike the level 1 used by the other calls.
            // Error 111003 marks a bad state and 111002 marks bad parameters.
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayerByUrl, error state : " + mState;
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        if (!TVKPlayerWrapperHelper.ParamsHelper
                .validParamsForOpenMedia(context, vid, startPositionMs, endPositionMs)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 3;
            exception.commInfo.msg = "openMediaPlayerByUrl, params is invalid";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper
                .printWrapperApiCall(2);

        // All parameters are stored before the branch, because both paths read them back from
        // mPlaybackParams.
        mPlaybackParams.userInfo(userInfo);
        mPlaybackParams.videoInfo(videoInfo);
        mPlaybackParams.startPosition(startPositionMs);
        mPlaybackParams.skipEndPosition(endPositionMs);
        TVKMediaSource source = new TVKMediaSource(vid, headers);
        source.setFileId(fileId);
        mPlaybackParams.mediaSource(source);
        // Only the application context is kept, not the context passed in.
        mPlaybackParams.context(context.getApplicationContext());

        if (TVKPlayerWrapperHelper.PlayerVideoInfoHelper
                .highSpeedRail(mPlaybackParams.videoInfo())) {
            TVKLogUtil.i(mTag, "api call : open media by url , high rail mode , vid :" + vid);
            mPlaybackInfo.clear();
            // lastPosition is set after clear(), because clear() would otherwise reset it.
            mPlaybackInfo.lastPosition(mPlaybackParams.startPosition());
            mPlaybackParams.videoInfo().setVid(vid);
            // In this mode, the URL-based source built above is replaced by one built from
            // videoInfo. The headers and fileId set on it are therefore not used.
            mPlaybackParams.mediaSource(new TVKMediaSource(mPlaybackParams.videoInfo()));
            mPlaybackInfo.requestInfo().flowId(mPlaybackParams.flowId());
            mPlaybackInfo.requestInfo().definition(mPlaybackParams.definition());
            mPlaybackInfo.requestInfo().formatId(
                    TVKPlayerWrapperHelper.PlayerVideoInfoHelper
                            .configVideoInfoFormat(mPlaybackParams.videoInfo()));
            // This mode issues a CGI request and waits in state 2. The other branch builds the net
            // video info from the URLs and enters state 3 directly.
            sendCGIRequest(5);
            mState.changeState(2);

        } else {
            mPlaybackInfo.clear();
            mPlaybackInfo.lastPosition(mPlaybackParams.startPosition());
            TVKPlayerWrapperHelper.NetVideoInfoHelper
                    .dealNetVideoInfoUpdateUrls(mPlaybackInfo, mPlaybackParams);

            mReportHelper.initReportHelper(mPlaybackParams.userInfo(), mPlaybackParams.videoInfo());

            // The state changes before onVideoCGIED, so the listener already sees state 3.
            mState.changeState(3);
            mPlayerListener.onVideoCGIED(mPlaybackInfo.netVideoInfo());
        }
    }

    private void notifyDefinitionEvent(int what, Object payload) {
        // Event 511 is forwarded as 523, and event 512 is forwarded unchanged. Any other code is
        // ignored.
        if (what == 511) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition with self adaption " +
                    "player start , extra: " + payload);
            mWrapperListener.onInfo(this,
                    523,
                    0, 0, payload);

        } else if (what == 512) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition with self adaption " +
                    "player end , extra: " + payload);
            mWrapperListener.onInfo(this,
                    512,
                    0, 0, payload);
        }
    }

    @Override
    public void setLoopback(boolean loop, long startPositionMs, long endPositionMs) {
        if (invalidCall(16)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "setLoopback, error state";
            processException(exception);
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(16);
        // The loop flag is stored in the params, while the range is passed only to the player.
        mPlaybackParams.loopback(loop);
        mPlayer.setLoopback(loop, startPositionMs, endPositionMs);
    }

    ////////////////////
    /// 音轨
    ////////////////////
    private void selectAudioTrack(TVKPlayerWrapperInfo.RequestInfo requestInfo)
            throws TVKPlayerWrapperException {
        // part 1 : 判断体验音轨/原声音轨
        long taskId = requestInfo.extraInt();
        String audioTrackName = requestInfo.audioTrack();
        TVKTrackInfo trackInfo = findTrack(2, audioTrackName);
        // The cast assumes that findTrack(2, ...) returns a TVKTrackInfoWithAudio. Any other type
        // throws ClassCastException.
        TVKNetVideoInfo.AudioTrackInfo audioTrack =
                trackInfo == null ? null : ((TVKTrackInfoWithAudio) trackInfo).audioTrack;

        // A track name that is not a wrapped original name needs network audio track info and a
        // non-empty play URL. Without them, the request fails before any task is added.
        if (!TVKPlayerWrapperHelper.PlayerHelper.isWrappedOriginalAudioTrackName(audioTrackName)
                && audioTrack == null) {
            // 播体验音轨，但是网络层的音轨信息是空的
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "select audio track, but audio track info is null .";
            processException(exception);
            // suspend 重置为默认状态
            mState.changeSuspendState(100);
            // 处理任务队列 不成功
            mSwitcher.driveTaskWhenVideoInfoFailed(1, requestInfo.extraInt());
            return;
        }
        if (!TVKPlayerWrapperHelper.PlayerHelper.isWrappedOriginalAudioTrackName(audioTrackName)
                && audioTrack != null && TextUtils.isEmpty(audioTrack.getAudioPlayUrl())) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg =
                    "select audio track, new track, audio track play url null .";
            processException(exception);
            // suspend 重置为默认状态
            mState.changeSuspendState(100);
            // 处理任务队列 不成功
            mSwitcher.driveTaskWhenVideoInfoFailed(1, requestInfo.extraInt());
            return;
        }
        // 如果是taskId 等于默认值-1 那就需要添加任务
        if (taskId == -1) {
            TVKPlayerWrapperSwitchModel.Ret ret = mSwitcher.driveAddOneNewTask(
                    1, requestInfo);
            taskId = ret.taskId;
            // For a duplicate task, only the error is reported, and the suspend state is left
            // unchanged.
            if (ret.retCode == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 1;
                exception.commInfo.state = mState.copy();
                exception.commInfo.msg =
                        "switch audio track model : add task when select, but duplicate , track name :"
                                + requestInfo.audioTrack();
                processException(exception);
                return;
            }
        }

        // part 2 :取任务 同时添加任务
        int drive = mSwitcher.driveTaskWhenVideoInfoSuccess(1,
                taskId).retCode;
        // retCode 2 means the task does not exist, so the suspend state is reset. retCode 3 means
        // it is not the latest task, so the method returns and leaves the suspend state alone.
        if (drive == 2) {
            // 非法任务
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg =
                    "switch audio track model : video info suc,but non_existent_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            // 这里只需要reset suspend就行
            mState.changeSuspendState(100);
            return;
        } else if (drive == 3) {
            // 不是最新任务
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg =
                    "switch audio track model : video info suc,but not_latest_task";
            exception.commInfo.state = mState.copy();
            processException(exception);
            return;
        }

        // part 3 : 选中音轨
        int innerTrackId =
                TVKPlayerWrapperHelper.PlayerHelper
                        .getAudioTrackIdByName(audioTrackName, mPlayer.getTrackInfo());
        // 内核已有该音轨则直接选中
        if (innerTrackId != -1) {
            notifyAudioTrackInfoEvent(525,
                    audioTrackName);
            mPlayer.selectTrack(innerTrackId, taskId);
            return;
        }
        // id == -1 说明从内核拿track列表没有相应的音轨，相应track还没有添加 需要调用addAudio
        // part 4 : 体验音轨/原始音轨分别处理
        if (audioTrack != null) {
            String[] trackUrl = new String[]{audioTrack.getAudioPlayUrl()};
            TPDownloadParamData tpDownloadParamData = new TPDownloadParamData();
            // The track key id travels with the download parameters, together with the single play
            // URL.
            tpDownloadParamData.setAudioTrackKeyId(audioTrack.getKeyId());
            mPlayer.addAudioTrackSource(trackUrl, audioTrackName, tpDownloadParamData);
        }
        // part 5 : 按照音轨名重新获取音轨id，仍获取失败则抛出错误并终止
        innerTrackId =
                TVKPlayerWrapperHelper.PlayerHelper
                        .getAudioTrackIdByName(audioTrackName, mPlayer.getTrackInfo());
        // If the track is still missing after the add, the task fails at the player stage, unlike
        // the earlier checks that fail at the video info stage.
        if (innerTrackId == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "select audio track, but track id -1, failed .";
            processException(exception);
            mState.changeSuspendState(100);
            // 重新驱动下queue
            mSwitcher.driveTaskWhenPlayerFailed(1, taskId);
            return;
        }
        notifyAudioTrackInfoEvent(525,
                audioTrackName);
        mPlayer.selectTrack(innerTrackId, taskId);
    }

    @Override
    public void openMediaPlayerByUrl(Context context, String vid, String fileId,
            long startPositionMs, long endPositionMs, TVKUserInfo userInfo,
            TVKPlayerVideoInfo videoInfo) throws TVKPlayerWrapperException {
        Map<String, String> headers = null;
        // A null userInfo means no CDN headers are sent.
        if (userInfo != null) {
            headers = userInfo.getCdnHttpHeader();
        }
        openMediaPlayerByUrl(context, vid, fileId, startPositionMs, endPositionMs
                , headers, userInfo, videoInfo);
    }
}
