package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class PlayerDrawableRes {
    public static final int seekbarProgress = R.drawable.seekbarProgress;
}
