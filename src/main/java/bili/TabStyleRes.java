package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource style ids of the app, taken from its generated R class.
 */
public final class TabStyleRes {
    public static final int cf_tab = R.style.cf_tab;
    public static final int default_tab = R.style.default_tab;
}
