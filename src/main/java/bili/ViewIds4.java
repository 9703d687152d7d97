package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource view ids of the app, taken from its generated R class.
 */
public final class ViewIds4 {
    public static final int accountNameId = R.id.accountNameId;
    public static final int avatarBgId = R.id.avatarBgId;
    public static final int avatarId = R.id.avatarId;
    public static final int backgroundViewId = R.id.backgroundViewId;
    public static final int dismissViewId = R.id.dismissViewId;
    public static final int gameGridId = R.id.gameGridId;
    public static final int i = R.id.i;
    public static final int iconViewId = R.id.iconViewId;
    public static final int itemViewId = R.id.itemViewId;
    public static final int maskViewId = R.id.maskViewId;
    public static final int panelViewId = R.id.panelViewId;
    public static final int selectorId = R.id.selectorId;
    public static final int w = R.id.w;
}
