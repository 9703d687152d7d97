package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids of the app, taken from its generated R class.
 */
public final class SkinAttrRes {
    public static final int option_checked = R.styleable.SKIN_THEME_ATTRS_option_checked;
    public static final int option_unchecked = R.styleable.SKIN_THEME_ATTRS_option_unchecked;
}
