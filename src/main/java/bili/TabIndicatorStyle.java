package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class TabIndicatorStyle {
    public static final int center_tab = R.drawable.center_tab;
}
