package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class TabIndicatorRes {
    public static final int cf_tab = R.style.cf_tab;
    public static final int dnf_tab = R.style.dnf_tab;
    public static final int normal_tab = R.style.normal_tab;
}
