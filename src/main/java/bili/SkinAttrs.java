package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids of the app, taken from its generated R class.
 */
public final class SkinAttrs {
    public static final int likedIcon = R.styleable.SKIN_THEME_ATTRS_likedIcon;
    public static final int liveCommentClosedBg = R.styleable.SKIN_THEME_ATTRS_liveCommentClosedBg;
    public static final int liveCommentOpenBg = R.styleable.SKIN_THEME_ATTRS_liveCommentOpenBg;
    public static final int unlikedIcon = R.styleable.SKIN_THEME_ATTRS_unlikedIcon;
}
