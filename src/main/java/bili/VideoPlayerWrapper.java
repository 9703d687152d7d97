/*
 * Video view that builds its player reflectively from the class named in PlayerConfig, and routes
 * the player's back and retry events to the video controller.
 */
package bili;

import android.content.Context;
import android.view.View;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.config.UIconfig;

import java.lang.reflect.Constructor;

public class VideoPlayerWrapper extends BaseVideoView {

    private PlayerView player;

    public VideoPlayerWrapper(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
        initPlayer(context, config);
    }

    @Override
    public View getView() {
        // The configured player class must be a View for this cast to succeed.
        return (View) player;
    }

    private void initPlayer(Context context, PlayerConfig config) {
        if (player == null) {
            try {
                // Looks up a constructor taking just a Context, and setAccessible lets a
                // non-public one be used. Any failure is printed and leaves player unset.
                Constructor declaredConstructor = config.playerClass.getDeclaredConstructor(Context.class);
                declaredConstructor.setAccessible(true);
                player = (PlayerView) declaredConstructor.newInstance(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        player.setConfig(config);
        player.setListener(new PlayerView.Listener() {
            @Override
            public void onBack() {
                // Orientation value 1 sends a back-click state to the controller; any other
                // orientation exits full screen instead.
                if (VideoUtils.getOrientation(VideoPlayerWrapper.this.context) == 1) {
                    if (controller != null) {
                        controller.handleResponseState(UIconfig.RESPANSESTATE.BACK_CLICK);
                    }
                } else {
                    if (controller != null) {
                        controller.exitFullScreen();
                    }
                }
            }

            @Override
            public void onRetry() {
                // Retry is ignored when no controller is set or the network is unavailable;
                // otherwise replay is called with the controller's duration truncated to int.
                if (controller != null && VideoUtils.isNetworkAvailable(VideoPlayerWrapper.this.context))
                    controller.replay((int) controller.getDuration(), null, null, null);
            }
        });
    }
}
