package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource dimension ids of the app, taken from its generated R class.
 */
public final class DimenRes2 {
    public static final int B = R.dimen.B;
    public static final int C = R.dimen.C;
    public static final int D = R.dimen.D;
    public static final int J = R.dimen.J;
    public static final int K = R.dimen.K;
    public static final int L = R.dimen.L;
    public static final int M = R.dimen.M;
    public static final int Q = R.dimen.Q;
    public static final int avatarSize = R.dimen.avatarSize;
    public static final int battle_time_number_size = R.dimen.battle_time_number_size;
    public static final int battle_time_unit_size = R.dimen.battle_time_unit_size;
    public static final int card_expand_offset = R.dimen.card_expand_offset;
    public static final int card_person_offset = R.dimen.card_person_offset;
    public static final int card_right_padding = R.dimen.card_right_padding;
    public static final int card_side_padding = R.dimen.card_side_padding;
    public static final int clearAllTextSize = R.dimen.clearAllTextSize;
    public static final int computer_props_text_size = R.dimen.computer_props_text_size;
    public static final int discover_game_item_height = R.dimen.discover_game_item_height;
    public static final int discover_item_gap = R.dimen.discover_item_gap;
    public static final int discover_padding_horizontal = R.dimen.discover_padding_horizontal;
    public static final int discover_row_extra_height = R.dimen.discover_row_extra_height;
    public static final int discover_row_extra_margin = R.dimen.discover_row_extra_margin;
    public static final int discover_row_spacing = R.dimen.discover_row_spacing;
    public static final int download_dialog_update_scrollview_height = R.dimen.download_dialog_update_scrollview_height;
    public static final int gallery_text_size_18 = R.dimen.gallery_text_size_18;
    public static final int game_text_size_first = R.dimen.game_text_size_first;
    public static final int game_text_size_normal = R.dimen.game_text_size_normal;
    public static final int game_text_size_selected = R.dimen.game_text_size_selected;
    public static final int header_collapsed_height = R.dimen.header_collapsed_height;
    public static final int iconSize = R.dimen.iconSize;
    public static final int nickname_text_size = R.dimen.nickname_text_size;
    public static final int pager_extra_height = R.dimen.pager_extra_height;
    public static final int roleDescTextSize = R.dimen.roleDescTextSize;
    public static final int roleNameTextSize = R.dimen.roleNameTextSize;
    public static final int signInGuideButtonWidth = R.dimen.signInGuideButtonWidth;
    public static final int stat_unit_text_size = R.dimen.stat_unit_text_size;
    public static final int stat_value_text_size = R.dimen.stat_value_text_size;
    public static final int tabIndicatorHeight = R.dimen.tabIndicatorHeight;
    public static final int tabIndicatorWidth = R.dimen.tabIndicatorWidth;
    public static final int text_size_12 = R.dimen.text_size_12;
    public static final int text_size_13 = R.dimen.text_size_13;
    public static final int titleBarHeight = R.dimen.titleBarHeight;
    public static final int updateInfoMaxHeight = R.dimen.updateInfoMaxHeight;
    public static final int web_container_margin_top = R.dimen.web_container_margin_top;
    public static final int zone_list_margin = R.dimen.zone_list_margin;
}
