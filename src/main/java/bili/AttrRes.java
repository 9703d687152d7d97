package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids and attribute ids of the app, taken from its generated R class.
 */
public final class AttrRes {
    public static final int follow_button_bg = R.styleable.SKIN_THEME_ATTRS_follow_button_bg;
    public static final int pagerIndicatorStyle = R.attr.pagerIndicatorStyle;
    public static final int region_count_color = R.styleable.SKIN_THEME_ATTRS_region_count_color;
}
