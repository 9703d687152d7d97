package bili;

import android.content.Context;
import android.view.View;

import com.tencent.gamehelper.video.PortraitScreenVideoView;

import java.util.Map;

/**
 * The native video player that Flutter pages show ("platform_view_video_player"): it plays the
 * url the page passes in its creation arguments, from the start.
 */
public class VideoPlayerViewFactory implements FlutterFragmentFactory.ViewFactory {
    @Override
    public View create(Context context, int viewId, Object args) {
        PortraitScreenVideoView videoView = new PortraitScreenVideoView(context);
        if (args instanceof Map) {
            Object url = ((Map<?, ?>) args).get("url");
            if (url != null) {
                videoView.playVideo(url.toString(), player -> player.start());
            }
        }
        return videoView;
    }
}
