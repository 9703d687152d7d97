package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class Layouts {
    public static final int contentOuterVideo = R.layout.contentOuterVideo;
    public static final int layout_small_video_with_mute = R.layout.layout_small_video_with_mute;
    public static final int layout_video_simple_bottom = R.layout.layout_video_simple_bottom;
    public static final int smart_load_container = R.layout.smart_load_container;
}
