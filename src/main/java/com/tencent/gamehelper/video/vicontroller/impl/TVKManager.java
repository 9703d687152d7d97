/*
 * Adapts the TVK SDK media player to the VideoManager contract used by the video UI. getView must
 * run first: it creates the video view and player from the SDK proxy factory and registers the
 * callbacks, and every other method works on that player. Media is opened in one of two ways. For
 * f_source 0 it opens by video id, using the user and video info built in prepare. For f_source 1
 * it opens by a play URL chosen through VideoPlayUrlParser. The player callbacks post UI updates
 * to the shared handler for the reporter, forward events to errorListener, and write the current
 * and available definitions back into the shared config. Each control method records the resulting
 * MediaState through setState, and the prepared callback reads that state back.
 */
package com.tencent.gamehelper.video.vicontroller.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import bili.MmkvPrefs;
import bili.AppContext;
import bili.EventTracker;
import bili.VideoPlayUrlParser;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoManager;
import com.tencent.qqlive.tvkplayer.api.ITVKMediaPlayer;
import com.tencent.qqlive.tvkplayer.api.ITVKVideoViewBase;
import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKPlayerVideoInfo;
import com.tencent.qqlive.tvkplayer.api.TVKSDKMgr;
import com.tencent.qqlive.tvkplayer.api.TVKUserInfo;
import com.tencent.qqlive.tvkplayer.bridge.ITVKProxyFactory;
import com.tencent.gamehelper.video.vicontroller.impl.tvk.TVKPlayerVideoView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Holds one SDK player at a time; config, context, handler, reporter and errorListener come from
 * VideoManager and are shared with the callbacks registered here.
 */
public class TVKManager extends VideoManager
{
    /**
     * Null until getView obtains a player, and null again after release; most methods check for
     * null before touching it.
     */
    private ITVKMediaPlayer      mediaPlayer      = null;
    /**
     * Built by prepare only when f_source is 0; for URL playback it stays null.
     */
    private TVKUserInfo          userInfo         = null;
    private TVKPlayerVideoInfo   playerVideoInfo  = null;
    private ITVKVideoViewBase    videoView;
    /**
     * Taken from the SDK manager when the instance is created and used by getView to build both
     * the view and the player.
     */
    private ITVKProxyFactory     proxyFactory     = TVKSDKMgr.getProxyFactory();;

    /**
     * Public, mutable static list of definition keys kept in the fixed order in which it is filled
     * here.
     */
    public static List<String> qualityOrder = new ArrayList<>();
    static {
        qualityOrder.add("msd");
        qualityOrder.add("ld");
        qualityOrder.add("sd");
        qualityOrder.add("hd");
        qualityOrder.add("shd");
        qualityOrder.add("fhd");
    }
    /**
     * Maps definition keys to display labels, with "non" as the key for an unknown definition;
     * getSubtitles looks labels up in this map with a lower-cased key.
     */
    public static Map<String, String> qualityNames = new HashMap<>();
    static {
        qualityNames.put("non", "未知");
        qualityNames.put("msd", "流畅");
        qualityNames.put("ld", "普清");
        qualityNames.put("sd", "标清");
        qualityNames.put("hd", "高清");
        qualityNames.put("shd", "超清");
        qualityNames.put("fhd", "蓝光");
    }

    /**
     * Must run only after mediaPlayer is non-null; getView guarantees this by returning early when
     * the factory yields no player. Most callbacks hand reporter work to handler instead of
     * touching the UI directly.
     */
    private void initListeners() {
        mediaPlayer.setOnPreAdListener(new ITVKMediaPlayer.OnPreAdListener() {

            @Override
            public void onPreAdPrepared(ITVKMediaPlayer iTVKMediaPlayer, long adTime) {
                // Playback starts as soon as the pre-roll ad is ready, whether or not
                // config.autoPlay is set.
                mediaPlayer.start();
                // A negative rotation leaves the view untouched; the cast assumes the factory
                // produced a TVKPlayerVideoView.
                if (config.rotation >= 0) {
                    ((TVKPlayerVideoView)videoView).setDegree(config.rotation);
                }
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reporter.hideLoading();
                        }
                    });
                }
            }

            @Override
            public void onPreAdPreparing(ITVKMediaPlayer iTVKMediaPlayer) {

            }

            @Override
            public void onPreAdCloseClick(ITVKMediaPlayer iTVKMediaPlayer) {

            }

            @Override
            public void onPreAdPlayCompleted(ITVKMediaPlayer iTVKMediaPlayer) {

            }
        });
        // Shows a loading tip while the SDK prepares the main video; the matching hideLoading
        // comes from the prepared callback.
        mediaPlayer.setOnVideoPreparingListener(new ITVKMediaPlayer.OnVideoPreparingListener() {

            @Override
            public void onVideoPreparing(ITVKMediaPlayer iTVKMediaPlayer) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            reporter.showTip("视频加载中...");
                        }
                    });
                }
            }
        });
        mediaPlayer.setOnVideoPreparedListener(new ITVKMediaPlayer.OnVideoPreparedListener() {

            @Override
            public void onVideoPrepared(ITVKMediaPlayer iTVKMediaPlayer) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The callback is posted, so it can run after release() has released
                            // the player and set the field to null.
                            if (mediaPlayer == null)
                                return;
                            reporter.hideLoading();
                            reporter.onPrepared();

                            if (config.autoPlay)
                                mediaPlayer.start();
                            if (config.rotation >= 0) {
                                ((TVKPlayerVideoView)videoView).setDegree(config.rotation);
                            }
                            // A pause requested while the video was preparing would be undone by
                            // the autoPlay start above, so the pause is re-applied 100 ms later.
                            // The null check is repeated because release() may release the player
                            // within that delay.
                            if (getState() == MediaState.PAUSE) {
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mediaPlayer != null) {
                                            mediaPlayer.pause();
                                        }
                                    }
                                }, 100);
                            }
                        }
                    });
                }
            }
        });
        // Builds a user-facing message and notifies errorListener on the handler thread, and logs
        // the raw error values on the calling thread.
        mediaPlayer.setOnErrorListener(new ITVKMediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(ITVKMediaPlayer iTVKMediaPlayer, final int errorType, final int errorCode, final int extra, final String detail, final Object info) {
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With network type 0 the network tip wins and the error code is not
                            // inspected at all.
                            if (NetTools.getInstance().getNetType() == 0) {
                                reporter.showTip("网络异常，请检查后重试");
                            } else {
                                // Code 8 and code 1300074 each show a tip. Any other code goes
                                // through showError with type 2. For example, code 111002 on a
                                // config with f_videoType 1 shows the anchor-offline text, while
                                // the same code on any other video type shows the generic text
                                // with the number appended.
                                switch (errorCode) {
                                    case 8:
                                        reporter.showTip("直播已结束");
                                        break;
                                    case 1300074:
                                        reporter.showTip("视频时长过长，请缩短时长");
                                        break;
                                    default:
                                        if (config != null && config.f_videoType == 1 && errorCode == 111002) {
                                            reporter.showError(2, "额，来晚一步，主播已下线了~");
                                        } else {
                                            reporter.showError(2, "视频加载出错（错误码：" + errorCode + "）");
                                        }
                                        break;
                                }
                            }

                            // errorListener receives the SDK detail string in every branch,
                            // including the no-network one, so it is always told after the message
                            // is chosen.
                            errorListener.onError(2, detail);
                        }
                    });
                }

                TLog.e("TVKManager", "onError i:" + errorType + ", i1:" + errorCode + ", i2" + extra + ", s:" + detail + ", o:" + info);
                return false;
            }
        });
        // Unlike the error path, completion is not posted to handler, so errorListener and
        // reporter run on whatever thread the SDK calls back on.
        mediaPlayer.setOnCompletionListener(new ITVKMediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(ITVKMediaPlayer iTVKMediaPlayer) {
                errorListener.onCompletion();

                reporter.showCompletion();
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new ITVKMediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(ITVKMediaPlayer iTVKMediaPlayer) {
                errorListener.onSeekComplete();
            }
        });
        // Copies the SDK's current definition key into config.quality and rebuilds
        // config.qualityList, then keeps the info object for getTrackInfo and setVideoPath.
        mediaPlayer.setOnNetVideoInfoListener(new ITVKMediaPlayer.OnNetVideoInfoListener() {
            @Override
            public void onNetVideoInfo(ITVKMediaPlayer iTVKMediaPlayer, TVKNetVideoInfo tvkNetVideoInfo) {
                TVKNetVideoInfo.DefnInfo curDefn = tvkNetVideoInfo.getCurDefinition();
                config.quality = curDefn.getDefn();
                ArrayList<TVKNetVideoInfo.DefnInfo> definitionList = tvkNetVideoInfo.getDefinitionList();
                // The list is cleared before refilling so it mirrors exactly the SDK's definition
                // list for the current video, in the SDK's order.
                config.qualityList.clear();
                for (TVKNetVideoInfo.DefnInfo defn : definitionList) {
                    config.qualityList.add(defn.getDefn());
                }
                // Listeners are notified only after config.quality and qualityList are updated, so
                // they read the new values.
                errorListener.onQualityListUpdated();

                // Assigned after the listener call, so during onQualityListUpdated getTrackInfo
                // still reflects the previous info.
                netVideoInfo = tvkNetVideoInfo;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new ITVKMediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(ITVKMediaPlayer iTVKMediaPlayer, int width, int height) {
                TLog.e("TVKManager", "width = " + width + ", height = " + height);
            }
        });
        mediaPlayer.setOnInfoListener(new ITVKMediaPlayer.OnInfoListener() {

            // startTime and startMillis live on this listener instance and carry the buffer start
            // across to the next BUFFER_END event.
            private Date startTime;
            private long startMillis;

            @Override
            public boolean onInfo(ITVKMediaPlayer iTVKMediaPlayer, final int what, Object extra) {
                switch (what) {
                    case 21: //BUFFER_START
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                reporter.showLoading();
                            }
                        });
                        startMillis = System.currentTimeMillis();
                        startTime = Calendar.getInstance().getTime();
                        break;
                    case 22: //BUFFER_END
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                reporter.hideLoading();
                            }
                        });
                        long end = System.currentTimeMillis();
                        Date endTime = Calendar.getInstance().getTime();
                        // Integer division in whole seconds: a buffer of 2500 ms is reported as 2.
                        long useTime = (end - startMillis) / 1000;
                        TLog.w("TVKManager Buffer", "start = " + startTime.toString() + ", end = " + endTime.toString() + ", time = " + useTime + " seconds, vid = " + config.f_videoId + ", url = " + config.f_playUrl);
                        // Every value is turned into a string by concatenation, so a null video id
                        // or URL is sent as the text "null".
                        Map<String, String> map = new HashMap<>();
                        map.put("start", "" + startMillis);
                        map.put("end", "" + end);
                        map.put("startTime", "" + startTime);
                        map.put("endTime", "" + endTime);
                        map.put("time", "" + useTime);
                        map.put("vid", "" + config.f_videoId);
                        map.put("url", "" + config.f_playUrl);
                        reportBufferStats(map);
                        break;
                    default:
                        break;

                }
                return false;
            }
        });
    }

    private TVKNetVideoInfo netVideoInfo;
    /**
     * Copies each map entry into the tracker's properties and reports them under a fixed event id
     * using the application context rather than the player's context.
     */
    private static void reportBufferStats(Map<String, String> params) {
        Properties properties = EventTracker.createProperties("");
        for (String key : params.keySet()) {
            properties.put(key, params.get(key));
        }
        EventTracker.reportEvent(AppContext.getInstance().getContext(), "150000", properties);
    }

    /**
     * Creates no player; getView has to be called before any playback method has effect.
     */
    public TVKManager(Context context, ConfigVideo cfg)
    {
        super(context, cfg);
    }

    @Override
    public View getView() {
        // A null config falls through to the scrolling variant of the view.
        if (config != null && config.unScrollView) {
            videoView = proxyFactory.createVideoView(context);
        } else {
            videoView = proxyFactory.createVideoView_Scroll(context);
        }

        // Each call makes a new view and a new player and overwrites both fields.
        mediaPlayer = proxyFactory.createMediaPlayer(context, videoView);

        if (mediaPlayer == null) {
            // Returning null here also skips initListeners, so callers must handle a missing view.
            return null;
        }
        initListeners();
        return (View) videoView;
    }

    /**
     * Repositions by reopening the media at msec, not by seeking inside the current stream; an
     * active player is stopped first.
     */
    @Override
    public void seekTo(long msec) {
        if (mediaPlayer == null) {
            return;
        }
        if (isPaused() || isPlaying())
            mediaPlayer.stop();
        // For an f_source other than 0 or 1 nothing is opened, but mute and the START state are
        // still applied.
        switch (config.f_source) {
            case 0: {
                // Uses the quality last saved by setVideoPath, and "shd" when none has been
                // stored.
                String definition = MmkvPrefs.getDefault().getStringOr("FAVORITE_VIDEO_QUALITY", "shd");

                mediaPlayer.openMediaPlayer(context, userInfo, playerVideoInfo, definition, msec, 0);
                break;
            }
            case 1: {
                // Source 1 recomputes the available resolutions from config before choosing a URL.
                config.qualityList = VideoPlayUrlParser.getResolutions(config);
                String url = null;
                // Video type 3 gets its URL from pickPlayUrl; every other type goes through
                // resolvePlayUrl.
                if (config.f_videoType == 3) {
                    url = VideoPlayUrlParser.pickPlayUrl(config);
                } else {
                    url = VideoPlayUrlParser.resolvePlayUrl(config);
                }

                // Listeners are told about the new quality list before the URL is opened.
                errorListener.onQualityListUpdated();
                mediaPlayer.openMediaPlayerByUrl(context, url, "",  msec , 0);
                break;
            }
        }
        mediaPlayer.setOutputMute(config.mute);

        setState(MediaState.START);
    }

    /**
     * Replaces the shared config and reopens from position 0, ending in the RESTART state rather
     * than START. It does nothing until getView has created a player.
     */
    @Override
    public void setConfig(ConfigVideo cfg) {

        if (mediaPlayer == null) {
            return;
        }

        config = cfg;
        // prepare() builds userInfo and playerVideoInfo, but only for source 0, and only runs
        // while either is null. Later configs reuse the objects built for the first video id. For
        // source 1 both stay null.
        if (userInfo == null || playerVideoInfo == null)
            prepare();
        switch (config.f_source) {
            case 0: {
                // Source 0 opens with config.quality here, unlike seekTo, which uses the stored
                // favourite.
                mediaPlayer.openMediaPlayer(context, userInfo, playerVideoInfo, config.quality, 0, 0);
                break;
            }
            case 1:
                String url = null;
                if (config.f_videoType == 3) {
                    url = VideoPlayUrlParser.pickPlayUrl(config);
                } else {
                    url = VideoPlayUrlParser.resolvePlayUrl(config);
                }
                mediaPlayer.openMediaPlayerByUrl(context, url, "", 0, 0);
                break;
        }
        mediaPlayer.setOutputMute(config.mute);

        setState(MediaState.RESTART);
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPausing();
    }

    @Override
    public boolean isPaused() {
        return mediaPlayer != null && (mediaPlayer.isPlaying() || mediaPlayer.isContinuePlaying());
    }

    /**
     * Returns 0 when no player exists.
     */
    @Override
    public long getCurrentPosition() {
        if (mediaPlayer != null)
            return mediaPlayer.getCurrentPosition();
        return 0;
    }

    /**
     * Returns one map per SDK definition, with the display name under "name" and the definition
     * key under "key". The list is empty until the net video info callback has fired, or if the
     * SDK list is null.
     */
    @Override
    public List<Map<String, String>> getTrackInfo() {
        List<Map<String, String>> result = new ArrayList<>();
        if (netVideoInfo != null) {
            ArrayList<TVKNetVideoInfo.DefnInfo> defList = netVideoInfo.getDefinitionList();
            if (defList != null) {
                for (TVKNetVideoInfo.DefnInfo defInfo : defList) {
                    String name = defInfo.getFnName();
                    String key = defInfo.getDefn();
                    // An anonymous HashMap subclass whose initializer block captures name and key
                    // from this loop iteration.
                    result.add(new HashMap<String, String>() {
                        {
                            put("name", name);
                            put("key", key);
                        }
                    });
                }
            }
        }
        return result;
    }

    @Override
    public long getTotalDuration() {
        // Returns 0 when no player exists.
        return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getDuration() {
        return mediaPlayer.getVideoHeight();
    }

    @Override
    public List<String> getSubtitles(String language) {
        if (language == null) {
            return null;
        }
        List<String> list = new ArrayList<>();
        list.add(qualityNames.get(language.toLowerCase()));
        return list;
    }

    @Override
    public int getPosition() {
        return mediaPlayer.getVideoWidth();
    }

    /**
     * The PAUSE state is recorded even without a player; the prepared callback reads it to
     * re-apply the pause after autoPlay.
     */
    @Override
    public void pause() {
        if (mediaPlayer != null)
            mediaPlayer.pause();
        setState(MediaState.PAUSE);
    }

    /**
     * Nulling the field after releasing is what the posted callbacks test to skip work on a
     * released player.
     */
    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        setState(MediaState.RELEASE);
    }

    /**
     * Records RESUME even when there is no player to start.
     */
    @Override
    public void resume() {
        if (mediaPlayer != null)
            mediaPlayer.start();
        setState(MediaState.RESUME);
    }

    /**
     * Seeks inside the open stream instead of reopening it. The position is narrowed to int, and
     * the state changes only when a player exists.
     */
    @Override
    public void seek(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekToAccuratePos((int) msec);
            setState(MediaState.START);
        }
    }

    @Override
    public void setLooping(boolean looping) {
        if (mediaPlayer != null)
            mediaPlayer.setLoopback(looping);
    }

    @Override
    public void setMuted(boolean muted) {
        if (mediaPlayer != null)
            mediaPlayer.setOutputMute(muted);
    }

    /**
     * Needs a non-null config. It builds the info objects only for source 0, with empty user
     * credentials and the video type mapped by mapVideoType, and replaces any earlier objects.
     */
    @Override
    public void prepare() {
        if (config.f_source == 0) {
            int videoType = mapVideoType(config.f_videoType);
            String videoId = config.f_videoId;
            userInfo = new TVKUserInfo("", "");
            playerVideoInfo = new TVKPlayerVideoInfo(videoType, videoId, "");
        }
    }

    @Override
    public void start() {
        // Starting always reopens from position 0 through seekTo, so start after pause restarts
        // rather than continues.
        seekTo(0);
    }

    @Override
    public void stop() {
        if (mediaPlayer != null)
            mediaPlayer.stop();
        setState(MediaState.STOP);
    }

    /**
     * The path is a definition key. A key equal to the current definition returns early, with no
     * save, notification or state change.
     */
    @Override
    public void setVideoPath(final String path) {
        if (netVideoInfo != null && path.equals(netVideoInfo.getCurDefinition().getDefn())) {
            return;
        }

        switch (config.f_source) {
            case 0: {
                // For source 0 the definition is switched in place only when isPlaying or isPaused
                // reports true; otherwise nothing is opened, though the key is still saved below.
                if (this.isPlaying() || this.isPaused()) {
                    mediaPlayer.switchDefinition(path);
                }
                break;
            }
            case 1: {
                String url = VideoPlayUrlParser.getUrlForResolution(path, config);
                long seekPos = 0;
                // Video types 0, 2 and 3 resume from the current position after the switch; other
                // types restart at 0.
                if (config.f_videoType == 0 || config.f_videoType == 2
                        || config.f_videoType == 3) {
                    seekPos = mediaPlayer.getCurrentPosition();
                }
                // An empty URL for the chosen resolution leaves the current stream playing
                // untouched.
                if (!TextUtils.isEmpty(url)) {
                    if (isPaused() || isPlaying())
                        mediaPlayer.stop();
                    mediaPlayer.openMediaPlayerByUrl(context, url, "", seekPos, 0);
                }
                break;
            }
        }
        // Committed immediately. seekTo reads this value for source 0, so the choice carries over
        // to later opens.
        MmkvPrefs.getDefault().putStringCommit("FAVORITE_VIDEO_QUALITY", path);
        errorListener.onQualitySwitched(path);
        setState(MediaState.START);
    }

    /**
     * Treats the path as a route for source 1 only and reopens the resolved URL from position 0.
     * Any other source is ignored entirely, including the state change.
     */
    @Override
    public void setSubtitlePath(String path) {
        if (config.f_source == 1) {
            String url = VideoPlayUrlParser.resolvePlayUrlForRoute(path, config);
            if (!TextUtils.isEmpty(url)) {
                if (isPaused() || isPlaying())
                    mediaPlayer.stop();
                mediaPlayer.openMediaPlayerByUrl(context, url, "", 0, 0);
            }
            setState(MediaState.START);
        }
    }

    /**
     * Receives config.f_videoType and maps it to the SDK video type: 1 stays 1, 0, 2 and 3 become
     * 2, and anything else becomes 0. For example, type 3 gives 2 and type 5 gives 0.
     */
    private int mapVideoType(int source) {
        switch (source) {
            case 1:
                return 1;
            case 0:
            case 2:
            case 3:
                return 2;
            default:
                return 0;
        }
    }
}
