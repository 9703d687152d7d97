package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource colour ids of the app, taken from its generated R class.
 */
public final class ColorRes5 {
    public static final int RIPPLE_COLOR = R.color.RIPPLE_COLOR;
    public static final int blankEmojiBackground = R.color.blankEmojiBackground;
    public static final int dialog_cancel_text = R.color.dialog_cancel_text;
    public static final int dialog_confirm_text = R.color.dialog_confirm_text;
    public static final int dialog_countdown_text = R.color.dialog_countdown_text;
    public static final int dialog_highlight_text = R.color.dialog_highlight_text;
    public static final int gray = R.color.gray;
    public static final int linkNormalBgColor = R.color.linkNormalBgColor;
    public static final int linkPressedBgColor = R.color.linkPressedBgColor;
    public static final int linkTextColor = R.color.linkTextColor;
    public static final int link_text_default_color = R.color.link_text_default_color;
    public static final int nickname_default = R.color.nickname_default;
    public static final int notes_highlight = R.color.notes_highlight;
    public static final int notes_normal = R.color.notes_normal;
    public static final int status_community = R.color.status_community;
    public static final int status_game = R.color.status_game;
    public static final int status_offline = R.color.status_offline;
    public static final int white = R.color.white;
}
