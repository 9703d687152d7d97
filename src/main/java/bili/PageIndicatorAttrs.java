package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource styleable ids of the app, taken from its generated R class.
 */
public final class PageIndicatorAttrs {
    public static final int backgroundColor = R.styleable.indicatorAttrs_backgroundColor;
    public static final int[] indicatorAttrs = R.styleable.indicatorAttrs;
    public static final int normalTextColor = R.styleable.indicatorAttrs_normalTextColor;
    public static final int normalTextSize = R.styleable.indicatorAttrs_normalTextSize;
    public static final int selectTextSize = R.styleable.indicatorAttrs_selectTextSize;
    public static final int selectedTextColor = R.styleable.indicatorAttrs_selectedTextColor;
}
