package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class LayoutRes2 {
    public static final int COMMENT_REPLY = R.layout.COMMENT_REPLY;
    public static final int COMMENT_TITLE = R.layout.COMMENT_TITLE;
    public static final int D = R.layout.D;
    public static final int J1 = R.layout.J1;
    public static final int P1 = R.layout.P1;
    public static final int activityHostSwitch = R.layout.activityHostSwitch;
    public static final int activityImageShare = R.layout.activityImageShare;
    public static final int activitySelectArea = R.layout.activitySelectArea;
    public static final int activityUnbindAccount = R.layout.activityUnbindAccount;
    public static final int activity_bind_tel = R.layout.activity_bind_tel;
    public static final int activity_binding_info = R.layout.activity_binding_info;
    public static final int activity_common_add_game = R.layout.activity_common_add_game;
    public static final int activity_game_card_sort = R.layout.activity_game_card_sort;
    public static final int activity_live = R.layout.activity_live;
    public static final int activity_live3 = R.layout.activity_live3;
    public static final int activity_notification_list = R.layout.activity_notification_list;
    public static final int activity_reject_record = R.layout.activity_reject_record;
    public static final int activity_search = R.layout.activity_search;
    public static final int activity_sign_in_for_gift = R.layout.activity_sign_in_for_gift;
    public static final int activity_tel_check = R.layout.activity_tel_check;
    public static final int activity_visit_history = R.layout.activity_visit_history;
    public static final int b5 = R.layout.b5;
    public static final int banner_image = R.layout.banner_image;
    public static final int commentFragment = R.layout.commentFragment;
    public static final int commentItem = R.layout.commentItem;
    public static final int contactHeader = R.layout.contactHeader;
    public static final int contactItem = R.layout.share_contact_item;
    public static final int dialogUnbindAccount = R.layout.dialogUnbindAccount;
    public static final int dialog_gift_claim = R.layout.dialog_gift_claim;
    public static final int dialog_level_up = R.layout.dialog_level_up;
    public static final int dnfDigitalSystemView = R.layout.dnfDigitalSystemView;
    public static final int fragmentShell = R.layout.fragmentShell;
    public static final int fragment_game_card = R.layout.fragment_game_card;
    public static final int fragment_helper_debug = R.layout.fragment_helper_debug;
    public static final int fragment_notification = R.layout.fragment_notification;
    public static final int fragment_role_card_list = R.layout.fragment_role_card_list;
    public static final int fragment_search_result = R.layout.fragment_search_result;
    public static final int fragment_visit_history = R.layout.fragment_visit_history;
    public static final int functionItem = R.layout.functionItem;
    public static final int groupContactItem = R.layout.groupContactItem;
    public static final int itemShareType = R.layout.itemShareType;
    public static final int item_common_add_game = R.layout.item_common_add_game;
    public static final int item_common_add_game_group = R.layout.item_common_add_game_group;
    public static final int item_game_card_sort = R.layout.item_game_card_sort;
    public static final int item_layout_with_button = R.layout.item_layout_with_button;
    public static final int item_layout_with_checkbox = R.layout.item_layout_with_checkbox;
    public static final int item_loading = R.layout.item_loading;
    public static final int item_notification = R.layout.item_notification;
    public static final int item_visit_history = R.layout.item_visit_history;
    public static final int l2 = R.layout.l2;
    public static final int layout_live = R.layout.layout_live;
    public static final int live_comment_item = R.layout.live_comment_item;
    public static final int loadMoreFooter = R.layout.loadMoreFooter;
    public static final int loadingFooter = R.layout.loadingFooter;
    public static final int n_activity_common = R.layout.n_activity_common;
    public static final int n_activity_common_for_qq = R.layout.n_activity_common_for_qq;
    public static final int password_input_view = R.layout.password_input_view;
    public static final int picture_comment_item = R.layout.picture_comment_item;
    public static final int rubbishItem = R.layout.rubbishItem;
    public static final int search_hot_key_view = R.layout.search_hot_key_view;
    public static final int sectionHeader = R.layout.sectionHeader;
    public static final int selectPictureDialog = R.layout.selectPictureDialog;
    public static final int tipPopup = R.layout.tipPopup;
    public static final int view_comment_content = R.layout.view_comment_content;
    public static final int view_comment_group_title = R.layout.view_comment_group_title;
}
