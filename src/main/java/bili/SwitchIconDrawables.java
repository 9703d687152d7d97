package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class SwitchIconDrawables {
    public static final int background = R.drawable.background;
    public static final int defaultIcon = R.drawable.defaultIcon;
    public static final int extraIcon = R.drawable.extraIcon;
    public static final int icon10014 = R.drawable.icon10014;
    public static final int icon10038 = R.drawable.icon10038;
    public static final int icon20003 = R.drawable.icon20003;
    public static final int icon20014 = R.drawable.icon20014;
}
