/*
 * Collects six attribute ids and three style ids from the generated R class as constants. Since
 * each one reads an R field, its value is whatever the resource build assigns, and none is a fixed
 * number.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class ThemeIds {
    public static final int attr7f04015c = R.attr.attr7f04015c;
    public static final int attr7f040659 = R.attr.attr7f040659;
    public static final int attr7f040660 = R.attr.attr7f040660;
    public static final int attr7f040663 = R.attr.attr7f040663;

    public static final int PROGRESS_DIALOG = R.style.PROGRESS_DIALOG;
    public static final int linkColor = R.attr.linkColor;
    public static final int liveTabIndicatorStyle = R.style.liveTabIndicatorStyle;
    public static final int tabLayoutStyle = R.attr.tabLayoutStyle;
    public static final int tabTextStyle = R.style.tabTextStyle;
}
