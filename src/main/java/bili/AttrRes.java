package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource attribute ids of the app, taken from its generated R class.
 */
public final class AttrRes {
    public static final int follow_button_bg = R.attr.follow_button_bg;
    public static final int pagerIndicatorStyle = R.attr.pagerIndicatorStyle;
    public static final int region_count_color = R.attr.region_count_color;
}
