package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class DrawableIds2 {
    public static final int back_icon = R.drawable.back_icon;
    public static final int iconFailure = R.drawable.iconFailure;
    public static final int iconSuccess = R.drawable.iconSuccess;
    public static final int title_bar_bg = R.drawable.title_bar_bg;
    public static final int title_bar_bg_translucent = R.drawable.title_bar_bg_translucent;
}
