package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class ResIcon {
    public static final int default_avatar = R.drawable.default_avatar;
    public static final int recruit = R.drawable.recruit;
    public static final int sort_arrow = R.drawable.sort_arrow;
}
