package bili;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.PlayerView;

/**
 * Plays a group's live stream in sync mode (play mode 1): the stream url from the server is
 * played as a live link; a playback error retries after 3 s (up to 3 times in a row), and a reset
 * of the player starts the stream again so it catches up with the live position.
 */
public class PlayController {

    private static final int MAX_RETRIES = 3;

    private final PlayerView playerView;
    private final long groupId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String playUrl;
    private int retries;

    private final Runnable startTask = new Runnable() {
        @Override
        public void run() {
            start();
        }
    };

    public PlayController(PlayerView playerView, long groupId) {
        this.playerView = playerView;
        this.groupId = groupId;
    }

    public void play(String url) {
        playUrl = url;
        retries = 0;
        handler.removeCallbacks(startTask);
        handler.post(startTask);
    }

    private void start() {
        if (playerView == null || TextUtils.isEmpty(playUrl)) {
            return;
        }
        playerView.setGroupId(groupId).setSource(1).setUpdateUrl(false)
                .setVideoType(ConfigVideo.VC_VIDEO_TYPE_LIVE).setPlayUrl(playUrl);
        playerView.play();
    }

    public void onPlayError() {
        if (retries >= MAX_RETRIES || TextUtils.isEmpty(playUrl)) {
            return;
        }
        retries++;
        handler.removeCallbacks(startTask);
        handler.postDelayed(startTask, 3000L);
    }

    public void refresh() {
        if (TextUtils.isEmpty(playUrl) || playerView == null) {
            return;
        }
        retries = 0;
        playerView.stop();
        handler.removeCallbacks(startTask);
        handler.post(startTask);
    }

    /**
     * Drops any pending start or retry; the player itself is stopped by its owner.
     */
    public void stop() {
        handler.removeCallbacks(startTask);
    }
}
