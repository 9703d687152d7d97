package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.SurfaceTexture;
import android.text.TextUtils;
import android.view.Surface;

import com.tencent.monet.TPMonetPlayerProcess;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.bridge.TVKSDKMgrWrapper;
import com.tencent.qqlive.tvkplayer.logic.ITVKMediaPlayerPrivate;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKCommonErrorCodeUtil;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogReporter;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.qqlive.tvkplayer.view.ITVKRenderSurface;
import com.tencent.qqlive.tvkplayer.vr.TVKVrRenderControl;
import com.tencent.thumbplayer.api.TPPlayerMsg;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TVKPlayerWrapper implements ITVKPlayerWrapper, ITVKMediaPlayerPrivate, ITVKPlayerLogged {
    private String mTag = "TVKPlayer[TVKPlayerWrapper]";
    private TVKPlayerWrapperParam mPlaybackParams;
    private TVKPlayerWrapperInfo mPlaybackInfo;

    private TVKPlayerState mState;
    private List<ITVKPlayerRecycled> mRecycleModes;

    private TVKPlayerWrapperSwitchModel mSwitcher;
    private TVKPlayerWrapperListeners mWrapperListener;

    private Map<Integer, MessageExecutor> mMessageHandler = new HashMap<>();

    private TVKTPPlayer mPlayer;

    private TPMonetPlayerProcess mMonetPlugin;

    interface MessageExecutor {
        void execute(int arg0, long arg1, long arg2, Object arg3);
    }

    // 订阅要处理的消息
    private void msgFunctionInit() {
        // 切换清晰度
        mMessageHandler.put(111, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerSwitchDefinition(arg1, obj);
            }
        });
        // 选择轨道
        mMessageHandler.put(130, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerSelectTrack(arg1, obj);
            }
        });
        //缓冲
        mMessageHandler.put(112, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerBuffer(what);
            }
        });
        mMessageHandler.put(113, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerBuffer(what);
            }
        });
        //解码器类型
        mMessageHandler.put(114, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerDecoderType(what, (int) arg1);
            }
        });
	    mMessageHandler.put(115, new MessageExecutor() {
          public void execute(int what, long arg1, long arg2, Object obj) {
            TVKPlayerWrapper.this.handlePlayerDecoderType(what, (int) arg1);
          }
        });
        // 解码慢
        mMessageHandler.put(116, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerDecodingSlow(what);
            }
        });
        mMessageHandler.put(117, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerDecodingSlow(what);
            }
        });
        mMessageHandler.put(118, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerDecodingSlow(what);
            }
        });
        mMessageHandler.put(119, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerDecodingSlow(what);
            }
        });
        // 设置窗口渲染角度
        mMessageHandler.put(121, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerSurfaceRotate((int) arg1);
            }
        });
        // Video裁剪
        mMessageHandler.put(122, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerVideoCrop((TPPlayerMsg.TPVideoCropInfo) obj);
            }
        });
        // HLS TAG
        mMessageHandler.put(123, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerHlsTag((String) obj);
            }
        });
        // 播放器类型
        mMessageHandler.put(124, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerType((int) arg1);
            }
        });
        // 下载进度
        mMessageHandler.put(207, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handleDownloadProgress(what, arg1, arg2, obj);
            }
        });
        // 播放前请求超时
        mMessageHandler.put(526, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handleOnPlayerError(TVKCommonErrorCodeUtil.PLAYER_ERR_PREPARED_TIMEOUT,
                        TVKCommonErrorCodeUtil.PLAYER_ERR_PREPARED_TIMEOUT);
            }
        });
        // 播放中请求超时
        mMessageHandler.put(527, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handleOnPlayerError(TVKCommonErrorCodeUtil.PLAYER_ERR_BUFFERING_TIMEOUT,
                        TVKCommonErrorCodeUtil.PLAYER_ERR_BUFFERING_TIMEOUT);
            }
        });
        // URL过期
        mMessageHandler.put(208, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerUrlExpired((Map<String, String>) obj);
            }
        });
        // 本地代理没有更多数据
        mMessageHandler.put(209, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handlePlayerProxyNoMoreData((Map<String, String>) obj);
            }
        });
        // 码率切换自适应
        mMessageHandler.put(211, new MessageExecutor() {
            @Override
            public void execute(int what, long arg1, long arg2, Object obj) {
                handleSwitchDefinitionWithSelfAdaption((int) arg1);
            }
        });
    }

    private void notifyAudioTrackInfoEvent(int event ,String audioTrackName) {
        String rcName = TVKPlayerWrapperHelper.PlayerHelper.reWrapperAudioTrackName(audioTrackName);
        mWrapperListener.onInfo(this, event, 0, 0, rcName);
    }

    /**
     * Only events 522, 523 and 111 are logged and forwarded. Any other event is dropped.
     */
    private void notifyDefinitionEvent(int event ,int definition) {
        if (event == 522) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition start , mode : " + definition);
            mWrapperListener.onInfo(this, 522, definition, 0, null);

        } else if (event == 523) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition player start , mode : " + definition);
            mWrapperListener.onInfo(this, 523, definition, 0, null);

        } else if (event == 111) {
            TVKLogUtil.i(mTag, "wrapper event notify , switch definition done , mode : " + definition);
            mWrapperListener.onInfo(this, 111, definition, 0, null);
        }
    }

    private void  handleSwitchDefinitionWithSelfAdaption(int bitrate) {
        TVKLogUtil.i(mTag, "handleSwitchDefinitionWithSelfAdaption bitrate:" + bitrate);
        TVKNetVideoInfo netVideo = mPlaybackInfo.netVideoInfo();
        // Rejecting a duration of zero or less here keeps the bitrate division below from dividing
        // by zero.
        if (null == netVideo || netVideo.getDuration() <= 0) {
            TVKLogUtil.w(mTag, "handleSwitchDefinitionSelfAdaption, netVideo is empty.");
            return;
        }

        List<TVKNetVideoInfo.DefnInfo> definitionList = netVideo.getDefinitionList();
        if (null == definitionList || definitionList.isEmpty()) {
            TVKLogUtil.w(mTag, "handleSwitchDefinitionSelfAdaption, definition list is empty.");
            return;
        }

        // 过滤掉音频，计算各清晰度的码率
        Map<String, Integer> definitionMap = new HashMap<>();
        for (TVKNetVideoInfo.DefnInfo defnInfo : definitionList) {
            if (!TextUtils.isEmpty(defnInfo.getDefn()) && !defnInfo.getDefn().equalsIgnoreCase("audio")) {
                // Bitrate is file size divided by duration; for example, a size of 600000000 over
                // a duration of 600 gives 1000000. A repeated definition name keeps only the last
                // entry's value.
                definitionMap.put(defnInfo.getDefn(), (int) (defnInfo.getFileSize() / netVideo.getDuration()));
            }
        }

        // 按码率从高到低排序
        ArrayList<Map.Entry<String, Integer>> arrayList = new ArrayList<>();
        arrayList.addAll(definitionMap.entrySet());
        Collections.sort(arrayList, new Comparator<Map.Entry<String, Integer>>() {
            @Override
            public int compare(Map.Entry<String, Integer> lhs, Map.Entry<String, Integer> rhs) {
                return rhs.getValue() - lhs.getValue();
            }
        });

        // 取第一个不高于当前码率的清晰度，都高于时取最低的
        String def = null;
        for (Map.Entry<String, Integer> entry : arrayList) {
            def = entry.getKey();
            if (bitrate >= entry.getValue()) {
                break;
            }
        }

        // 进行切换definition操作
        if (TextUtils.isEmpty(def)) {
            TVKLogUtil.w(mTag, "handleSwitchDefinitionSelfAdaption, err, def:" + def);
        } else {
            TVKLogUtil.i(mTag, "handleSwitchDefinitionSelfAdaption, switch to:" + def);
            switchDefinitionWithSelfAdaption(def);
        }
    }

    /**
     * Returns true when the call is not allowed in the current state.
     */
    private boolean invalidCall(int state) {
        return !TVKPlayerStateStrategy.validStateCall(state, mState);
    }

    /**
     * Returns true when the callback is not allowed in the current state. The rejection is logged
     * as a warning only.
     */
    private boolean invalidCallBack(int state, String tag) {
        if (!TVKPlayerStateStrategy.validStateCallback(state, mState)) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.msg = "callback :" + tag + " error state";
            exception.commInfo.state = mState.copy();
            exception.commInfo.logLevel = 2;
            processException(exception);
            return true;
        }
        return false;
    }

    private void pauseInner() throws TVKPlayerWrapperException {
        try {
            mPlayer.pause();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "pause inner, tp player occur exception, " + e.getMessage();
            processException(exception);
            // When pause fails, the state is not moved to 7.
            return;
        }
        mState.changeState(7);
    }

    private void releaseInner() throws TVKPlayerWrapperException {
        try {
            stopInner();
            mPlayer.reset();
            mPlayer.release();
        } catch (IllegalStateException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 1;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "release inner, tp player occur exception, " + e.getMessage();
            processException(exception);
        } finally {
            for (ITVKPlayerRecycled recycled : mRecycleModes) {
                recycled.recycle();
            }
            mState.changeState(12);
            mState.changeSuspendState(100);
        }
    }

    private void playVideoWithMediaSource() throws TVKPlayerWrapperException {
        if (mPlaybackInfo.mediaSource() == null) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "play video, but media source in playback info is null";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }

        if (!mPlaybackInfo.mediaSource().isValid()) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.state = mState.copy();
            exception.commInfo.level = 2;
            exception.commInfo.msg = "play video, but media source in playback info is invalid";
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }

        // The player is reset before any options, tracks or data source are applied.
        mPlayer.reset();
        try {
            setupPlayerOptionalParams();
            setupMediaTrackWrap();
            // Type 1 uses a URL and type 3 a media asset, each with video info. Type 2 uses a file
            // descriptor. Any other type sets no data source before prepare.
            if (mPlaybackInfo.mediaSource().type() == 1) {
                mPlayer.setTPVideoInfo(mPlaybackInfo.mediaSource().tpVideoInfo());
                mPlayer.setDataSource(mPlaybackInfo.mediaSource().url());
            } else if (mPlaybackInfo.mediaSource().type() == 2) {
                mPlayer.setDataSource(mPlaybackInfo.mediaSource().fileDescriptor());
            } else if (mPlaybackInfo.mediaSource().type() == 3) {
                mPlayer.setTPVideoInfo(mPlaybackInfo.mediaSource().tpVideoInfo());
                mPlayer.setDataSource(mPlaybackInfo.mediaSource().mediaAsset());
            }

        } catch (IOException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 2;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "play video, set dataSource occur exception, " + e.getMessage();
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        } catch (NullPointerException e) {
            TVKLogUtil.e(mTag,"playVideoWithMediaSource NullPointerException");
            final TVKLogReporter reporter = new TVKLogReporter();
            reporter.logReport("800009", "hd");
            return;
        }

        handleHDR10Enhance();
        handleSuperResolution();
        // With DRM, HDR10 or super resolution active, the VR render is released and cleared, so
        // surface selection falls through to the Monet texture or the render surface.
        if (mPlaybackInfo.getDrmType() != -1 || mPlaybackInfo.isHDR10() || mPlaybackInfo.needSuperResolution()) {
            if (mPlaybackParams.vrControl() != null) {
                ((TVKVrRenderControl) mPlaybackParams.vrControl()).releaseRender();
                mPlaybackParams.vrControl(null);
            }
        }
        // Surface priority is the VR render object first, then the Monet texture, then a render
        // surface that is ready. If none of these apply, no surface is set.
        if (mPlaybackParams.vrControl() != null) {
            mPlayer.setSurface(((ITVKRenderSurface) mPlaybackParams.vrControl()).getRenderObject());
        } else if (mMonetPlugin != null && mMonetPlugin.m() != null) {
            mPlayer.setSurface((new Surface((SurfaceTexture) mMonetPlugin.m())));
        } else if (mPlaybackParams.renderSurface() != null && mPlaybackParams.renderSurface().isSurfaceReady()) {
            mPlayer.setSurface(mPlaybackParams.renderSurface().getRenderObject());
        }
        // The callback is added whenever a render surface exists, even one that is not ready yet.
        if (mPlaybackParams.renderSurface() != null) {
            mPlaybackParams.renderSurface().addSurfaceCallBack(mSurfaceCallback);
        }

        try {
            mPlayer.prepareAsync();
        } catch (IOException e) {
            TVKPlayerWrapperException exception = new TVKPlayerWrapperException();
            exception.commInfo.level = 2;
            exception.commInfo.state = mState.copy();
            exception.commInfo.msg = "play video, prepare tp player occur exception, " + e.getMessage();
            exception.errInfo.model = 200;
            exception.errInfo.type = 111007;
            exception.errInfo.code = 111007;
            processException(exception);
            return;
        }
        // Suspend state 102 sends event 523 with definition value 2 once prepareAsync has been
        // issued.
        if (mState.suspendIs(102)) {
            notifyDefinitionEvent(523, 2);
        }
        // During suspend states 101, 104 and 106, the state stays as it is and onVideoPreparing is
        // not sent again. The retry path sets 104 and the reopen path sets 106.
        if (!mState.suspendIs(101, 104, 106)) {
            mState.changeState(4);
            mWrapperListener.onVideoPreparing(this);
        }
    }

    private void processErrorException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 2) {
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);

        // The player is stopped before params, info, switcher and suspend state are cleared, so
        // nothing still playing reads data that was cleared.
        stopInner();

        mPlaybackParams.clear();
        mPlaybackInfo.clear();
        mSwitcher.clear(0, 1, 2);
        mState.changeSuspendState(100);

        // A permission timeout gets its own callback. The state is not moved to 1 and onError is
        // not sent.
        if (exception.errInfo.type == 111012) {
            mWrapperListener.onPermissionTimeout(this);
            return;
        }

        mState.changeState(1);
        // The reported model is offset by 10000; for example, 200 becomes 10200. This changes the
        // exception object itself.
        exception.errInfo.model += 10000;
        mWrapperListener.onError(this, exception.errInfo.model, exception.errInfo.code,
                (int) exception.commInfo.position, "", null);
    }

    private void processWarningException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 1) {
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);
    }

    private void processRetryException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 4) {
            return;
        }
        if (exception.retryInfo == null) {
            return;
        }
        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);

        if (exception.retryInfo.mode == 1) {
            // Position and source info are saved before the request is sent, so the retry resumes
            // from the same point with the same source.
            mPlaybackInfo.lastPosition(exception.commInfo.position);
            mPlaybackInfo.requestInfo().copyFrom(exception.retryInfo.sourceInfo);
            // 在线重试
            mState.changeSuspendState(104);
            sendCGIRequest(6);
            return;
        }

        // Mode 2 turns the retry into an error and sends it back through processException. Any
        // mode other than 1 or 2 does nothing after logging.
        if (exception.retryInfo.mode == 2) {
            exception.commInfo.level = 2;
            processException(exception);
            return;
        }
    }

    private void processReOpenException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 5) {
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);

        mState.changeSuspendState(106);
        sendCGIRequest(9);
    }

    private void processFatalException(TVKPlayerWrapperException exception) {
        if (exception.commInfo.level != 3) {
            return;
        }

        TVKPlayerWrapperHelper.LogHelper.printWrapperException(exception);

        if (TVKSDKMgrWrapper.isDebug) {
            // Debug builds surface a fatal exception directly. Release builds downgrade it to
            // level 2 and handle it as an ordinary error.
            throw exception;
        }

        exception.commInfo.level = 2;
        processException(exception);
    }

    /**
     * Routes by level: 1 only logs, 2 stops and reports an error, 3 is fatal, 4 retries and 5
     * reopens. Any other level is dropped silently. Each handler checks its level again before
     * acting.
     */
    private void processException(TVKPlayerWrapperException exception) {
        if (exception == null) {
            return;
        }
        if (exception.commInfo.level == 1) {
            processWarningException(exception);
            return;
        }
        if (exception.commInfo.level == 3) {
            processFatalException(exception);
            return;
        }
        if (exception.commInfo.level == 2) {
            processErrorException(exception);
            return;
        }
        if (exception.commInfo.level == 4) {
            processRetryException(exception);
            return;
        }
        if (exception.commInfo.level == 5) {
            processReOpenException(exception);
            return;
        }
    }

    private WrapperInnerSurfaceCallback mSurfaceCallback;
}
