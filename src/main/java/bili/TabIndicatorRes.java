package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class TabIndicatorRes {
    public static final int cf_tab = R.drawable.cf_tab;
    public static final int dnf_tab = R.drawable.dnf_tab;
    public static final int normal_tab = R.drawable.normal_tab;
}
