/*
 * Gathers colour resource identifiers as public static int fields so that code in this package can
 * reach them through one class. Every field except primaryColor copies a constant from R, while
 * primaryColor is a fixed integer.
 */
package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource colour ids of the app, taken from its generated R class.
 */
public final class ColorIds {
    public static final int primaryColor = 2131100550;

    /**
     * R.color values are resource ids, not ARGB colours, so each must be resolved through the
     * app's resources, for example with ContextCompat.getColor, before it is used for drawing.
     */
    public static final int chat_text_right = R.color.chat_text_right;
    public static final int comment_bg = R.color.comment_bg;
    public static final int comment_bg_selected = R.color.comment_bg_selected;
    public static final int comment_link = R.color.comment_link;
    public static final int comment_text = R.color.comment_text;
    public static final int group_nick_name = R.color.group_nick_name;
    public static final int hintText = R.color.hintText;
    public static final int nickname_color = R.color.nickname_color;
    public static final int normalText = R.color.normalText;
    public static final int pkg_error = R.color.pkg_error;
    public static final int pkg_normal = R.color.pkg_normal;
    public static final int rankNormal = R.color.rankNormal;
    public static final int rankTop = R.color.rankTop;
    public static final int selectedText = R.color.selectedText;
    public static final int statusReserveTextColor = R.styleable.SKIN_THEME_ATTRS_statusReserveTextColor;
    /**
     * The fields run in two alphabetical groups. Each initializer reads an R constant by name, so
     * removing or renaming that constant in R makes this class fail to compile.
     */
    public static final int accent_color = R.color.accent_color;
    public static final int admin_color = R.color.admin_color;
    public static final int battleText = R.color.battleText;
    public static final int circleNameHighlight = R.color.circleNameHighlight;
    public static final int colorExpired = R.color.colorExpired;
    public static final int colorGrey = R.color.colorGrey;
    public static final int colorGroupNickName = R.color.colorGroupNickName;
    public static final int colorHighlight = R.color.colorHighlight;
    public static final int colorNormal = R.color.colorNormal;
    public static final int colorOffline = R.color.colorOffline;
    public static final int colorOnline = R.color.colorOnline;
    public static final int groupNickColor = R.color.groupNickColor;
    public static final int groupNickName = R.color.groupNickName;
    public static final int highlightColor = R.color.highlightColor;
    public static final int k = R.color.k;
    public static final int linkColor = R.color.linkColor;
    public static final int m = R.color.m;
    public static final int n = R.color.n;
    public static final int nickNameColor = R.color.nickNameColor;
    public static final int nonFriendItemBackground = R.color.nonFriendItemBackground;
    public static final int noticeNameColor = R.color.noticeNameColor;
    public static final int noticeTextColor = R.color.noticeTextColor;
    public static final int offlineText = R.color.offlineText;
    public static final int onlineText = R.color.onlineText;
    public static final int pkg_text_error = R.color.pkg_text_error;
    public static final int pkg_text_normal = R.color.pkg_text_normal;
    public static final int pkg_text_opened = R.color.pkg_text_opened;
    public static final int pkg_text_unopened = R.color.pkg_text_unopened;
    public static final int popup_text = R.color.popup_text;
    public static final int red = R.color.red;
    public static final int remindReadText = R.color.remindReadText;
    public static final int remindUnreadContent = R.color.remindUnreadContent;
    public static final int remindUnreadTitle = R.color.remindUnreadTitle;
    public static final int secondaryButtonTextCf = R.color.secondaryButtonTextCf;
    public static final int textGray = R.color.textGray;
    public static final int textHighlight = R.color.textHighlight;
    public static final int textSecondary = R.color.textSecondary;
    public static final int tg_primary_color = R.color.tg_primary_color;
    public static final int watchText = R.color.watchText;
}
