package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource integer ids of the app, taken from its generated R class.
 */
public final class IntegerRes {
    public static final int fixed_tab_threshold = R.integer.fixed_tab_threshold;
    public static final int toolboxGridColumns = R.integer.toolboxGridColumns;
}
