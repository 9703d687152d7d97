package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids of the app, taken from its generated R class.
 */
public final class ThemeColorRes {
    public static final int L1 = R.styleable.SKIN_THEME_ATTRS_L1;
}
