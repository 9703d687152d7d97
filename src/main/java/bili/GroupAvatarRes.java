package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class GroupAvatarRes {
    public static final int option = R.drawable.option;
}
