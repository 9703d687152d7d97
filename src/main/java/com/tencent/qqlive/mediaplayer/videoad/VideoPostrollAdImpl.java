/*
 * Plays post-roll ads after the main video: it builds an ad request from the cached video and user
 * info, hands it to the SDK's AdView, and on receiving ad items prepares either one player over a
 * URL built from all items (joint play) or one player per item in turn (single play). A dedicated
 * HandlerThread runs PlayerHandler, which gets the player's events and drives state through the
 * package-private fields declared here. The host calls loadAd first, then prepareAd and resumeAd
 * once the ad has arrived; surface destroy and create callbacks stop the player and reopen it at
 * the saved position. The finish, skip, close and error paths call release, which sets DONE and
 * quits the handler thread.
 */
package com.tencent.qqlive.mediaplayer.videoad;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.ads.data.AdVideoItem;
import com.tencent.ads.view.AdListener;
import com.tencent.ads.view.AdRequest;
import com.tencent.ads.view.AdServiceHandler;
import com.tencent.ads.view.AdView;
import com.tencent.ads.view.ErrorCode;
import com.tencent.httpproxy.manager.ProxyCallback;
import com.tencent.httpproxy.manager.ProxyManager;
import com.tencent.httpproxy.model.ProxyCacheItem;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_UserInfo;
import com.tencent.qqlive.mediaplayer.capture.CaptureFactory;
import com.tencent.qqlive.mediaplayer.capture.CaptureListener;
import com.tencent.qqlive.mediaplayer.capture.ImageCapturer;
import com.tencent.qqlive.mediaplayer.config.GuidProvider;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlatformInfo;
import com.tencent.qqlive.mediaplayer.player.IPlayerBase;
import com.tencent.qqlive.mediaplayer.player.PlayerFactory;
import com.tencent.qqlive.mediaplayer.utils.DeviceUtils;
import com.tencent.qqlive.mediaplayer.utils.Logger;
import com.tencent.qqlive.mediaplayer.utils.StringUtils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves the host as AdController and receives the SDK's AdListener events on the same object;
 * state moves through CGIING, then RECEIVED_ADURL or ADSELECT_RECEIVED and ADSELECTING, then
 * PREPARING, PREPARED, PLAYING and finally DONE.
 */
public class VideoPostrollAdImpl implements AdController, AdListener {
    /**
     * Set to null by release and releaseAd and recreated by loadAd; players created after that
     * post their events to the new handler.
     */
    private HandlerThread handlerThread = null;
    private Context context;
    AdCallback callback;
    /**
     * Set while playback is being reopened after the surface came back; PlayerHandler then treats
     * the next prepared event like the first item's, and resumeAd clears it.
     */
    boolean continuePending = false;
    IVideoViewBase videoView;
    /**
     * Set only by resumeAd when it starts from PREPARED and cleared by release; isNotPlaying
     * returns its inverse.
     */
    private boolean playing = false;
    /**
     * Id of the single proxy play task used for a streamed ad on the TV platform; -1 means none,
     * and release stops the task and resets this to -1.
     */
    private int proxyTaskId = -1;
    /**
     * Set by PlayerHandler when the prepared event arrives before the surface is ready;
     * onSurfaceCreated consumes it once.
     */
    boolean needOpenPlayerOnCreated = false;
    private TVK_PlayerVideoInfo videoInfo;
    private TVK_UserInfo userInfo;
    private String definition;
    // real ad play module
    AdView adView;
    IPlayerBase player;
    /**
     * True from onSurfaceDestroyed until the next onSurfaceCreated; while set, both play methods
     * refuse to open a player and reportPlayPosition returns 0.
     */
    private boolean surfaceDestroyed = false;
    /**
     * Set when the surface is destroyed while the ad request is in flight; onSurfaceCreated then
     * requests the whole ad again.
     */
    private boolean continuePlayAfterSurface = false;
    /**
     * Player position saved when the surface is destroyed during playback; the reopen in
     * onSurfaceCreated starts from it.
     */
    private long lastPlayPosition;
    /**
     * Holds AdItem entries in single play; adIndex selects the one being played.
     */
    List adItems;
    /**
     * Proxy preload tasks parsed from the proxy service's reply; release stops each one by its id.
     */
    private ArrayList proxyTaskList;

    /**
     * Sum of the received items' durations, in the unit getDuration returns; handed to the
     * callback when the ad is received and when it is prepared.
     */
    int totalDuration = 0;
    AdState state = AdState.AD_STATE_NONE;
    /**
     * Set only for the SDK failure codes 101 and 200; onClickReturnInAd reports a user return only
     * while it is set.
     */
    private boolean loadFailed = false;

    /**
     * Index of the current item in single play; PlayerHandler advances it on each completion and
     * release resets it to 0.
     */
    int adIndex;
    /**
     * True only when exactly one streaming item was received; it rules out joint play and selects
     * the TV proxy path.
     */
    private boolean streaming = false;

    private boolean miniWindow = false;

    /**
     * Set by onPauseAdApplied and cleared by onResumeAdApplied; while set, resumeAd and
     * onLandingViewClosed leave the player paused.
     */
    private boolean requestPause = false;

    /**
     * Static, so the choice made by the latest dealReceivedAdItems is shared by every instance and
     * read by PlayerHandler.
     */
    static boolean jointPlay = true;
    /**
     * One URL covering all received items, built by AdUtils either from the direct URLs or from
     * the proxy tasks.
     */
    private String jointPlayUrl;

    private PlayerHandler playerHandler;
    /**
     * Records a pause asked for while a later single-play item was still preparing; PlayerHandler
     * then does not start that item, and resumeAd or release clears it.
     */
    boolean pendingPause = false;

    public VideoPostrollAdImpl(Context context, IVideoViewBase videoView, Object adServerHandler) {
        super();
        this.context = context;
        this.videoView = videoView;

        // The thread is started before the handler is built because PlayerHandler needs its
        // looper; getLooper waits until the started thread has one.
        this.handlerThread = new HandlerThread("VideoPostrollAdImpl");
        this.handlerThread.start();

        playerHandler = new PlayerHandler(this, handlerThread.getLooper());

        // When the video view is a ViewGroup the AdView is built with its root view's context,
        // falling back to the given context if that is null.
        Context actContext = context;
        if (videoView instanceof ViewGroup) {
            if (null != ((ViewGroup) videoView).getRootView()) {
                actContext = ((ViewGroup) videoView).getRootView().getContext();
                if (null == actContext) {
                    actContext = context;
                }
            }
        }
        adView = new AdView(actContext);
        adView.setAdListener(this);

        try {
            // The handler arrives as Object; a wrong type fails the cast and is only logged,
            // leaving the AdView without a service handler.
            adView.setAdServieHandler((AdServiceHandler) adServerHandler);
        } catch (Exception e) {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "setAdServerHandler, error" + ",: " + e.toString());
        }

        adIndex = 0;
    }

    /**
     * 加载广告.
     *
     * @param videoInfo 媒体信息
     * @param definition 清晰度
     * @param userInfo 用户信息
     */
    @Override
    public void loadAd(TVK_PlayerVideoInfo videoInfo, String definition, TVK_UserInfo userInfo) {
        // cache video info
        this.videoInfo = videoInfo;
        // The three request inputs are kept so onSurfaceCreated can repeat the request and later
        // config lookups can use the cid.
        this.definition = definition;
        this.userInfo = userInfo;

        // reset flag
        needOpenPlayerOnCreated = false;
        // Flags left by an earlier ad on this instance are cleared so the surface callbacks start
        // from a clean state.
        surfaceDestroyed = false;
        continuePlayAfterSurface = false;
        continuePending = false;
        // release and releaseAd quit and null the thread, so a load after either needs a new
        // thread and a new handler.
        if (null == handlerThread) {
            handlerThread = new HandlerThread("VideoPostrollAdImpl");
            handlerThread.start();
            playerHandler = new PlayerHandler(this, handlerThread.getLooper());
        }

        // request ad parameters
        String vid = videoInfo.getVid();
        String cid = videoInfo.getCid();
        // When vid equals cid the cid is sent empty: vid a1 with cid a1 is requested with cid "".
        if (null != vid && vid.equals(cid)) {
            cid = "";
        }

        // The config is looked up with the cid as given, not the blanked one.
        MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        adconfig.printAdConfig();
        // With post-roll ads turned off the method returns before any state change, so no request
        // is made and state stays as it was.
        if (adconfig.postroll_use_ad == false) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "load postroll Ad, config need not get" + ", vid: " + vid
                    + " cid: " + cid + ", uin: " + userInfo.getUin() + ", isVip: " + userInfo.isVip());
            return;
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "load postroll Ad, vid: " + vid + " cid: " + cid + ", uin: "
                    + userInfo.getUin() + ", isVip: " + userInfo.isVip() + ", def: " + definition);
        }

        // CGIING marks the request as in flight; onSurfaceDestroyed checks it to decide whether
        // the ad must be requested again.
        state = AdState.AD_STATE_CGIING;
        AdUtils.prepareVideoInfo(videoInfo);

        int requestType = 3;

        AdRequest adRequest = new AdRequest(vid, cid, requestType);

        adRequest.setUin(userInfo.getUin());
        // With an access token the cookie is assembled from the OAuth fields and any stored login
        // cookie is appended after a semicolon; without one the stored login cookie is sent as it
        // is.
        if (!TextUtils.isEmpty(userInfo.getAccessToken())) {
            // 拼接普通登录的Cookie
            String loginCookie = "openid=" + userInfo.getOpenId() + ";access_token=" + userInfo.getAccessToken()
                    + ";oauth_consumer_key=" + userInfo.getOauthConsumeKey() + ";pf=" + userInfo.getPf();

            if (!TextUtils.isEmpty(userInfo.getLoginCookie())) {
                loginCookie += ";" + userInfo.getLoginCookie();
            }
            adRequest.setLoginCookie(loginCookie);
        } else {
            adRequest.setLoginCookie(userInfo.getLoginCookie());
        }
        adRequest.setFmt(definition);
        adRequest.setTypeId(videoInfo.getTypeID());
        adRequest.setMid(AdUtils.getMid(context));
        adRequest.setSdtfrom(PlatformInfo.getSdtfrom());
        adRequest.setPlatform(PlatformInfo.getPlatform());
        adRequest.setOtherInfoMap(videoInfo.getAdRequestParamMap());
        adRequest.setGuid(GuidProvider.getGuid());

        // postroll_use_ad is already true here, so this branch turns on use_ad; when that is off,
        // play mode CONTROL is sent instead.
        if (adconfig.postroll_use_ad == true && adconfig.use_ad == true) {
            if (!TextUtils.isEmpty(videoInfo.getPlayMode())) {
                adRequest.setPlayMode((videoInfo.getPlayMode()));
            } else {
                adRequest.setPlayMode("NORMAL");
            }

            // Play type 1 marks the request live and types 3 and 4 mark it cached; for other types
            // it is marked cached only when the proxy cache holds this vid and definition.
            if (1 == videoInfo.getPlayType()) {
                adRequest.setLive(1);
            } else if (3 == videoInfo.getPlayType()
                    || 4 == videoInfo.getPlayType()) {
                adRequest.setCache(true);
                if (MediaPlayerConfig.PlayerConfig.use_proxy) {
                    // The cache key is vid and definition joined by a dot, so vid abc with
                    // definition hd looks up abc.hd and sends its cached duration.
                    String url = vid + "." + definition;
                    ProxyCacheItem cache = ProxyManager.getCacheManager().getCacheItem(url);
                    if (null != cache) {
                        adRequest.setVideoDura(cache.getDuration());
                    }
                }
            } else if (MediaPlayerConfig.PlayerConfig.use_proxy && null != ProxyManager.getCacheManager()
                    && ProxyManager.getCacheManager().isCached(videoInfo.getVid(), definition)) {
                adRequest.setCache(true);
                String url = vid + "." + definition;
                ProxyCacheItem cache = ProxyManager.getCacheManager().getCacheItem(url);
                if (null != cache) {
                    adRequest.setVideoDura(cache.getDuration());
                }
            }
        } else {
            adRequest.setPlayMode("CONTROL");
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "loadpostroll, config closed");
        }
        // Pu is 0 with neither access token nor login cookie, 2 for a VIP, and 1 for any other
        // logged-in user.
        if (TextUtils.isEmpty(userInfo.getAccessToken()) && TextUtils.isEmpty(userInfo.getLoginCookie())) {
            // 没登陆
            adRequest.setPu(0);
        } else if (userInfo.isVip()) {
            adRequest.setPu(2);
        } else {
            // 登陆，但不是VIP用户
            adRequest.setPu(1);
        }

        // adView is null after releaseAd, so it is rebuilt here the same way as in the
        // constructor.
        if (null == adView) {
            Context actContext = context;
            if (videoView instanceof ViewGroup) {
                if (null != ((ViewGroup) videoView).getRootView()) {
                    actContext = ((ViewGroup) videoView).getRootView().getContext();
                    if (null == actContext) {
                        actContext = context;
                    }
                }
            }

            adView = new AdView(actContext);
            adView.setAdListener(this);
        }
        adView.setAdListener(this);
        if (videoInfo.isMiniWindow()) {
            adView.setMiniView(true);
        } else
            adView.setMiniView(false);
        // The SDK answers later through onReceiveAd, onReceiveAdSelector or onFailed.
        adView.loadAd(adRequest);

    }

    /**
     * 设置广告回调接口.
     *
     * @param adCallback 回调接口
     */
    @Override
    public void setAdCallback(AdCallback adCallback) {
        this.callback = adCallback;
    }

    /**
     * 通知视频播放完成.
     */
    @Override
    public void notifyVideoFinished() {
        // Only informs the SDK that the main video ended; any exception it throws is logged and
        // dropped.
        if (adView != null) {
            try {
                adView.informVideoFinished();
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }
    }

    /**
     * 广告是否处于活跃状态.
     *
     * @return 结果
     */
    @Override
    public boolean isAdActive() {
        // Active covers selection through PREPARED; CGIING, PLAYING, DONE and NONE all return
        // false.
        if (AdState.AD_STATE_ADSELECT_RECEIVED == state) {

            return true;
        } else if (AdState.AD_STATE_ADSELECTING == state) {
            return true;
        } else if (AdState.AD_STATE_RECEIVED_ADURL == state) {
            return true;
        } else if (AdState.AD_STATE_PREPARING == state) {
            return true;
        } else if (AdState.AD_STATE_PREPARED == state) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * adview prepared.
     */
    @Override
    public void prepareAd() {
        Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                "preparedAd" + ", state: " + state);
        // A received ad selector is shown by attaching the AdView to the video view; the items
        // arrive afterwards through onReceiveAd.
        if (AdState.AD_STATE_ADSELECT_RECEIVED == state) {
            if (null != adView) {
                state = AdState.AD_STATE_ADSELECTING;
                if (videoView instanceof ViewGroup) {
                    // 传view
                    adView.attachTo((ViewGroup) videoView);

                } else {
                    Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                            "onReceiveAdSelector" + ", Dispview is error");
                }
            }
        } else {
            // When preloading is allowed, dealReceivedAdItems already opened the player on
            // receipt, so nothing is left to do here.
            if (MediaPlayerConfig.PlayerConfig.is_allow_preload_postrollad == false) {
                // Only RECEIVED_ADURL may start preparing; any other state is logged and ignored.
                if (AdState.AD_STATE_RECEIVED_ADURL != state) {
                    Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                            "startAd" + ", state is error!");
                    return;
                }

                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "preparedAd ");
                state = AdState.AD_STATE_PREPARING;
                if (jointPlay) { // joint play
                    playJointPlay();
                } else {
                    playSinglePlay();
                }
            }
        }
    }

    /**
     * start play ad, should be called when receive prepared msg.
     */
    @Override
    public void resumeAd() {
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                "startAd" + ", mIsRequestPause: " + requestPause);

        // From PREPARED the AdView is attached and the player started, unless a landing page is
        // showing or the host asked for a pause.
        if (state == AdState.AD_STATE_PREPARED) {
            if (adView == null || player == null) {
                Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                        "startAd" + ", mAdView or mMediaPlayer is null");
                return;
            }

            if (adView.hasLandingView()) { // mid page present, no start play
                Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                        "startAd" + ", have midPage, return");
                return;
            }

            // The reopen after the surface came back is complete once playback resumes.
            if (continuePending == true) { // for surface destroy create case
                continuePending = false;
            }

            // State and playing are set before start and stay set if start throws; that exception
            // is only logged.
            state = AdState.AD_STATE_PLAYING; // set playing flag first

            playing = true;

            // 只有在播放广告的时候才传递view
            if (adView != null) {
                if (videoView instanceof ViewGroup) {
                    // 传view
                    adView.attachTo((ViewGroup) videoView);

                } else {
                    Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                            "Dispview is error");
                }
            }

            if (player != null) {
                try {
                    if (!requestPause)
                        player.start();
                } catch (Exception e) {
                    Logger.logException("MediaPlayerMgr", e);
                }
            }
        } else if (state == AdState.AD_STATE_PREPARING && !surfaceDestroyed && adIndex >= 1) {
            // a later segment is still preparing: start it directly and drop any pending pause
            pendingPause = false;
            // A null player or a failed start both throw here and end the ad with code 2012 and
            // the played duration, as PlayerHandler does.
            try {
                player.start();
                state = AdState.AD_STATE_PLAYING;
            } catch (Exception e) {
                Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                        "Ad start exception");
                e.printStackTrace();
                int playDuration = 0;
                if (adView != null) {
                    playDuration = adView.getAdPlayedDuration();
                    adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                }

                release();

                if (callback != null)
                    callback.onPlayError(2012, playDuration);
            }
        } else if (state == AdState.AD_STATE_PLAYING && this.player != null) {
            // In PLAYING a resume restarts a paused player, unless a landing page is showing or
            // the host asked for a pause.
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "resumeAd" + ", mIsRequestPause: " + requestPause);
            if (adView != null && !adView.hasLandingView()) {
                try {
                    if (!requestPause) {
                        this.player.start();
                    }
                } catch (Exception e) {
                    Logger.logException("MediaPlayerMgr", e);
                }
            } else {
                Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                        "resumeAd" + ", have midPage, return");
            }
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "resumeAd" + ", state error or mediaPlayer is null");
        }

    }

    /**
     * pause ad .
     */
    @Override
    public void pauseAd() {
        if (state == AdState.AD_STATE_PREPARING && !surfaceDestroyed && adIndex >= 1) {
            // a later segment is still preparing: remember the pause for when it is prepared
            pendingPause = true;
        } else if (state == AdState.AD_STATE_PLAYING && player != null) {
            // Pausing applies only in PLAYING; PREPARED and other states are logged and left
            // unchanged.
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "pauseAd");
            try {
                player.pause();
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "pauseAd" + ", state error or mediaPlayer is null");
        }
    }

    @Override
    public void releaseAd() {
        // Drops the AdView and callback and quits the handler thread; unlike release it leaves
        // state, the player and the proxy tasks as they are.
        if (null != adView) {
            adView.setAdListener(null);
            adView = null;
        }

        totalDuration = 0;
        callback = null;

        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * OnSurfaceDestroyed.
     */
    @Override
    public void onSurfaceDestroyed() {
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "CloseAdVideoBySurfaceDestroy");
        // Set first so the play methods refuse to reopen and reportPlayPosition returns 0 until
        // onSurfaceCreated runs.
        surfaceDestroyed = true;

        // Nothing is playing during the request; onSurfaceCreated requests the ad again instead.
        if (state == AdState.AD_STATE_CGIING) {
            continuePlayAfterSurface = true;
            return;
        }

        if (state == AdState.AD_STATE_ADSELECTING) {
            if (null != adView) {
                // The selector is told app status 1 here, and onSurfaceCreated later sends 2.
                adView.informAppStatus(1);
            }
            return;
        }

        if (state == AdState.AD_STATE_ADSELECT_RECEIVED) {
            return;
        }
        try {

            // Only a playing ad saves its position; in other states lastPlayPosition keeps its
            // previous value.
            if (state == AdState.AD_STATE_PLAYING) { // no processing for prepared state
                lastPlayPosition = player.getCurrentPosition();
            }

            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "CloseAdVideoBySurfaceDestroy， mLastPlayPosition: " + lastPlayPosition);

            // pauseAd pauses only in PLAYING; the player is then stopped and dropped, so
            // onSurfaceCreated must create a new one.
            if (player != null) {
                this.pauseAd();
                player.stop();
                player = null;
            }

        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }

    }

    /**
     * close ad.
     */
    @Override
    public void closeAd() {

        // Shares the instance lock with onReceiveAd and onReceiveAdSelector, so a close cannot run
        // in the middle of an SDK response that sets state.
        synchronized (VideoPostrollAdImpl.this) { // must synchronized

            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "CloseAd");
            // An ad that is already DONE or never loaded only runs release again; no skip is
            // reported.
            if (state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
                release();
                return;
            }
            // DONE is set first so any play method reached during the teardown returns early.
            state = AdState.AD_STATE_DONE;

            if (null != adView) {
                adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
            }

            if (player == null) {

                Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr", "CloseAd, mMediaPlayer is null");

            } else {

                try {
                    // A failing pause is ignored so stop is still attempted.
                    player.pause();
                } catch (Exception e) {
                }

                try {
                    player.stop();
                    player = null;
                } catch (Exception e) {
                    Logger.logException("MediaPlayerMgr", e);
                }
            }
            release();
        }

    }

    /**
     * cancel ad.
     */
    @Override
    public void cancelAd() {
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "cancelAd");
        // Same teardown as closeAd without the lock and without the pause, reported to the SDK as
        // a request timeout.
        if (state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
            release();
            return;
        }
        state = AdState.AD_STATE_DONE;
        if (null != adView) {
            adView.informAdSkipped(AdView.SkipCause.REQUEST_TIMEOUT);
        }

        if (player == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr", "CloseAd, mMediaPlayer is null");

        } else {

            try {
                player.stop();
                player = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }
        release();
    }

    /**
     * 获取已播放时长.
     *
     * @return 时长
     */
    @Override
    public long getPlayPosition() {
        // Joint play returns the player's position, or 0 with no player; single play adds the
        // current position to the durations of the finished items, so items of 5000 and 10000 with
        // adIndex 1 and position 2000 give 7000.
        int playPosition = 0;
        if (jointPlay) {
            if (this.player != null) {
                return this.player.getCurrentPosition();
            }
        } else {
            for (int i = 0; i < this.adIndex; i++) {
                playPosition += ((AdItem) adItems.get(i)).getDuration();
            }

            if (this.player != null) {
                long time = this.player.getCurrentPosition();
                playPosition += (int) time;
            }
        }

        return playPosition;
    }

    @Override
    public int reportPlayPosition() {
        int playPosition = 0;
        // Returns 0 once DONE or while the surface is destroyed.
        if (state == AdState.AD_STATE_DONE) {
            return playPosition;
        }

        if (this.surfaceDestroyed) {
            return playPosition;
        }

        if (jointPlay) {
            if (this.player != null) {
                playPosition = this.player.getCurrentPosition();
            }
        } else {
            for (int i = 0; i < this.adIndex; i++) {
                playPosition += ((AdItem) adItems.get(i)).getDuration();
            }

            // Unlike getPlayPosition, the player's position is added only in PLAYING, so an item
            // that is still preparing counts only the finished ones.
            if (this.player != null && state == AdState.AD_STATE_PLAYING) {
                long time = this.player.getCurrentPosition();
                playPosition += (int) time;
            }
        }

        return playPosition;
    }

    /**
     * skip ad.
     */
    @Override
    public void skipAd() {
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "SkipAd ");
        // DONE and NONE only run release; no skip is reported.
        if (state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
            release();
            return;
        }

        // State is not set to DONE before the SDK call here; release sets it at the end.
        if (null != adView) {
            adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
        }

        if (player == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr", "SkipAd, mMediaPlayer is null");
        } else {
            try {
                player.stop();
                player = null;
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }
        release();
    }

    @Override
    public void onSurfaceCreated() {
        // A prepared event that came before the surface existed is replayed by posting an
        // OpenPlayerTask to the handler thread.
        if (needOpenPlayerOnCreated) {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "OnSurfaceCreate, NeedOpenPlayerOnCreated, doplay");
            needOpenPlayerOnCreated = false;
            playerHandler.post(new OpenPlayerTask(this));
        } else {
            // Without an earlier destroy this is a first creation and needs nothing.
            if (true == surfaceDestroyed) {
                surfaceDestroyed = false;
            } else {
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "OnSurfaceCreate, ContinuePlay, do nothing");
                return;
            }

            if (continuePlayAfterSurface) {
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "OnSurfaceCreate, ContinuePlay, need get url");
                // continuePending is set after loadAd because loadAd clears it.
                this.loadAd(videoInfo, definition, userInfo);
                continuePending = true;
                if (null != callback) {
                    callback.onContinuePlay();
                }
            } else if (state == AdState.AD_STATE_ADSELECTING) {
                // Status 2 here pairs with the 1 sent when the surface was destroyed.
                if (null != adView) {
                    adView.informAppStatus(2);
                }
                return;
            } else if (state == AdState.AD_STATE_ADSELECT_RECEIVED) {
                return;
            } else {
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "OnSurfaceCreate, ContinuePlay, need continue play, startPosition: " + lastPlayPosition);
                // The ad was preparing or playing: state returns to PREPARING and a new player
                // opens the joint URL or the current item at lastPlayPosition.
                continuePending = true;
                state = AdState.AD_STATE_PREPARING;
                if (null != callback) {
                    callback.onContinuePlay();
                }

                try {
                    createPlayer();
                    if (jointPlay) {
                        player.openPlayer(jointPlayUrl, null, 2,
                                99, lastPlayPosition, 0L, false);
                    } else {
                        player.openPlayer(((AdItem) this.adItems.get(this.adIndex)).getUrl(), null, 2,
                                6, lastPlayPosition, 0L, false);
                    }
                } catch (Exception e) {
                    // A failed reopen ends the ad with code 2012 and the played duration.
                    Logger.logException("MediaPlayerMgr", e);
                    Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                            "OnSurfaceCreate, ContinuePlay, exception happed " + e.toString());
                    int playDuration = 0;
                    if (adView != null) {
                        playDuration = adView.getAdPlayedDuration();
                        adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                    }

                    release();

                    // notify error
                    if (callback != null)
                        callback.onPlayError(2012, playDuration);
                }
            }
        }
    }

    @Override
    public boolean isMidPagePresent() {
        boolean ret = false;
        // Reports false when there is no AdView.
        if (null == adView) {
            Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "Ad IsAdMidPagePresent" + " adview is null");
        } else {
            ret = adView.hasLandingView();
        }
        return ret;
    }

    @Override
    public void removeMidPage() {

        if (null == adView) {
            Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "Ad RemoveAdMidPage" + " adview is null");
        } else {
            if (adView.hasLandingView()) {
                adView.closeLandingView();

                try {
                    if (player != null) {
                        // The player restarts after the landing page closes even while
                        // requestPause is set, unlike onLandingViewClosed.
                        player.start();
                    }
                } catch (Exception e) {
                    Logger.logException("MediaPlayerMgr", e);
                }
            }
        }
    }

    @Override
    public boolean isContinuePending() {
        return continuePending;
    }

    @Override
    public boolean isNotPlaying() {
        return !playing;
    }

    @Override
    public boolean isPlayerReady() {
        return (player == null) ? false : player.isReady();
    }

    @Override
    public boolean isPlayerRunning() {

        // An ad selector counts as running even though no player exists yet.
        if (state == AdState.AD_STATE_ADSELECTING) {
            return true;
        } else {
            return player == null ? false : player.isRunning();
        }
    }

    @Override
    public void onClickReturnInAd() {
        if (null != adView && loadFailed) {
            Logger.log("VideoPostrollAdImpl.java", 0, 50, "MediaPlayerMgr", "onClickReturn");
            adView.informAdSkipped(AdView.SkipCause.USER_RETURN);
        }
    }

    @Override
    public int getDevice() {
        return DeviceUtils.getDeviceType();
    }

    @Override
    public void onFailed(ErrorCode error) {
        Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                "onFailed" + ", errcode: " + error.getCode() + " msg: " + error.getMsg());
        // Only codes 101 and 200 enable the later user-return report in onClickReturnInAd; every
        // failure releases and reports the code.
        if (error.getCode() == 101 || error.getCode() == 200) {
            loadFailed = true;
        }

        release();

        if (callback != null)
            callback.onAdRequestFailed(error.getCode());

    }

    @Override
    public void onFullScreenClicked() {
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "onFullScreenClicked");
        if (callback != null) {
            callback.onFullScreenClick();
        }
    }

    @Override
    public void onGetTickerInfoList(List list) {

    }

    @Override
    public void onIvbDestoryed() {
    }

    @Override
    public void onLandingViewClosed() {
        if (this.player == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "onLandingViewClosed" + ", mediaPlayer is null");
            return;
        }

        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                "onLandingViewClosed" + ", mIsRequestPause: " + requestPause);

        try {
            if (!requestPause) {
                this.player.start();
            }
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }

        if (callback != null) {
            callback.onLandingViewClosed();
        }

    }

    @Override
    public void onLandingViewPresented() {
    }

    @Override
    public void onLandingViewWillPresent() {
        if (callback != null) {
            callback.onLandingViewWillPresent();
        }
        if (this.player == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, 20, "MediaPlayerMgr",
                    "onLandingViewWillPresent" + ", mediaPlayer is null");
            return;
        }
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "onLandingViewWillPresent,");

        try {
            this.player.pause();
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }

    }

    @Override
    public void onReceiveAd(AdVideoItem[] array, int type) {

        // Shares the instance lock with closeAd, so a close that set DONE wins over a late
        // response.
        synchronized (VideoPostrollAdImpl.this) { // must synchronized
            try {
                // A response that arrives after releaseAd, after release, or before any load is
                // dropped.
                if (adView == null || state == AdState.AD_STATE_DONE || state == AdState.AD_STATE_NONE) {
                    Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                            "onReceiveAd state error, state: " + state);
                    return;
                }

                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "onReceiveAd" + ", type: " + type + ", itmes: " + (array == null ? 0 : array.length)
                        + ", isWarner: " + adView.isWarnerVideo());

                if (array != null) {
                    // The duration is summed here for the callback and summed again in
                    // dealReceivedAdItems from the same array.
                    totalDuration = 0;
                    for (AdVideoItem item : array) {
                        totalDuration += item.getDuration();
                    }
                }
                // In the selector flow onReceiveAdSelector has already given the callback a
                // duration, so it is not given again here.
                if (callback != null && (state != AdState.AD_STATE_ADSELECTING)) {
                    callback.onAdReceived(totalDuration);
                }

                // RECEIVED_ADURL is set before the items are handled so prepareAd can start
                // playback unless preloading already moved state on.
                state = AdState.AD_STATE_RECEIVED_ADURL;

                dealReceivedAdItems(array);
            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
            }
        }
    }

    @Override
    public void onReceiveAdSelector(int index) {
        synchronized (VideoPostrollAdImpl.this) { // must synchronized

            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onReceiveAdSelector" + ", state: " + state);

            // Reports whatever totalDuration holds at this point; the items themselves come later
            // through onReceiveAd.
            if (callback != null) {
                callback.onAdReceived(totalDuration);
            }

            state = AdState.AD_STATE_ADSELECT_RECEIVED;

        }
    }

    /**
     * Turns the received items into either the joint-play URL or the AdItem list, routing them
     * through the local download proxy when not every item is cached and the proxy is on, then
     * opens the player at once if preloading is allowed.
     */
    private void dealReceivedAdItems(AdVideoItem[] array) throws Exception {
        // A null array ends the ad as finished with 0 played, not as an error.
        if (array == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "dealReceivedAdItem, array is null");

            if (null != adView) {
                adView.close();
                adView.informAdSkipped(AdView.SkipCause.OTHER_REASON);
            }

            release();

            if (null != callback) {
                callback.onAdFinished(0);
            }

        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "dealReceivedAdItem" + ", itmes: " + array.length + ", isWarner: "
                    + adView.isWarnerVideo());

            this.totalDuration = 0;
            List urls = new ArrayList<String>(); // urls for ad videos, only one url per ad video
            // canUseProxy stays true only if every item reports isCache; a single uncached item
            // sends the whole list down the download-proxy path.
            boolean canUseProxy = true;
            for (int i = 0; i < array.length; i++) {
                this.totalDuration += array[i].getDuration();
                urls.add(array[i].getUrlList().get(0));
                if (!array[i].isCache()) {
                    canUseProxy = false;
                }
            }

            // Streaming is set only for a lone streaming item, and release resets it.
            if (array.length == 1 && array[0].isStreaming()) {
                streaming = true;
            }

            // check use player
            MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
            // Joint play needs the self player, platform support for it, the joint-play config and
            // a non-streaming ad.
            jointPlay = adconfig.use_self_player && PlatformInfo.isSelfPlayerSupported(context) &&
                    adconfig.use_joint_play && !streaming;

            try {
                if (!canUseProxy && adconfig.is_use_download && ProxyManager.getDownloadManager().isEnabled()
                        && MediaPlayerConfig.PlayerConfig.use_proxy) {
                    Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "use download local proxy ");
                    // On the TV platform a streamed item plays through one proxy task whose local
                    // URL replaces the item's URL when the service returns one, and playback
                    // starts right away.
                    if (PlatformInfo.isTvPlatform && streaming) {
                        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "TV & HLS");
                        ProxyManager.getDownloadManager().setCookie(userInfo.getLoginCookie());
                        ProxyManager.getDownloadManager().setPlayParams(101, 6);
                        adItems = AdUtils.buildAdItems(array);

                        this.proxyTaskId = ProxyManager.getProxyService().startPlay(0, 3,
                                2, "", "", 0, false,
                                GuidProvider.getGuid(), 0, 0, ((AdItem) adItems.get(0)).getUrl());
                        String proxyUrl = ProxyManager.getProxyService().getPlayUrl(this.proxyTaskId, false);
                        if (!TextUtils.isEmpty(proxyUrl)) {
                            ((AdItem) adItems.get(0)).setUrl(proxyUrl);
                        }

                        playSinglePlay();
                    } else {
                        ProxyManager.getDownloadManager().setCookie(userInfo.getLoginCookie());
                        ProxyManager.getDownloadManager().setPlayParams(101, 6);

                        String aimStr = AdUtils.buildProxyRequest(array);
                        // preloadAds returns the proxy task list; an empty reply falls back to the
                        // direct URLs.
                        String urlPList = ProxyManager.getProxyService().preloadAds(aimStr);
                        if (jointPlay) {
                            if (TextUtils.isEmpty(urlPList)) {
                                this.jointPlayUrl = AdUtils.buildJointPlayUrl(array);
                            } else {
                                this.proxyTaskList = AdUtils.parseProxyTasks(urlPList);
                                this.jointPlayUrl = AdUtils.buildProxyJointPlayUrl(array, this.proxyTaskList);
                            }
                        } else {
                            if (TextUtils.isEmpty(urlPList)) {
                                adItems = AdUtils.buildAdItems(array);
                            } else {
                                this.proxyTaskList = AdUtils.parseProxyTasks(urlPList);
                                adItems = AdUtils.buildProxyAdItems(array, this.proxyTaskList);
                            }
                        }
                    }
                } else {
                    if (jointPlay) {
                        this.jointPlayUrl = AdUtils.buildJointPlayUrl(array);
                    } else {
                        adItems = AdUtils.buildAdItems(array);
                    }
                }
            } catch (Exception e) {
                // Any failure while building the URLs or items is reported as error 999 with 0
                // played.
                Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                        "dealReceivedAdItem, pack Exception");

                if (null != adView) {
                    adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                }

                if (null != callback) {
                    callback.onPlayError(999, 0);
                }

                // release() sets DONE and the ad ends here after this failure.
                release();
                return;
            }

            // With preloading allowed the player opens now and prepareAd later does nothing;
            // otherwise prepareAd opens it.
            if (MediaPlayerConfig.PlayerConfig.is_allow_preload_postrollad) {
                state = AdState.AD_STATE_PREPARING;

                if (jointPlay) { // joint play
                    playJointPlay();
                } else {
                    playSinglePlay();
                }

            }
        }
    }

    @Override
    public void onReturnClicked() {
        // In landscape a return only asks the host to leave full screen and the ad keeps playing;
        // in portrait the ad is stopped, closed and reported as a user return.
        if ((context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)) {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onReturnClicked" + " ORIENTATION_LANDSCAPE, exit fullscreen");

            if (callback != null) {
                callback.onExitFullScreenClick();
            }
        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onReturnClicked" + ", return");

            int playDuration = 0;
            try {
                playDuration = adView.getAdPlayedDuration();
                if (player != null) {
                    player.stop();
                    player = null;
                }

                adView.close();

                adView.informAdSkipped(AdView.SkipCause.USER_RETURN);

            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);

            } finally {
                // finally runs release and the callback even if stop or an AdView call throws;
                // playDuration stays 0 if reading it failed.
                release();

                if (callback != null) {
                    callback.onReturnClick(playDuration);
                }
            }
        }
    }

    @Override
    public void onSkipAdClicked() {
        if (adView == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "onSkipAdClicked" + " adview is null");
        } else {
            MediaPlayerConfig.AdConfig adconfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
            if (adconfig == null) {
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "onSkipAdClicked" + ", config is null ");
                return;
            }

            int videoDuration = adView.getVideoDuration();
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onSkipAdClicked" + ", videoDuration: " + videoDuration
                    + " isWarnerVideo: " + adView.isWarnerVideo() + "minvideosize_skip: "
                    + adconfig.min_videosize_for_can_skip_video);

            boolean skippable = true;
            // Example: with a minimum of 600 and a video duration of 300, skippable is false, so
            // unless the Warner special case applies the ad is stopped and released here and the
            // callback gets true; a duration of 600 or more leaves the ad running and passes
            // false.
            if (videoDuration < adconfig.min_videosize_for_can_skip_video) {
                skippable = false;
            }

            int playDuration = adView.getAdPlayedDuration();
            if (skippable == false) {
                if (adView.isWarnerVideo() && adconfig.isSpecielDealForSkipWarner) {
                    // Warner ad with special handling: leave it to the callback
                    if (callback != null) {
                        callback.onSkipAdClick(playDuration, false, adView.isWarnerVideo());
                    }
                } else {
                    adView.informAdSkipped(AdView.SkipCause.USER_SKIP);
                    try {
                        player.stop();
                        player = null;
                    } catch (Exception e) {
                        Logger.logException("MediaPlayerMgr", e);
                    } finally {
                        release();
                        if (callback != null) {
                            // adView is still set after release, so isWarnerVideo can be read
                            // here.
                            callback.onSkipAdClick(playDuration, true, adView.isWarnerVideo());
                        }
                    }
                }
            } else {
                if (callback != null) {
                    callback.onSkipAdClick(playDuration, false, adView.isWarnerVideo());
                }
            }
        }
    }

    @Override
    public void onWarnerTipClick() {
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "onWarnerTipClick ");

        if (callback != null) {
            callback.onWarnerTipClick();
        }
    }

    /**
     * Opens one player on jointPlayUrl from position 0; PlayerHandler carries on when the prepared
     * event arrives.
     */
    private void playJointPlay() {
        if (state == AdState.AD_STATE_DONE) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForJointPlay" + ", is closed");
            return;
        }

        // A closed ad or a destroyed surface returns without an error; after a destroy,
        // onSurfaceCreated opens the player.
        if (surfaceDestroyed) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForJointPlay, surface destory, don't play");
            return;
        }
        int playDuration = 0;
        try {

            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "Ad doPlay");
            state = AdState.AD_STATE_PREPARING;

            // An empty URL is turned into an exception so it takes the same 2012 failure path as
            // an open error.
            if (TextUtils.isEmpty(jointPlayUrl)) {
                throw new Exception("url is NULL");
            }

            // A previous player is stopped and dropped; a failing stop is ignored so a new player
            // is still created.
            if (player != null) {
                try {
                    player.stop();
                    player = null;
                } catch (Exception e) {
                }
            }

            createPlayer();

            player.openPlayer(this.jointPlayUrl, null, 2,
                    99, 0L, 0L, false);

        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "doPlayForJointPlay, exception happed " + e.toString());
            if (adView != null) {
                playDuration = adView.getAdPlayedDuration();
                adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }

            release();

            // notify error
            if (callback != null)
                callback.onPlayError(2012, playDuration);
        }

    }

    /**
     * Opens a new player on adItems[adIndex] from position 0; PlayerHandler calls it again for
     * each following item after a completion.
     */
    final void playSinglePlay() {
        if (state == AdState.AD_STATE_DONE) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForSinglePlay" + ", is closed");
            return;
        }

        if (surfaceDestroyed) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForSinglePlay, surface destory, don't play");
            return;
        }
        int playDuration = 0;
        // A missing list or an index past the end ends the ad with 2012, so adIndex 2 with two
        // items fails here.
        if (adItems == null || adIndex > adItems.size() - 1) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "doPlayForSinglePlay" + ", index error, cur:" + adIndex);

            if (adView != null) {
                playDuration = adView.getAdPlayedDuration();
                adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
            }

            release();

            // notify error
            if (callback != null)
                callback.onPlayError(2012, playDuration);
        }

        else {
            try {

                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "doPlayForSinglePlay,Ad doPlay");
                state = AdState.AD_STATE_PREPARING;
                AdItem adVideo = (AdItem) this.adItems.get(this.adIndex);

                if (TextUtils.isEmpty(adVideo.getUrl())) {
                    throw new Exception("url is NULL");
                }

                if (player != null) {
                    try {
                        player.stop();
                        player = null;
                    } catch (Exception e) {
                    }
                }

                createPlayer();

                player.openPlayer(adVideo.getUrl(), null, 2,
                        6, 0L, 0L, false);

            } catch (Exception e) {
                Logger.logException("MediaPlayerMgr", e);
                Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                        "doPlayForSinglePlay, exception happed " + e.toString());
                if (adView != null) {
                    playDuration = adView.getAdPlayedDuration();
                    adView.informAdSkipped(AdView.SkipCause.PLAY_FAILED);
                }

                release();

                // notify error
                if (callback != null)
                    callback.onPlayError(2012, playDuration);
            }
        }
    }

    /**
     * Stops all proxy tasks and the proxy callback, and sets DONE so later play calls and ad
     * responses do nothing. It quits the handler thread, after which playerHandler delivers no
     * more messages until the next loadAd starts a new one. player and adView are not cleared here.
     */
    final void release() {
        if (this.proxyTaskList != null)
            for (ProxyTask task : (ArrayList<ProxyTask>) proxyTaskList) {
                ProxyManager.getProxyService().stopPlay(StringUtils.parseInt(task.getId(), 0));
            }
        if (this.proxyTaskId != -1) {
            ProxyManager.getProxyService().stopPlay(this.proxyTaskId);
            this.proxyTaskId = -1;
        }
        ProxyManager.getProxyService().setCallback((ProxyCallback) null);

        this.state = AdState.AD_STATE_DONE;
        this.playing = false;
        pendingPause = false;
        // adIndex returns to 0 so a reload starts at the first item.
        this.adIndex = 0;
        this.streaming = false;

        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    /**
     * Builds the system or self player bound to playerHandler and the video view and applies the
     * ad config's timeout and retry settings; callers open it afterwards.
     */
    private void createPlayer() throws Exception {
        MediaPlayerConfig.AdConfig adConfig = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        final boolean useSelfPlayer = adConfig.use_self_player && PlatformInfo.isSelfPlayerSupported(context);
        // 1: system player, 2: self-developed player
        int playerType = useSelfPlayer ? 2 : 1;

        if (playerType == 1) {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "createPlayer, create system player");

            player = PlayerFactory.createSystemPlayer(context, playerHandler, videoView);

            // The system player has hardware acceleration disabled unless is_ad_use_ha is set.
            if (!MediaPlayerConfig.PlayerConfig.is_ad_use_ha) {
                player.setHardwareAccelerationDisabled(true);
            }

        } else {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "createPlayer, create self player");

            player = PlayerFactory.createSelfPlayer(context, playerHandler, videoView);

        }

        final MediaPlayerConfig.AdConfig config = MediaPlayerConfig.getAdConfig(videoInfo.getCid());
        // The timeout is multiplied by 1000 before being passed as text, so a configured 10 is
        // sent as 10000.
        player.setPlayerParam(2, String.valueOf(config.max_adplay_timeout * 1000));
        player.setPlayerParam(3, String.valueOf(config.max_adretry_times));
        player.setPlayerParam(4, String.valueOf(config.max_adplay_timeout * 1000));
        player.setPlayerParam(7, String.valueOf(99));
        // A mini-window flag set before creation is applied here; setMiniWindowEnabled applies
        // later changes to the live player.
        if (miniWindow) {
            player.setMiniWindow(miniWindow);
        }
    }

    @Override
    public void onForceSkipAd() {
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr", "onForceSkipAd ");

        // A null player throws inside the try and is only logged, so the SDK is still informed and
        // release still runs.
        try {
            player.stop();
            player = null;
        } catch (Exception e) {
            Logger.logException("MediaPlayerMgr", e);
        }

        if (null != adView) {
            adView.close();
            adView.informAdSkipped(AdView.SkipCause.FORCE_SKIP);
        }

        release();

        if (null != callback) {
            callback.onAdFinished(0);
        }
    }

    @Override
    public void updateUserInfo(TVK_UserInfo userInfo) {
        // Takes effect on the next loadAd and on the download cookie set when items arrive; the
        // log masks the cookie.
        this.userInfo = userInfo;
        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                "updateUserInfo" + ", uin: " + userInfo.getUin() + " cookie: "
                + (TextUtils.isEmpty(userInfo.getLoginCookie()) ? "empty" : "***") + ", vip: " + userInfo.isVip());

    }

    /**
     * 截图时调用.
     *
     * @param width 宽
     * @param height 高
     * @return 结果
     * @throws IllegalStateException 抛异常
     * @throws IllegalArgumentException 抛异常
     * @throws IllegalAccessException 抛异常
     */
    @Override
    public int captureImageInTime(int width, int height) throws IllegalStateException, IllegalArgumentException,
            IllegalAccessException {

        // Capture needs PLAYING and a player; either missing throws IllegalStateException.
        if (this.state != AdState.AD_STATE_PLAYING) {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, mediaplayer is not running");
            throw new IllegalStateException("ad mediaplayer is not running");
        }
        if (this.player == null) {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "CaptureImageInTime, mediaplayer is not running");
            throw new IllegalStateException("ad mediaplayer is not running");
        }

        long currentPosition = this.player.getCurrentPosition();

        Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                "CaptureImageInTime" + ", width:" + width + " height:" + height
                + " position: " + currentPosition);

        int videoWidth = width;
        int videoHeight = height;
        // A width or height of zero or less makes the capture use the video's own size.
        if (width <= 0 || height <= 0) {
            // get real size
            videoWidth = player.getVideoWidth();
            videoHeight = player.getVideoHeight();
        }
        String url = null;
        // The capturer reads the same URL being played, joint or current item, at the player's
        // current position.
        if (jointPlay) {
            url = jointPlayUrl;
        } else {
            url = ((AdItem) this.adItems.get(this.adIndex)).getUrl();
        }

        ImageCapturer capturer = CaptureFactory.create(context);
        if (capturer == null) {
            throw new IllegalAccessException("Device not support");
        }

        View dispView = null;
        if (videoView != null) {
            dispView = videoView.getCurrentDisplayView();
        }

        int convert = capturer.captureImage(captureCallback, dispView, url,
                99, currentPosition, videoWidth, videoHeight,
                MediaPlayerConfig.PlayerConfig.post_seek_search_range);
        // A negative result becomes IllegalAccessException; any other value is returned to the
        // caller.
        if (convert < 0) {
            throw new IllegalAccessException("Create capture image class failed");
        }

        return convert;
    }

    @Override
    public void onPauseAdApplied() {

        Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr", "onPauseAdApplied ");

        // requestPause stays set until onResumeAdApplied, so resumeAd and onLandingViewClosed
        // won't restart the player in between.
        requestPause = true;
        if (player != null) {
            try {
                player.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResumeAdApplied() {
        Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr", "onResumeAdApplied ");

        // Clearing the flag lets later resumes start the player again; the player is also started
        // right away.
        requestPause = false;
        if (player != null) {
            try {
                player.start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setMiniView(boolean flag) {
        if (adView != null)
            adView.setMiniView(flag);
    }

    @Override
    public boolean isWarnerVideo() {
        return (adView != null) ? adView.isWarnerVideo() : false;
    }

    @Override
    public boolean setMiniWindowEnabled(boolean on) {
        // Always returns true; the flag is also kept for players created later.
        miniWindow = on;
        if (player != null) {
            player.setMiniWindow(on);
        }
        return true;
    }

    @Override
    public void setVideoView(IVideoViewBase player) {
        // The parameter is the new video view; a live player is pointed at it as well.
        videoView = player;
        if (this.player != null) {
            this.player.setVideoView(videoView);
        }
    }

    /**
     * Forwards capture results from the capturer to the host callback; nothing is delivered once
     * releaseAd has cleared callback.
     */
    CaptureListener captureCallback = new CaptureListener() {
        @Override
        public void onCaptureSucceed(int requestId, long position, int width, int height, Bitmap bitmap, int index) {
            Logger.log("VideoPostrollAdImpl.java", 0, 40, "MediaPlayerMgr",
                    "onCaptureSucceed " + ", width: " + width + " height: " + height);
            if (callback != null) {
                callback.onCaptureSucceed(requestId, position, width, height, bitmap, index);
            }

        }

        @Override
        public void onCaptureFailed(int requestId, int errCode) {
            Logger.log("VideoPostrollAdImpl.java", 0, 10, "MediaPlayerMgr",
                    "onCaptureFailed " + ", errCode: " + errCode);
            if (callback != null) {
                callback.onCaptureFailed(requestId, errCode);
            }
        }
    };

    @Override
    public long getTotalDuration() {
        // Reads 0 after releaseAd until new items arrive.
        return this.totalDuration;
    }

}
