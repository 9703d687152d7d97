/*
 * Adapts the Bili player SDK to the app's VideoManager interface and maps the app's quality keys
 * "sd", "hd" and "shd" to SDK qualities and display labels. getView creates the player inside a
 * new FrameLayout and registers its state, progress and buffering listeners, so it must run before
 * any method that uses player. Playback is loaded through seekTo, which builds a play item from
 * config.f_videoId and options from the stored favourite quality and the config flags; start and
 * setConfig both go through it. SDK callbacks are passed on to errorListener and reporter, and
 * loading, tip and completion updates are posted through handler.
 */
package com.tencent.gamehelper.video.vicontroller.impl;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import bili.rh;
import bili.MmkvPrefs;

import com.bilibili.biliplayersdk.BiliPlayerController;
import com.bilibili.biliplayersdk.BiliPlayerError;
import com.bilibili.biliplayersdk.BiliPlayerItem;
import com.bilibili.biliplayersdk.BiliPlayerOptions;
import com.bilibili.biliplayersdk.BiliPlayerQuality;
import com.bilibili.biliplayersdk.BiliPlayerSDK;
import com.bilibili.biliplayersdk.BiliPlayerState;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BiliPlayerManager extends VideoManager {

    /**
     * Both tables share the same three keys: qualityByKey drives the player, and qualityLabels
     * supplies the names returned by getTrackInfo and getSubtitles.
     */
    public static Map<String, String> qualityLabels;
    public static Map<String, BiliPlayerQuality> qualityByKey;

    static {
        qualityLabels = new HashMap<>();
        qualityByKey = new HashMap<>();

        qualityByKey.put("sd", BiliPlayerQuality.QUALITY_360P);
        qualityByKey.put("hd", BiliPlayerQuality.QUALITY_480P);
        qualityByKey.put("shd", BiliPlayerQuality.QUALITY_720P);

        qualityLabels.put("sd", "标清");
        qualityLabels.put("hd", "高清");
        qualityLabels.put("shd", "超清");
    }

    private BiliPlayerController player;
    BiliPlayerOptions playerOptions;
    private int bufferPercent = 0;
    private int playPercent = 0;
    private int progressPercent = 0;
    private int reserved = 0;

    public BiliPlayerManager(Context c, ConfigVideo conf) {
        super(c, conf);
    }

    /**
     * Rebuilds config.qualityList from the player's reported qualities and stores each one as its
     * app key. Qualities missing from qualityByKey are dropped; for example QUALITY_480P adds
     * "hd". Each SDK quality appears under only one key, so the inner loop adds at most one key
     * per quality.
     */
    private void collectQualityList() {
        ArrayList<BiliPlayerQuality> qualities = player.getSupportQualities();
        config.qualityList.clear();
        for(BiliPlayerQuality q : qualities) {
            if(qualityByKey.containsValue(q)) {
                for(String k : qualityByKey.keySet()) {
                    if(qualityByKey.get(k).equals(q)) {
                        config.qualityList.add(k);
                        break;
                    }
                }
            }
        }
    }

    // Reverse lookup of qualityByKey
    private String toQualityKey(BiliPlayerQuality q) {
        // Any quality outside the three mapped cases returns an empty string, not null.
        switch(q) {
            case QUALITY_720P:
                return "shd";
            case QUALITY_360P:
                return "sd";
            case QUALITY_480P:
                return "hd";
            default:
                return "";
        }
    }

    /**
     * Called only from getView, right after a new player is created, so the callbacks are bound to
     * that instance.
     */
    private void bindPlayerListeners() {
        player.setPlayerStateListener(new BiliPlayerController.PlayerStateListener() {
            @Override
            public void onStateUpdate(BiliPlayerState biliPlayerState) {
                Log.d("BiliPlayerManager", "onStateUpdate:" + biliPlayerState + " bbPlayer:" + BiliPlayerManager.this.player);
                // The supported qualities are only read once the player is prepared, so the
                // quality list is rebuilt before errorListener and reporter hear that the video is
                // ready.
                if(biliPlayerState == BiliPlayerState.STATE_PREPARED) {
                    collectQualityList();
                    BiliPlayerManager.this.errorListener.onVideoPrepared();
                    BiliPlayerManager.this.reporter.onPrepared();
                } else if(biliPlayerState == BiliPlayerState.STATE_COMPLETED) {
                    notifyCompletion();
                }
            }

            @Override
            public void onError(BiliPlayerError biliPlayerError) {
                Log.e("BiliPlayerManager", "onError:" + biliPlayerError + ", vid:" + config.f_videoId);
                // The error enum's name becomes the message, with a fixed fallback text if it is
                // empty. It is shown as a tip and also passed to errorListener with code 1.
                String msg = biliPlayerError.name();
                if(TextUtils.isEmpty(msg)) {
                    msg = "视频播放错误";
                }
                notifyPlaybackState(true, msg);
                BiliPlayerManager.this.errorListener.onError(1, msg);
            }
        });

        player.getSupportQualities();

        // The 500 sets the SDK's update interval. The 100L makes the product a long before the
        // division, so large positions cannot overflow; for example i=30000 with a total of 120000
        // gives 25. A zero duration skips the update and keeps the old value.
        player.setVideoProgressListener(new BiliPlayerController.VideoProgressListener() {
            @Override
            public void onProgressUpdate(int i) {
                int totalDuration = player.getTotalDuration();
                if(totalDuration != 0) {
                    progressPercent = (int) (i * 100L / totalDuration);
                }
            }
        }, 500);

        // Buffering start shows a tip with a message, and buffering end hides the loading
        // indicator.
        player.setBufferingStateListener(new BiliPlayerController.BufferingStateListener() {
            @Override
            public void onBufferingStart() {
                notifyPlaybackState(true, "视频正在缓冲");
            }

            @Override
            public void onBufferingEnd() {
                notifyPlaybackState(false, null);
            }
        });

    }

    /**
     * Completion callbacks run through handler rather than on the SDK's callback thread; if
     * handler is null they are skipped.
     */
    private void notifyCompletion() {
        if(handler != null) {
            handler.post(new Runnable() {
                @Override public void run() {
                    BiliPlayerManager.this.errorListener.onCompletion();
                    BiliPlayerManager.this.reporter.onPlayComplete();
                }
            });
        }
    }

    /**
     * Picks one reporter call: not buffering hides loading, buffering with an empty msg shows
     * loading, and buffering with text shows that text as a tip.
     */
    private void notifyPlaybackState(final boolean buffering, final String msg) {
        if(handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if(!buffering) {
                        BiliPlayerManager.this.reporter.hideLoading();
                    } else if(TextUtils.isEmpty(msg)) {
                        BiliPlayerManager.this.reporter.showLoading();
                    } else {
                        BiliPlayerManager.this.reporter.showTip(msg);
                    }
                }
            });
        }
    }

    @Override
    public void setConfig(ConfigVideo conf) {
        // The new config must be in place before seekTo, because seekTo reads its video id,
        // autoPlay and mute; the RESTART state then replaces the START that seekTo set.
        config = conf;
        seekTo(0);
        setState(MediaState.RESTART);
    }

    @Override
    public View getView() {
        FrameLayout container = new FrameLayout(context);
        // Each call replaces player with a new instance inside a new container.
        player = rh.a(context, container);
        bindPlayerListeners();
        return container;
    }

    @Override
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    @Override
    public List<Map<String, String>> getTrackInfo() {
        // Adds one map per supported quality, with its label under "name" and its key under "key".
        // An unmapped quality gets an empty key and a null name. If the player reports null, the
        // list is empty.
        List<Map<String, String>> trackList = new ArrayList<>();
        ArrayList<BiliPlayerQuality> supportQualities = player.getSupportQualities();
        if(supportQualities != null) {
            for(final BiliPlayerQuality quality : supportQualities) {
                trackList.add(new HashMap<String, String>() {{
                    String qKey = toQualityKey(quality);
                    put("name", qualityLabels.get(qKey));
                    put("key", qKey);
                }});
            }
        }
        return trackList;
    }

    @Override
    public long getTotalDuration() {
        return player.getTotalDuration();
    }

    @Override
    public int getDuration() {
        return playPercent;
    }

    @Override
    public List<String> getSubtitles(String quot) {
        // Lower-cases the key before the lookup, so "SHD" finds the shd label. An unknown key
        // gives a one-element list that holds null.
        if(quot == null) return null;
        List<String> labels = new ArrayList<>();
        labels.add(qualityLabels.get(quot.toLowerCase()));
        return labels;
    }

    @Override
    public int getPosition() {
        return bufferPercent;
    }

    @Override
    public boolean isPaused() {
        return player.getPlayerState() == BiliPlayerState.STATE_PAUSED;
    }

    @Override
    public boolean isPlaying() {
        return player.getPlayerState() == BiliPlayerState.STATE_PLAYING;
    }

    @Override
    public void setLooping(boolean loop) {
    }

    @Override
    public void pause() {
        Log.d("BiliPlayerManager", "pause:" + this + ", bbPlayer:" + player);
        // The SDK is paused first, and the state change is reported after it.
        player.pause();
        setState(MediaState.PAUSE);
    }

    @Override
    public void release() {
        // release and stop make the same shutDown call and differ only in the state they report.
        player.shutDown();
        setState(MediaState.RELEASE);
    }

    private void playCurrentVideo() {
        playVideo(config.f_videoId);
    }

    @Override
    public void resume() {
        player.play();
        setState(MediaState.RESUME);
    }

    @Override
    public void seek(long progress) {
        // Narrows the position to int for the SDK, then reports START.
        player.seekTo((int) progress);
        setState(MediaState.START);
    }

    @Override
    public void setMuted(boolean muted) {
    }

    @Override
    public void start() {
        // Starting reloads the current video from position 0 instead of resuming.
        seekTo(0);
    }

    private void playVideo(String vid) {
        player.play();
    }

    @Override
    public void seekTo(long position) {
        String vid = config.f_videoId;
        // Every call builds a new item and options and hands them to playWithItem, so a seek
        // reloads the video at the given position instead of seeking within the current stream.
        BiliPlayerItem item = new BiliPlayerItem.Builder().setBvId( vid ).build();
        // The stored preference defaults to "shd". config.quality keeps the raw stored string even
        // when it has no mapping, while the player falls back to QUALITY_720P in that case.
        String qualityStr = MmkvPrefs.getDefault().getStringOr("FAVORITE_VIDEO_QUALITY", "shd");
        BiliPlayerQuality quality = qualityByKey.get(qualityStr);
        config.quality = qualityStr;
        if(quality == null) {
            quality = BiliPlayerQuality.QUALITY_720P;
        }
        // Playback rate is fixed at 1.0 and looping is off; autoPlay and mute come from config.
        playerOptions = new BiliPlayerOptions.Builder()
                .setQuality(quality)
                .setAutoStart(config.autoPlay)
                .setStartPosition((int) position)
                .setPlayRate(1.0F)
                .setAutoLoop(false)
                .setMute(config.mute)
                .build();
        player.playWithItem(item, playerOptions);
        setState(MediaState.START);
    }

    @Override
    public void stop() {
        player.shutDown();
        setState(MediaState.STOP);
    }

    @Override
    public void prepare() {
    }

    @Override
    public void setVideoPath(String quot) {
        // An unknown key falls back to QUALITY_720P, but the key itself is still saved and
        // reported below.
        BiliPlayerQuality quality = qualityByKey.get(quot);
        if(quality == null) {
            quality = BiliPlayerQuality.QUALITY_720P;
        }
        // config.quality changes only in the success callback; a failed change leaves it as it
        // was.
        player.changeQuality(quality, new BiliPlayerController.VideoQualityListener() {
            @Override
            public void onQualityChangedSuccess(BiliPlayerQuality oldQuality, BiliPlayerQuality newQuality) {
                if(qualityByKey.containsValue(newQuality)) {
                    for(String key : qualityByKey.keySet()) {
                        if(qualityByKey.get(key).equals(newQuality)) {
                            config.quality = key;
                            break;
                        }
                    }
                }
            }
            @Override
            public void onQualityChangedFailed() {}
        });
        // The key is saved right away, without waiting for the change result, so the next seekTo
        // loads this quality; errorListener is told at once as well.
        MmkvPrefs.getDefault().putStringCommit("FAVORITE_VIDEO_QUALITY", quot);
        errorListener.onQualityChanged(quot);
        setState(MediaState.START);
    }

    @Override
    public void setSubtitlePath(String quot) {
    }

    public static void openBilibiliDefault(Context context, Map<String, String> headers, String destination) {
        // Uses an empty destinationArgs, so a "userSpace" destination gets an empty mid.
        openBilibiliDestination(context, headers, destination, "");
    }

    public static void openBilibiliDestination(Context context, Map<String, String> headers, String destination, String destinationArgs) {
        // A destination equal to "userSpace" in any case builds a URI with mid set to
        // destinationArgs. Any other destination builds a URI with a fixed tagId, and an empty
        // destination becomes "tag". The headers are passed to the SDK unchanged.
        BiliPlayerSDK.openBilibiliApp(context, "userSpace".equalsIgnoreCase(destination) ?
                new Uri.Builder().appendQueryParameter("mid", destinationArgs)
                        .appendQueryParameter("destination", "userSpace").build() :
                new Uri.Builder().appendQueryParameter("tagId", "16724")
                        .appendQueryParameter("destination", TextUtils.isEmpty(destination) ? "tag" : destination)
                        .build(), headers);
    }
}
