/*
 * Runs a pre-roll ad ahead of the main video: loadPreAd builds an AdRequest from the video and
 * user info and hands it to the ad SDK's AdView, and the SDK answers through the AdListener
 * callbacks implemented here. An ad reply goes through dealReceivedAdItems, which picks joint play
 * (one player opened on a combined URL in mUrl) or single play (a list of play items in
 * mPlayerItems, opened by mCurIndex), optionally routed through the local download proxy. mState
 * carries the lifecycle every method reads: CGIING while requesting, then RECEIVED_ADURL,
 * PREPARING and PLAYING, ending in DONE, with ADSELECT_RECEIVED and ADSELECTING for the
 * ad-selector callback path. Surface destroy and create callbacks save the position, release the
 * player and later reopen it or re-issue the request, while outcomes reach the player layer
 * through VideoAdListener. releaseResources resets this state and quits the worker thread, so a
 * fresh loadPreAd is needed before another ad can run.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdTickerInfo;
import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.service.AdService;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.cache.ProxyCacheItem;
import com.tencent.httpproxy.manager.ProxyCallback;
import com.tencent.httpproxy.manager.ProxyManager;
import com.tencent.qqlive.mediaplayer.api.TVK_ImageInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.capture.ImageCapturer;
import com.tencent.qqlive.mediaplayer.capture.ImageCapturer.CaptureListener;
import com.tencent.qqlive.mediaplayer.config.GuidProvider;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.AdConfig;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.PlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlatformInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.StringUtils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Serves two directions at once: as AdListener it receives SDK events (ad items, selector,
 * failure, landing view, skip and return clicks, tickers), and as VideoAdController it takes
 * commands from the player layer (load, start, pause, skip, close, surface events). closeVideo,
 * onReceiveAd and onReceiveAdSelector lock on this object, so an ad reply and a close cannot
 * interleave; the other entry points take no lock.
 */
public class VideoPreAdImpl implements AdListener, VideoAdController {

    /**
     * Context handed in by the caller; used as the AdView fallback context, for the mid value, for
     * self-player support checks, for creating players and capturers, and for reading screen
     * orientation in onReturnClicked.
     */
    private Context context;

    // 广告view
    AdView mAdView;

    /**
     * Receiver of every upward notice (duration, not played, error, skip, landing view, tickers);
     * set by setVideoAdListener and cleared by release.
     */
    VideoAdListener listener;

    // 当前播放器
    IPlayerBase mPlayer;
    // 第一个窗口
    IVideoViewBase mVideoView;

    // 当前播放的广告的index
    int mCurIndex;

    /**
     * Worker thread whose looper backs mHandler; started in the constructor, recreated by
     * loadPreAd when null, and quit and nulled by both releaseResources and release.
     */
    private HandlerThread mHandlerThread = null;

    // 联合播放缓存任务id
    private int mProxyTaskId = -1;
    /**
     * Bound to mHandlerThread's looper; it is handed to PlayerFactory when a player is created,
     * carries the delayed single-play open from onSurfaceCreated, the all-local load-finished
     * notice and the captured-image messages.
     */
    private AdHandler mHandler;

    /**
     * Kept so onSurfaceCreated can re-issue the same request, and read for its cid by
     * dealReceivedAdItems, onSkipAdClicked, selectPlayerType and initPlayer, all of which
     * dereference it, so loadPreAd has to run before any of them.
     */
    private TVK_PlayerVideoInfo mPlayerVideoInfo; // 播放的视频数据，用于广告请求
    private TVK_UserInfo mUserInfo;
    private String mDefinition;
    /**
     * Combined URL from AdUtils.getAdUrl, opened by doPlayForJointPlay, reopened after a surface
     * comes back, and passed to the capturer in joint-play mode.
     */
    private String mUrl; // 给联合播放的url
    /**
     * Captured in onSurfaceDestroyed, only while the state is PLAYING, and passed as the start
     * position when onSurfaceCreated reopens the player.
     */
    private long mLastPlayPosition; // 背景时刻的进度

    /**
     * Starts true and is recomputed for every ad reply in dealReceivedAdItems; it decides whether
     * mUrl or mPlayerItems feeds the player and whether positions come straight from the player or
     * from summed item durations.
     */
    boolean mUseJointPlay = true; // 是否要使用联合播放
    /**
     * Raw list of AdUtils.PlayItem, cast at each use and indexed by mCurIndex; in the TV streaming
     * path its first URL is swapped for the proxy task URL.
     */
    List mPlayerItems; // 单播时给的播放地址，包括了proxy的地址
    /**
     * Filled either by parsing the synchronous cache info string in dealReceivedAdItems or by
     * mProxyCallback.onResult; releaseResources walks it to remove each entry's proxy cache task.
     */
    private ArrayList mCacheInfos; // 联合播放  cache 数据
    /**
     * Read back from the AdRequest after loadAd has been called; getRequestId returns "NONE" while
     * it is empty.
     */
    private String mRequestId; // 广告请求的id，开始广告请求的时候保存起

    /**
     * Reset by loadPreAd and set when onSurfaceCreated continues playback, whether by
     * re-requesting or by reopening the player.
     */
    boolean mIsPlayRequested = false; // 是否已经请求起播
    /**
     * True from the PREPARED branch of startAd until releaseResources; isNotPlaying returns its
     * negation.
     */
    private boolean mIsPlaying = false; // 是否已经开始播放

    /**
     * Keeps onAdLoadFinished to one call per ad; releaseResources resets it for the next request.
     */
    boolean mHaveNotified = false; // 是否已通知广告物料缓存完成
    /**
     * When set, onSurfaceCreated posts a delayed single-play open instead of running its
     * surface-restore logic; loadPreAd, startAd and onSurfaceCreated clear it.
     */
    boolean mOpenPlayerOnCreated = false; // 创建surface之后需要播放

    /**
     * Set first thing in onSurfaceDestroyed and cleared in onSurfaceCreated; while it is true both
     * doPlay methods refuse to open a player and reportPlayPosition returns 0.
     */
    private boolean mSurfaceDestroyed = false; // 已经销毁surface
    /**
     * Set when the surface goes away while the ad request is still in flight (state CGIING), so
     * onSurfaceCreated re-issues loadPreAd; loadPreAd clears it again.
     */
    private boolean mPendingAfterSurface = false; // 是否需要起播

    /**
     * Sum of the received items' durations, computed in dealReceivedAdItems; reported by
     * onReceiveAdSelector and used by getRemainingDuration, and zeroed by release.
     */
    long mAdDuration = 0;

    /**
     * Single lifecycle value shared by every entry point; releaseResources, closeVideo and skipAd
     * move it to DONE, after which onReceiveAd and both doPlay methods stop early.
     */
    AdState mState = AdState.AD_STATE_NONE; // 当前状态

    /**
     * Set only for failure codes 101 and 200; onClickReturnInAd and onClickPlayInAd forward their
     * events to the AdView only while it is true.
     */
    private boolean mHasFailed = false; // 广告是否失败
    private boolean mAdSelectReceived = false; // 是否接受到打点请求

    /**
     * True only when the reply has exactly one item and that item reports streaming; it forces
     * single play and selects the TV proxy branch.
     */
    private boolean mIsStreaming = false; // 是否流媒体
    /**
     * Remembered so initPlayer can mute each newly created player, since players are rebuilt on
     * every open.
     */
    private boolean mMuted = false; // 是否静音

    /**
     * Set by onPauseAdApplied and cleared by onResumeAdApplied; while set, startAd and
     * onLandingViewClosed leave the player paused.
     */
    private boolean mIsRequestPause = false;
    /**
     * Set by pauseAd when a pause arrives between single-play items, cleared by startAd in the
     * same situation and by releaseResources.
     */
    boolean mPendingPause = false; // 是否需要停止

    // 获取downproxy cache信息的回调
    ProxyCallback mProxyCallback = new ProxyCallback() {

        // Progress updates from the proxy task manager are ignored; only the final result is kept.
        @Override
        public void onUpdate(String key, ArrayList infoList) {
        }

        @Override
        public void onResult(String key, ArrayList infoList) {
            // A null or empty result leaves any earlier mCacheInfos in place; a non-empty one
            // replaces it so releaseResources later removes those cache tasks. The key argument is
            // not checked against the current request.
            if (infoList == null || infoList.isEmpty()) {
                Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                        "cacheInfo is null/empty, fail");
                return;
            }
            mCacheInfos = infoList;
        }
    };

    /**
     * Runs on whatever thread the capturer uses; the bitmap and request id are packed into a
     * TVK_ImageInfo and sent as a message with default what value 0 to mHandler, moving delivery
     * onto the handler thread.
     */
    CaptureListener mCaptureCallback = new CaptureListener() {

        @Override
        public void onImageCaptured(int requestId, Bitmap bm) {
            TVK_ImageInfo imageInfo = new TVK_ImageInfo();
            imageInfo.setBitmap(bm);
            imageInfo.setRequestID(requestId);

            // 通过handler返回截图图片
            Message message = Message.obtain(mHandler);
            message.obj = imageInfo;
            message.sendToTarget();
        }
    };

    /**
     * adServiceHandler is typed Object and cast to AdServiceHandler; a wrong type throws
     * ClassCastException, which is caught and logged, leaving the AdView without a service
     * handler. The worker thread is started here, before any request.
     */
    public VideoPreAdImpl(Context context, IVideoViewBase window, Object adServiceHandler) {
        this.context = context;
        mVideoView = window;
        mHandlerThread = new HandlerThread("VideoPostrollAdImpl");
        mHandlerThread.start();
        mHandler = new AdHandler(mHandlerThread.getLooper());
        Context adContext = this.context;
        // The AdView prefers the context of the video view's root view, which applies only when
        // the video view is a ViewGroup with a root view and that root has a non-null context;
        // otherwise the caller's context is used.
        if (mVideoView != null) {
            if (mVideoView instanceof ViewGroup) {
                if (((ViewGroup) mVideoView).getRootView() != null) {
                    adContext = ((ViewGroup) mVideoView).getRootView().getContext();
                    if (adContext == null) {
                        adContext = this.context;
                    }
                }
            }
        }
        mAdView = new AdView(adContext);
        mAdView.setAdListener(this);
        try {
            mAdView.setAdServieHandler((AdServiceHandler) adServiceHandler);
        } catch (Exception e) {
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "setAdServerHandler, error,: " + e.toString());
        }

        // Start with the first play item and no selector reply recorded.
        mCurIndex = 0;
        mAdSelectReceived = false;
    }

    /**
     * Requires non-null playerVideoInfo and userInfo, both dereferenced without checks. It clears
     * surface and play flags, rebuilds the worker thread if released, fills an AdRequest, moves to
     * CGIING before loadAd so surface callbacks during the request know to defer, and records the
     * request id afterwards.
     */
    @Override
    public void loadPreAd(TVK_PlayerVideoInfo playerVideoInfo, String videoDefinition,
                          TVK_UserInfo userInfo) {
        mPlayerVideoInfo = playerVideoInfo;
        mDefinition = videoDefinition;
        mUserInfo = userInfo;

        mOpenPlayerOnCreated = false;
        mSurfaceDestroyed = false;
        mPendingAfterSurface = false;
        mIsPlayRequested = false;
        // After releaseResources or release the thread is null; rebuilding it here restores
        // mHandler before any player or delayed task needs it.
        if (null == mHandlerThread) {
            mHandlerThread = new HandlerThread("VideoPostrollAdImpl");
            mHandlerThread.start();
            mHandler = new AdHandler(mHandlerThread.getLooper());
        }

        // The cid sent with the request is blanked when it equals the vid; for example vid "v1"
        // and cid "v1" send vid "v1" and an empty cid.
        String vid = playerVideoInfo.getVid();//视频id
        String cid = playerVideoInfo.getCid();
        if (null != vid && vid.equals(cid)) {
            cid = "";
        }

        // Config is looked up by the video's own cid, not the possibly blanked local cid.
        AdConfig config = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());
        config.printAdConfig();
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                "loadpreAd, vid: " + vid + " cid: " + cid + ", uin: "
                        + mUserInfo.getUin() + ", isVip: " + mUserInfo.isVip()
                        + ", def: " + videoDefinition);
        // 设置状态为正在请求广告
        mState = AdState.AD_STATE_CGIING;

        // 记录播放视频的信息，上报使用
        AdUtils.setVideoInfo(playerVideoInfo);

        // 设置广告请求参数
        AdRequest request = new AdRequest(vid, cid, 1);
        // When an access token exists the login cookie is assembled from the open-id fields, e.g.
        // openid=O;access_token=T;oauth_consumer_key=K;pf=P, with ";" and the stored login cookie
        // appended when one is present; without a token the stored login cookie is sent as is.
        request.setUin(mUserInfo.getUin());
        // 判断wx的cookie
        if (!TextUtils.isEmpty(mUserInfo.getAccessToken())) {
            // 拼装loginCookie
            StringBuilder sb = new StringBuilder();
            String openId = mUserInfo.getOpenId();
            String accessToken = mUserInfo.getAccessToken();
            String oAuthConsumeKey = mUserInfo.getOauthConsumeKey();
            String pf = mUserInfo.getPf();
            sb.append("openid=");
            sb.append(openId);
            sb.append(";access_token=");
            sb.append(accessToken);
            sb.append(";oauth_consumer_key=");
            sb.append(oAuthConsumeKey);
            sb.append(";pf=");
            sb.append(pf);
            String loginCookie;
            if (!TextUtils.isEmpty(mUserInfo.getLoginCookie())) {
                sb.append(";");
                sb.append(mUserInfo.getLoginCookie());
                loginCookie = sb.toString();
            } else {
                loginCookie = sb.toString();
            }
            request.setLoginCookie(loginCookie);
        } else {
            request.setLoginCookie(mUserInfo.getLoginCookie());
        }
        request.setFmt(videoDefinition); // fmt
        request.setTypeId(playerVideoInfo.getTypeID()); // type

        request.setMid(AdUtils.getMid(context)); // mid
        request.setSdtfrom(PlatformInfo.getSdtFrom()); // sdtfrom
        request.setPlatform(PlatformInfo.getPlatform()); // p


        // append cached map content to media player setting map
        request.setOtherInfoMap(playerVideoInfo.getAdRequestParamMap());
        // 设置guid.
        request.setGuid(GuidProvider.getGuid());
        // If either the pre-ad switch or the global ad switch is off, the play mode is CONTROL and
        // none of the live or cache fields below are set.
        if (!config.pre_ad_on || !config.use_ad) {
            // 广告功能关闭，只请求打点，不拉取物料
            request.setPlayMode("CONTROL");
            Logger.print("VideoPreAdImpl.java",
                    0, 40, "MediaPlayerMgr",
                    "loadpreAd, config closed");
        } else {
            // 广告功能开启，返回广告物料
            if (!TextUtils.isEmpty(playerVideoInfo.getPlayMode())) {
                request.setPlayMode(playerVideoInfo.getPlayMode());
            } else {
                request.setPlayMode("NORMAL");
            }

            // Play type 1 marks the request live; types 3 and 4 mark it cached and, when the proxy
            // is enabled, copy the duration from the proxy cache item keyed vid '.' definition,
            // e.g. vid "v1" and definition "hd" give "v1.hd".
            if (1 == playerVideoInfo.getPlayType()) {
                request.setLive(1);
            } else if (3 == playerVideoInfo.getPlayType() ||
                    4 == playerVideoInfo.getPlayType()) {
                // offline
                // 如果是付费视频或者离线缓存视频,就不再进行视频时长的打点
                request.setCache(true);
                String key = vid + '.' + videoDefinition;
                if (PlayerConfig.use_proxy) {
                    ProxyCacheItem item = ProxyManager.getInstance().getCacheItem(key);
                    if (null != item) {
                        request.setVideoDura(item.getDuration());
                    }
                }

            } else if (PlayerConfig.use_proxy
                    && ProxyManager.getInstance() != null
                    && ProxyManager.getInstance().isCacheEnabled(playerVideoInfo.getVid(), videoDefinition)) {
                // local cached
                request.setCache(true);

                // add video duration info
                String key = vid + '.' + videoDefinition;
                // Any other play type counts as cached only when the proxy is enabled, present and
                // reports caching on for this vid and definition; the same key lookup then
                // supplies the duration if an item exists.
                ProxyCacheItem item = ProxyManager.getInstance().getCacheItem(key);
                if (null != item) {
                    request.setVideoDura(item.getDuration());
                }

            } else {
                // vod video
            }
        }


        // The pu value has three levels: 2 for a VIP with a token or cookie, 1 for a non-VIP with
        // a token or cookie, and 0 when neither credential is present, whatever isVip reports.
        if (!TextUtils.isEmpty(mUserInfo.getAccessToken()) ||
                !TextUtils.isEmpty(mUserInfo.getLoginCookie())) { // have cookie, check vip
            if (mUserInfo.isVip()) {
                request.setPu(2);
            } else {
                request.setPu(1);
            }
        } else {
            request.setPu(0);
        }

        // release sets mAdView to null, so a later load rebuilds it here with the same context
        // rule as the constructor.
        if (mAdView == null) {
            Context adContext = this.context;
            if (mVideoView != null) {
                if (mVideoView instanceof ViewGroup) {
                    if (((ViewGroup) mVideoView).getRootView() != null) {
                        adContext = ((ViewGroup) mVideoView).getRootView().getContext();
                        if (adContext == null) {
                            adContext = this.context;
                        }
                    }
                }
            }
            mAdView = new AdView(adContext);
            mAdView.setAdListener(this);
        }
        // Re-attaching the listener covers a view whose listener was cleared.
        mAdView.setAdListener(this);

        // 是否是小窗模式
        if (playerVideoInfo.isMiniWindow()) {
            // The AdView's mini-view mode follows the request's mini-window flag on every load.
            this.mAdView.setMiniView(true);
        } else {
            this.mAdView.setMiniView(false);
        }

        // 通知广告 SDK，发起广告请求
        mAdView.loadAd(request);
        // Read after loadAd so the stored id is the one the request carried.
        mRequestId = request.getRequestId();
    }

    /**
     * Builds the same kind of request for the next video (getNextVid, getNextCid) and hands it to
     * AdService.preLoadAd, with this object passed along, instead of the AdView; mState, the
     * surface flags and mRequestId are left untouched. It replaces mUserInfo with the given
     * userInfo and returns early when there is no next vid.
     */
    @Override
    public void preLoadNextAd(final TVK_PlayerVideoInfo playerVideoInfo, String videoDefinition, final TVK_UserInfo userInfo) {
        mUserInfo = userInfo;
        String vid = playerVideoInfo.getNextVid();
        String cid = playerVideoInfo.getNextCid();

        if (TextUtils.isEmpty(vid)) {
            Logger.print("VideoPreAdImpl.java",
                    0, 40, "MediaPlayerMgr",
                    "preLoadNextAd, vid empty, need not load, vid: " + vid
                            + " cid: " + cid);

            return;
        }

        // vid is known non-empty here, so the comparison cannot meet a null vid.
        if (vid.equals(cid)) {
            cid = "";
        }

        Logger.print("VideoPreAdImpl.java",
                0, 40, "MediaPlayerMgr",
                "preLoadNextAd, vid: " + vid + " cid: " + cid + ", uin: "
                        + userInfo.getUin() + ", isVip: " + userInfo.isVip());

        // Config comes from the current video's cid, not the next cid, so the current video's
        // switches decide whether the preload is CONTROL only.
        AdConfig config = MediaPlayerConfig.getAdConfig(playerVideoInfo.getCid());

        // 记录播放视频的信息，上报使用
        AdUtils.setVideoInfo(playerVideoInfo);

        // 设置广告请求参数
        AdRequest request = new AdRequest(vid, cid, 1);
        request.setUin(mUserInfo.getUin());
        // 判断是否有wx的cookie
        if (!TextUtils.isEmpty(mUserInfo.getAccessToken())) {
            // 拼装loginCookie
            StringBuilder sb = new StringBuilder();
            String openId = mUserInfo.getOpenId();
            String accessToken = mUserInfo.getAccessToken();
            String oAuthConsumeKey = mUserInfo.getOauthConsumeKey();
            String pf = mUserInfo.getPf();
            sb.append("openid=");
            sb.append(openId);
            sb.append(";access_token=");
            sb.append(accessToken);
            sb.append(";oauth_consumer_key=");
            sb.append(oAuthConsumeKey);
            sb.append(";pf=");
            sb.append(pf);
            String loginCookie;
            if (!TextUtils.isEmpty(mUserInfo.getLoginCookie())) {
                sb.append(";");
                sb.append(mUserInfo.getLoginCookie());
                loginCookie = sb.toString();
            } else {
                loginCookie = sb.toString();
            }
            request.setLoginCookie(loginCookie);
        } else {
            request.setLoginCookie(mUserInfo.getLoginCookie());
        }
        request.setFmt(videoDefinition); // fmt
        request.setTypeId(playerVideoInfo.getTypeID()); // type

        request.setMid(AdUtils.getMid(context)); // mid
        request.setSdtfrom(PlatformInfo.getSdtFrom()); // sdtfrom
        request.setPlatform(PlatformInfo.getPlatform()); // p


        // append cached map content to media player setting map
        request.setOtherInfoMap(playerVideoInfo.getAdRequestParamMap());
        // 设置guid.
        request.setGuid(GuidProvider.getGuid());
        // Same gate as loadPreAd: either switch off sends a CONTROL-only request.
        if (!config.pre_ad_on || !config.use_ad) {
            // 片前广告关闭，只请求打点，不拉取物料
            request.setPlayMode("CONTROL");
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "loadpreAd, config closed");
        } else {
            if (!TextUtils.isEmpty(playerVideoInfo.getPlayMode())) {
                request.setPlayMode(playerVideoInfo.getPlayMode());
            } else {
                request.setPlayMode("NORMAL");
            }

            // Play-type handling mirrors loadPreAd, but every cache key and cache check uses the
            // next vid.
            if (1 == playerVideoInfo.getPlayType()) {
                request.setLive(1);

            } else if (3 == playerVideoInfo.getPlayType() ||
                    4 == playerVideoInfo.getPlayType()) {
                // offline
                // 如果是付费视频或者离线视频，就不再进行视频时长的打点
                request.setCache(true);
                String key = vid + '.' + videoDefinition;
                if (PlayerConfig.use_proxy) {
                    ProxyCacheItem item = ProxyManager.getInstance().getCacheItem(key);
                    if (null != item) {
                        request.setVideoDura(item.getDuration());
                    }
                }

            } else if (PlayerConfig.use_proxy && ProxyManager.getInstance() != null
                    && ProxyManager.getInstance().isCacheEnabled(vid, videoDefinition)) {
                // local cache
                request.setCache(true);

                // add video duration info
                String key = vid + '.' + videoDefinition;
                ProxyCacheItem item = ProxyManager.getInstance().getCacheItem(key);
                if (null != item) {
                    request.setVideoDura(item.getDuration());
                }
            } else {
                // vod video
            }
        }

        // userInfo and mUserInfo are the same object at this point, so pu is decided exactly as in
        // loadPreAd.
        if (!TextUtils.isEmpty(userInfo.getAccessToken()) ||
                !TextUtils.isEmpty(userInfo.getLoginCookie())) { // 微信用户，或者已登录的QQ账号
            if (userInfo.isVip()) {
                request.setPu(2);
            } else {
                request.setPu(1);
            }
        } else {
            request.setPu(0);
        }

        AdService.getInstance().preLoadAd(context, this, request);
    }

    @Override
    public void setVideoAdListener(VideoAdListener listener) {
        this.listener = listener;
    }

    /**
     * Acts as both first start and resume. In PREPARED it attaches the AdView and starts the
     * player; in ADSELECT_RECEIVED it only attaches the view and moves to ADSELECTING; in any
     * other state it clears a pending single-play pause and restarts a PLAYING player, unless a
     * landing view is up or a pause was requested.
     */
    @Override
    public void startAd() {
        if (mAdView == null) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "startAd, mAdView or mMediaPlayer is null, state: " + mState);
            return;
        }
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                "startAd, mIsRequestPause: " + mIsRequestPause);
        if (AdState.AD_STATE_PREPARED == mState) {
            // With a landing view open the method returns before attaching or starting, so the
            // state stays PREPARED and a later startAd repeats this branch.
            if (mAdView.hasLandingView()) {
                // midpage
                Logger.print("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr",
                        "startAd, have midPage, return");
                return;
            }

            if (mAdView != null) {
                if (mVideoView != null && mVideoView instanceof ViewGroup) {
                    mAdView.attachTo((ViewGroup) mVideoView);
                } else {
                    Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                            "Dispview is error");
                }
            }

            if (mOpenPlayerOnCreated) {
                // 创建新surface时需要播放的，做播放操作
                mOpenPlayerOnCreated = false;
            }
            // The state becomes PLAYING even when mIsRequestPause keeps the player paused, so
            // later pause and position calls treat the ad as playing.
            mState = AdState.AD_STATE_PLAYING;
            mIsPlaying = true;

            try {
                if (!mIsRequestPause) {
                    mPlayer.start();
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }

        } else if (mState == AdState.AD_STATE_ADSELECT_RECEIVED) {
            // 收到打点，做展现上报
            if (mAdView != null) {
                mState = AdState.AD_STATE_ADSELECTING;

                if (mVideoView != null && mVideoView instanceof ViewGroup) {
                    mAdView.attachTo((ViewGroup) mVideoView);
                } else {
                    Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                            "onReceiveAdSelector, Dispview is error");
                }
            }
        } else {
            // Matches only the single-play gap between items (preparing an item at index 1 or
            // later with a live surface); in that gap a start undoes the pause recorded by
            // pauseAd.
            if (!mUseJointPlay
                    && mState == AdState.AD_STATE_PREPARING
                    && !mSurfaceDestroyed
                    && (mCurIndex >= 1)) {
                // 取消待停止的广告播放
                mPendingPause = false;
            }
            if (mState == AdState.AD_STATE_PLAYING && mPlayer != null) {
                Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "resumeAd, mIsRequestPause:" + mIsRequestPause);
                // playing
                if (mAdView != null && !mAdView.hasLandingView()) {
                    try {
                        if (!mIsRequestPause) {
                            mPlayer.start();
                        }
                    } catch (Exception e) {
                        Logger.printException("MediaPlayerMgr", e);
                    }
                } else {
                    Logger.print("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr",
                            "resumeAd, have midPage, return");
                }
            } else {
                Logger.print("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr",
                        "resumeAd, state error or mediaPlayer is null, state: " + mState);
            }
        }
        return;
    }

    /**
     * If the ad has not started or is already over it only releases resources. Otherwise it marks
     * DONE first, so an ad reply arriving afterwards is dropped by onReceiveAd, tells the SDK the
     * user returned, pauses and releases the player, then releases resources. No listener callback
     * is made.
     */
    @Override
    public void closeVideo() {
        // 关闭片前视频
        synchronized (this) {
            try {
                Logger.print("VideoPreAdImpl.java", 0, 40,
                        "MediaPlayerMgr", "CloseVideo");
                if (mState == AdState.AD_STATE_DONE
                        || mState == AdState.AD_STATE_NONE) {
                    // 播放已经结束，或者没有开始，直接关闭
                } else {
                    mState = AdState.AD_STATE_DONE;
                    if (mAdView != null) {
                        mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
                    }
                    if (mPlayer == null) {
                        Logger.print("VideoPreAdImpl.java", 0,
                                20, "MediaPlayerMgr", "CloseAd, mMediaPlayer is null");
                    } else {
                        // A failing pause is swallowed so that release still runs.
                        try {
                            mPlayer.pause();
                        } catch (Exception e) {
                        }
                        try {
                            mPlayer.release();
                            mPlayer = null;
                        } catch (Exception e) {
                            Logger.printException("MediaPlayerMgr", e);
                        }
                    }
                }
                releaseResources();
                // 暂时不回调，资源早已经释放

            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * Same shape as closeVideo but reports USER_SKIP, releases the player without pausing it first
     * and takes no lock; resources are released in every case, including when the ad never
     * started.
     */
    @Override
    public void skipAd() {
        // 播放过程中skip
        Logger.print("VideoPreAdImpl.java", 0, 40,
                "MediaPlayerMgr", "SkipAd ");
        if (mState == AdState.AD_STATE_DONE
                || mState == AdState.AD_STATE_NONE) {
            // do nothing
        } else {
            mState = AdState.AD_STATE_DONE;
            if (mAdView != null) {
                mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);
            }
            if (mPlayer == null) {
                Logger.print("VideoPreAdImpl.java", 0,
                        10, "MediaPlayerMgr", "SkipAd, mMediaPlayer is null");
            } else {
                try {
                    mPlayer.release();
                    mPlayer = null;
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr", e);
                }
            }
        }
        releaseResources();
    }

    /**
     * In the single-play gap between items (preparing index 1 or later, surface alive) the pause
     * is only recorded in mPendingPause; a PLAYING player is paused directly; any other state is
     * logged and ignored.
     */
    @Override
    public void pauseAd() {
        //视频窗口发生变化，暂停播放
        if (!mUseJointPlay
                && mState == AdState.AD_STATE_PREPARING
                && !mSurfaceDestroyed
                && (mCurIndex >= 1)) {
            // 设置需要停止广告播放
            mPendingPause = true;

        } else if (mState == AdState.AD_STATE_PLAYING && mPlayer != null) {
            Logger.print("VideoPreAdImpl.java", 0, 40,
                    "MediaPlayerMgr", "pauseAd");
            //try-catch处理
            try {
                mPlayer.pause();
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }
        } else {
            Logger.print("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "pauseAd, state error or mediaPlayer is null");
        }
    }

    @Override
    public void onSurfaceDestroyed() {
        // 释放surface时，关闭播放器
        Logger.print("VideoPreAdImpl.java", 0, 40,
                "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy");
        // Setting the flag first also stops both doPlay methods from opening a player and means
        // the pauseAd call below cannot take its pending-pause branch.
        mSurfaceDestroyed = true;
        // While the request is still in flight nothing can be released, so the only action is to
        // mark that the request must be re-issued when the surface returns.
        if (mState == AdState.AD_STATE_CGIING) {
            // 正在请求打点中
            mPendingAfterSurface = true;
        } else if (mState == AdState.AD_STATE_ADSELECTING) {
            // 已创建广告视图
            // 通知surface销毁
            if (null != mAdView) {
                // In ADSELECTING the AdView is told status 1; onSurfaceCreated later sends status
                // 2 in the same state.
                mAdView.informAppStatus(1);
            }
        } else if (mState == AdState.AD_STATE_ADSELECT_RECEIVED) {
            // 收到打点返回，未创建广告视图，不需要处理，展现时自动创建


        } else {
            // Every other state, PREPARING and PLAYING included, tears the player down; the
            // position is kept only from PLAYING, so a player destroyed while preparing later
            // reopens at the previously stored position.
            try {
                // 记录播放进度,停止播放
                if (mState == AdState.AD_STATE_PLAYING) {
                    mLastPlayPosition = mPlayer.getCurrentPosition();
                }
                Logger.print("VideoPreAdImpl.java", 0, 40,
                        "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy\uff0c"
                        + " mLastPlayPosition: " + mLastPlayPosition);

                if (mPlayer != null) {
                    pauseAd();

                    mPlayer.release();
                    mPlayer = null;
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * Handles three cases: a pending single-play open (delayed by 200 ms on mHandler), a surface
     * returning after destruction, and anything else, which is only logged. The return case
     * re-requests, informs the AdView, waits, or reopens the player at mLastPlayPosition depending
     * on the state saved when the surface went away.
     */
    @Override
    public void onSurfaceCreated() {
        if (mOpenPlayerOnCreated) {
            Logger.print("VideoPreAdImpl.java", 0, 40,
                    "MediaPlayerMgr", "OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
            mOpenPlayerOnCreated = false;
            // 延迟200ms起播
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doPlayForSinglePlay();
                }
            }, 200L);

        } else if (mSurfaceDestroyed) {
            mSurfaceDestroyed = false;

            if (mPendingAfterSurface) {
                // 创建 surface之前，请求了联网操作，需要再次请求，继续播放
                Logger.print("VideoPreAdImpl.java", 0, 40,
                        "MediaPlayerMgr", "OnSurfaceCreate, ContinuePlay, need get url");

                // loadPreAd clears mPendingAfterSurface and the surface flags, so this re-request
                // happens once per lost surface.
                loadPreAd(mPlayerVideoInfo, mDefinition, mUserInfo);

                mIsPlayRequested = true;
                if (listener != null) {
                    listener.onContinuePlay();
                }
            } else if (mState == AdState.AD_STATE_ADSELECTING) {
                // 已创建广告视图
                // 通知surface创建
                if (mAdView != null) {
                    mAdView.informAppStatus(2);
                }
            } else if (mState == AdState.AD_STATE_ADSELECT_RECEIVED) {
                // 收到打点返回，未创建广告视图，不需要处理，展现时自动创建
            } else {
                Logger.print("VideoPreAdImpl.java", 0, 40,
                        "MediaPlayerMgr", "OnSurfaceCreate, ContinuePlay, need continue play, "
                        + "startPosition: " + mLastPlayPosition);
                mIsPlayRequested = true;
                if (listener != null) {
                    listener.onContinuePlay();
                }

                // create a new player
                mState = AdState.AD_STATE_PREPARING;
                // The player is rebuilt exactly as in the doPlay methods, but opened at
                // mLastPlayPosition; joint play reopens mUrl and single play reopens the item at
                // mCurIndex, with the same fourth argument each doPlay method uses.
                try {
                    int playerType = selectPlayerType();
                    initPlayer(playerType);

                    if (mUseJointPlay) {
                        mPlayer.open(mUrl, null,
                                2, 99, mLastPlayPosition, 0L, false);
                    } else {
                        mPlayer.open(((AdUtils.PlayItem) mPlayerItems.get(mCurIndex)).getUrl(), null,
                                2, 6, mLastPlayPosition, 0L, false);
                    }
                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr", e);
                    Logger.print("VideoPreAdImpl.java", 0, 40,
                            "MediaPlayerMgr",
                            "OnSurfaceCreate, ContinuePlay, exception happed " + e.toString());
                    // A failure to reopen follows the doPlay error path: report PLAY_FAILED to the
                    // SDK, release resources, and send error 2012 with the duration already
                    // played.
                    int adPlayedDuration = 0;
                    if (mAdView != null) {
                        adPlayedDuration = mAdView.getAdPlayedDuration();
                        mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }
                    releaseResources();
                    if (listener != null) {
                        listener.onAdError(2012, adPlayedDuration);
                    }
                }

            }
        }else {
            Logger.print("VideoPreAdImpl.java", 0, 40,
                    "MediaPlayerMgr", "OnSurfaceCreate, ContinuePlay, do nothing");
        }
    }

    /**
     * Replies arriving with no AdView or after the ad ended or never started are dropped.
     * Otherwise the summed item duration goes to the listener, e.g. items of 15000 and 30000
     * report 45000, except in ADSELECTING; the state moves to RECEIVED_ADURL and the items are
     * handed to dealReceivedAdItems, which also handles a null array. Exceptions are only logged.
     */
    @Override
    public void onReceiveAd(AdVideoItem[] arrayItem, int adType) {
        synchronized (this) {
            try {
                if (mAdView == null || mState == AdState.AD_STATE_DONE || mState == AdState.AD_STATE_NONE) {
                    // 如果AdView为空或者播放结束，直接返回
                    Logger.print("VideoPreAdImpl.java", 0,
                            40, "MediaPlayerMgr", "onReceiveAd state error, state: " + mState);
                    return;
                }
                Logger.print("VideoPreAdImpl.java", 0, 40,
                        "MediaPlayerMgr", "onReceiveAd, type: " + adType
                        + ", itmes: " + (arrayItem == null ? 0 : arrayItem.length)
                        + ", isWarner: " + mAdView.isWarnerVideo());
                //callback上层，时长
                if (listener != null && mState != AdState.AD_STATE_ADSELECTING) {
                    long duration = 0;
                    for (int i = 0; arrayItem != null && i < arrayItem.length; i++) {
                        duration += arrayItem[i].getDuration();
                    }
                    listener.onAdDurationReceived(duration);
                }
                // 将原状态修改为已收到广告物料状态
                mState = AdState.AD_STATE_RECEIVED_ADURL;
                dealReceivedAdItems(arrayItem);// 需要处理videoitem为空的情况
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * Records the selector reply and reports mAdDuration as it stands, which is the last value
     * dealReceivedAdItems summed, or 0 when no items have been handled since construction or
     * release; then moves to ADSELECT_RECEIVED so the next startAd attaches the view.
     */
    @Override
    public void onReceiveAdSelector(int adType) {
        synchronized (this) {
            Logger.print("VideoPreAdImpl.java", 0, 40,
                    "MediaPlayerMgr", "onReceiveAdSelector, state: " + mState);
            mAdSelectReceived = true;
            // 返回时长
            if (listener != null) {
                listener.onAdDurationReceived(mAdDuration);
            }
            // 设置状态为已经收到打点
            mState = AdState.AD_STATE_ADSELECT_RECEIVED;
        }
    }

    @Override
    public boolean isAdSelectReceived() {
        return mAdSelectReceived;
    }

    @Override
    public long getAdDuration() {
        return mAdDuration;
    }

    // 处理广告返回的数据
    private void dealReceivedAdItems(AdVideoItem[] array) throws Exception {
        // Three outcomes: a null array closes the AdView, reports OTHER_REASON and calls
        // onAdNotPlayed(0); a listener that allows the ad leads to player setup; no listener or a
        // refusal closes the view, reports REQUEST_TIMEOUT and calls onAdNotPlayed(0). Both
        // refusal paths release resources.
        if (null == array) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "dealReceivedAdItem, "
                            + "array is null");
            // 关闭AdView
            if (null != mAdView) {
                mAdView.close(); // 置状态为finished,并不能释放资源
                mAdView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
            }
            releaseResources();
            // 通知停止播放广告，播放视频
            if (null != listener) {
                listener.onAdNotPlayed(0);
            }
        } else if (listener != null && listener.isAdAllowed()) {
            Logger.print("VideoPreAdImpl.java", 0, 40,
                    "MediaPlayerMgr", "dealReceivedAdItem, "
                    + "itmes: " + array.length
                    + ", isWarner: " + mAdView.isWarnerVideo());
            // Durations are re-summed from zero and isAllLocal stays true only if every item is
            // cached; e.g. items with cache flags true, false, true give isAllLocal false.
            mAdDuration = 0;
            boolean isAllLocal = true;
            // 将广告时长累加
            for (int iterator = 0; iterator < array.length; iterator++) {
                mAdDuration += array[iterator].getDuration();
                if (!array[iterator].isCache()) {
                    isAllLocal = false;
                }
            }
            // 设置播放模式, 流媒体无法进行联合播放
            if (array.length == 1 && array[0].isStreaming()) {
                // streaming
                mIsStreaming = true;
            }

            AdConfig config = MediaPlayerConfig.getAdConfig(mPlayerVideoInfo.getCid());
            // Joint play needs the self player enabled in config and supported on the device,
            // joint play enabled, and a non-streaming reply; a single streaming item therefore
            // always plays through single play.
            mUseJointPlay = config.use_self_player && PlatformInfo.isSelfPlayerSupported(context)
                    && config.use_joint_play && !mIsStreaming;

            // PREPARING is set before any proxy work so a surface loss during setup takes the
            // teardown branch of onSurfaceDestroyed.
            mState = AdState.AD_STATE_PREPARING;

            try {
                // The proxy is used only when at least one item is not cached locally, the ad
                // config allows downloading, the download proxy is running and the player proxy is
                // enabled; otherwise the items' own URLs are opened directly.
                if (!isAllLocal && config.is_use_download
                        && ProxyManager.getDownloadProxy().isRunning()
                        && PlayerConfig.use_proxy) { // 可能使用cache
                    Logger.print("VideoPreAdImpl.java", 0, 40,
                            "MediaPlayerMgr", "use download local proxy ");
                    // On TV with a streaming item, a proxy task is created for the first item's
                    // URL; a non-empty task URL replaces that item's URL and status 12 is sent
                    // before single play starts.
                    if (PlatformInfo.isTv && mIsStreaming) {
                        // TV平台流媒体
                        Logger.print("VideoPreAdImpl.java", 0, 40,
                                "MediaPlayerMgr", "TV & HLS");
                        ProxyManager.getDownloadProxy().setLoginCookie(mUserInfo.getLoginCookie());
                        ProxyManager.getDownloadProxy().setConfig(101, 6);
                        ProxyManager.getTaskManager().setCallback(mProxyCallback);


                        mPlayerItems = AdUtils.buildPlayerItems(array);
                        mProxyTaskId = ProxyManager.getTaskManager().createTask(
                                0, 3, 2, "", "", 0, false, GuidProvider.getGuid(), 0, 0,
                                ((AdUtils.PlayItem) mPlayerItems.get(0)).getUrl());

                        // 获取播放地址
                        String localUrl = ProxyManager.getTaskManager().getTaskUrl(mProxyTaskId, false);
                        if (!TextUtils.isEmpty(localUrl)) {
                            // 设置拼装后的url
                            ((AdUtils.PlayItem) mPlayerItems.get(0)).setUrl(localUrl);
                            if (null != listener) {
                                listener.onStatusChanged(12, 0);
                            }
                        }
                        doPlayForSinglePlay();
                    } else {
                        ProxyManager.getDownloadProxy().setLoginCookie(mUserInfo.getLoginCookie());
                        ProxyManager.getDownloadProxy().setConfig(101, 6);
                        ProxyManager.getTaskManager().setCallback(mProxyCallback);

                        // Cache info is fetched synchronously by a key built from all items; an
                        // empty string means no cache and the items' own URLs are used, while a
                        // non-empty one is parsed into mCacheInfos and folded into the joint URL
                        // or the play items.
                        String key = AdUtils.buildProxyKey(array);
                        // 同步接口返回cache信息
                        String prevCacheInfo = ProxyManager.getTaskManager().getCacheInfo(key);

                        if (mUseJointPlay) {
                            if (TextUtils.isEmpty(prevCacheInfo)) { // 无cache
                                mUrl = AdUtils.getAdUrl(array);
                                doPlayForJointPlay();
                            } else {
                                mCacheInfos = AdUtils.parseCacheInfos(prevCacheInfo);
                                mUrl = AdUtils.getAdUrl(array, mCacheInfos);
                                doPlayForJointPlay();
                            }
                        } else {
                            if (TextUtils.isEmpty(prevCacheInfo)) {
                                mPlayerItems = AdUtils.buildPlayerItems(array);
                                doPlayForSinglePlay();
                            } else {
                                mCacheInfos = AdUtils.parseCacheInfos(prevCacheInfo);
                                mPlayerItems = AdUtils.buildPlayerItems(array, mCacheInfos);
                                doPlayForSinglePlay();
                            }
                        }
                    }
                } else { // 不使用cache

                    if (mUseJointPlay) {
                        mUrl = AdUtils.getAdUrl(array);

                        //立刻播放，不需要callback
                        doPlayForJointPlay();
                    } else {
                        mPlayerItems = AdUtils.buildPlayerItems(array);

                        doPlayForSinglePlay();
                    }
                }

                // Runs after playback setup; the load-finished notice is posted to the worker
                // thread and sent at most once, and only when the AdView is not in continue-play
                // mode.
                if (isAllLocal) {
                    // 所有广告都已经cache成功
                    Logger.print("VideoPreAdImpl.java", 0, 40,
                            "MediaPlayerMgr", " all ad is local file, haveNotify: "
                            + mHaveNotified);
                    if (null != mHandler) {
                        // 广告物料已缓存完成
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mAdView) {
                                    if (!mHaveNotified && !mAdView.isAdContinuePlayMode()) {
                                        if (null != listener) {
                                            listener.onAdLoadFinished();
                                            mHaveNotified = true;
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any failure while setting up playback reports PLAY_FAILED and error 999 with 0
                // played; here the listener hears the error before releaseResources runs.
                Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                        "dealReceivedAdItem, pack Exception");
                if (mAdView != null) {
                    mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                }
                // 通知停止播放广告，播放视频
                if (null != listener) {
                    listener.onAdError(999, 0);
                }
                releaseResources();
            }
        } else {
            // 需要通知停止播放广告，播放视频
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "dealReceivedAdItem, need not play ad, ");
            // 关闭AdView
            if (null != mAdView) {
                mAdView.close();
                mAdView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
            }
            releaseResources();
            // 通知停止播放广告，播放视频
            if (null != listener) {
                listener.onAdNotPlayed(0);
            }
        }
    }

    /**
     * Codes 101 and 200 mark the request as failed for the later return and play clicks; resources
     * are released in every case and the listener learns whether the code was 200, e.g. 101 gives
     * onAdFailed(101, false) and 200 gives onAdFailed(200, true).
     */
    @Override
    public void onFailed(ErrorCode errorCode) {
        // 广告请求失败
        Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                "onFailed, errcode: " + errorCode.getCode() + " msg: " + errorCode.getMsg());

        // 判断广告请求是否失败
        if (errorCode.getCode() == 101
                || errorCode.getCode() == 200) {
            mHasFailed = true;
        }

        // 回收资源
        releaseResources();
        int errCode = errorCode.getCode();
        // 调用AdListener回调接口,通知广告请求失败
        if (listener != null) {
            // decide show return view or not
            listener.onAdFailed(errCode, errCode == 200);
        }
    }

    @Override
    public void onLandingViewClosed() {
        // With no player nothing happens, not even the dismissed notice to the listener.
        if (mPlayer == null) {
            Logger.print("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "onLandingViewClosed, mediaPlayer is null");
        } else {
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onLandingViewClosed, mIsRequestPause: " + mIsRequestPause);
            try {
                // A requested pause keeps the player paused and the state unchanged, but the
                // dismissed notice is still sent.
                if (!mIsRequestPause) {
                    mPlayer.start();
                    mState = AdState.AD_STATE_PLAYING;
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }

            // 通知广告页消失
            if (listener != null) {
                listener.onLandingViewDismissed();
            }
        }
    }

    @Override
    public void onLandingViewPresented() {

    }

    /**
     * The listener is told the landing view is opening before the player is paused.
     */
    @Override
    public void onLandingViewWillPresent() {

        // 通知广告页打开
        if (listener != null) {
            listener.onLandingViewOpening();
        }
        // 开始调用midpage  打开, pause
        if (mPlayer == null) {
            Logger.print("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "onLandingViewWillPresent, mediaPlayer is null");
        } else {
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onLandingViewWillPresent,");
            try {
                mPlayer.pause();
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * In landscape a return only asks the listener to leave full screen. Otherwise it ends the ad:
     * records the played duration, pauses and releases the player, closes the AdView and reports
     * USER_RETURN.
     */
    @Override
    public void onReturnClicked() {
        /*
         * 如果当前为全屏状态，点击“返回”,则退出全屏状态
         * 若非全屏状态，则直接关闭当前广告
         */
        Configuration configuration = context.getResources().getConfiguration();
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // 全屏
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onReturnClicked ORIENTATION_LANDSCAPE, exit fullscreen");
            // 退出全屏
            if (listener != null) {
                listener.onExitFullScreen();
            }
        } else {
            // 非全屏。就直接结束片前
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onReturnClicked, return");
            // cur stays 0 if reading the played duration throws; the finally block still releases
            // resources and reports onAdReturned with whatever value was read.
            int cur = 0;
            try {
                cur = mAdView.getAdPlayedDuration();
                if (mPlayer != null) {
                    try {
                        mPlayer.pause();
                    } catch (Exception e) {
                    }
                    mPlayer.release();
                    mPlayer = null;
                }
                // 关闭广告页面
                mAdView.close();
                mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);

            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            } finally {
                releaseResources();
                //通知外部结束播放

                if (listener != null) {
                    listener.onAdReturned(cur);
                }
            }
        }
    }

    @Override
    public void onSkipAdClicked() {
        // 点击“跳过“，跳过片前广告，然后开始播放正片
        if (mAdView == null) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "onSkipAdClicked adview is null");
            return;
        }
        // Without a config the click is ignored and the listener is not told.
        AdConfig config = MediaPlayerConfig.getAdConfig(mPlayerVideoInfo.getCid());
        if (config == null) {
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onSkipAdClicked, config is null ");
            return;
        }
        // 视频时长,通过mAdView接口获取
        int videoDuration = mAdView.getVideoDuration();

        // Only short videos are skipped here: when the main video's duration is below
        // min_videosize_for_can_skip_video the ad is skipped locally, unless it is a warner video
        // and isSpecielDealForSkipWarner is set; longer videos leave the decision to the listener.
        // For example with a threshold of 600 and a video of 300, a non-warner ad is skipped and
        // reported with true.
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                "onSkipAdClicked, videoDuration: " + videoDuration
                + " isWarnerVideo: " + mAdView.isWarnerVideo()
                + "minvideosize_skip: " + config.min_videosize_for_can_skip_video );

        // note:广告已经播放的时间，通过mAdView接口获取
        int adPlayedDuration = mAdView.getAdPlayedDuration();

        // 视频时长不够长，点击“跳过”，跳过本次贴片，并开始播放正片；
        // 否则交给上层处理
        if (videoDuration < config.min_videosize_for_can_skip_video) {
            // A warner video under the special rule is not skipped; the listener hears false and
            // the player keeps running.
            if (mAdView.isWarnerVideo()
                    && config.isSpecielDealForSkipWarner) {
                // warner不支持跳过
                if (listener != null) {
                    listener.onSkipClicked(adPlayedDuration, false, mAdView.isWarnerVideo());
                }
            } else {
                // 通知Ad的跳过原因：自己跳过
                mAdView.informAdSkipped(AdView.SkipCause.USER_SKIP);

                // A failing pause is swallowed; whatever release does, the finally block releases
                // resources and reports the skip with true.
                try {
                    mPlayer.pause();
                } catch (Exception e) {
                }

                try {
                    mPlayer.release();
                    mPlayer = null;

                } catch (Exception e) {
                    Logger.printException("MediaPlayerMgr", e);
                } finally {
                    // 通知回收资源
                    releaseResources();
                    // 通知Player广告跳过
                    if (listener != null) {
                        // mAdView is still readable here because releaseResources leaves the view
                        // in place.
                        listener.onSkipClicked(adPlayedDuration, true, mAdView.isWarnerVideo());
                    }
                }
            }
        } else {
            // 通知Player广告跳过
            if (listener != null) {
                listener.onSkipClicked(adPlayedDuration, false, mAdView.isWarnerVideo());
            }
        }
    }

    @Override
    public void onFullScreenClicked() {
        // 点击“全屏”，交给上层处理
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                "onFullScreenClicked");
        if (listener != null) {
            listener.onFullScreenRequested();
        }
    }

    /**
     * Returns 0 once the ad is done or while the surface is gone. Joint play reads the player's
     * position directly; single play adds the durations of items before mCurIndex and, only while
     * PLAYING, the current player position, e.g. items of 15000 and 30000 with index 1 and
     * position 4000 give 19000.
     */
    @Override
    public int reportPlayPosition() {
        /* 联合播放时返回播放器当前进度;
         * 非联合播放时返回已播完片段的时长加上当前片段的进度
         */
        if (mState == AdState.AD_STATE_DONE
                || mSurfaceDestroyed) {
            return 0;
        }

        int pos = 0;
        if (mUseJointPlay) {
            if (mPlayer != null) {
                pos = mPlayer.getCurrentPosition();
            }
        } else {
            for (int i = 0; i < mCurIndex; i++) {
                pos += ((AdUtils.PlayItem) mPlayerItems.get(i)).getDuration();
            }
            if (mPlayer != null && mState == AdState.AD_STATE_PLAYING) {
                pos += mPlayer.getCurrentPosition();
            }
        }
        return pos;
    }

    // 联合播放 单播放器
    private void doPlayForJointPlay() {
        // A closed ad or a missing surface stops the open before any state change;
        // onSurfaceCreated reopens the player once the surface returns.
        if (mState == AdState.AD_STATE_DONE) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForJointPlay, is closed");
            return;
        } else if (mSurfaceDestroyed) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForJointPlay, surface destory, don't play");
            return;
        }

        try {
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "doPlayForJointPlay, Ad doPlay");

            // PREPARING is set before the URL check, so even a failed open passes through it
            // before releaseResources sets DONE.
            mState = AdState.AD_STATE_PREPARING;

            // check url
            if (TextUtils.isEmpty(mUrl)) {
                throw new Exception("url is NULL");
            }

            // 释放mediapalyer资源
            if (mPlayer != null) {
                // Any earlier player is released first, with errors ignored, so only one player
                // exists at a time.
                try {
                    mPlayer.release();
                    mPlayer = null;
                } catch (Exception e) {
                }
            }

            int playerType = selectPlayerType();
            initPlayer(playerType);

            // Joint play always opens mUrl from position 0; resuming from a saved position happens
            // only in onSurfaceCreated.
            mPlayer.open(mUrl, null, 2, 99, 0L, 0L, false);

        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "doPlayForJointPlay, exception happed " + e.toString());
            // Every failure in this method, including an empty mUrl, ends the ad: PLAY_FAILED to
            // the SDK, resources released, error 2012 with the played duration to the listener.
            int adPlayedDurantion = 0;
            if (mAdView != null) {
                adPlayedDurantion = mAdView.getAdPlayedDuration();
                mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            // 释放资源
            releaseResources();
            // 上报错误
            if (listener != null) {
                listener.onAdError(2012, adPlayedDurantion);
            }
        }
    }

    /**
     * Opens the play item at mCurIndex from position 0 with a freshly built player, after the same
     * DONE and surface guards as joint play.
     */
    final void doPlayForSinglePlay() {
        if (mState == AdState.AD_STATE_DONE) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForSinglePlay, is closed");
            return;
        } else if (mSurfaceDestroyed) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForSinglePlay, surface destory, don't play");
            return;
        }

        // A missing list or an index past the end ends the ad with error 2012; e.g. with two items
        // an index of 2 fails because 2 > 1.
        if (mPlayerItems == null || mCurIndex > mPlayerItems.size() - 1) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForSinglePlay, index error, cur:" + mCurIndex);
            int adPlayedDurantion = 0;
            if (mAdView != null) {
                adPlayedDurantion = mAdView.getAdPlayedDuration();
                mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            releaseResources();
            // 上报错误
            if (listener != null) {
                listener.onAdError(2012, adPlayedDurantion);
            }
            return;
        }
        try {
            Logger.print("VideoPreAdImpl.java",
                    0, 40, "MediaPlayerMgr", "doPlayForSinglePlay, Ad doPlay");

            // PREPARING is set before the URL check, so an empty item URL still passes through it
            // on the way to the error path.
            mState = AdState.AD_STATE_PREPARING;
            // check url
            if (TextUtils.isEmpty(((AdUtils.PlayItem) mPlayerItems.get(mCurIndex)).getUrl())) {
                throw new Exception("url is NULL");
            }

            // 释放mediapalyer资源
            if (mPlayer != null) {
                // Release errors on the previous player are ignored so the new player can still be
                // created.
                try {
                    mPlayer.release();
                    mPlayer = null;
                } catch (Exception e) {
                }
            }

            int playerType = selectPlayerType();
            initPlayer(playerType);

            // The player is opened with the item URL, using the same leading arguments as joint
            // play and 6 as the fourth argument.
            mPlayer.open(((AdUtils.PlayItem) mPlayerItems.get(mCurIndex)).getUrl(), null, 2, 6, 0L, 0L, false);
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "doPlayForSinglePlay, exception happed " + e.toString());
            // Failures here end the ad with PLAY_FAILED and error 2012, the same as joint play.
            int adPlayedDurantion = 0;
            if (mAdView != null) {
                adPlayedDurantion = mAdView.getAdPlayedDuration();
                mAdView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }
            // 释放资源
            releaseResources();
            // 上报错误
            if (listener != null) {
                listener.onAdError(2012, adPlayedDurantion);
            }
        }
    }

    /**
     * Reports false when the AdView has been dropped by release.
     */
    @Override
    public boolean isAdMidPagePresent() {
        if (mAdView == null) {
            Logger.print("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "Ad IsAdMidPagePresent adview is null");
            return false;
        } else {
            return mAdView.hasLandingView();
        }
    }

    @Override
    public void removeAdMidPage() {
        if (mAdView == null) {
            Logger.print("VideoPreAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "Ad RemoveAdMidPage adview is null");
            return;
        }

        // After closing the landing view the player is restarted without consulting
        // mIsRequestPause.
        if (mAdView.hasLandingView()) {
            mAdView.closeLandingView();

            // play
            try {
                if (mPlayer != null) {
                    mPlayer.start();
                }
            } catch (Exception e) {
                Logger.printException("MediaPlayerMgr", e);
            }
        }
    }

    // 清除缓存
    final void releaseResources() {
        // 释放cache资源
        if (null != mCacheInfos) {
            // Each cached entry's proxy task is removed by the key StringUtils.getCacheKey builds
            // from its URL; mCacheInfos itself is not cleared.
            for (AdUtils.CacheInfo info : (ArrayList<AdUtils.CacheInfo>) mCacheInfos) {
                ProxyManager.getTaskManager().removeCacheTask(
                        StringUtils.getCacheKey(info.getUrl(), 0));
            }
        }
        // The proxy callback is detached so a late onResult no longer reaches this object.
        ProxyManager.getTaskManager().setCallback(null);
        mHaveNotified = false;
        // DONE makes onReceiveAd drop late replies and both doPlay methods refuse to open; the
        // player and the AdView are not released here.
        mState = AdState.AD_STATE_DONE;
        mIsPlaying = false;
        mPendingPause = false;
        mCurIndex = 0;
        mAdSelectReceived = false;
        mIsStreaming = false;

        // The worker thread is quit here and only recreated by the next loadPreAd, so delayed opens
        // and notices posted before then are not delivered.
        if (null != mHandlerThread) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Reflects a play request made by onSurfaceCreated since the last loadPreAd.
     */
    @Override
    public boolean isPlayRequested() {
        return mIsPlayRequested;
    }

    @Override
    public boolean isNotPlaying() {
        return !mIsPlaying;
    }

    /**
     * False when no player exists, otherwise the player's own paused flag.
     */
    @Override
    public boolean isPlayerPaused() {
        return mPlayer == null ? false : mPlayer.isPaused();
    }

    /**
     * In ADSELECTING this reports waiting whatever the player is doing; otherwise it reports the
     * player's loading flag, or false without a player.
     */
    @Override
    public boolean isWaitingForPlayer() {
        return mState == AdState.AD_STATE_ADSELECTING ? true : (mPlayer == null ? false : mPlayer
                .isLoading());
    }

    @Override
    public int getDevice() {
        return DeviceUtils.getDeviceType();
    }

    /**
     * Detaches and drops the AdView, clears the ad duration and the listener, and quits the worker
     * thread; the player and proxy tasks are not touched. A later loadPreAd rebuilds the view and
     * thread, but the listener must be set again.
     */
    @Override
    public void release() {
        //track资源释放
        if (mAdView != null) {
            mAdView.setAdListener(null);
            mAdView = null;
        }

        mAdDuration = 0;
        listener = null;

        if (null != mHandlerThread) {
            mHandlerThread.quit();
            mHandlerThread = null;
        }
    }

    /**
     * Forwards a return click to the SDK only after a request failed with code 101 or 200.
     */
    @Override
    public void onClickReturnInAd() {
        try {
            if (mAdView != null && mHasFailed) {
                Logger.print("VideoPreAdImpl.java", 0, 50, "MediaPlayerMgr", "onClickReturn");
                mAdView.informAdSkipped(AdView.SkipCause.USER_RETURN);
            }
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
        }
    }

    /**
     * Forwards a play click to the SDK only after a request failed with code 101 or 200;
     * exceptions are logged and swallowed.
     */
    @Override
    public void onClickPlayInAd() {
        try {
            // 广告请求失败后点击“播放”，通知广告SDK正片已播放
            if (mAdView != null && mHasFailed) {
                Logger.print("VideoPreAdImpl.java", 0, 50, "MediaPlayerMgr", "onClickPlay");
                mAdView.informVideoPlayed();

            }
        } catch (Exception e) {
            Logger.print("VideoPreAdImpl.java", 0, 50, "MediaPlayerMgr",
                    "informVideoPlayed exception, :" + e.toString());
        }
    }

    // 1: 系统播放器; 2: 自研播放器
    private int selectPlayerType() {
        // Returns 2 for the self player when the ad config enables it and the platform supports
        // it, otherwise 1, and reports the choice as status 11. The listener is called without a
        // null check, so one must be set before a player is created.
        String reason;
        int type;
        AdConfig config = MediaPlayerConfig.getAdConfig(mPlayerVideoInfo.getCid());
        if (config.use_self_player && PlatformInfo.isSelfPlayerSupported(context)) {
            reason = "use self player";
            type = 2;
        } else {
            reason = "use_self_player is false or self player is not supported";
            type = 1;
        }

        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "ad createPlayer, " + reason);
        listener.onStatusChanged(11, type);
        return type;
    }

    /**
     * Type 2 builds the hardware player, with hardware acceleration when is_ad_use_ha is set; any
     * other type builds the standard player. Both receive mHandler and the current mVideoView.
     */
    private void initPlayer(int playerType) throws Exception {
        AdConfig config = MediaPlayerConfig.getAdConfig(mPlayerVideoInfo.getCid());
        if (2 == playerType) {
            mPlayer = PlayerFactory.createHardwarePlayer(context, mHandler, mVideoView);
            if (PlayerConfig.is_ad_use_ha) {
                mPlayer.setUseHardwareAcceleration(true);
            }
        } else {
            mPlayer = PlayerFactory.createPlayer(context, mHandler, mVideoView);
        }
        // Options 2 and 4 get max_adplay_timeout multiplied by 1000, e.g. 10 becomes "10000";
        // option 3 gets the retry count and option 7 gets "99".
        mPlayer.setOption(2, String.valueOf(config.max_adplay_timeout * 1000));
        mPlayer.setOption(3, String.valueOf(config.max_adretry_times));
        mPlayer.setOption(4, String.valueOf(config.max_adplay_timeout * 1000));
        mPlayer.setOption(7, String.valueOf(99));

        // Mute is applied only when set, so a new player keeps its default sound when not muted.
        if (mMuted) {
            mPlayer.setMute(mMuted);
        }
    }

    /**
     * Joint play returns mAdDuration minus the player position, or 0 without a player. Single play
     * subtracts the durations of items before mCurIndex and the current position whatever the
     * state, e.g. a total of 45000, one finished item of 15000 and position 4000 leave 26000.
     */
    @Override
    public long getRemainingDuration() {
        if (mUseJointPlay) {
            if (mPlayer != null) {
                return mAdDuration - mPlayer.getCurrentPosition();
            }
            return 0L;
        } else {
            int pos = 0;
            for (int i = 0; i < mCurIndex; i++) {
                pos += ((AdUtils.PlayItem) mPlayerItems.get(i)).getDuration();
            }
            if (mPlayer != null) {
                pos += mPlayer.getCurrentPosition();
            }
            return mAdDuration - pos;
        }
    }

    /**
     * Same sums as reportPlayPosition but without its DONE, surface or PLAYING checks, so a paused
     * or preparing player's position still counts.
     */
    @Override
    public long getPlayedPosition() {
        if (mUseJointPlay) {
            long pos = 0;
            if (mPlayer != null) {
                pos = mPlayer.getCurrentPosition();
            }
            return pos;
        } else {
            int pos = 0;
            for (int i = 0; i < mCurIndex; i++) {
                pos += ((AdUtils.PlayItem) mPlayerItems.get(i)).getDuration();
            }
            if (mPlayer != null) {
                pos += mPlayer.getCurrentPosition();
            }
            return pos;
        }
    }

    /**
     * Later requests and the proxy login cookie use the new info; the log shows "***" in place of
     * a non-empty cookie.
     */
    @Override
    public void updateUserInfo(TVK_UserInfo info) {
        // 更新用户信息
        mUserInfo = info;
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "updateUserInfo, uin: " + info.getUin()
                + " cookie: " + (TextUtils.isEmpty(info.getLoginCookie()) ? "" : "***") + ", vip: " + info.isVip());
    }

    @Override
    public String getRequestId() {
        if (TextUtils.isEmpty(mRequestId)) {
            return "NONE";
        }
        return mRequestId;
    }

    /**
     * Works only while PLAYING with a player, otherwise throws IllegalStateException. A
     * non-positive width or height replaces both with the video's size, e.g. 0x360 becomes the
     * video's own dimensions. The capture runs asynchronously from the current position and its
     * bitmap arrives through mCaptureCallback; the returned id matches the request id in that
     * result.
     */
    @Override
    public int captureImageInTime(int width, int height)
            throws IllegalStateException, IllegalArgumentException, IllegalAccessException {

        if (mState == AdState.AD_STATE_PLAYING && mPlayer != null) {
            // 当前播放位置
            long playPosition = mPlayer.getCurrentPosition();

            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "CaptureImageInTime, width:" + width
                    + " height:" + height + " position: " + playPosition);
            if (width <= 0 || height <= 0) {
                width = mPlayer.getVideoWidth();
                height = mPlayer.getVideoHeight();
            }

            // 当前播放url
            String url = null;
            // The captured URL is the same one the player has open: mUrl in joint play, the
            // current item's URL in single play.
            if (mUseJointPlay) {
                url = mUrl;
            } else {
                AdUtils.PlayItem playeritem = (AdUtils.PlayItem) mPlayerItems.get(mCurIndex);
                url = playeritem.getUrl();
            }
            // 创建ImageCapturer
            ImageCapturer capture = CaptureFactory.create(context);
            // A null capturer or a negative request id is reported as IllegalAccessException.
            if (null == capture) {
                throw new IllegalAccessException("Device not support");
            }

            // 截图之前，需获取窗口
            View view = null;
            if (null != mVideoView) {
                view = mVideoView.getCurrentDisplayView();
            }
            // 创建异步截图线程进行截图
            int reqId = capture.capture(mCaptureCallback, view, url, 99,
                    playPosition, width, height, PlayerConfig.post_seek_search_range);
            if (reqId < 0) {
                throw new IllegalAccessException("Create capture image class failed");
            }

            return reqId;
        } else {
            Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "CaptureImageInTime, mediaplayer is not running");
            throw new IllegalStateException("ad mediaplayer is not running");
        }
    }

    /**
     * The flag is set before pausing so that startAd and onLandingViewClosed keep the player
     * paused afterwards.
     */
    @Override
    public void onPauseAdApplied() {
        Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "onPauseAdApplied ");
        // 设置进入暂停广告,主要用于判断，后台切回前台的时候是否应该继续播放
        mIsRequestPause = true;
        if (mPlayer != null) {
            try {
                mPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears the pause request and restarts any existing player regardless of mState.
     */
    @Override
    public void onResumeAdApplied() {
        Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "onResumeAdApplied ");
        mIsRequestPause = false;
        if (mPlayer != null) {
            try {
                mPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onWarnerTipClick() {
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "onWarnerTipClick ");
        if (null != listener) {
            listener.onWarnerTipClicked();
        }
    }

    /**
     * Keeps the AdView's mini-view mode in step with the player window after a load.
     */
    @Override
    public void setMiniView(boolean miniView) {
        // 在小窗状态下，广告视图也要处于小窗状态
        if (null != mAdView) {
            mAdView.setMiniView(miniView);
        }
    }

    /**
     * Elements must be AdTickerInfo. Items of ad type 4 go to the video list, every other type to
     * the picture list; each list is delivered only when non-empty, and a missing listener only
     * logs.
     */
    @Override
    public void onGetTickerInfoList(List tickerInfoList) {
        if (null == tickerInfoList) {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "onGetTickerInfoList, videoList is null ");
            return;
        }
        // ticker 信息
        List<AdTickerItem> videoList = new ArrayList<AdTickerItem>();
        List<AdTickerItem> picList = new ArrayList<AdTickerItem>();

        // log信息
        String logVideo = "";
        String logPic = "";

        Iterator<AdTickerInfo> iterator = tickerInfoList.iterator();
        while (iterator.hasNext()) {
            AdTickerInfo adTickerInfo = iterator.next();
            AdTickerItem tickerItem = new AdTickerItem();
            tickerItem.index = adTickerInfo.getIndex();
            tickerItem.adType = adTickerInfo.getAdType();
            tickerItem.time = adTickerInfo.getTime();

            // 加入到不同list中，打印log
            if (adTickerInfo.getAdType() == 4) {
                // 视频游标
                videoList.add(tickerItem);
                logVideo += tickerItem.time + ", ";
            } else {
                // 图片游标
                picList.add(tickerItem);
                logPic += tickerItem.time + ", ";
            }
        }

        // 回调游标数据
        if (null != listener) {
            // 视频游标
            if (!videoList.isEmpty()) {
                listener.onVideoTickers(videoList);
            }
            // 图片游标
            if (!picList.isEmpty()) {
                listener.onPicTickers(picList);
            }
        } else {
            Logger.print("VideoPreAdImpl.java", 0, 10, "MediaPlayerMgr", "onGetTickerInfoList, mVideoAdListener is null");
        }
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "onGetTickerInfoList, videoList: "
                + logVideo + ", picList: " + logPic);
    }

    @Override
    public void onIvbDestoryed() {
    }

    @Override
    public boolean isWarnerVideo() {
        if (null != mAdView) {
            return mAdView.isWarnerVideo();
        }
        // 未初始化
        return false;
    }

    /**
     * Releases the player and logs any exception from that, then closes the AdView, reports
     * FORCE_SKIP, releases resources and tells the listener the ad was not played.
     */
    @Override
    public void onForceSkipAd() {
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "onForceSkipAd ");
        try {
            mPlayer.release();
            mPlayer = null;
        } catch (Exception e) {
            Logger.printException("MediaPlayerMgr", e);
        }
        // 关闭AdView
        if (mAdView != null) {
            mAdView.close();
            mAdView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
        }
        // 释放资源
        releaseResources();
        // 通知停止播放广告，播放视频
        if (null != listener) {
            listener.onAdNotPlayed(0);
        }
    }

    /**
     * The flag is stored for players created later and applied to any current player; the method
     * returns true in every case.
     */
    @Override
    public boolean setMuted(boolean muted) {
        mMuted = muted;
        if (null != mPlayer) {
            mPlayer.setMute(muted);
        }
        return true;
    }

    /**
     * initPlayer passes mVideoView to each new player and startAd attaches the AdView to it, so
     * the new view also takes effect for later opens.
     */
    @Override
    public void setVideoView(IVideoViewBase videoView) {
        mVideoView = videoView;
        if (null != mPlayer) {
            mPlayer.setVideoView(videoView);
        }
    }

    /**
     * Returns false in every case, so key events are never consumed by the ad.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "onKeyEvent");
        // 广告键盘事件处理
        if (null != mAdView) {
        }
        Logger.print("VideoPreAdImpl.java", 0, 40, "MediaPlayerMgr", "mAdView is null");
        return false;
    }

    // 内部枚举状态,请求及播放广告之后回调上层接口
    enum AdState {
        /**
         * Initial state; closeVideo and skipAd treat it like DONE.
         */
        AD_STATE_NONE,
        /**
         * Set by loadPreAd while the request is in flight; a surface loss here defers a
         * re-request.
         */
        AD_STATE_CGIING,
        /**
         * Set by onReceiveAd just before the items are processed.
         */
        AD_STATE_RECEIVED_ADURL,
        /**
         * Set while a player is being built and opened.
         */
        AD_STATE_PREPARING,
        /**
         * startAd attaches the view and starts the player from this state.
         */
        AD_STATE_PREPARED,
        /**
         * Set by startAd and onLandingViewClosed; position, pause and capture calls act only here.
         */
        AD_STATE_PLAYING,
        AD_STATE_ERROR,
        /**
         * Terminal state set by releaseResources, closeVideo and skipAd; ad replies and player
         * opens are dropped.
         */
        AD_STATE_DONE,
        /**
         * Set by startAd after a selector reply; surface events are forwarded to the AdView as
         * status 1 and 2.
         */
        AD_STATE_ADSELECTING,
        /**
         * Set by onReceiveAdSelector; the next startAd attaches the view and moves to ADSELECTING.
         */
        AD_STATE_ADSELECT_RECEIVED
    }

    /**
     * 广告播放器的消息handler
     */
    class AdHandler extends Handler {

        /**
         * Bound to the worker thread's looper, so runnables and messages sent to it run on that
         * thread rather than the caller's.
         */
        AdHandler(Looper looper) {
            super(looper);
        }
    }
}
