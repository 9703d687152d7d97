package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class TabIndicatorStyle {
    public static final int center_tab = R.style.center_tab;
}
