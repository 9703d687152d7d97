package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource attribute ids of the app, taken from its generated R class.
 */
public final class ThemeAttrs {
    public static final int pageIndicatorStyle = R.attr.pageIndicatorStyle;
}
