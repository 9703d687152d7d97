/*
 * A video view that builds its player widget by reflection from the class named in the player
 * config. It passes the player the config and a callback that turns back and retry events into
 * controller actions. getView returns that player as the view to show. The controller comes from
 * the base view.
 */
package bili;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.config.UIconfig;

import java.lang.reflect.Constructor;

public class VideoPlayerView extends BaseVideoView {
    PlayerWidget player;

    public VideoPlayerView(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
        initPlayer(context, config);
    }


    private void initPlayer(Context context, PlayerConfig config) {
        if (player == null) {
                try {
                    // The player class must have a constructor that takes a single Context.
                    // setAccessible lets a non-public constructor be used. The context passed is
                    // the base view's context field, not the method parameter.
                    Constructor constructor = config.playerClass.getDeclaredConstructor(Context.class);
                    constructor.setAccessible(true);
                    player = (PlayerWidget) (constructor.newInstance(this.context));
                } catch (Exception e) {
                    e.printStackTrace();
            }
        }
        player.setConfig(config);
        player.setCallback(new PlayerWidget.PlayerCallback() {
            @Override
            public void onBackClick() {
                // In portrait, back is reported to the controller as a back-click state; in any
                // other orientation it only pauses playback.
                if (VideoUtils.getScreenOrientation(VideoPlayerView.this.context) == Configuration.ORIENTATION_PORTRAIT) {
                    if (controller != null) {
                        controller.setResponseState(UIconfig.RESPANSESTATE.BACK_CLICK);
                    }
                } else {
                    if (controller != null) {
                        controller.pause();
                    }
                }
            }

            @Override
            public void onRetry() {
                // Retry does nothing while the network is unavailable. Otherwise it asks for
                // recommendations with the current duration cast to int.
                if (controller != null && VideoUtils.isNetworkAvailable(VideoPlayerView.this.context)) {
                    controller.playRecommend((int) controller.getDuration(), null, null, null);
                }
            }
        });
    }


    @Override
    public View getView() {
        // The player widget must itself be a View, or this cast fails.
        return (View) player;
    }
}
