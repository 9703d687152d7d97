package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.richmedia.ITVKInnerRichMediaProcess;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import java.util.HashMap;
import java.util.Map;

/**
 * 播放器封装
 */
public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {
    /**
     * Maps a converted player message code to its handler. A code with no entry is passed on to
     * the upper listener unchanged.
     */
    private Map<Integer, MessageExecutor> mMessageHandler = new HashMap<>();
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";

    /**
     * 各种callback的监听类
     */
    private TVKPlayerWrapperListeners mWrapperListener;
    private TVKPlayerState mState;
    private TVKPlayerWrapperInfo mPlaybackInfo;
    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKTPPlayer mPlayer;
    //打点模块
    private TVKPlayerWrapperHelper.ReportHelper mReportHelper;
    // 富媒体ITVKInnerRichMediaProcess代理
    private ITVKInnerRichMediaProcess mInnerRichMediaProcess = null;

    /**
     * Handler for one converted player info message. It gets the same arguments the player sent,
     * with what already converted.
     */
    interface MessageExecutor {
        void execute(int what, long arg1, long arg2, Object obj);
    }

    private void handleOnPlayerError(int model, int error) {
        // 1: 不重试，直接返回 playerwrapper Exception
        // 2: 关闭h265重试 3: 关闭dolby重试 4: 切换drm能力重试
        // 5: 关闭hdr10重试 6: 切换清晰度重试
        // 其他: 不重试
        int mode = TVKPlayerWrapperRetryModel.actionForPlayerError(model, error, mPlaybackParams, mPlaybackInfo);
        // Mode is taken from the retry model on every error. The list above maps it to a retry
        // action; any value not listed falls through to default and is reported without a retry.
        switch (mode) {
            case 1: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 2;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                // Position is read from mPlayer when the error arrives, so the retry or report
                // refers to where playback stopped.
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                // The state is copied at error time, so state changes made later do not alter what
                // the exception reports.
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                processException(ex);
            }
            break;
            case 2: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                // Every retry branch sets level 4 and retryInfo.mode = 1 and copies the current
                // request before changing exactly one option. Branches 1 and default leave
                // retryInfo untouched.
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.h265Enable(false);
                processException(ex);
            }
            break;
            case 3: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.dolbyEnable(false);
                processException(ex);
            }
            break;
            case 4: {
                int drm = TVKPlayerWrapperRetryModel.drmCapForPlayerErrorRetry(mPlaybackParams, mPlaybackInfo);
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.drmCap(drm);
                processException(ex);
            }
            break;
            case 5: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.hdr10Enable(false);
                processException(ex);
            }
            break;
            case 6: {
                String dfn = TVKPlayerWrapperRetryModel.definitionForPlayerErrorRetry(mPlaybackParams, mPlaybackInfo);
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 4;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                ex.retryInfo.mode = 1;
                ex.retryInfo.sourceInfo.copyFrom(mPlaybackInfo.requestInfo());
                ex.retryInfo.sourceInfo.definition(dfn);
                // definition(dfn) is already set even when dfn is null; only the level is changed
                // back to 2, the same level the no-retry branches use.
                if (dfn == null) {
                    // 没有可用清晰度了，上抛即可
                    ex.commInfo.level = 2;
                }
                processException(ex);
            }
            break;
            case 0:
            default: {
                TVKPlayerWrapperException ex = new TVKPlayerWrapperException();
                ex.commInfo.level = 2;
                ex.commInfo.msg = TVKPlayerWrapperHelper.LogHelper.dumpTpPlayerError(model, error);
                ex.commInfo.position = mPlayer.getCurrentPositionMs();
                ex.commInfo.state = mState.copy();
                ex.errInfo.model = 200;
                ex.errInfo.type = model;
                ex.errInfo.code = error;
                processException(ex);
            }
            break;
        }
    }

    private void handleOnPlayerInfo(int what, long arg1, long arg2, Object obj) {
        // The raw player code is converted first, so logging, the executor lookup and the upper
        // listener all see the converted value, never the raw one.
        what = TVKPlayerWrapperHelper.PlayerHelper.convertPlayerMsg(what);
        if (!TVKPlayerWrapperHelper.PlayerHelper.isPlayerInfoRejectLogPrint(what)) {
            TVKLogUtil.i(mTag, "player info" + ", what : " + TVKPlayerWrapperMsg.StringDefine(what));
        }
        // Executors in mMessageHandler are keyed by converted codes. A registered executor
        // replaces forwarding, so the upper listener does not get that message unless the executor
        // sends it.
        MessageExecutor executor = mMessageHandler.get(what);
        if (executor != null) {
            executor.execute(what, arg1, arg2, obj);
        } else {
            // Do nothing, transmit the message to upper;
            mWrapperListener.onInfo(this, what, arg1, arg2, obj);
        }
    }

    /**
     * 获取videoinfo需要处理的通用信息放在这里
     *
     * @param callbackFrom videoinfo请求回调的来源
     * @param videoInfo    请求的返回参数
     */
    private void handleOnVideoInfoDealCommonInfo(
            final int callbackFrom, TVKNetVideoInfo videoInfo) {
        // Stored first because most of the helpers below read mPlaybackInfo.netVideoInfo() rather
        // than the videoInfo argument.
        mPlaybackInfo.netVideoInfo(videoInfo);
        // 将新的数据导入到参数中
        TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoMergeFromNetVideoInfo(
                mPlaybackParams.videoInfo(), videoInfo);
        // 处理videoinfo中的开播时间
        TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoStartSkipTime(
                callbackFrom, mPlaybackParams, mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoRemoveQuickPlay(
                mPlaybackParams.videoInfo());
        // 处理liveback的信息
        TVKPlayerWrapperHelper.PlayerVideoInfoHelper.dealVideoInfoLiveBackPlay(mPlaybackParams.videoInfo(),
                mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoPrePlay(
                mPlaybackParams.videoInfo(), mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoDefinitionList(
                mPlaybackInfo.netVideoInfo());
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoConvertMediaFormat(
                mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoPayType(
                mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoDRM(mPlaybackInfo,
                mPlaybackInfo.netVideoInfo());
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoHDREnhance(mPlaybackInfo,
                mPlaybackInfo.netVideoInfo());
        // 处理预置字幕
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoPresetSubtitle(
                mPlaybackParams.videoInfo(), mPlaybackInfo.netVideoInfo());
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoUpdateUrls(
                mPlaybackInfo, mPlaybackParams);
        // 处理NetVideoMediaInfo duration
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoMediaInfoDuration(mPlaybackInfo.netVideoInfo(), mPlaybackInfo);
        // 处理mediaTrack
        handleMediaTrack(videoInfo);
        // Runs after the media duration and media tracks have been handled, so it works on the
        // duration set by those steps.
        TVKPlayerWrapperHelper.NetVideoInfoHelper.dealMediaDurationWhenHasPAd(mPlaybackInfo.netVideoInfo(), mPlaybackInfo);

        TVKPlayerWrapperHelper.LogHelper.printVideoInfoResponse(callbackFrom, mPlaybackInfo);
        // The listener is notified only after every helper above has finished, so it receives the
        // fully processed net video info.
        mWrapperListener.onNetVideoInfo(this, mPlaybackInfo.netVideoInfo());
        // getCurDefinition() can be null, so the super resolution flag is logged only when a
        // current definition exists.
        if (mPlaybackInfo.netVideoInfo().getCurDefinition() != null) {
            TVKLogUtil.i("SuperResolution", "enable sr : "
                    + mPlaybackInfo.netVideoInfo().getCurDefinition().getSuperResolution());
        }

        // 通知客户端成功获取videoinfo
        TVKEventParams.GetVInfoResponseParam param = new TVKEventParams.GetVInfoResponseParam();
        param.videoInfo = videoInfo;
        // The event carries both the raw response and the merged player video info, so the client
        // can see each of them.
        param.playerVideoInfo = mPlaybackParams.videoInfo();
        TVKLogUtil.i(mTag, "adsid=" + mPlaybackParams.videoInfo().getSessionId());
        mWrapperListener.onInfo(this, 521, 0, 0, param);

        // 打点
        mReportHelper.setNetVideoInfo(videoInfo);
        // Reporting runs after the client callbacks and receives the live mState, not a copy as
        // the error path uses.
        mReportHelper.cgiRequestFinish(mState, "", null);

        // 设置videoinfo给富媒体模块
        mInnerRichMediaProcess.setVideoInfo(videoInfo);
    }

}
