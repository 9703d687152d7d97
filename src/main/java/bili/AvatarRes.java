package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app, taken from its generated R class.
 */
public final class AvatarRes {
    public static final int groupAvatar = R.drawable.groupAvatar;
    public static final int group_avatar = R.drawable.group_avatar;
    public static final int placeholder = R.drawable.placeholder;
}
