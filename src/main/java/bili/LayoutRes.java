package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class LayoutRes {
    public static final int ACCOUNT_ITEM = R.layout.ACCOUNT_ITEM;
    public static final int COMMENT_ITEM = R.layout.COMMENT_ITEM;
    public static final int COMMENT_LIKE_ITEM = R.layout.COMMENT_LIKE_ITEM;
    public static final int FEED_FOOTER = R.layout.FEED_FOOTER;
    public static final int FEED_SINGLE_EMPTY = R.layout.FEED_SINGLE_EMPTY;
    public static final int FEED_SINGLE_NAV = R.layout.FEED_SINGLE_NAV;
    public static final int LOADING_FOOTER = R.layout.LOADING_FOOTER;
    public static final int ROLE_ITEM = R.layout.ROLE_ITEM;
    public static final int ROLE_SWITCH_VIEW = R.layout.ROLE_SWITCH_VIEW;
    public static final int activity_information_recommend = R.layout.activity_information_recommend;
    public static final int ai_information_banner_header_layout = R.layout.ai_information_banner_header_layout;
    public static final int ai_information_content = R.layout.ai_information_content;
    public static final int fragment_immersion_video = R.layout.fragment_immersion_video;
    public static final int fragment_sheet_menu = R.layout.fragment_sheet_menu;
    public static final int index_flatlayout = R.layout.index_flatlayout;
    public static final int info_sub_column_layout = R.layout.info_sub_column_layout;
    public static final int information_detail_delete_popup = R.layout.information_detail_delete_popup;
    public static final int information_fragment_layout = R.layout.information_fragment_layout;
    public static final int input_panel_full = R.layout.input_panel_full;
    public static final int input_panel_simple = R.layout.input_panel_simple;
    public static final int item_sheet_menu = R.layout.item_sheet_menu;
    public static final int job_title_header = R.layout.job_title_header;
    public static final int layout_information_big_rec = R.layout.layout_information_big_rec;
    public static final int layout_information_download = R.layout.layout_information_download;
    public static final int quick_search_footer = R.layout.quick_search_footer;
    public static final int quick_search_type_item = R.layout.quick_search_type_item;
    public static final int subscribe_toast_layout = R.layout.subscribe_toast_layout;
    public static final int SIMPLE_PLAYER = R.layout.SIMPLE_PLAYER;
}
