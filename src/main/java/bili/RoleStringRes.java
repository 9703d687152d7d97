package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource string ids of the app, taken from its generated R class.
 */
public final class RoleStringRes {
    public static final int gameRoleHost = R.string.gameRoleHost;
    public static final int levelFormat = R.string.levelFormat;
    public static final int newGameRoleHost = R.string.newGameRoleHost;
    public static final int newRoleHomeHost = R.string.newRoleHomeHost;
    public static final int roleHomeHost = R.string.roleHomeHost;
    public static final int scheme = R.string.scheme;
}
