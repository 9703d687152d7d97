package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.text.TextUtils;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKTrackInfo;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.logic.TVKTrackInfoWithAudio;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.tools.TVKCodecUtils;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;
import com.tencent.thumbplayer.api.TPOptionalParam;

public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {

    private TVKPlayerWrapperListeners mWrapperListener;
    private TVKPlayerWrapperInfo mPlaybackInfo;
    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKPlayerWrapperCGIModel mWrapperCGI;
    private TVKPlayerWrapperHelper.ReportHelper mReportHelper;
    private TVKPlayerWrapperSwitchModel mSwitcher;

    private TVKTPPlayer mPlayer;
    private TVKPlayerState mState;

    private String mTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * Example: 12345678901 has 11 digits and becomes 12345678. A 10-digit value is kept as
     * seconds. -1 selects the CGI path only for back play. For live without back play, -1 falls
     * through to the error branch.
     */
    private void seekForLiveInner(long seekPosition) {
        long startTimeSec = seekPosition;
        // more than 10 digits means the position was given in milliseconds
        if (String.valueOf(seekPosition).length() > 10) {
            startTimeSec = seekPosition / 1000;
        }
        TVKPlayerWrapperHelper.LogHelper.printSeekForLiveInfo(mTag, seekPosition, mPlaybackInfo);
        // Only back play with a real time reuses the current net video info, rewriting its urls
        // without a CGI request. The playback time is stored before stopInner so the rebuilt
        // request or urls see it.
        if (startTimeSec != -1L && mPlaybackInfo.isLiveBackPlay()) {
            mState.changeSuspendState(105);
            mPlaybackParams.livePlayBackTimeSec(startTimeSec);
            stopInner();
            TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoUpdateUrls(mPlaybackInfo, mPlaybackParams);
            playVideoWithMediaSource();
        } else if (startTimeSec == -1L && mPlaybackInfo.isLiveBackPlay()) {
            mState.changeSuspendState(105);
            mPlaybackParams.livePlayBackTimeSec(startTimeSec);
            stopInner();
            sendCGIRequest(7);
        } else if (startTimeSec != -1L && !mPlaybackInfo.isLiveBackPlay()) {
            mState.changeSuspendState(105);
            mPlaybackParams.livePlayBackTimeSec(startTimeSec);
            stopInner();
            sendCGIRequest(7);
        } else {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "seekForLive , error state or error params";
            processException(exception);
        }
    }

    /**
     * The preview permission check runs before any seek. A position past the permitted range
     * raises error 111012 and never reaches the player.
     */
    private void seekToInner(int seekPosition, int seekType) throws TVKPlayerWrapperException {
        if (TVKPlayerWrapperHelper.PlayerHelper.permissionTimeoutByPos(mPlaybackInfo, seekPosition)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.errInfo.type = 111012;
            exception.errInfo.code = 111012;
            exception.errInfo.model = 200;
            exception.commInfo.msg = "player seek [preview permission timeout] error";
            processException(exception);
            return;
        }

        try {
            mPlayer.seekTo(seekPosition, seekType);
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "seek inner, tp player occur exception, " + e.getMessage();
            processException(exception);
        }
    }

    private void selectAudioTrack(TVKTrackInfo trackInfo, boolean requestSwitch) throws TVKPlayerWrapperException {
        // The state check comes before the config check, so an invalid state reports 111003 even
        // when multi audio track is unsupported.
        if (invalidCall(12)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "switch audio track, but state is error : " + mState;
            exception.errInfo.model = 200;
            exception.errInfo.code = 111003;
            processException(exception);
            return;
        }

        if (!((TVKMediaPlayerConfig.PlayerConfig.is_support_mutli_audiotrack.getValue())).booleanValue()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 3;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "state error, not support multi audioTrack";
            exception.errInfo.model = 200;
            exception.errInfo.code = 111002;
            processException(exception);
            return;
        }

        // The suspend state is changed only after both checks pass.
        mState.changeSuspendState(103);
        String trackLanguage = trackInfo.name;
        // trackInfo must be a TVKTrackInfoWithAudio, otherwise this cast throws
        // ClassCastException. Its name is read into trackLanguage first.
        TVKTrackInfoWithAudio audio = (TVKTrackInfoWithAudio) trackInfo;
        TVKNetVideoInfo.AudioTrackInfo audioTrackInfo = audio.audioTrack;

        // external tracks and tracks that already carry a play url are switched in the player directly
        if (audio.sourceType == TVKTrackInfoWithAudio.EXTERNAL_AUDIOTRACK || (audioTrackInfo != null
                && !TextUtils.isEmpty(audioTrackInfo.getAudioPlayUrl()))) {

            // When requestSwitch is true, task id -1 is stored and event 524 is not sent.
            // Otherwise 524 is sent here and the fixed id 9999 is stored.
            long taskId = -1L;
            if (!requestSwitch) {
                notifyAudioTrackInfoEvent(524, trackLanguage);
                taskId = 9999L;
            }
            mPlaybackInfo.requestInfo().extraInt(taskId);
            mPlaybackInfo.requestInfo().audioTrack(trackLanguage);
            // The saved position later becomes start-position param 100 when player optional
            // params are set up again.
            mPlaybackInfo.lastPosition(mPlayer.getCurrentPositionMs());

            // This calls the overload that takes the request info. It is not a recursive call into
            // this method.
            selectAudioTrack(mPlaybackInfo.requestInfo());

        } else {
            mPlaybackInfo.requestInfo().audioTrack(trackLanguage);
            mPlaybackInfo.lastPosition(mPlayer.getCurrentPositionMs());

            // Task type 1 is an audio switch. retCode 1 means a duplicate task and is reported.
            // Any other non-zero code returns silently. Only 0 sends 524 and issues CGI request 3
            // with the new task id.
            TVKPlayerWrapperSwitchModel.Ret ret = mSwitcher.driveAddOneNewTask(1,
                    mPlaybackInfo.requestInfo());
            if (ret.retCode == 1) {
                TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
                exception.commInfo.level = 1;
                exception.commInfo.state = mState.copy();
                exception.commInfo.msg = "switch audio track model : add task, but duplicate, no re video info";
                processException(exception);
                return;
            }
            if (ret.retCode != 0) {
                return;
            }
            notifyAudioTrackInfoEvent(524, trackLanguage);

            mPlaybackInfo.requestInfo().extraInt(ret.taskId);
            mWrapperCGI.request(3, mPlaybackParams, mPlaybackInfo);
        }
    }

    private void selectSubtitle(TVKTrackInfo trackInfo) {
        String subtitleName = trackInfo.name;
        // The track id is looked up before the task is added. A missing name still creates a task,
        // which is then failed below.
        int id = TVKPlayerWrapperHelper.PlayerHelper.getSubtitleTrackIdByName(subtitleName, mPlayer.getTrackInfo());
        mPlaybackInfo.requestInfo().extraString(subtitleName);

        TVKPlayerWrapperSwitchModel.Ret ret = mSwitcher.driveAddOneNewTask(2,
                mPlaybackInfo.requestInfo());
        if (ret.retCode == 1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg =
                    "switch subtitle track model : add task when select, but duplicate , "
                            + "subtitle name :" + ret.retInfo.extraString();
            processException(exception);
            return;
        }

        mWrapperListener.onInfo(this, 128, 0, 0, subtitleName);

        // Listeners get 128 before 129 on this path. The switcher task is closed with
        // driveTaskWhenPlayerFailed so it does not stay pending.
        if (id == -1) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "switch subtitle , but player track id -1, failed ";
            processException(exception);
            mSwitcher.driveTaskWhenPlayerFailed(2, ret.taskId);

            mWrapperListener.onInfo(this, 129, 0, 0, subtitleName);
            return;
        }
        // The task id goes to the player so the result can be matched to this switch task.
        mPlayer.selectTrack(id, ret.taskId);
    }

    /**
     * The CGI request is issued first, then event 520 is sent, then the request is reported.
     */
    private void sendCGIRequest(int requestSrc) {
        mWrapperCGI.request(requestSrc, mPlaybackParams, mPlaybackInfo);
        mWrapperListener.onInfo(this, 520, 0, 0, null);
        mReportHelper.cgiRequest();
    }

    /**
     * Buffer pool size precedence: min_buffer_mode equal to 1 wins. Next comes live play type 1,
     * which uses the dati size for live_type QAGame. Then media formats 4 and 5 take the high
     * size. Everything else takes the average size, each with a self-adaptive variant.
     */
    private void setConfigParams() {

        int avgSize;
        int backPoolSize;

        boolean minRequestBufferPool = false;

        TPOptionalParam param;
        // Only the exact value 1 turns on the minimum buffer pool.
        if (mPlaybackParams.videoInfo() != null && 1 == TVKUtils.optInt(mPlaybackParams.videoInfo()
                .getConfigMapValue("min_buffer_mode", ""), 0)) {
            minRequestBufferPool = true;
        }

        if (minRequestBufferPool) {
            avgSize = TVKMediaPlayerConfig.PlayerConfig.buffer_pool_min_size.getValue().intValue();
        } else if (mPlaybackParams.videoInfo() != null && mPlaybackParams.videoInfo().getPlayType() == 1) {
            avgSize = ("QAGame"
                    .equals(mPlaybackParams.videoInfo().getConfigMapValue("live_type", "")))
                    ? TVKMediaPlayerConfig.PlayerConfig.buffer_pool_livestreaming_dati.getValue().intValue()
                    : TVKMediaPlayerConfig.PlayerConfig.buffer_pool_liveStreaming.getValue().intValue();
        } else {
            // self_adaptive is compared case-insensitively, so "TRUE" also counts.
            boolean selfAdaptionConfig = mPlaybackParams.videoInfo() != null
                    && mPlaybackParams.videoInfo().getConfigMapValue("self_adaptive", "false")
                    .equalsIgnoreCase("true");
            if (mPlaybackInfo.mediaFormat() == 4
                    || mPlaybackInfo.mediaFormat() == 5) {
                avgSize = (selfAdaptionConfig ? TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize_self_adaption.getValue()
                        : TVKMediaPlayerConfig.PlayerConfig.buffer_pool_higSize.getValue()).intValue();
            } else {
                avgSize = (selfAdaptionConfig ? TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize_self_adaption.getValue()
                        : TVKMediaPlayerConfig.PlayerConfig.buffer_pool_avgSize.getValue()).intValue();
            }
        }
        backPoolSize = avgSize;
        param = new TPOptionalParam().buildLong(102, backPoolSize);
        // A zero or negative configured size is never sent, leaving the player's own default.
        if (param.getParamLong().value > 0) {
            mPlayer.setPlayerOptionalParam(param);
        }

        long preloadbackbufersize = 0;
        if (mPlaybackParams.videoInfo() != null && mPlaybackParams.videoInfo().getPlayType() == 1) {
            preloadbackbufersize =
                    TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_livestreaming.getValue().intValue();
        } else {
            preloadbackbufersize = TVKMediaPlayerConfig.PlayerConfig.preload_buffer_size_vod.getValue().intValue();
        }

        // The preload size is sent only when positive.
        if (preloadbackbufersize > 0) {
            param = new TPOptionalParam().buildLong(103, preloadbackbufersize);
            mPlayer.setPlayerOptionalParam(param);
        }

        // This reads netVideoInfo() without a null check, so it must be set before config params
        // are applied. Accurate start is used only for durations below the configured threshold.
        boolean isAccurateSeek = (TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue().booleanValue())
                && (mPlaybackInfo.netVideoInfo().getDuration() < TVKMediaPlayerConfig.PlayerConfig.duration_of_accurate_startpos
                .getValue().intValue());
        if (isAccurateSeek) {
            param = new TPOptionalParam().buildBoolean(101,
                    ((TVKMediaPlayerConfig.PlayerConfig.enable_accurate_startpos.getValue())).booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }


        // Caller-provided init params are passed through unchanged after the computed buffer
        // params.
        if (mPlaybackParams.getInitOptionalParamList() != null) {
            for (TPOptionalParam optionalParameter : mPlaybackParams.getInitOptionalParamList()) {
                mPlayer.setPlayerOptionalParam(optionalParameter);
            }
        }

        if ((TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue()).booleanValue()) {
            param = new TPOptionalParam().buildBoolean(201,
                    ((TVKMediaPlayerConfig.PlayerConfig.reset_decoder_on_def_switch.getValue())).booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }

        if ((TVKMediaPlayerConfig.PlayerConfig.is_use_neon_optimization.getValue()).booleanValue()) {
            param = new TPOptionalParam().buildBoolean(115,
                    ((TVKMediaPlayerConfig.PlayerConfig.is_use_neon_optimization.getValue())).booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }


        if ((TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()).booleanValue()) {
            param = new TPOptionalParam().buildBoolean(401,
                    ((TVKMediaPlayerConfig.PlayerConfig.enable_avsync_latency_compensation.getValue()))
                            .booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }

        if (TVKCodecUtils.isInListForManufactureCommon(TVKMediaPlayerConfig.PlayerConfig.wifi_latency_manufacturer_white_list
                .getValue())) {
            // The fixed 2000 for param 409 applies only to manufacturers in the configured white
            // list.
            param = new TPOptionalParam().buildLong(409, 2000L);
            mPlayer.setPlayerOptionalParam(param);
        }

        // A seek buffer size of 0 or less leaves param 104 unset.
        if (TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue() > 0) {
            param = new TPOptionalParam().buildLong(104,
                    ((TVKMediaPlayerConfig.PlayerConfig.least_buffer_size_for_seeking.getValue())).intValue());
            mPlayer.setPlayerOptionalParam(param);
        }

        if (TVKMediaPlayerConfig.PlayerConfig.enable_set_mediacodec_operate_rate.getValue().booleanValue()) {
            param = new TPOptionalParam().buildBoolean(208,
                    ((TVKMediaPlayerConfig.PlayerConfig.enable_set_mediacodec_operate_rate.getValue())).booleanValue());
            mPlayer.setPlayerOptionalParam(param);
        }

    }

    private void setupMediaTrackWrap() {
        setupPresetMediaTrack();
    }

    /**
     * videoInfo() is dereferenced without a null check below, so it must be non-null here.
     * setConfigParams, by contrast, checks it.
     */
    private void setupPlayerOptionalParams() {


        int player = TVKPlayerWrapperPlayerStrategy.choosePlayerStrategy(mPlaybackParams.videoInfo(),
                mPlaybackInfo.netVideoInfo());
        int mediacodec = TVKPlayerWrapperPlayerStrategy
                .chooseDecoderStrategy(player, mPlaybackParams.videoInfo(), mPlaybackInfo.netVideoInfo());

        TPOptionalParam param = new TPOptionalParam().buildLong(202, player);
        TPOptionalParam paramMediacodec = new TPOptionalParam()
                .buildLong(203, mediacodec);
        mPlayer.setPlayerOptionalParam(param);
        mPlayer.setPlayerOptionalParam(paramMediacodec);

        TVKPlayerWrapperHelper.LogHelper.dumpPlayerStrategy(player, mediacodec);

        TPOptionalParam param2 = new TPOptionalParam().buildLong(100, mPlaybackInfo.lastPosition());
        TPOptionalParam param3 = new TPOptionalParam()
                .buildLong(500, mPlaybackParams.skipEndPosition());
        mPlayer.setAudioGainRatio(mPlaybackParams.audioGainRatio());
        if (mPlaybackParams.isLoopback()) {
            // The loop end is duration minus skip end. Example: 600000 - 30000 = 570000.
            mPlayer.setLoopback(mPlaybackParams.isLoopback(), mPlaybackParams.startPosition(),
                    mPlaybackInfo.mediaInfo().duration() - mPlaybackParams.skipEndPosition());
        }
        mPlayer.setOutputMute(mPlaybackParams.isOutputMute());
        mPlayer.setPlaySpeedRatio(mPlaybackParams.speedRato());
        TPOptionalParam param4 = new TPOptionalParam()
                .buildQueueString(118, TVKPlayerCommonEnum.LIVE_STREAM_HLS_TAG);
        mPlayer.setPlayerOptionalParam(param4);

        if (TVKPlayerWrapperHelper.PlayerVideoInfoHelper.liveStreamingQuiz(mPlaybackParams.videoInfo())) {
            // The quiz live mode sets param 202 again with 1, after the strategy value was already
            // applied above.
            TPOptionalParam param5 = new TPOptionalParam().buildLong(202, 1L);
            TPOptionalParam param6 =
                    new TPOptionalParam().buildBoolean(205, false);
            mPlayer.setPlayerOptionalParam(param5);
            mPlayer.setPlayerOptionalParam(param6);
        }


        // Param 205 is set to false from several independent conditions: quiz, live with
        // live_use_proxy off, back play, and use_proxy off.
        if (!TVKMediaPlayerConfig.PlayerConfig.live_use_proxy.getValue().booleanValue()
                && mPlaybackParams.videoInfo().getPlayType() == 1) {
            TPOptionalParam param5 =
                    new TPOptionalParam().buildBoolean(205, false);
            mPlayer.setPlayerOptionalParam(param5);
        }


        if (TVKPlayerWrapperHelper.PlayerVideoInfoHelper.liveStreamingBackPlay(mPlaybackParams.videoInfo())) {
            TPOptionalParam param5 =
                    new TPOptionalParam().buildBoolean(205, false);
            mPlayer.setPlayerOptionalParam(param5);
        }


        boolean isVideoCapture = mPlaybackParams.isVideoCaptureMode();
        if (isVideoCapture) {
            TPOptionalParam param5 = new TPOptionalParam().buildLong(121, 37L);
            TPOptionalParam param6 = new TPOptionalParam().buildLong(301, -1L);
            TPOptionalParam param7 = new TPOptionalParam().buildLong(300, -1L);
            TPOptionalParam param8 = new TPOptionalParam().buildBoolean(400, false);
            TPOptionalParam param9 = new TPOptionalParam()
                    .buildBoolean(119, true);
            mPlayer.setPlayerOptionalParam(param5);
            mPlayer.setPlayerOptionalParam(param6);
            mPlayer.setPlayerOptionalParam(param7);
            mPlayer.setPlayerOptionalParam(param8);
            mPlayer.setPlayerOptionalParam(param9);
        }


        boolean useProxy = (TVKMediaPlayerConfig.PlayerConfig.use_proxy.getValue()).booleanValue();
        if (!useProxy) {
            TPOptionalParam param5 = new TPOptionalParam().buildBoolean(205, false);
            mPlayer.setPlayerOptionalParam(param5);
        }

        // Start position and skip-end params are built early but applied only after the other
        // options.
        mPlayer.setPlayerOptionalParam(param2);
        mPlayer.setPlayerOptionalParam(param3);

        int hdrFrameRate = TVKUtils
                .optInt(mPlaybackParams.videoInfo().getExtraRequestParamValue("spsfrhdr", String.valueOf(0)), 0);
        boolean disableHdrDrop = TVKMediaPlayerConfig.PlayerConfig.hdr_high_frame_rate_drop_enable.getValue()
                .booleanValue();
        // Param 122 is set only when the config flag is true and the HDR frame rate is at least
        // 100, for example 120.
        if (disableHdrDrop && hdrFrameRate >= 100) {
            TPOptionalParam param5 = new TPOptionalParam().buildBoolean(122, true);
            mPlayer.setPlayerOptionalParam(param5);
        }

        // Config-derived params are applied last, after the strategy and per-playback params.
        setConfigParams();

    }
}
