package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class LayoutIds4 {
    public static final int AVATAR_GROUP_LAYOUT = R.layout.AVATAR_GROUP_LAYOUT;
    public static final int COMMON_DOWNLOAD = R.layout.COMMON_DOWNLOAD;
    public static final int EMPTY_FRAGMENT_LAYOUT = R.layout.EMPTY_FRAGMENT_LAYOUT;
    public static final int EXTRA_DESC_LAYOUT = R.layout.EXTRA_DESC_LAYOUT;
    public static final int FRAGMENT_CONTAINER_LAYOUT = R.layout.FRAGMENT_CONTAINER_LAYOUT;
    public static final int GATHER_NICK_NAME_LAYOUT = R.layout.GATHER_NICK_NAME_LAYOUT;
    public static final int NICK_NAME_LAYOUT = R.layout.NICK_NAME_LAYOUT;
    public static final int REFRESH_HEADER = R.layout.REFRESH_HEADER;
    public static final int ROLE_GAME_ICON = R.layout.ROLE_GAME_ICON;
    public static final int a = R.layout.a;
    public static final int activity_base = R.layout.activity_base;
    public static final int activity_chat = R.layout.activity_chat;
    public static final int activity_clip_image = R.layout.activity_clip_image;
    public static final int activity_container = R.layout.activity_container;
    public static final int activity_multi_image_selector = R.layout.activity_multi_image_selector;
    public static final int chatRightNickName = R.layout.chatRightNickName;
    public static final int commonLeftView = R.layout.commonLeftView;
    public static final int customViewDialog = R.layout.customViewDialog;
    public static final int custom_dialog = R.layout.custom_dialog;
    public static final int dialog_loading = R.layout.dialog_loading;
    public static final int dialog_progress = R.layout.dialog_progress;
    public static final int dialog_start_runtime_permission_tips = R.layout.dialog_start_runtime_permission_tips;
    public static final int emojiGridItem = R.layout.emojiGridItem;
    public static final int emojiPage = R.layout.emojiPage;
    public static final int fragment_image_scan = R.layout.fragment_image_scan;
    public static final int gameRoleDescGroup = R.layout.gameRoleDescGroup;
    public static final int groupNickNameGroup = R.layout.groupNickNameGroup;
    public static final int image_scan_page_item = R.layout.image_scan_page_item;
    public static final int l = R.layout.l;
    public static final int layout_role_desc_default = R.layout.layout_role_desc_default;
    public static final int layout_role_desc_main = R.layout.layout_role_desc_main;
    public static final int layout_title_nav = R.layout.layout_title_nav;
    public static final int lazy_container = R.layout.lazy_container;
    public static final int popupwindow_folder = R.layout.popupwindow_folder;
    public static final int singleButtonDialog = R.layout.singleButtonDialog;
    public static final int textDialog = R.layout.textDialog;
    public static final int tipPopup = R.layout.tipPopup;
    public static final int toast_center = R.layout.toast_center;
    public static final int toast_center_pic = R.layout.toast_center_pic;
    public static final int twoButtonDialog = R.layout.twoButtonDialog;
    public static final int view_event_notice = R.layout.view_event_notice;
    public static final int view_loading_footer = R.layout.view_loading_footer;
    public static final int view_tab_layout_delegate = R.layout.view_tab_layout_delegate;
}
