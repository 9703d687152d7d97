/*
 * Builds a video view whose player is created by reflection from the class given in the config,
 * then configured and wired to the video controller. The player also serves as the displayed view,
 * and its retry and back-press callbacks become controller calls.
 */
package bili;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.config.UIconfig;

import java.lang.reflect.Constructor;

/**
 * Video view whose player is created by reflection from the configured player class.
 */
public class VideoPlayerView2 extends BaseVideoView {
    private PlayerController player;

    public VideoPlayerView2(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);

        initPlayer(context, config);
    }

    @Override
    public View getView() {
        // The player is cast to View, so the configured class has to be a View.
        return (View) player;
    }

    private void initPlayer(Context context, PlayerConfig config) {
        if (player == null) {
            try {
                // The player class needs a constructor taking a Context; setAccessible allows a
                // non-public one, and the view's context field is what gets passed in.
                Constructor c = config.playerClass.getDeclaredConstructor(Context.class);
                c.setAccessible(true);
                player = (PlayerController) c.newInstance(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        player.setConfig(config);

        player.setListener(new PlayerController.PlayerListener() {
            @Override
            public void onRetry() {
                if (null != controller && VideoUtils.isNetworkAvailable(VideoPlayerView2.this.context)) {
                    // Retry replays through playRecommend with the current duration narrowed to
                    // int, and only when a controller exists and the network is available.
                    controller.playRecommend((int) controller.getDuration(), null, null, null);
                }
            }

            @Override
            public void onBackPressed() {
                // In portrait a back press is reported to the controller as BACK_CLICK; in any
                // other orientation playback is paused instead.
                if (VideoUtils.getScreenOrientation(VideoPlayerView2.this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    if (controller != null) {
                        controller.setResponseState(UIconfig.RESPANSESTATE.BACK_CLICK);
                    }
                } else if (controller != null) {
                    controller.pause();
                }
            }
        });
    }
}
