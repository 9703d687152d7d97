package bili;

import com.tencent.gamehelper.nz.R;

public final class ColorIds {
    /**
     * Compile-time constant, so Java inlines it into callers; they must be recompiled if it
     * changes.
     */
    public static final int primaryColor = 2131100550;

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
}
