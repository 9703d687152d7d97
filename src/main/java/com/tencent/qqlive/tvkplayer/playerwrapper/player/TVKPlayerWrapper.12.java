package com.tencent.qqlive.tvkplayer.playerwrapper.player;
import android.os.HandlerThread;
import android.os.Looper;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.plugin.TVKEventParams;
import com.tencent.qqlive.tvkplayer.tools.config.TVKMediaPlayerConfig;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKCommonErrorCodeUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKHandlerThreadPool;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import java.util.HashMap;

/**
 * Player wrapper. Video info results come back through TVKPlayerCGICallback and are routed by
 * reqType to the matching handler.
 */
public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {

    private String mTag = "TVKPlayer[TVKPlayerWrapper]";

    private TVKPlayerWrapperListeners mWrapperListener;

    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKPlayerWrapperInfo mPlaybackInfo;
    private TVKPlayerState mState;

    private TVKTPPlayerListener mPlayerListener;

    private TVKPlayerWrapperHelper.ReportHelper mReportHelper;

    /*
     ********************************************************************************
     ********************************************************************************
     ************************************ inner class *******************************
     ********************************************************************************
     ********************************************************************************
     */
    // 播放器内部查询handler池中的线程
    private class WrapperInnerLooper implements ITVKPlayerRecycled {

        private Looper looper;
        /**
         * True only when the looper comes from the internal pool; recycle() uses it to decide
         * whether this class may quit the looper.
         */
        private boolean selfMaintenance;

        WrapperInnerLooper(Looper sourceLooper) {
            // 如果使用外部传入的looper，且不是主线程looper，则使用外部；否则从内部线程池里取
            if (sourceLooper != null && sourceLooper != Looper.getMainLooper()) {
                looper = sourceLooper;
                selfMaintenance = false;
            } else {
                // A null looper or the main looper is never used as the wrapper looper; a pooled
                // thread takes its place.
                HandlerThread internalThread = TVKHandlerThreadPool.getInstance().obtain("TVK-PlayerWrapper");
                // The thread must be started first, because HandlerThread.getLooper() returns null
                // for a thread that is not alive.
                internalThread.start();
                looper = internalThread.getLooper();
                selfMaintenance = true;
            }
        }

        /**
         * 获取looper
         *
         * @return looper
         */
        private Looper getLooper() {
            return looper;
        }

        /**
         * 回收
         */
        @Override
        public void recycle() {
            if (selfMaintenance) {
                // Only a looper obtained from the pool is quit. A caller-supplied looper is left
                // running for its owner.
                looper.quit();
            }

            TVKLogUtil.i(mTag, "wrapper models recycle : wrapper looper model recycled");
        }
    }

    /**
     * 播放器CGI回调
     */
    private class TVKPlayerCGICallback implements TVKPlayerWrapperCGIModel.CGIWrapperCallback {

        /**
         * 点播视频信息获取成功
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         * @param tvkVideoInfo 点播信息结构
         */
        @Override
        public void onGetVodInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp,
                                        TVKVideoInfo tvkVideoInfo) {
            // Whenever invalidCallBack reports true, this returns before any state or listener is
            // touched.
            if (invalidCallBack(108, "VodInfoSuccess")) {
                return;
            }
            // 清晰度列表为空，且配置开启时按错误处理
            if (TVKMediaPlayerConfig.PlayerConfig.is_def_list_empty.getValue()
                    && tvkVideoInfo instanceof TVKVideoInfo
                    && (tvkVideoInfo.getDefinitionList() == null
                    || tvkVideoInfo.getDefinitionList().size() <= 0)) {
                // Reached only when the config flag is on, tvkVideoInfo is non-null (instanceof
                // fails on null), and the definition list is null or empty. The common info is not
                // handled in that case.
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                wrapperException.commInfo.state = mState.copy();
                wrapperException.commInfo.level = 2;
                wrapperException.errInfo.type = 101;
                wrapperException.errInfo.code = TVKCommonErrorCodeUtil.CGI_DEFLIST_EMPTY;
                wrapperException.errInfo.model = 200;
                wrapperException.commInfo.msg = "player [preview permission timeout] error";

                processException(wrapperException);
                return;
            }
            // 处理视频信息的公共部分
            handleOnVideoInfoDealCommonInfo(reqType, tvkVideoInfo);
            // 获取CGI时，在回调之前判断是否拒绝服播放
            if (TVKPlayerWrapperHelper.NetVideoInfoHelper.isNetVideoInfoPrePlayReject(mPlaybackParams.videoInfo(),
                    mPlaybackInfo.netVideoInfo())) {
                {
                    // The reject check runs after the common handling. On rejection, type and code
                    // are both 111012 and no reqType branch runs.
                    TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                    wrapperException.commInfo.state = mState.copy();
                    wrapperException.commInfo.level = 2;
                    wrapperException.errInfo.type = 111012;
                    wrapperException.errInfo.code = 111012;
                    wrapperException.errInfo.model = 200;
                    wrapperException.commInfo.msg = "player [preview permission timeout] error";

                    processException(wrapperException);
                    return;
                }
            }

            // handle
            if (reqType == 0) {
                // 打开视频信息请求
                TVKPlayerWrapperHelper.NetVideoInfoHelper.dealStartPosWhenHasPAd(mTag, tvkVideoInfo, mPlaybackInfo);
                // The start position is adjusted before the normal open, and only for reqType 0.
                handleOnVideoInfoForNormalOpen();
            } else if (reqType == 1) {
                // 非DRM的切换清晰度
                handleOnVideoInfoForSwitchDefinition(requestStamp);
            } else if (reqType == 2) {
                // DRM的切换清晰度
                handleOnVideoInfoForSwitchDefinitionReOpen();
            } else if (reqType == 3) {
                // 音轨切换的信息请求
                handleOnVideoInfoForSelectAudioTrack(requestStamp);
            } else if (reqType == 4) {
                // 多音轨，不会启动信息请求
            } else if (reqType == 6) {
                // 出错重设后获取视频信息
                handleOnVideoInfoForErrorRetry();
            } else if (reqType == 8) {
                // 点播视频key过期重设后获取视频信息
                handleOnVideoInfoForVideoKeyExpire();
            } else if (reqType == 16) {
                // nomoredata重新获取请求
                handleOnVideoInfoForNoMoreData();
            } else if (reqType == 9) {
                // reqType 4, and any value without a branch here (5 or 7, for example), ends the
                // callback with nothing dispatched.
                handleOnVideoInfoForReOpen();
            }
        }

        /**
         * 点播视频信息获取失败
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         * @param requestId    cgi返回的reqID
         * @param errType      错误来源类型：播放器内部，cgi，斜杠号分析器等
         * @param subErrtype   子错误码
         * @param cgiErrInfo   cgi错误信息
         */
        @Override
        public void onGetVodInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp, String requestId,
                                       int errType, int subErrtype, String cgiErrInfo) {
            if (invalidCallBack(108, "VodInfoFailed")) {
                return;
            }
            // Only this sub error code bypasses handleOnVideoInfoError and retries the request
            // online.
            if (subErrtype == 1401025) {
                /* CGI返回该错误码，表示该片无法离线播放，需要转为在线下载视频信息 */
                handlePlayerOfflineCgiFailedChanageToOnline(reqType);
            } else {
                TVKLogUtil.e(mTag, "CGI : vod video info request failed");
                handleOnVideoInfoError(reqType, requestStamp, errType, subErrtype, requestId, cgiErrInfo);
            }
        }

        /**
         * 直播视频信息获取成功
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         * @param liveInfo     直播信息结构
         */
        @Override
        public void onGetLiveInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp,
                                         TVKLiveVideoInfo liveInfo) {
            if (invalidCallBack(108, "LiveInfoSuccess")) {
                return;
            }
            TVKLogUtil.i(mTag, "live video info request success");
            handleOnVideoInfoDealCommonInfo(reqType, liveInfo);
            // 获取CGI时，在回调之前判断是否拒绝服播放
            if (TVKPlayerWrapperHelper.NetVideoInfoHelper.isNetVideoInfoPrePlayReject(mPlaybackParams.videoInfo(),
                    mPlaybackInfo.netVideoInfo())) {
                {
                    TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                    wrapperException.commInfo.state = mState.copy();
                    wrapperException.commInfo.level = 2;
                    wrapperException.errInfo.type = 111012;
                    wrapperException.errInfo.code = 111012;
                    wrapperException.errInfo.model = 200;
                    wrapperException.commInfo.msg = "player [preview permission timeout] error";

                    processException(wrapperException);
                    return;
                }
            }

            // Unlike the vod path, there is no empty-definition check and no start-position
            // adjustment. 7 is handled only here, and 16 only on the vod path.
            if (reqType == 0) {
                // 打开视频信息请求
                handleOnVideoInfoForNormalOpen();
            } else if (reqType == 1) {
                // 非DRM的切换清晰度
                handleOnVideoInfoForSwitchDefinition(requestStamp);
            } else if (reqType == 2) {
                // DRM的切换清晰度
                handleOnVideoInfoForSwitchDefinitionReOpen();
            } else if (reqType == 3) {
                // 音轨切换的信息请求
                handleOnVideoInfoForSelectAudioTrack(requestStamp);
            } else if (reqType == 4) {
                // 多音轨，不会启动信息请求
                return;
            } else if (reqType == 6) {
                // 出错重设后获取视频信息
                handleOnVideoInfoForErrorRetry();
            } else if (reqType == 7) {
                handleOnVideoInfoForLiveBackPlay();
            } else if (reqType == 8) {
                handleOnVideoInfoForVideoKeyExpire();
            } else if (reqType == 9) {
                handleOnVideoInfoForReOpen();
            }
        }

        /**
         * 直播视频信息获取失败
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         * @param liveInfo     直播信息结构
         */
        @Override
        public void onGetLiveInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp,
                                        TVKLiveVideoInfo liveInfo) {
            if (invalidCallBack(108, "LiveInfoFailed")) {
                return;
            }
            TVKLogUtil.e(mTag, "video info request failed");
            // The error type is fixed at 104. liveInfo is dereferenced, so it must be non-null.
            handleOnVideoInfoError(reqType, requestStamp, 104,
                    liveInfo.getSubErrType(),
                    liveInfo.getErrInfo(), liveInfo.getXml());
        }

        /**
         * 获取高铁信息成功的回调
         *
         * @param reqType      请求类型
         * @param requestStamp 请求戳
         */
        @Override
        public void onGetHighRailInfoSuccess(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp,
                                             final String inetAddress, final long inetPort) {
            // High rail results are accepted only for reqType 5. Any other value raises a level 1
            // exception and leaves params and state unchanged.
            if (reqType != 5) {
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                wrapperException.commInfo.state = mState.copy();
                wrapperException.commInfo.level = 1;
                wrapperException.commInfo.msg = "high rail info success, but req type not " +
                        "high rail";

                processException(wrapperException);
                return;
            }

            // callback
            TVKEventParams.GetVInfoResponseParam vInfoResponseParam =
                    new TVKEventParams.GetVInfoResponseParam();
            vInfoResponseParam.videoInfo = mPlaybackInfo.netVideoInfo();
            // Listeners are told first (info 521 carrying the current net video info), and the
            // report is recorded before any params change.
            mWrapperListener.onInfo(TVKPlayerWrapper.this, 521, 0L, 0L, vInfoResponseParam);

            // record vinfo
            mReportHelper.setNetVideoInfo(mPlaybackInfo.netVideoInfo());
            mReportHelper.cgiRequestFinish(mState, "", null);

            // update media source
            TVKMediaSource mediaSource = new TVKMediaSource(inetAddress, inetPort, new HashMap<String, String>());
            // The media source is set from the returned address and port with an empty header map.
            // It is in mPlaybackParams before the URLs are updated from the net video info.
            mPlaybackParams.mediaSource(mediaSource);

            // update videos
            TVKPlayerWrapperHelper.NetVideoInfoHelper.dealNetVideoInfoUpdateUrls(mPlaybackInfo, mPlaybackParams);

            // 切换播放器状态
            mState.changeState(3);

            // The player listener is called only after the state has moved to 3.
            mPlayerListener.onVideoCGIED(mPlaybackInfo.netVideoInfo());
        }

        @Override
        public void onGetHighRailInfoFailed(int reqType, TVKPlayerWrapperInfo.RequestInfo requestStamp, int errType,
                                            int subErrType) {
            if (reqType != 5) {
                TVKPlayerWrapperException wrapperException = new TVKPlayerWrapperException();
                wrapperException.commInfo.state = mState.copy();
                wrapperException.commInfo.level = 1;
                wrapperException.commInfo.msg = "high rail info failed, but req type not " +
                        "high rail";

                processException(wrapperException);
                return;
            }

            // High rail failures carry no request id or CGI error text, so empty strings are
            // passed.
            handleOnVideoInfoError(reqType, requestStamp, errType, subErrType, "", "");
        }
    }
}
