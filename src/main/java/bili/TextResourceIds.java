package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource string ids of the app, taken from its generated R class.
 */
public final class TextResourceIds {
    public static final int resIdP0 = R.string.resIdP0;
}
