package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource boolean ids of the app, taken from its generated R class.
 */
public final class TabBoolIds {
    public static final int selectedTabBold = R.bool.selectedTabBold;
}
