package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource attribute ids of the app, taken from its generated R class.
 */
public final class SkinAttrRes {
    public static final int option_checked = R.attr.option_checked;
    public static final int option_unchecked = R.attr.option_unchecked;
}
