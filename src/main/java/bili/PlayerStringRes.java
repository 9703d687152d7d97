package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource string ids of the app, taken from its generated R class.
 */
public final class PlayerStringRes {
    public static final int favorite = R.string.favorite;
}
