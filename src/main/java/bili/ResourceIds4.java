/*
 * Holds only static int constants: a first block of literal values arranged in letter-named
 * families, then a block that copies entries of the generated R class, mostly under the same
 * names. Literal static final ints are compile-time constants, so the compiler copies their values
 * into each class that reads them. A changed literal therefore reaches those classes only when
 * they are recompiled. The class declares no methods, so all use happens in the code that reads
 * these fields.
 */
package bili;

import com.tencent.gamehelper.nz.R;

/**
 * The class is final but declares no constructor, so Java's implicit public constructor remains
 * and instances can be created, though they carry no state.
 */
public final class ResourceIds4 {
    /**
     * There are 26 uppercase families, resIdA to resIdZ, each a base plus suffixes 0, 1 and 2, and
     * the values rise along every family: resIdA 2131493018, resIdA0 2131493131, resIdA1
     * 2131493496, resIdA2 2131493893.
     */
    public static final int resIdA = 2131493018;
    public static final int resIdA0 = 2131493131;
    public static final int resIdA1 = 2131493496;
    public static final int resIdA2 = 2131493893;

    public static final int resIdB = 2131493020;
    public static final int resIdB0 = 2131493132;
    public static final int resIdB1 = 2131493497;
    public static final int resIdB2 = 2131493894;

    public static final int resIdC = 2131493039;
    public static final int resIdC0 = 2131493133;
    public static final int resIdC1 = 2131493535;
    public static final int resIdC2 = 2131493911;

    public static final int resIdD = 2131493040;
    public static final int resIdD0 = 2131493134;
    public static final int resIdD1 = 2131493567;
    public static final int resIdD2 = 2131493912;

    public static final int resIdE = 2131493047;
    public static final int resIdE0 = 2131493135;
    public static final int resIdE1 = 2131493568;
    public static final int resIdE2 = 2131493913;

    public static final int resIdF = 2131493048;
    public static final int resIdF0 = 2131493136;
    public static final int resIdF1 = 2131493572;
    public static final int resIdF2 = 2131493914;

    public static final int resIdG = 2131493049;
    public static final int resIdG0 = 2131493137;
    public static final int resIdG1 = 2131493603;
    public static final int resIdG2 = 2131493915;

    public static final int resIdH = 2131493078;
    public static final int resIdH0 = 2131493138;
    public static final int resIdH1 = 2131493604;
    public static final int resIdH2 = 2131493916;

    public static final int resIdI = 2131493079;
    public static final int resIdI0 = 2131493140;
    public static final int resIdI1 = 2131493623;
    public static final int resIdI2 = 2131493917;

    public static final int resIdJ = 2131493080;
    public static final int resIdJ0 = 2131493141;
    public static final int resIdJ1 = 2131493626;
    public static final int resIdJ2 = 2131493941;

    public static final int resIdK = 2131493081;
    public static final int resIdK0 = 2131493219;
    public static final int resIdK1 = 2131493627;
    public static final int resIdK2 = 2131493943;

    public static final int resIdL = 2131493083;
    public static final int resIdL0 = 2131493220;
    public static final int resIdL1 = 2131493628;
    public static final int resIdL2 = 2131493944;

    public static final int resIdM = 2131493084;
    public static final int resIdM0 = 2131493221;
    public static final int resIdM1 = 2131493629;
    public static final int resIdM2 = 2131493945;

    public static final int resIdN = 2131493085;
    public static final int resIdN0 = 2131493222;
    public static final int resIdN1 = 2131493630;
    public static final int resIdN2 = 2131493946;

    public static final int resIdO = 2131493086;
    public static final int resIdO0 = 2131493223;
    public static final int resIdO1 = 2131493634;
    public static final int resIdO2 = 2131493947;

    public static final int resIdP = 2131493087;
    public static final int resIdP0 = 2131493224;
    public static final int resIdP1 = 2131493649;
    public static final int resIdP2 = 2131493949;

    public static final int resIdQ = 2131493088;
    public static final int resIdQ0 = 2131493225;
    public static final int resIdQ1 = 2131493654;
    public static final int resIdQ2 = 2131493950;

    public static final int resIdR = 2131493089;
    public static final int resIdR0 = 2131493226;
    public static final int resIdR1 = 2131493674;
    public static final int resIdR2 = 2131493951;

    public static final int resIdS = 2131493091;
    public static final int resIdS0 = 2131493228;
    public static final int resIdS1 = 2131493680;
    public static final int resIdS2 = 2131493952;

    public static final int resIdT = 2131493092;
    public static final int resIdT0 = 2131493229;
    public static final int resIdT1 = 2131493692;
    public static final int resIdT2 = 2131493953;

    public static final int resIdU = 2131493093;
    public static final int resIdU0 = 2131493230;
    public static final int resIdU1 = 2131493694;
    public static final int resIdU2 = 2131493954;

    public static final int resIdV = 2131493095;
    public static final int resIdV0 = 2131493231;
    public static final int resIdV1 = 2131493707;
    public static final int resIdV2 = 2131493955;

    public static final int resIdW = 2131493098;
    public static final int resIdW0 = 2131493245;
    public static final int resIdW1 = 2131493727;
    public static final int resIdW2 = 2131493966;

    public static final int resIdX = 2131493099;
    public static final int resIdX0 = 2131493263;
    public static final int resIdX1 = 2131493743;
    public static final int resIdX2 = 2131493967;

    public static final int resIdY = 2131493100;
    public static final int resIdY0 = 2131493266;
    public static final int resIdY1 = 2131493748;
    public static final int resIdY2 = 2131493971;

    public static final int resIdZ = 2131493101;
    public static final int resIdZ0 = 2131493273;
    public static final int resIdZ1 = 2131493761;
    public static final int resIdZ2 = 2131493972;

    /**
     * Lowercase families a to q carry a fourth suffix, 3, as in resIda3 2131493975. The literal
     * tiers never overlap: lowercase bases, uppercase bases, lowercase 0s, uppercase 0s, lowercase
     * 1s, uppercase 1s, lowercase 2s, uppercase 2s and lowercase 3s each rise by letter and end
     * below the next tier, so resIdz 2131493003 sits below resIdA 2131493018. As a result no two
     * literals here share a value, and any set of them can serve as case labels in one switch.
     */
    public static final int resIda = 2131492893;
    public static final int resIda0 = 2131493102;
    public static final int resIda1 = 2131493278;
    public static final int resIda2 = 2131493762;
    public static final int resIda3 = 2131493975;

    public static final int resIdb = 2131492894;
    public static final int resIdb0 = 2131493103;
    public static final int resIdb1 = 2131493282;
    public static final int resIdb2 = 2131493763;
    public static final int resIdb3 = 2131493976;

    public static final int resIdc = 2131492895;
    public static final int resIdc0 = 2131493104;
    public static final int resIdc1 = 2131493290;
    public static final int resIdc2 = 2131493765;
    public static final int resIdc3 = 2131493977;

    /**
     * Neighbouring letters need not hold neighbouring values: resIdc is 2131492895 and resIdd is
     * 2131492916, so no field can be derived from another by adding a fixed offset.
     */
    public static final int resIdd = 2131492916;
    public static final int resIdd0 = 2131493106;
    public static final int resIdd1 = 2131493291;
    public static final int resIdd2 = 2131493766;
    public static final int resIdd3 = 2131493978;

    public static final int resIde = 2131492921;
    public static final int resIde0 = 2131493107;
    public static final int resIde1 = 2131493292;
    public static final int resIde2 = 2131493767;
    public static final int resIde3 = 2131493998;

    public static final int resIdf = 2131492932;
    public static final int resIdf0 = 2131493108;
    public static final int resIdf1 = 2131493293;
    public static final int resIdf2 = 2131493768;
    public static final int resIdf3 = 2131493999;

    public static final int resIdg = 2131492933;
    public static final int resIdg0 = 2131493109;
    public static final int resIdg1 = 2131493297;
    public static final int resIdg2 = 2131493769;
    public static final int resIdg3 = 2131494015;

    public static final int resIdh = 2131492945;
    public static final int resIdh0 = 2131493110;
    public static final int resIdh1 = 2131493315;
    public static final int resIdh2 = 2131493770;
    public static final int resIdh3 = 2131494016;

    public static final int resIdi = 2131492962;
    public static final int resIdi0 = 2131493111;
    public static final int resIdi1 = 2131493316;
    public static final int resIdi2 = 2131493771;
    public static final int resIdi3 = 2131494021;

    public static final int resIdj = 2131492964;
    public static final int resIdj0 = 2131493112;
    public static final int resIdj1 = 2131493317;
    public static final int resIdj2 = 2131493772;
    public static final int resIdj3 = 2131494030;

    public static final int resIdk = 2131492968;
    public static final int resIdk0 = 2131493113;
    public static final int resIdk1 = 2131493318;
    public static final int resIdk2 = 2131493773;
    public static final int resIdk3 = 2131494031;

    public static final int resIdl = 2131492984;
    public static final int resIdl0 = 2131493115;
    public static final int resIdl1 = 2131493319;
    public static final int resIdl2 = 2131493774;
    public static final int resIdl3 = 2131494107;

    public static final int resIdm = 2131492985;
    public static final int resIdm0 = 2131493116;
    public static final int resIdm1 = 2131493328;
    public static final int resIdm2 = 2131493775;
    public static final int resIdm3 = 2131494108;

    public static final int resIdn = 2131492987;
    public static final int resIdn0 = 2131493118;
    public static final int resIdn1 = 2131493329;
    public static final int resIdn2 = 2131493776;
    public static final int resIdn3 = 2131494114;

    public static final int resIdo = 2131492988;
    public static final int resIdo0 = 2131493119;
    public static final int resIdo1 = 2131493330;
    public static final int resIdo2 = 2131493777;
    public static final int resIdo3 = 2131494140;

    public static final int resIdp = 2131492989;
    public static final int resIdp0 = 2131493120;
    public static final int resIdp1 = 2131493331;
    public static final int resIdp2 = 2131493778;
    public static final int resIdp3 = 2131494141;

    public static final int resIdq = 2131492990;
    public static final int resIdq0 = 2131493121;
    public static final int resIdq1 = 2131493396;
    public static final int resIdq2 = 2131493779;
    public static final int resIdq3 = 2131494146;

    /**
     * From resIdr through resIdz the lowercase families stop at suffix 2, so names such as resIdr3
     * are not declared and any reference to them fails to compile.
     */
    public static final int resIdr = 2131492991;
    public static final int resIdr0 = 2131493122;
    public static final int resIdr1 = 2131493403;
    public static final int resIdr2 = 2131493780;

    public static final int resIds = 2131492992;
    public static final int resIds0 = 2131493123;
    public static final int resIds1 = 2131493438;
    public static final int resIds2 = 2131493783;

    public static final int resIdt = 2131492993;
    public static final int resIdt0 = 2131493124;
    public static final int resIdt1 = 2131493439;
    public static final int resIdt2 = 2131493842;

    public static final int resIdu = 2131492998;
    public static final int resIdu0 = 2131493125;
    public static final int resIdu1 = 2131493454;
    public static final int resIdu2 = 2131493887;

    public static final int resIdv = 2131492999;
    public static final int resIdv0 = 2131493126;
    public static final int resIdv1 = 2131493455;
    public static final int resIdv2 = 2131493888;

    public static final int resIdw = 2131493000;
    public static final int resIdw0 = 2131493127;
    public static final int resIdw1 = 2131493456;
    public static final int resIdw2 = 2131493889;

    public static final int resIdx = 2131493001;
    public static final int resIdx0 = 2131493128;
    public static final int resIdx1 = 2131493457;
    public static final int resIdx2 = 2131493890;

    public static final int resIdy = 2131493002;
    public static final int resIdy0 = 2131493129;
    public static final int resIdy1 = 2131493469;
    public static final int resIdy2 = 2131493891;

    public static final int resIdz = 2131493003;
    public static final int resIdz0 = 2131493130;
    public static final int resIdz1 = 2131493494;
    public static final int resIdz2 = 2131493892;

    /**
     * From here on, every field copies a field of R, sorted by name in character-code order:
     * uppercase comes before lowercase and an underscore comes after capitals, so
     * chatRoomGameTabLayout precedes chat_pkg_left_item. If R's fields are final constants, these
     * are inlined like the literals above. If they are not, these fields are read from R when
     * ResourceIds4 is initialized and are not constant expressions, so they cannot be switch case
     * labels.
     */
    public static final int H = R.layout.H;
    /**
     * Despite its ID_ prefix, this copies R.layout, not R.id.
     */
    public static final int ID_SIMPLE_SINGLE_CONTAINER_ACTIVITY = R.layout.ID_SIMPLE_SINGLE_CONTAINER_ACTIVITY;
    public static final int actionBarCustom = R.layout.actionBarCustom;
    public static final int actionBarPkgGroup = R.layout.actionBarPkgGroup;
    public static final int action_bar_title = R.layout.action_bar_title;
    public static final int actionbar_hall_chat = R.layout.actionbar_hall_chat;
    public static final int activityAnnounceBoard = R.layout.activityAnnounceBoard;
    public static final int activityFanRanking = R.layout.activityFanRanking;
    public static final int activityLiveroomCharge = R.layout.activityLiveroomCharge;
    public static final int activityModifyGroupName = R.layout.activityModifyGroupName;
    public static final int activityPkgGroup = R.layout.activityPkgGroup;
    public static final int activityPkgLicense = R.layout.activityPkgLicense;
    public static final int activityPkgPick = R.layout.activityPkgPick;
    public static final int activityPkgReceiveDetail = R.layout.activityPkgReceiveDetail;
    public static final int activity_add_friend = R.layout.activity_add_friend;
    public static final int activity_base_selector = R.layout.activity_base_selector;
    public static final int activity_chat_members = R.layout.activity_chat_members;
    public static final int activity_chat_preview_image = R.layout.activity_chat_preview_image;
    public static final int activity_message_type = R.layout.activity_message_type;
    public static final int activity_pkg_home_v544 = R.layout.activity_pkg_home_v544;
    public static final int activity_pkg_pick_detail = R.layout.activity_pkg_pick_detail;
    public static final int activity_screen_record = R.layout.activity_screen_record;
    public static final int bannedChatItem = R.layout.bannedChatItem;
    public static final int battleLeftItem = R.layout.battleLeftItem;
    public static final int battleReportItem = R.layout.battleReportItem;
    public static final int battleRightItem = R.layout.battleRightItem;
    public static final int beauty_render_layout = R.layout.beauty_render_layout;
    /**
     * This field and chatDisabledText copy R.id values even though this one is named like a
     * layout, so each identifies a view for lookup rather than a layout to inflate.
     */
    public static final int chatDisabledLayout = R.id.chatDisabledLayout;
    public static final int chatDisabledText = R.id.chatDisabledText;
    public static final int chatLeftNickName = R.layout.chatLeftNickName;
    public static final int chatLeftRoleDesc = R.layout.chatLeftRoleDesc;
    public static final int chatListHeader = R.layout.chatListHeader;
    public static final int chatManageDialog = R.layout.chatManageDialog;
    public static final int chatManageReasonItem = R.layout.chatManageReasonItem;
    public static final int chatNetImgRightItem = R.layout.chatNetImgRightItem;
    public static final int chatOfficialItem = R.layout.chatOfficialItem;
    public static final int chatOfficialRemindItem = R.layout.chatOfficialRemindItem;
    public static final int chatRightRoleDesc = R.layout.chatRightRoleDesc;
    public static final int chatRoomGameTabLayout = R.layout.chatRoomGameTabLayout;
    public static final int chat_pkg_left_item = R.layout.chat_pkg_left_item;
    public static final int chat_pkg_right_item = R.layout.chat_pkg_right_item;
    public static final int chat_room_grid_layout = R.layout.chat_room_grid_layout;
    public static final int chat_room_musicselect = R.layout.chat_room_musicselect;
    public static final int circleCheckChatItem = R.layout.circleCheckChatItem;
    /**
     * closeButton is an R.id value among the layout entries.
     */
    public static final int closeButton = R.id.closeButton;
    public static final int common_actionbar_v549 = R.layout.common_actionbar_v549;
    public static final int contactCategoryItem = R.layout.contactCategoryItem;
    public static final int contactFooter = R.layout.contactFooter;
    public static final int contactGameTabLayout = R.layout.contactGameTabLayout;
    public static final int contactGroupHeader = R.layout.contactGroupHeader;
    /**
     * contactIndicator here and contactTag further down are R.id values, while the neighbouring
     * contact names are layouts.
     */
    public static final int contactIndicator = R.id.contactIndicator;
    public static final int contactItem = R.layout.contactItem;
    public static final int contactItemLayout = R.layout.contactItemLayout;
    public static final int contactNotifyItem = R.layout.contactNotifyItem;
    public static final int contactRow = R.layout.contactRow;
    public static final int contactSectionHeader = R.layout.contactSectionHeader;
    public static final int contactTag = R.id.contactTag;
    public static final int contact_fragment_layout = R.layout.contact_fragment_layout;
    public static final int countOptionItem = R.layout.countOptionItem;
    public static final int countOptionList = R.layout.countOptionList;
    public static final int customCountPanel = R.layout.customCountPanel;
    public static final int danmaku_floating_view = R.layout.danmaku_floating_view;
    public static final int dialogNote = R.layout.dialogNote;
    public static final int dialogPkgLoading = R.layout.dialogPkgLoading;
    public static final int dialogPkgMore = R.layout.dialogPkgMore;
    public static final int dialogPkgOpen = R.layout.dialogPkgOpen;
    public static final int dialog_select_limit = R.layout.dialog_select_limit;
    public static final int diceLeftChatItem = R.layout.diceLeftChatItem;
    public static final int diceRightChatItem = R.layout.diceRightChatItem;
    public static final int distanceLeftChatItem = R.layout.distanceLeftChatItem;
    public static final int distanceRightChatItem = R.layout.distanceRightChatItem;
    public static final int emptyChatItem = R.layout.emptyChatItem;
    public static final int floating_view = R.layout.floating_view;
    public static final int floating_view_mini = R.layout.floating_view_mini;
    /**
     * Unlike its neighbours, this copies an R.styleable entry under a shorter name than
     * SKIN_THEME_ATTRS_follow_btn_bg, and R.styleable entries of this form are indexes used with a
     * TypedArray, not resource ids.
     */
    public static final int follow_btn_bg = R.styleable.SKIN_THEME_ATTRS_follow_btn_bg;
    public static final int frag_pkg_receive_record = R.layout.frag_pkg_receive_record;
    public static final int fragmentFanList = R.layout.fragmentFanList;
    public static final int fragmentFanRanking = R.layout.fragmentFanRanking;
    public static final int fragmentLiveTextChat = R.layout.fragmentLiveTextChat;
    public static final int fragment_chat_item_link_msg = R.layout.fragment_chat_item_link_msg;
    public static final int fragment_chat_item_local_img_msg = R.layout.fragment_chat_item_local_img_msg;
    public static final int fragment_chat_time_item = R.layout.fragment_chat_time_item;
    public static final int fragment_hall_chat = R.layout.fragment_hall_chat;
    public static final int fragment_pkg_normal = R.layout.fragment_pkg_normal;
    public static final int gameChatActionBar = R.layout.gameChatActionBar;
    public static final int gameChatFragment = R.layout.gameChatFragment;
    public static final int giftGridItem = R.layout.giftGridItem;
    public static final int giftPageGrid = R.layout.giftPageGrid;
    public static final int hall_view = R.layout.hall_view;
    /**
     * headerBackground is an R.id value.
     */
    public static final int headerBackground = R.id.headerBackground;
    public static final int itemContact = R.layout.itemContact;
    public static final int itemContactCf = R.layout.itemContactCf;
    public static final int itemContactSort = R.layout.itemContactSort;
    public static final int itemLinkInfo = R.layout.itemLinkInfo;
    public static final int itemPkgPick = R.layout.itemPkgPick;
    public static final int itemRecommendGrid = R.layout.itemRecommendGrid;
    public static final int itemSectionDivider = R.layout.itemSectionDivider;
    public static final int itemSectionFooter = R.layout.itemSectionFooter;
    public static final int itemSectionTitle = R.layout.itemSectionTitle;
    public static final int itemSectionTitleWithEnter = R.layout.itemSectionTitleWithEnter;
    public static final int item_add_friend = R.layout.item_add_friend;
    /**
     * The trailing 2 is part of the R field's own name, not a tier suffix like those in the
     * literal block.
     */
    public static final int item_add_friend2 = R.layout.item_add_friend2;
    public static final int item_chat_member = R.layout.item_chat_member;
    public static final int item_contact_section = R.layout.item_contact_section;
    public static final int item_contact_select = R.layout.item_contact_select;
    public static final int item_loading = R.layout.item_loading;
    public static final int item_pkg_pick_detail = R.layout.item_pkg_pick_detail;
    public static final int item_pusher_music = R.layout.item_pusher_music;
    public static final int item_sysmsg = R.layout.item_sysmsg;
    public static final int k0 = R.layout.k0;
    public static final int layoutPkgTips = R.layout.layoutPkgTips;
    public static final int layoutRemoteLeftChat = R.layout.layoutRemoteLeftChat;
    public static final int layoutRemoteRightChat = R.layout.layoutRemoteRightChat;
    public static final int layoutRoleTip = R.layout.layoutRoleTip;
    public static final int layoutSelfGroupTip = R.layout.layoutSelfGroupTip;
    public static final int layout_contact_select_empty = R.layout.layout_contact_select_empty;
    public static final int layout_league_live_bar = R.layout.layout_league_live_bar;
    public static final int layout_open_black_settings = R.layout.layout_open_black_settings;
    public static final int layout_open_black_slogan = R.layout.layout_open_black_slogan;
    public static final int layout_preview_image_item = R.layout.layout_preview_image_item;
    public static final int limitDialogLayout = R.layout.limitDialogLayout;
    public static final int linkLeftLayout = R.layout.linkLeftLayout;
    public static final int linkRightLayout = R.layout.linkRightLayout;
    public static final int list_header_spacer = R.layout.list_header_spacer;
    public static final int liveRoomDiceLayout = R.layout.liveRoomDiceLayout;
    public static final int liveRoomDistanceLayout = R.layout.liveRoomDistanceLayout;
    public static final int liveRoomGiftChatItem = R.layout.liveRoomGiftChatItem;
    public static final int liveRoomMyNetImgChatItem = R.layout.liveRoomMyNetImgChatItem;
    public static final int liveTextChatTitleBar = R.layout.liveTextChatTitleBar;
    public static final int livechat_page_layout = R.layout.livechat_page_layout;
    public static final int loadMoreHeader = R.layout.loadMoreHeader;
    public static final int loadingRow = R.layout.loadingRow;
    /**
     * messageRoot, messageToolbar, messageViewPager and msgSwitchLayout are R.id values, the last
     * despite its Layout ending, while message_type_item between them is a layout.
     */
    public static final int messageRoot = R.id.messageRoot;
    public static final int messageToolbar = R.id.messageToolbar;
    public static final int messageViewPager = R.id.messageViewPager;
    public static final int message_type_item = R.layout.message_type_item;
    public static final int msgSwitchLayout = R.id.msgSwitchLayout;
    public static final int nearInviteBattleItemLayout = R.layout.nearInviteBattleItemLayout;
    public static final int nearbyBattleReportItemLayout = R.layout.nearbyBattleReportItemLayout;
    public static final int netImgLeftItemLayout = R.layout.netImgLeftItemLayout;
    public static final int officialAccountItem = R.layout.officialAccountItem;
    public static final int officialAccountsActivity = R.layout.officialAccountsActivity;
    public static final int officialAccountsFragment = R.layout.officialAccountsFragment;
    public static final int official_message_view = R.layout.official_message_view;
    public static final int officiallyMessageView = R.layout.officiallyMessageView;
    /**
     * onlineStatus is an R.id value.
     */
    public static final int onlineStatus = R.id.onlineStatus;
    public static final int open_black_settings_item = R.layout.open_black_settings_item;
    public static final int open_black_settings_item_choose_view = R.layout.open_black_settings_item_choose_view;
    public static final int open_black_settings_item_with_list = R.layout.open_black_settings_item_with_list;
    public static final int pagedGiftPanel = R.layout.pagedGiftPanel;
    public static final int pkgActionBar = R.layout.pkgActionBar;
    public static final int popupContactSelectSort = R.layout.popupContactSelectSort;
    public static final int popup_blink_tip = R.layout.popup_blink_tip;
    public static final int popup_single_action = R.layout.popup_single_action;
    /**
     * roleList through roleTextDivider are all R.id values.
     */
    public static final int roleList = R.id.roleList;
    public static final int roleName = R.id.roleName;
    public static final int roleText = R.id.roleText;
    public static final int roleTextContainer = R.id.roleTextContainer;
    public static final int roleTextDivider = R.id.roleTextDivider;
    public static final int searchFriendActivity = R.layout.searchFriendActivity;
    public static final int sectionItemLayout = R.layout.sectionItemLayout;
    /**
     * selectedMark is an R.id value.
     */
    public static final int selectedMark = R.id.selectedMark;
    public static final int sessionHeadLayout = R.layout.sessionHeadLayout;
    public static final int sessionPopupLayout = R.layout.sessionPopupLayout;
    public static final int session_folder = R.layout.session_folder;
    public static final int singleGiftPanel = R.layout.singleGiftPanel;
    public static final int tg_role_msg_head = R.layout.tg_role_msg_head;
    public static final int tgt_activity_near_battle_tab_session = R.layout.tgt_activity_near_battle_tab_session;
    public static final int tgt_list_close_header = R.layout.tgt_list_close_header;
    public static final int tgt_near_battle_session_item_view = R.layout.tgt_near_battle_session_item_view;
    /**
     * titleNavMenu, titleSearch and titleSearchLayout are R.id values, the last despite its name.
     */
    public static final int titleNavMenu = R.id.titleNavMenu;
    public static final int titleSearch = R.id.titleSearch;
    public static final int titleSearchLayout = R.id.titleSearchLayout;
    public static final int u2 = R.layout.u2;
    public static final int v2 = R.layout.v2;
    public static final int view_open_black_list_footer = R.layout.view_open_black_list_footer;
    public static final int w2 = R.layout.w2;
    public static final int x2 = R.layout.x2;
    /**
     * R.id entries are scattered among the layouts rather than grouped, so the source of each
     * field has to be read from its initializer.
     */
    public static final int z2 = R.layout.z2;
}
