/*
 * Video view whose inner player view is created by reflection from the configured class, with its
 * state changes forwarded to the controller. Binding data registers a receiver for volume-change
 * broadcasts, and each such broadcast releases the inner player view.
 */
package bili;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.config.UIconfig;

import java.lang.reflect.Constructor;

public class VolumeAwarePlayerView extends BaseVideoView {

    private VolumeReceiver volumeReceiver;

    /**
     * Must implement PlayerEventListener and also be a View, because getView casts it to View.
     */
    PlayerEventListener playerView;

    public VolumeAwarePlayerView(Context context, PlayerConfig source, IVideoController controller) {
        super(context, source, controller);
        initPlayerView(context, source);
    }

    private void initPlayerView(Context context, PlayerConfig source) {
        if (playerView == null) {
            try {
                // Needs a constructor taking a single Context; it is made accessible so a
                // non-public one also works, and any failure becomes an IllegalStateException that
                // stops construction.
                Constructor constructor = source.playerViewClass.getDeclaredConstructor(new Class[]{Context.class});
                constructor.setAccessible(true);
                playerView = (PlayerEventListener) constructor.newInstance(new Object[]{this.context});
            } catch (Exception exception) {
                throw new IllegalStateException("Cannot create player view from " + source.playerViewClass, exception);
            }
        }
        playerView.setSource(source);
        // The listener relays response states to the controller when one is set; progress
        // callbacks are ignored.
        playerView.setListener(new PlayerEventListener.StateListener() {
            @Override
            public void onStateChanged(UIconfig.RESPANSESTATE state) {
                if (controller != null) {
                    controller.setResponseState(state);
                }
            }

            @Override
            public void onProgress(long position) {

            }
        });
    }

    private void registerVolumeReceiver() {
        // Registers at most once per view. volumeReceiver is assigned before the attempt, so a
        // failed registration is swallowed and later binds do not retry.
        if (volumeReceiver == null) {
            volumeReceiver = new VolumeReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.media.VOLUME_CHANGED_ACTION");
            try {
                context.registerReceiver(volumeReceiver, filter);
            }catch (Exception ignore) {}
        }
    }

    @Override
    public View getView() {
        return (View) playerView;
    }

    @Override
    public void bindData(PlayerConfig config) {
        super.bindData(config);
        registerVolumeReceiver();
    }

    /**
     * Releases the player view on every volume-change broadcast, without looking at the stream or
     * the level.
     */
    public void onVolumeChanged() {
        if (playerView != null) {
            playerView.release();
        }
    }

    private class VolumeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the volume-change action leads to a release.
            if (intent.getAction().equals("android.media.VOLUME_CHANGED_ACTION")) {
                onVolumeChanged();
            }
        }
    }
}
