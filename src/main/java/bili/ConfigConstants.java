package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource drawable ids of the app's views and dialogs, taken from its generated R class.
 */
public final class ConfigConstants {
    public static final int a = R.drawable.a;
    public static final int b = R.drawable.b;
    public static final int CENTER_DRAWABLE = R.drawable.CENTER_DRAWABLE;
    public static final int RING_DRAWABLE = R.drawable.RING_DRAWABLE;
    public static final int DEFAULT_BG = R.drawable.DEFAULT_BG;
    public static final int DEFAULT_NORMAL_BG = R.drawable.DEFAULT_NORMAL_BG;
    public static final int DEFAULT_PROGRESS = R.drawable.DEFAULT_PROGRESS;
    public static final int DEFAULT_COMPLETE = R.drawable.DEFAULT_COMPLETE;
    public static final int DEFAULT_EXTRA = R.drawable.DEFAULT_EXTRA;
    public static final int MEDAL_ICON = R.drawable.MEDAL_ICON;
    public static final int RANK_MEDAL_BG = R.drawable.RANK_MEDAL_BG;
    public static final int SEX_MALE_RES = R.drawable.SEX_MALE_RES;
    public static final int SEX_FEMALE_RES = R.drawable.SEX_FEMALE_RES;
    public static final int iconSexMale = R.drawable.iconSexMale;
    public static final int iconSexFemale = R.drawable.iconSexFemale;
    public static final int bg_status_online = R.drawable.bg_status_online;
    public static final int bg_status_offline = R.drawable.bg_status_offline;
    public static final int icon_status_game = R.drawable.icon_status_game;
    public static final int icon_status_community = R.drawable.icon_status_community;
    public static final int icon_status_offline = R.drawable.icon_status_offline;
    public static final int image_selected = R.drawable.image_selected;
    public static final int image_unselected = R.drawable.image_unselected;
    // The emoji page's key without text is its delete key (EmojiLoader), drawn with its icon.
    public static final int blankEmojiIcon = R.drawable.emojiDeleteIcon;
    public static final int emojiItemBackground = R.drawable.emojiItemBackground;
    public static final int dialog_confirm_bg = R.drawable.dialog_confirm_bg;
    public static final int dialog_cancel_bg = R.drawable.dialog_cancel_bg;
    public static final int dialog_single_button_bg = R.drawable.dialog_single_button_bg;
    public static final int bg_support_team_default = R.drawable.bg_support_team_default;
    public static final int placeholder_icon = R.drawable.placeholder_icon;
    public static final int title_nav_menu_icon = R.drawable.title_nav_menu_icon;
}
