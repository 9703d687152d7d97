package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class IndicatorStyles {
    public static final int centerTabStyle = R.style.centerTabStyle;
    public static final int cfStyle = R.style.cfStyle;
    public static final int cf_tab_style = R.style.cf_tab_style;
    public static final int defaultStyle = R.style.defaultStyle;
    public static final int default_tab_style = R.style.default_tab_style;
    public static final int dnf_indicator = R.style.dnf_indicator;
}
