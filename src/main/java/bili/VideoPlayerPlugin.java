/*
 * Hosts a player view inside a BaseVideoView, creating that view by reflection. init registers
 * this instance for events on Config.getDefault() and then builds config.viewClass through its
 * constructor taking a Context; createView returns the field as it stands, null until that
 * succeeds. startPlayer and stopPlayer forward to the player when it exists, and a PLAY_START
 * state event, delivered on the main thread, calls onPlayStarted.
 */
package bili;

import android.content.Context;
import android.view.View;

import com.tencent.wegame.videoplayer.common.IVideoController;

import java.lang.reflect.Constructor;

import org.greenrobot.eventbus.ThreadMode;

public class VideoPlayerPlugin extends BaseVideoView {

    PlayableView player;

    public VideoPlayerPlugin(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
    }

    private void initPlayer(PlayerConfig config) {
        // A player already built is kept, so a second init does not replace it.
        if (player == null) {
            try {
                // setAccessible allows a non-public constructor; any failure is only printed,
                // leaving player null so startPlayer and stopPlayer do nothing.
                Constructor constructor = config.viewClass.getDeclaredConstructor(Context.class);
                constructor.setAccessible(true);
                player = (PlayableView) constructor.newInstance(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public View createView() {
        return (View) player;
    }

    @Override
    public void init(PlayerConfig config) {
        super.init(config);
        Config.getDefault().register(this);
        initPlayer(config);
    }

    public void startPlayer() {
        if (player != null) {
            player.start();
        }
    }

    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
    }

    @EventHandler(threadMode = ThreadMode.MAIN)
    public void onVideoStateChangeEvent(IVideoController.VideoStatePair videoStatePair) {
        if (videoStatePair.toState == IVideoController.VideoState.PLAY_START) {
            onPlayStarted();
        }
    }
}
