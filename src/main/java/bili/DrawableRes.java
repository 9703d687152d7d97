package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids and styleable ids of the app, taken from its generated R class.
 */
public final class DrawableRes {
    public static final int good_icon = R.styleable.SKIN_THEME_ATTRS_good_icon;
    public static final int ic_comment = R.drawable.ic_comment;
    public static final int ic_like = R.drawable.ic_like;
    public static final int ic_share = R.drawable.ic_share;
    public static final int indicator_normal = R.drawable.indicator_normal;
    public static final int indicator_selected = R.drawable.indicator_selected;
    public static final int promotion_image_placeholder = R.drawable.promotion_image_placeholder;
    public static final int share_default_logo = R.drawable.share_default_logo;
}
