package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class GroupLogoRes {
    public static final int placeholder = R.drawable.placeholder;
}
