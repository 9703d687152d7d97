/*
 * Holds dimension resource ids as int constants for other code to use: two are fixed literals set
 * in a static initializer, and the rest are copied from the generated R.dimen class.
 */
package bili;

import com.tencent.gamehelper.nz.R;

public final class DimenIds {
    public static final int dimenSmall;
    public static final int dimenLarge;

    static {
        // Unlike the fields below, these two literals are not read from R, so they keep their
        // values whatever R.dimen holds.
        dimenSmall = 2131165354;
        dimenLarge = 2131165940;
    }

    /**
     * Each of these copies the matching R.dimen id under the same name.
     */
    public static final int a = R.dimen.a;
    public static final int bottomPadding = R.dimen.bottomPadding;
    public static final int chat_content_max_width = R.dimen.chat_content_max_width;
    public static final int chat_content_padding_bottom = R.dimen.chat_content_padding_bottom;
    public static final int chat_content_padding_left = R.dimen.chat_content_padding_left;
    public static final int chat_content_padding_right = R.dimen.chat_content_padding_right;
    public static final int chat_content_padding_top = R.dimen.chat_content_padding_top;
    public static final int dimenHorizontalPadding = R.dimen.dimenHorizontalPadding;
    public static final int dimenItemMargin = R.dimen.dimenItemMargin;
    public static final int dimenTitleTextSize = R.dimen.dimenTitleTextSize;
    public static final int slideMenuStatusBarHeight = R.dimen.slideMenuStatusBarHeight;
    public static final int status_bar_height = R.dimen.status_bar_height;
    public static final int tipHorizontalPadding = R.dimen.tipHorizontalPadding;
}
