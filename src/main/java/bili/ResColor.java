package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource colour ids of the app, taken from its generated R class.
 */
public final class ResColor {
    public static final int appealButtonColor = R.color.appealButtonColor;
    public static final int dialogConfirmText = R.color.dialogConfirmText;
    public static final int dialog_confirm = R.color.dialog_confirm;
    public static final int filterTextNormal = R.color.filterTextNormal;
    public static final int notice_text = R.color.notice_text;
    public static final int otherName = R.color.otherName;
    public static final int pkg_text_error = R.color.pkg_text_error;
    public static final int pkg_text_normal = R.color.pkg_text_normal;
    public static final int role_switch_text = R.color.role_switch_text;
    public static final int selfName = R.color.selfName;
}
