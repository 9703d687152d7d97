package bili;

import com.tencent.gamehelper.nz.R;

/**
 * View ids of the circle contact rows (header view, apply button, divider line, avatar group,
 * create/help/more buttons) and the row position tag, taken from the app's generated R class.
 */
public final class ViewId {
    public static final int leftView = R.id.leftView;
    public static final int applyBtn = R.id.applyBtn;
    public static final int tagIndex = R.id.tagIndex;
    public static final int lineView = R.id.lineView;
    public static final int avatar_group = R.id.avatar_group;
    public static final int gotoCreate = R.id.gotoCreate;
    public static final int ivHelp = R.id.ivHelp;
    public static final int gotoMore = R.id.gotoMore;
}
