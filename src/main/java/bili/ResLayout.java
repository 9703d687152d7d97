package bili;

import com.tencent.gamehelper.nz.R;

/**
 * Resource layout ids of the app, taken from its generated R class.
 */
public final class ResLayout {
    public static final int abilityItem = R.layout.abilityItem;
    public static final int abilityRequestActivity = R.layout.abilityRequestActivity;
    public static final int activitySelectFriend = R.layout.activitySelectFriend;
    public static final int activity_chat_distance = R.layout.activity_chat_distance;
    public static final int battleDialog = R.layout.battleDialog;
    public static final int battleSelectFighterActivity = R.layout.battleSelectFighterActivity;
    public static final int chatListHeader = R.layout.chatListHeader;
    public static final int chatMessageMenu = R.layout.chatMessageMenu;
    public static final int chat_msg_send2 = R.layout.chat_msg_send2;
    public static final int chat_setting_activity = R.layout.chat_setting_activity;
    public static final int chat_setting_gl_avatar_item = R.layout.chat_setting_gl_avatar_item;
    public static final int chat_setting_hall_avatar_item = R.layout.chat_setting_hall_avatar_item;
    public static final int contactAvatarItem = R.layout.contactAvatarItem;
    public static final int contactChildItem = R.layout.contactChildItem;
    public static final int contactGroupItem = R.layout.contactGroupItem;
    public static final int contactListEmpty = R.layout.contactListEmpty;
    public static final int contact_category_item = R.layout.contact_category_item;
    public static final int contact_menu_header = R.layout.contact_menu_header;
    public static final int contact_menu_item = R.layout.contact_menu_item;
    public static final int dialogRoleSelect = R.layout.dialogRoleSelect;
    public static final int dialog_friends_filter = R.layout.dialog_friends_filter;
    public static final int dialog_info_share = R.layout.dialog_info_share;
    public static final int emptyView = R.layout.emptyView;
    public static final int empty_header_layout = R.layout.empty_header_layout;
    public static final int fighterItem = R.layout.fighterItem;
    public static final int fragmentPublishSetting = R.layout.fragmentPublishSetting;
    public static final int fragment_contact_list = R.layout.fragment_contact_list;
    public static final int fragment_friend_contact = R.layout.fragment_friend_contact;
    public static final int fragment_indicator_view_pager = R.layout.fragment_indicator_view_pager;
    public static final int fragment_pkg_random = R.layout.fragment_pkg_random;
    public static final int friend_header = R.layout.friend_header;
    public static final int friend_header_cf = R.layout.friend_header_cf;
    public static final int friend_header_dnf = R.layout.friend_header_dnf;
    public static final int friend_header_nz = R.layout.friend_header_nz;
    public static final int function_item = R.layout.function_item;
    public static final int gift_animation_layout = R.layout.gift_animation_layout;
    public static final int hallItem = R.layout.hallItem;
    public static final int item_chat_distance = R.layout.item_chat_distance;
    public static final int item_filter_game = R.layout.item_filter_game;
    public static final int liveroom_audio = R.layout.liveroom_audio;
    public static final int liveroom_base = R.layout.liveroom_base;
    public static final int liveroom_chat_horizontal = R.layout.liveroom_chat_horizontal;
    public static final int liveroom_chat_vertical = R.layout.liveroom_chat_vertical;
    public static final int liveroom_gift = R.layout.liveroom_gift;
    public static final int loadingDialog = R.layout.loadingDialog;
    public static final int marquee_layout = R.layout.marquee_layout;
    public static final int nearbyContactActionBar = R.layout.nearbyContactActionBar;
    public static final int nearbyContactActivity = R.layout.nearbyContactActivity;
    public static final int nearbyContactFragment = R.layout.nearbyContactFragment;
    public static final int nearbyFilterPopup = R.layout.nearbyFilterPopup;
    public static final int officialChatActionBar = R.layout.officialChatActionBar;
    public static final int officialChatFragment = R.layout.officialChatFragment;
    public static final int permissionDialog = R.layout.permissionDialog;
    public static final int popup_distance_sex = R.layout.popup_distance_sex;
    public static final int popup_distance_sort = R.layout.popup_distance_sort;
    public static final int privateChatSetting = R.layout.privateChatSetting;
    public static final int sessionFragment = R.layout.sessionFragment;
    public static final int sessionItem = R.layout.sessionItem;
    public static final int tipChatItem = R.layout.tipChatItem;
    public static final int tipsChatHtmlItem = R.layout.tipsChatHtmlItem;
    public static final int vipMemberHeader = R.layout.vipMemberHeader;
    public static final int vipMemberItem = R.layout.vipMemberItem;
}
