package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource dimension ids of the app, taken from its generated R class.
 */
public final class Dimens {
    public static final int gridMaxSize = R.dimen.gridMaxSize;
    public static final int gridMinSize = R.dimen.gridMinSize;
    public static final int gridSpacing = R.dimen.gridSpacing;
    public static final int tab_height = R.dimen.tab_height;
}
