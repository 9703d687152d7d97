package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource dimension ids and attribute ids of the app, taken from its generated R class.
 */
public final class TabDimenIds {
    public static final int avatarSize = R.dimen.avatarSize;
    public static final int chatImageCorner = R.dimen.chatImageCorner;
    public static final int chatImageMaxHeight = R.dimen.chatImageMaxHeight;
    public static final int chatImageMaxWidth = R.dimen.chatImageMaxWidth;
    public static final int chatImageMinHeight = R.dimen.chatImageMinHeight;
    public static final int chatImageMinWidth = R.dimen.chatImageMinWidth;
    public static final int chat_img_max_height = R.dimen.chat_img_max_height;
    public static final int chat_img_max_width = R.dimen.chat_img_max_width;
    public static final int chat_img_min_height = R.dimen.chat_img_min_height;
    public static final int chat_img_min_width = R.dimen.chat_img_min_width;
    public static final int chat_img_placeholder_size = R.dimen.chat_img_placeholder_size;
    public static final int count_text_size = R.dimen.count_text_size;
    public static final int dimenIconSize = R.dimen.dimenIconSize;
    public static final int dimenNickNameSize = R.dimen.dimenNickNameSize;
    public static final int dimenSureText = R.dimen.dimenSureText;
    public static final int floatAmplitude = R.attr.floatAmplitude;
    public static final int floatHorizontalRange = R.attr.floatHorizontalRange;
    public static final int floatVerticalRange = R.attr.floatVerticalRange;
    public static final int hintTextSize = R.dimen.hintTextSize;
    public static final int imageCornerRadius = R.dimen.imageCornerRadius;
    public static final int imageMaxHeight = R.dimen.imageMaxHeight;
    public static final int imageMaxWidth = R.dimen.imageMaxWidth;
    public static final int imageMinHeight = R.dimen.imageMinHeight;
    public static final int imageMinWidth = R.dimen.imageMinWidth;
    public static final int imagePlaceholderSize = R.dimen.imagePlaceholderSize;
    public static final int indicator_item_width = R.dimen.indicator_item_width;
    public static final int itemWidthId = R.dimen.itemWidthId;
    public static final int j = R.dimen.j;
    public static final int k = R.dimen.k;
    public static final int l = R.dimen.l;
    public static final int m = R.dimen.m;
    public static final int maxWidthId = R.dimen.maxWidthId;
    public static final int multiply_text_size = R.dimen.multiply_text_size;
    public static final int n = R.dimen.n;
    public static final int nickNameMaxWidth = R.dimen.nickNameMaxWidth;
    public static final int noticeTextSize = R.dimen.noticeTextSize;
    public static final int optionItemHeight = R.dimen.optionItemHeight;
    public static final int optionRowSpacing = R.dimen.optionRowSpacing;
    public static final int recommendItemHeight = R.dimen.recommendItemHeight;
    public static final int recommendItemSpacing = R.dimen.recommendItemSpacing;
    public static final int remindIconSize = R.dimen.remindIconSize;
    public static final int requirementTextSize = R.dimen.requirementTextSize;
    public static final int sessionAvatarSize = R.dimen.sessionAvatarSize;
    public static final int tabHeight = R.dimen.tabHeight;
    public static final int tabMarginLeft = R.dimen.tabMarginLeft;
    public static final int tabMarginRight = R.dimen.tabMarginRight;
    public static final int tabPaddingLeft = R.dimen.tabPaddingLeft;
    public static final int tabPaddingRight = R.dimen.tabPaddingRight;
    public static final int tabPaddingTop = R.dimen.tabPaddingTop;
    public static final int tabTextSelectedSize = R.dimen.tabTextSelectedSize;
    public static final int tabTextSize = R.dimen.tabTextSize;
    public static final int tab_dimen_s = R.dimen.tab_dimen_s;
    public static final int textSize = R.dimen.textSize;
    public static final int titleBarTextSize = R.dimen.titleBarTextSize;
    public static final int titleTextSize = R.dimen.titleTextSize;
}
