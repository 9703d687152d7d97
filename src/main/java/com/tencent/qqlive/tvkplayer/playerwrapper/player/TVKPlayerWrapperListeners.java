/*
 * Acts as the single dispatch point between the player wrapper and its clients: it implements
 * every wrapper callback interface itself, and each callback method forwards to one stored client
 * listener. Each of the twenty listener slots starts out pointing at an inner no-op object,
 * setters substitute that object whenever null is passed, and recycle points every slot back to
 * it, so forwarding code never null-checks. The no-op object only writes an info log naming the
 * callback, under the current tag, which logContext may replace. Results of onInfo and onError are
 * dropped, while onGetUserInfo and getAdvRemainTimeMs pass the listener's value through.
 */
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

import android.graphics.Bitmap;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnAudioPcmDataListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnCaptureImageListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnCompletionListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnErrorListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnGetUserInfoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnInfoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnLogoPositionListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnLoopBackChangedListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnNetVideoInfoListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPermissionTimeoutListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPlayerProxyListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnPlayerStateChangeListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnSeekCompleteListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnSubtitleDataListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoCGIedListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoOutputFrameListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoPreparedListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoPreparingListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoSizeChangedListener;
import com.tencent.qqlive.tvkplayer.playerwrapper.player.ITVKPlayerWrapper.OnVideoViewChangedListener;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKLogUtil;
import com.tencent.thumbplayer.api.TPSubtitleData;

/**
 * Package-private, so only code in this package can create it. Because it implements the same
 * interfaces it forwards, this one object can be registered wherever any of these events is
 * raised, and a client listener swapped in later takes effect on the next callback without
 * re-registering anything. ITVKPlayerRecycled and ITVKPlayerLogged supply recycle and logContext.
 */
class TVKPlayerWrapperListeners implements OnVideoCGIedListener, OnVideoPreparingListener, OnVideoPreparedListener,
        OnNetVideoInfoListener, OnCompletionListener, OnLoopBackChangedListener, OnPermissionTimeoutListener,
        OnSeekCompleteListener, OnCaptureImageListener, OnErrorListener, OnInfoListener, OnGetUserInfoListener,
        OnLogoPositionListener, OnVideoSizeChangedListener, OnVideoViewChangedListener, OnVideoOutputFrameListener,
        OnAudioPcmDataListener, OnSubtitleDataListener, OnPlayerProxyListener, TVKPlayerState.OnStateChangeListener,
        ITVKPlayerRecycled, ITVKPlayerLogged {

    /**
     * Default tag, used until logContext supplies a per-player tag; the no-op listeners read this
     * field at call time, so they always log under whichever tag is current.
     */
    private String mTag = "TVKPlayer[TVKPlayerWrapperListeners]";

    /**
     * Must stay declared before the listener fields below: Java runs field initializers in textual
     * order, so moving it after them would leave every slot null and the first forwarded callback
     * would throw NullPointerException. It is an inner (non-static) instance rather than a shared
     * constant because its methods read this object's mTag.
     */
    private TVKPlayerWrapperListenersEmptyImpl EMPTY_LISTENERS = new TVKPlayerWrapperListenersEmptyImpl();

    /**
     * Invariant for all twenty slots: never null, holding either a client listener or
     * EMPTY_LISTENERS. Only one listener per event type is kept.
     */
    private OnVideoCGIedListener mOnVideoCGIedListener = EMPTY_LISTENERS;
    private OnVideoPreparingListener mOnVideoPreparingListener = EMPTY_LISTENERS;
    private OnVideoPreparedListener mOnVideoPreparedListener = EMPTY_LISTENERS;
    private OnNetVideoInfoListener mOnNetVideoInfoListener = EMPTY_LISTENERS;
    private OnCompletionListener mOnCompletionListener = EMPTY_LISTENERS;
    private OnLoopBackChangedListener mOnLoopBackChangedListener = EMPTY_LISTENERS;
    private OnSeekCompleteListener mOnSeekCompleteListener = EMPTY_LISTENERS;
    private OnPermissionTimeoutListener mOnPermissionTimeoutListener = EMPTY_LISTENERS;
    private OnCaptureImageListener mOnCaptureImageListener = EMPTY_LISTENERS;
    private OnErrorListener mOnErrorListener = EMPTY_LISTENERS;
    private OnInfoListener mOnInfoListener = EMPTY_LISTENERS;
    private OnGetUserInfoListener mOnGetUserInfoListener = EMPTY_LISTENERS;
    private OnLogoPositionListener mOnLogoPositionListener = EMPTY_LISTENERS;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener = EMPTY_LISTENERS;
    private OnVideoViewChangedListener mOnVideoViewChangedListener = EMPTY_LISTENERS;
    private OnVideoOutputFrameListener mOnVideoOutputFrameListener = EMPTY_LISTENERS;
    private OnAudioPcmDataListener mOnAudioPcmDataListener = EMPTY_LISTENERS;
    private OnPlayerStateChangeListener mOnPlayerStateChangeListener = EMPTY_LISTENERS;
    private OnPlayerProxyListener mOnPlayerProxyListener = EMPTY_LISTENERS;
    private OnSubtitleDataListener mOnSubtitleDataListener = EMPTY_LISTENERS;

    /**
     * Nothing to do here; all state comes from the field initializers above.
     */
    TVKPlayerWrapperListeners() {
    }

    /**
     * Every setter follows the same rule: passing null unregisters by restoring the no-op listener
     * instead of storing null. Setting again replaces the previous listener rather than adding a
     * second one.
     */
    public void setOnPlayStateChangeListener(OnPlayerStateChangeListener listener) {
        mOnPlayerStateChangeListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnVideoPreparingListener(OnVideoPreparingListener listener) {
        mOnVideoPreparingListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
        mOnVideoPreparedListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnVideoOutputFrameListener(OnVideoOutputFrameListener listener) {
        mOnVideoOutputFrameListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnAudioPcmDataListener(OnAudioPcmDataListener listener) {
        mOnAudioPcmDataListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    /**
     * This slot also receives onVideoViewCreated and onVideoViewDestroyed, so one listener covers
     * the whole view lifecycle, not just size changes.
     */
    public void setOnVideoViewChangedListener(OnVideoViewChangedListener listener) {
        mOnVideoViewChangedListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnLoopbackChangedListener(OnLoopBackChangedListener listener) {
        mOnLoopBackChangedListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    /**
     * One listener handles both the success and the failure capture callbacks.
     */
    public void setOnCaptureImageListener(OnCaptureImageListener listener) {
        mOnCaptureImageListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnPermissionTimeoutListener(OnPermissionTimeoutListener listener) {
        mOnPermissionTimeoutListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnNetVideoInfoListener(OnNetVideoInfoListener listener) {
        mOnNetVideoInfoListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnVideoCGIedListener(OnVideoCGIedListener listener) {
        mOnVideoCGIedListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnGetUserInfoListener(OnGetUserInfoListener listener) {
        mOnGetUserInfoListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnLogoPositionListener(OnLogoPositionListener listener) {
        mOnLogoPositionListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnPlayerProxyListener(OnPlayerProxyListener listener) {
        mOnPlayerProxyListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    public void setOnSubTitleDataListener(OnSubtitleDataListener listener) {
        mOnSubtitleDataListener = (listener == null ? EMPTY_LISTENERS : listener);
    }

    /**
     * Forwarding methods call the current slot with unchanged arguments on the caller's thread;
     * with no client listener set, the call lands in the no-op implementation and only logs.
     */
    @Override
    public void onVideoPreparing(ITVKPlayerWrapper playerWrapper) {
        mOnVideoPreparingListener.onVideoPreparing(playerWrapper);
    }

    @Override
    public void onVideoPrepared(ITVKPlayerWrapper playerWrapper) {
        mOnVideoPreparedListener.onVideoPrepared(playerWrapper);
    }

    /**
     * Called for each output frame; the same array reference is handed to the listener, with no
     * copy made here.
     */
    @Override
    public void onVideoOutputFrame(byte[] data, int width, int height, int pixelFormat, int plantform, long timeStamp) {
        mOnVideoOutputFrameListener.onVideoOutputFrame(data, width, height, pixelFormat, plantform, timeStamp);
    }

    /**
     * Passes the PCM buffer reference and its channel, rate and timestamp through untouched.
     */
    @Override
    public void onAudioPcmData(byte[] data, int channel, int sampleRate, long timeStamp) {
        mOnAudioPcmDataListener.onAudioPcmData(data, channel, sampleRate, timeStamp);
    }

    @Override
    public void onVideoSizeChanged(ITVKPlayerWrapper playerWrapper, int width, int height) {
        mOnVideoSizeChangedListener.onVideoSizeChanged(playerWrapper, width, height);
    }

    @Override
    public void onVideoViewChanged(ITVKPlayerWrapper playerWrapper, int width, int height) {
        mOnVideoViewChangedListener.onVideoViewChanged(playerWrapper, width, height);
    }

    @Override
    public void onSeekComplete(ITVKPlayerWrapper playerWrapper) {
        mOnSeekCompleteListener.onSeekComplete(playerWrapper);
    }

    @Override
    public void onCompletion(ITVKPlayerWrapper playerWrapper) {
        mOnCompletionListener.onCompletion(playerWrapper);
    }

    @Override
    public void onLoopBackChanged(ITVKPlayerWrapper playerWrapper) {
        mOnLoopBackChangedListener.onLoopBackChanged(playerWrapper);
    }

    /**
     * The listener's boolean result is discarded and false is returned, so the caller always sees
     * false regardless of what the listener returns.
     */
    @Override
    public boolean onInfo(ITVKPlayerWrapper playerWrapper, int what, long arg1, long arg2, Object extra) {
        mOnInfoListener.onInfo(playerWrapper, what, arg1, arg2, extra);
        return false;
    }

    /**
     * As with onInfo, the caller always receives false; the detail arguments and extra objects are
     * forwarded unchanged.
     */
    @Override
    public boolean onError(ITVKPlayerWrapper playerWrapper, int what, int arg1, int arg2, String extra, Object arg3) {
        mOnErrorListener.onError(playerWrapper, what, arg1, arg2, extra, arg3);
        return false;
    }

    @Override
    public void onCaptureImageSucceed(ITVKPlayerWrapper playerWrapper, int whatIn, int whatOut, int width, Bitmap bitmap) {
        mOnCaptureImageListener.onCaptureImageSucceed(playerWrapper, whatIn, whatOut, width, bitmap);
    }

    @Override
    public void onCaptureImageFailed(ITVKPlayerWrapper playerWrapper, int whatIn, int whatOut) {
        mOnCaptureImageListener.onCaptureImageFailed(playerWrapper, whatIn, whatOut);
    }

    @Override
    public void onPermissionTimeout(ITVKPlayerWrapper playerWrapper) {
        mOnPermissionTimeoutListener.onPermissionTimeout(playerWrapper);
    }

    /**
     * Unlike most callbacks, the listener's result is returned; with no listener set, the no-op
     * implementation returns null, so callers must cope with missing user info.
     */
    @Override
    public TVKUserInfo onGetUserInfo(ITVKPlayerWrapper playerWrapper) {
        return mOnGetUserInfoListener.onGetUserInfo(playerWrapper);
    }

    @Override
    public void onNetVideoInfo(ITVKPlayerWrapper playerWrapper, TVKNetVideoInfo netVideoInfo) {
        mOnNetVideoInfoListener.onNetVideoInfo(playerWrapper, netVideoInfo);
    }

    @Override
    public void onVideoCGIed(ITVKPlayerWrapper playerWrapper, TVKNetVideoInfo netVideoInfo) {
        mOnVideoCGIedListener.onVideoCGIed(playerWrapper, netVideoInfo);
    }

    /**
     * Routed to the same slot as onVideoViewChanged.
     */
    @Override
    public void onVideoViewCreated() {
        mOnVideoViewChangedListener.onVideoViewCreated();
    }

    /**
     * Also routed to the view-changed slot, so clearing that listener silences creation,
     * destruction and size events together.
     */
    @Override
    public void onVideoViewDestroyed() {
        mOnVideoViewChangedListener.onVideoViewDestroyed();
    }

    @Override
    public void onOriginalLogoPosition(ITVKPlayerWrapper playerWrapper, int left, int top, int right, int bottom, boolean hasWatermark) {
        mOnLogoPositionListener.onOriginalLogoPosition(playerWrapper, left, top, right, bottom, hasWatermark);
    }

    /**
     * Returns the client's value directly; with no proxy listener set the answer is -1, e.g. a
     * caller asking before setOnPlayerProxyListener gets -1 rather than 0.
     */
    @Override
    public long getAdvRemainTimeMs() {
        return mOnPlayerProxyListener.getAdvRemainTimeMs();
    }

    /**
     * Implements TVKPlayerState.OnStateChangeListener, so a state object notifying here reaches
     * the client's OnPlayerStateChangeListener slot.
     */
    @Override
    public void onStateChange(TVKPlayerState state) {
        mOnPlayerStateChangeListener.onStateChange(state);
    }

    /**
     * Passes the subtitle data object through as received.
     */
    @Override
    public void onSubtitleData(TPSubtitleData data) {
        mOnSubtitleDataListener.onSubtitleData(data);
    }

    /**
     * Resets all twenty slots to the no-op listener so the recycled object stops notifying old
     * clients and drops its references to them. mTag is left as is, so logs after recycling still
     * use the last context's tag. Any slot added to this class must also be reset here, or it
     * would keep its old listener across reuse.
     */
    @Override
    public void recycle() {
        mOnVideoPreparingListener = EMPTY_LISTENERS;
        mOnVideoPreparedListener = EMPTY_LISTENERS;
        mOnNetVideoInfoListener = EMPTY_LISTENERS;
        mOnCompletionListener = EMPTY_LISTENERS;
        mOnSeekCompleteListener = EMPTY_LISTENERS;
        mOnPermissionTimeoutListener = EMPTY_LISTENERS;
        mOnCaptureImageListener = EMPTY_LISTENERS;
        mOnErrorListener = EMPTY_LISTENERS;
        mOnInfoListener = EMPTY_LISTENERS;
        mOnGetUserInfoListener = EMPTY_LISTENERS;
        mOnLogoPositionListener = EMPTY_LISTENERS;
        mOnLoopBackChangedListener = EMPTY_LISTENERS;
        mOnVideoSizeChangedListener = EMPTY_LISTENERS;
        mOnVideoOutputFrameListener = EMPTY_LISTENERS;
        mOnAudioPcmDataListener = EMPTY_LISTENERS;
        mOnPlayerStateChangeListener = EMPTY_LISTENERS;
        mOnVideoViewChangedListener = EMPTY_LISTENERS;
        mOnVideoCGIedListener = EMPTY_LISTENERS;
        mOnPlayerProxyListener = EMPTY_LISTENERS;
        mOnSubtitleDataListener = EMPTY_LISTENERS;
        TVKLogUtil.i(mTag, "wrapper models recycle : wrapper listeners model recycled");
    }

    /**
     * Replaces the tag for this class and for the no-op listeners at once, since both read mTag on
     * each log call; the tag text comes from TVKPlayerLogContext.commonPlayerTag.
     */
    @Override
    public void logContext(TVKPlayerLogContext context) {
        mTag = TVKPlayerLogContext.commonPlayerTag(context);
    }

    /**
     * 将多个接口的合联合实现, 客户端只需要实现一个接口即可统一实现及管理
     */
    interface Combine extends OnVideoCGIedListener, OnVideoPreparingListener, OnVideoPreparedListener,
            OnNetVideoInfoListener, OnCompletionListener, OnLoopBackChangedListener, OnPermissionTimeoutListener,
            OnSeekCompleteListener, OnCaptureImageListener, OnErrorListener, OnInfoListener, OnGetUserInfoListener,
            OnLogoPositionListener, OnVideoSizeChangedListener, OnVideoViewChangedListener, OnVideoOutputFrameListener,
            OnAudioPcmDataListener, OnPlayerProxyListener, OnSubtitleDataListener, TVKPlayerState.OnStateChangeListener {
    }

    /**
     * 空实现: 未设置监听时代替 null 使用, 回调只打印日志
     */
    private class TVKPlayerWrapperListenersEmptyImpl implements OnVideoCGIedListener, OnVideoPreparingListener,
            OnVideoPreparedListener, OnNetVideoInfoListener, OnCompletionListener, OnLoopBackChangedListener,
            OnSeekCompleteListener, OnPermissionTimeoutListener, OnCaptureImageListener, OnErrorListener, OnInfoListener, OnGetUserInfoListener,
            OnLogoPositionListener, OnVideoSizeChangedListener, OnVideoViewChangedListener, OnVideoOutputFrameListener, OnAudioPcmDataListener,
            OnSubtitleDataListener, OnPlayerProxyListener, OnPlayerStateChangeListener {

        /**
         * Each no-op method writes one info log with the callback name and otherwise does nothing,
         * keeping unhandled events visible in logs.
         */
        @Override
        public void onVideoPreparing(ITVKPlayerWrapper tvkPlayer) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoPreparing");
        }

        @Override
        public void onVideoPrepared(ITVKPlayerWrapper tvkPlayer) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoPrepared");
        }

        /**
         * Frame and PCM callbacks can arrive many times per second, so with no listener set they
         * produce one log line per call.
         */
        @Override
        public void onVideoOutputFrame(byte[] data, int width, int height, int pixelFormat, int platform, long timeStamp) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoOutputFrame");
        }

        @Override
        public void onAudioPcmData(byte[] data, int channel, int sampleRate, long timeStamp) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onAudioPcmData");
        }

        @Override
        public void onVideoSizeChanged(ITVKPlayerWrapper tvkPlayer, int arg1, int arg2) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoSizeChanged");
        }

        @Override
        public void onVideoViewChanged(ITVKPlayerWrapper tvkPlayer, int viewWidth, int viewHeight) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoViewChanged");
        }

        @Override
        public void onVideoViewCreated() {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoViewCreated");
        }

        @Override
        public void onVideoViewDestroyed() {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoViewDestroyed");
        }

        @Override
        public void onSeekComplete(ITVKPlayerWrapper tvkPlayer) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onSeekComplete");
        }

        @Override
        public void onCompletion(ITVKPlayerWrapper tvkPlayer) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onCompletion");
        }

        @Override
        public void onLoopBackChanged(ITVKPlayerWrapper tvkPlayer) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onLoopBackChanged");
        }

        /**
         * Returns false, the same value the outer onInfo returns anyway.
         */
        @Override
        public boolean onInfo(ITVKPlayerWrapper tvkPlayer, int what, long arg1, long arg2, Object obj) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onInfo");
            return false;
        }

        /**
         * Returns false, matching the outer onError.
         */
        @Override
        public boolean onError(ITVKPlayerWrapper tvkPlayer, int what, int arg1, int arg2, String info, Object obj) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onError");
            return false;
        }

        @Override
        public void onCaptureImageSucceed(ITVKPlayerWrapper tvkPlayer, int whatIn, int whatOut, int width, Bitmap bitmap) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onCaptureImageSucceed");
        }

        @Override
        public void onCaptureImageFailed(ITVKPlayerWrapper tvkPlayer, int whatIn, int whatOut) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onCaptureImageFailed");
        }

        @Override
        public void onPermissionTimeout(ITVKPlayerWrapper tvkPlayer) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onPermissionTimeout");
        }

        @Override
        public void onNetVideoInfo(ITVKPlayerWrapper tvkPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onNetVideoInfo");
        }

        @Override
        public void onVideoCGIed(ITVKPlayerWrapper tvkPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoCGIed");
        }

        /**
         * Returns null as the no-user answer, which the outer onGetUserInfo hands straight back to
         * its caller.
         */
        @Override
        public TVKUserInfo onGetUserInfo(ITVKPlayerWrapper tvkPlayer) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onGetUserInfo");
            return null;
        }

        @Override
        public void onOriginalLogoPosition(ITVKPlayerWrapper tvkPlayer, int displayWidth, int displayHeight, int origVideoWidth, int origVideoHeight, boolean exist) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onOriginalLogoPosition");
        }

        /**
         * Returns -1 as the fixed answer whenever no proxy listener is set.
         */
        @Override
        public long getAdvRemainTimeMs() {
            TVKLogUtil.i(mTag, "empty wrapper listener , getAdvRemainTimeMs");
            return -1;
        }

        /**
         * Stands in for the player-state slot until a client sets one and again after recycle.
         */
        @Override
        public void onStateChange(TVKPlayerState playerState) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onVideoOutputFrame");
        }

        @Override
        public void onSubtitleData(TPSubtitleData tpSubtitleData) {
            TVKLogUtil.i(mTag, "empty wrapper listener , onSubtitleData");
        }
    }
}
