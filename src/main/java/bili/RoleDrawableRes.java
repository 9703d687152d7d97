package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class RoleDrawableRes {
    public static final int roleIndicator = R.drawable.roleIndicator;
}
