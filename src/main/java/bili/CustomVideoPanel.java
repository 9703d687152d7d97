/*
 * A video panel whose visible view is a control view created by reflection from
 * config.controlViewClass, with its back and toggle callbacks routed to the player. The control
 * view is built once, from the constructor; if creation fails, no listener is attached and getView
 * returns null.
 */
package bili;

import android.content.Context;
import android.view.View;

import com.tencent.wegame.videoplayer.common.IVideoController;
import com.tencent.wegame.videoplayer.common.VideoUtils;
import com.tencent.wegame.videoplayer.common.config.UIconfig;

import java.lang.reflect.Constructor;

public class CustomVideoPanel extends BaseVideoView {

    private CustomControlView customView;

    public CustomVideoPanel(Context context, PlayerConfig config, IVideoController controller) {
        super(context, config, controller);
        initCustomView(context, config);
    }

    private void initCustomView(Context context, PlayerConfig config) {
        this.context = context;
        if (customView == null) {
            try {
                // Needs a constructor that takes only a Context; setAccessible lets a non-public
                // one be used. A missing constructor, a failing constructor or a failed cast is
                // printed and leaves customView null.
                Constructor constructor = config.controlViewClass.getDeclaredConstructor(new Class[]{Context.class});
                constructor.setAccessible(true);
                customView = (CustomControlView) constructor.newInstance(this.context);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (customView == null) {
            return;
        }
        customView.setListener(new CustomControlView.Listener() {
            @Override
            public void onBackClick() {
                // Each tap first reports user activity to the base view before acting.
                CustomVideoPanel.this.onUserAction();
                // When getScreenOrientation returns 1, the back tap is handed to the player as
                // BACK_CLICK; otherwise it only pauses playback.
                if (VideoUtils.getScreenOrientation(CustomVideoPanel.this.context) == 1) {
                    if (CustomVideoPanel.this.player != null) {
                        CustomVideoPanel.this.player.setResponseState(UIconfig.RESPANSESTATE.BACK_CLICK);
                    }
                } else {
                    if (CustomVideoPanel.this.player != null) {
                        CustomVideoPanel.this.player.pause();
                    }
                }
            }

            @Override
            public void onToggle(boolean enabled) {
                CustomVideoPanel.this.onUserAction();
                if (CustomVideoPanel.this.player != null) {
                    // The one flag sets both muting and full screen together.
                    CustomVideoPanel.this.player.setMuted(enabled);
                    CustomVideoPanel.this.player.setFullScreen(enabled);
                }
            }
        });
    }

    @Override
    public View getView() {
        // Returns null when the reflective creation failed.
        return (View) customView;
    }
}
