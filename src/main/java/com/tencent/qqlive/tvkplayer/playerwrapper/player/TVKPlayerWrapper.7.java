package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.text.TextUtils;
import android.util.Log;

import bili.MonetBridge;

import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithAudio;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithSubtitle;
import com.tencent.qqlive.tvkplayer.monet.TVKMonetAdaptor;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.thumbplayer.api.TPCaptureParams;
import com.tencent.thumbplayer.api.TPOptionalParam;
import com.tencent.thumbplayer.api.proxy.TPDownloadParamData;
import java.util.List;
import java.util.Map;

/**
 * Wraps a TVKTPPlayer with a state machine (mState) and a suspend state used during definition
 * switches. Most public calls check invalidCall first, then report a bad state through
 * processException and return a neutral value instead of throwing.
 */
public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";
    private TVKTPPlayer mPlayer;
    private TVKTPPlayerListener mPlayerListener;

    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKPlayerWrapperInfo mPlaybackInfo;
    private TVKPlayerState mState;
    private TVKPlayerWrapperCGIModel mWrapperCGI;
    private TVKPlayerWrapperSwitchModel mSwitcher;
    private TPMonetPlayerProcess mMonetPlugin;
    private TPMonetSurfaceCallBack mMonetSurfaceCallback;
    private TVKMonetAdaptor mMonetAdaptor;

    /**
     * Moves the main state to 6 after starting the player. If processException returns normally
     * after a start failure, the state still becomes 6.
     */
    private void startInner() throws TVKPlayerWrapperException {
        /**
         * 处理后台切入前台的逻辑
         */
        if(mState.hasExtra(1001)
            && mState.is(6, 7)) {
            // Option 501 is set before start() so that it applies to this start. It is only set
            // when extra 1001 is present and the state is 6 or 7.
            TVKLogUtil.i(mTag, "start player , back stage resume , set important option id");
            mPlayer.setPlayerOptionalParam(new TPOptionalParam().buildLong(501, 1L));
        }
        try {
            mPlayer.start();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "start inner, tp player occur exception, " + e.getMessage();
            processException(exception);
        }

        mState.changeState(6);
    }

    /**
     * Stops and resets the player and the CGI model, and detaches the Monet surface callback.
     */
    private void stopInner() throws TVKPlayerWrapperException {
        try {
            // The position must be saved before stop()/reset(). After that the player no longer
            // reports it, and getCurrentPosition returns this saved value while the suspend state
            // is 102, 104 or 105.
            mPlaybackInfo.lastPosition(mPlayer.getCurrentPositionMs());
            TVKPlayerWrapperHelper.LogHelper.printPlayerStopDetailInfo(mTag, mPlaybackInfo, mState);
            mPlayer.stop();
            mPlayer.reset();
            mWrapperCGI.reset();

            if (mMonetPlugin != null) {
                mMonetPlugin.o(2, 0, 0);
            }
            if (mPlaybackParams.renderSurface() != null) {
                mPlaybackParams.renderSurface().removeSurfaceCallBack(mMonetSurfaceCallback);
            }

        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "stop inner, tp player occur exception, " + e.getMessage();
            processException(exception);
            return;
        } finally {
            // This runs even after the early return in the catch block. Only suspend states 101
            // and 103 are reset to 100. Suspend state 102, set by the reopen path of
            // switchDefinition, is kept, so the saved position stays in use.
            if (mState.suspendIs(101, 103)) {
                mState.changeSuspendState(100);
            }
            // Switch tasks of types 0, 1 and 2 are cleared on every stop, successful or not.
            mSwitcher.clear(0, 1, 2);
        }
    }

    /**
     * Three checks run in order: call state, then videoInfo, then net video info. Each one reports
     * a level-3 error and stops the switch. Both state-related checks use code 111003, and a null
     * videoInfo uses 111002.
     */
    private void switchDefinition(TVKUserInfo userInfo, TVKPlayerVideoInfo videoInfo,
                                  String definition, boolean releaseCache) throws TVKPlayerWrapperException {
        if (invalidCall(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition, but state is error : " + mState;
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }
        if (videoInfo == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition, but play video info is null";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }
        if (mPlaybackInfo.netVideoInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition, but state error, net video info null";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }
        TVKLogUtil.i(mTag, (releaseCache ? "reopen" : "") + " switch definition to " + definition);
        // The params are updated before they are copied into requestInfo, so the request carries
        // the new flowId and definition.
        mPlaybackParams.userInfo(userInfo);
        mPlaybackParams.videoInfo(videoInfo);
        mPlaybackParams.definition(definition);

        mPlaybackInfo.requestInfo().flowId(mPlaybackParams.flowId());
        mPlaybackInfo.requestInfo().definition(mPlaybackParams.definition());
        //重新打开: 停止播放后重新CGI
        if (releaseCache) {
            mState.changeSuspendState(102);
            notifyDefinitionEvent(522, 2);
            stopInner();
            sendCGIRequest(2);
            return;
        }
        // Without reopen, playback keeps running while a type-0 switch task is queued and a CGI
        // request of kind 1 is sent.
        mState.changeSuspendState(101);
        TVKPlayerWrapperSwitchModel.Ret switchRet = mSwitcher.driveAddOneNewTask(
                0, mPlaybackInfo.requestInfo());
        // Any retCode other than 0 or 1 sends nothing and leaves the suspend state at 101.
        if (switchRet.retCode == 0) {
            notifyDefinitionEvent(522, 1);
            // The task id is stored on the request so that the CGI response can be matched to this
            // switch task.
            mPlaybackInfo.requestInfo().extraInt(switchRet.taskId);
            sendCGIRequest(1);
        } else if (switchRet.retCode == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition : add task, but duplicate, no re video info";
            processException(exception);
            notifyDefinitionEvent(522, 1);
        }
    }

    /**
     * Unlike switchDefinition, this does not update mPlaybackParams. The request takes the current
     * params definition, and the definition argument only reaches the 511 event. It queues a task
     * of type 3.
     */
    private void switchDefinitionWithSelfAdaption(String definition)
            throws TVKPlayerWrapperException {
        if (invalidCall(11)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition with self adaption, but state is error : " + mState;
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }
        if (mPlaybackInfo.netVideoInfo() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition with self adaption, but state error, net video info null";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        mPlaybackInfo.requestInfo().flowId(mPlaybackParams.flowId());
        mPlaybackInfo.requestInfo().definition(mPlaybackParams.definition());
        mState.changeSuspendState(101);
        TVKPlayerWrapperSwitchModel.Ret switchRet = mSwitcher.driveAddOneNewTask(
                3, mPlaybackInfo.requestInfo());
        if (switchRet.retCode == 0) {
            notifyDefinitionEvent(511, definition);
            mPlaybackInfo.requestInfo().extraInt(switchRet.taskId);
            sendCGIRequest(1);
        } else if (switchRet.retCode == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch definition with self adaption: add task, but duplicate, " +
                    "no re video info";
            processException(exception);
            notifyDefinitionEvent(511, definition);
        }
    }

    /**
     * Only key 2 is read, and other keys are ignored. Values of zero or below are stored as 0, for
     * example -3000 becomes 0. With an empty map, the current skip-end value is logged and pushed
     * again.
     */
    private void updateEndPos(Map<Integer, Long> configMap) {
        for (Map.Entry<Integer, Long> configEntry : configMap.entrySet()) {

            switch (configEntry.getKey()) {
                case 2:
                    mPlaybackParams.skipEndPosition(configEntry.getValue() <= 0L ? 0L : configEntry.getValue());
                    break;
                default:
                    break;
            }
        }

        // 更新播放尾点
        TVKLogUtil.i(mTag, "updateEndPos,skip end time=" + mPlaybackParams.skipEndPosition());
        // If there is no player yet, the value is only kept in mPlaybackParams.
        if (mPlayer != null) {
            TPOptionalParam param = new TPOptionalParam().
                    buildLong(500,
                            mPlaybackParams.skipEndPosition());
            mPlayer.setPlayerOptionalParam(param);
        }
    }

    @Override
    public void addTrackInfo(TVKTrackInfo mediaTrackInfo) {
        if (invalidCall(35)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "addTrackInfo, error state";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(35);
        mPlaybackInfo.addTrackInfo(mediaTrackInfo);
    }

    @Override
    public int captureImageInTime(int width, int height)
            throws IllegalStateException, IllegalArgumentException {
        // The suspend states are checked before invalidCall, so a capture during a switch fails
        // even when the main state would allow it.
        if (mState.suspendIs(102,
                105,
                104)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "captureImageInTime, error state";
            processException(exception);
            return -1;
        }
        if (invalidCall(31)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "captureImageInTime, error state";
            processException(exception);
            return -1;
        }
        // Only negative sizes are rejected; 0 is passed through to the player.
        if (width < 0 || height < 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "captureImageInTime, width, height less 0";
            processException(exception);
            return -1;
        }
        TPCaptureParams captureParam = new TPCaptureParams();
        captureParam.width = width;
        captureParam.height = height;
        captureParam.format = 37;
        // Negative tolerances from config are clamped to 0, for example before = -200 becomes 0
        // ms.
        long before = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue() > 0 ?
                TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_before.getValue() : 0;
        long after = TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue() > 0 ?
                TVKMediaPlayerConfig.PlayerConfig.post_seek_tolerance_after.getValue() : 0;
        captureParam.requestedTimeMsToleranceBefore = before;
        captureParam.requestedTimeMsToleranceAfter = after;
        // Returning 0 only means the request was handed to the player. The image is delivered to
        // mPlayerListener.
        mPlayer.captureVideo(captureParam, mPlayerListener);
        return 0;
    }

    @Override
    public void deselectTrack(int index) {
        if (invalidCall(39)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "deselectTrack, error state";
            processException(exception);
            return;
        }
        // The index refers to the order of getTrackInfoList at the time of this call.
        TVKTrackInfo[] trackInfoArray = mPlaybackInfo.getTrackInfoList().toArray(new TVKTrackInfo[0]);
        if (index >= trackInfoArray.length || index < 0) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "selectTrack, index out of range.";
            processException(exception);
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperApiCall(39);
        TVKTrackInfo trackInfo = trackInfoArray[index];
        if (!trackInfo.isSelected) {
            TVKLogUtil.i(mTag, "the media track has been deselected.");

            return;
        }

        // Only subtitle tracks (type 3) can be deselected. Other types stay selected and are only
        // logged. The flag is cleared before deselectSubtitle runs.
        if (trackInfo.trackType == 3) {
            trackInfo.isSelected = false;
            deselectSubtitle(trackInfo);
        } else {
            TVKLogUtil.i(mTag, "the media track not supported.");
        }
    }

    /**
     * 获取Buffer百分比
     *
     * @return 百分比
     */
    @Override
    public int getBufferPercent() {
        if (invalidCall(20)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getBufferPercent, error state";
            exception.commInfo.logLevel = Log.DEBUG;
            processException(exception);
            return 0;
        }

        return mPlaybackInfo.getBufferPercent();
    }

    @Override
    public TVKNetVideoInfo getCurNetVideoInfo() {
        if (invalidCall(27)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getCurNetVideoInfo, error state";
            processException(exception);
            return null;
        }

        return mPlaybackInfo.netVideoInfo();
    }

    @Override
    public long getCurrentPosition() {
        if (invalidCall(23)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getCurrentPosition, error state";
            exception.commInfo.logLevel = Log.DEBUG;
            processException(exception);
            return 0L;
        }
        // During suspend states 102, 104 and 105 the player is not queried. The value saved by
        // stopInner or an earlier read is returned instead.
        if (mState.suspendIs(102)) {
            return mPlaybackInfo.lastPosition();
        }
        if (mState.suspendIs(104)) {
            return mPlaybackInfo.lastPosition();
        }
        if (mState.suspendIs(105)) {
            return mPlaybackInfo.lastPosition();
        }

        // The cached position is refreshed only in states 6 and 7. In other states the last known
        // value is returned.
        if (mState.is(6, 7)) {
            mPlaybackInfo.lastPosition(mPlayer.getCurrentPositionMs());
        }

        // After a preview permission timeout is reported, the position is still returned, so
        // callers keep getting a value.
        if (TVKPlayerWrapperHelper.PlayerHelper.permissionTimeoutByPos(
                mPlaybackInfo, mPlaybackInfo.lastPosition())) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.errInfo.type = 111012;
            exception.errInfo.code = 111012;
            exception.errInfo.model = 200;
            exception.commInfo.msg = "player position [preview permission timeout] error";
            processException(exception);
            return mPlaybackInfo.lastPosition();
        }

        return mPlaybackInfo.lastPosition();
    }

    /**
     * 获取下载速度
     *
     * @return 下载速度 (KB/s)
     */
    @Override
    public int getDownloadSpeed(int id) {
        // Unlike the other getters, this one throws IllegalStateException instead of going through
        // processException.
        if (invalidCall(22)) {
            throw new IllegalStateException("getDownloadSpeed, error state :" + mState);
        }
        return mPlaybackInfo.getDownloadSpeedKBps();
    }

    @Override
    public long getDuration() {
        if (invalidCall(21)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getDurationMs, error state";
            exception.commInfo.logLevel = Log.DEBUG;
            processException(exception);
            return 0;
        }
        return mPlaybackInfo.mediaInfo().duration();
    }

    /**
     * Returns null when VR control is set. Otherwise the same adaptor instance is returned each
     * time, with its plugin replaced by the one from initMonetProcess.
     */
    @Override
    public TVKMonetAdaptor getMonetPlayerProcess() {
        if (mPlaybackParams.vrControl() != null) {
            return null;
        }
        MonetBridge monetPluginBase = initMonetProcess();
        mMonetAdaptor.setPlugin(monetPluginBase);
        return mMonetAdaptor;
    }

    @Override
    public boolean getOutputMute() {
        if (invalidCall(25)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getOutputMute, error state";
            processException(exception);
            return false;
        }
        return mPlaybackParams.isOutputMute();
    }

    @Override
    public long getPlayedTime() {
        if (invalidCall(26)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "getPlayedTime, error state";
            processException(exception);
            return 0L;
        }
        return mPlaybackInfo.playedTime();

    }

    /**
     * Runs in two passes. Every subtitle and audio source is added to the player before any
     * selection is made.
     */
    private void setupPresetMediaTrack() {
        // 注入字幕和音轨到播放内核中
        List<TVKTrackInfo> trackInfos = mPlaybackInfo.getTrackInfoList();
        for (TVKTrackInfo trackInfo : trackInfos) {
            if (trackInfo.trackType == 3) {
                // The cast relies on every type-3 track being a TVKTrackInfoWithSubtitle. Any
                // other class throws ClassCastException.
                TVKTrackInfoWithSubtitle subTitleWrap = (TVKTrackInfoWithSubtitle) trackInfo;
                List<String> urlList = subTitleWrap.subTitle.getUrlList();
                // Only the first URL is used. Subtitles with a null or empty list, or an empty
                // first URL, are skipped.
                if ((urlList == null) || urlList.isEmpty() || TextUtils.isEmpty(urlList.get(0))) {
                    continue;
                }
                mPlayer.addSubtitleSource(new String[]{urlList.get(0)}, "text/x-subrip", subTitleWrap.name);
            } else if (trackInfo.trackType == 2) {
                // The cast relies on every type-2 track being a TVKTrackInfoWithAudio. Audio
                // tracks without a play URL are not added.
                TVKTrackInfoWithAudio audioWrap = (TVKTrackInfoWithAudio) trackInfo;
                if (!TextUtils.isEmpty(audioWrap.audioTrack.getAudioPlayUrl())) {
                    TPDownloadParamData downloadParamData = new TPDownloadParamData();
                    downloadParamData.setAudioTrackKeyId(audioWrap.audioTrack.getKeyId());
                    mPlayer.addAudioTrackSource(new String[]{audioWrap.audioTrack.getAudioPlayUrl()},
                            audioWrap.name, downloadParamData);
                }
            }
        }
        // 预置选择
        for (TVKTrackInfo trackInfo : trackInfos) {
            if (!trackInfo.isSelected) {
                continue;
            }
            if (trackInfo.trackType == 3) {
                selectSubtitle(trackInfo);
            } else if (trackInfo.trackType == 2) {
                // Selected audio tracks with a wrapped original-track name are not selected again
                // here.
                if (!TVKPlayerWrapperHelper.PlayerHelper.isWrappedOriginalAudioTrackName(trackInfo.name)) {
                    selectAudioTrack(trackInfo, true);
                }
            }
        }
    }
}
