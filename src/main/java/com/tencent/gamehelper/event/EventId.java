/*
 * Defines the identifiers for app-wide broadcast events as a plain enum with no fields,
 * constructors or methods, so each constant carries only its name and its declaration position.
 * Constants are grouped loosely by feature. Storage changes use an ON_STG_ prefix and are usually
 * split into ADD, MOD and DEL variants. Account, tip, live-room, feed, circle and settings events
 * follow. The type is marked deprecated, so every use of it draws a compiler deprecation warning.
 */
package com.tencent.gamehelper.event;

/**
 * 广播消息ID定义。
 */
@Deprecated
public enum EventId {
    // 数据存储相关的消息定义。每个事件有三种操作，新加入，数据更新，数据消除
    ON_STG_MSG_ADD,
    ON_STG_MSG_MOD,
    ON_STG_MSG_DEL,
    /**
     * The message group declares a fourth operation, CLEAR, after the usual add, modify and delete
     * set.
     */
    ON_STG_MSG_CLEAR,
    ON_STG_SESSION_ADD,
    ON_STG_SESSION_MOD,
    ON_STG_SESSION_DEL,
    /**
     * Session events add HANDLE and CHANGE beside the add, modify and delete set.
     */
    ON_STG_SESSION_HANDLE,
    ON_STG_SESSION_CHANGE,
    ON_STG_CONTACT_ADD,
    ON_STG_CONTACT_MOD,
    ON_STG_CONTACT_DEL,
    /**
     * It sits among the storage groups but is a single event with no ADD, MOD or DEL variants.
     */
    ON_USER_SET_RANKING,
    ON_STG_APPCONTACT_ADD,
    ON_STG_APPCONTACT_MOD,
    ON_STG_APPCONTACT_DEL,
    ON_STG_APPFRIENDSHIP_ADD,
    ON_STG_APPFRIENDSHIP_MOD,
    ON_STG_APPFRIENDSHIP_DEL,
    ON_STG_ROLE_ADD,
    ON_STG_ROLE_MOD,
    ON_STG_ROLE_DEL,
    /**
     * Steam storage has only an ADD constant, with no MOD or DEL counterpart.
     */
    ON_STG_STEAM_ADD,
    ON_STG_ROLE_CARD_ADD,
    ON_STG_ROLE_CARD_MOD,
    ON_STG_ROLE_CARD_DEL,
    ON_STG_GAME_ADD,
    ON_STG_GAME_MOD,
    ON_STG_GAME_DEL,
    ON_STG_ROLEFRIENDSHIP_ADD,
    ON_STG_ROLEFRIENDSHIP_MOD,
    ON_STG_ROLEFRIENDSHIP_DEL,
    ON_STG_GAMEROLEFRIENDSHIP_ADD,
    ON_STG_GAMEROLEFRIENDSHIP_MOD,
    ON_STG_GAMEROLEFRIENDSHIP_DEL,
    ON_STG_SNSFRIENDSHIP_ADD,
    ON_STG_SNSFRIENDSHIP_MOD,
    ON_STG_SNSFRIENDSHIP_DEL,
    /**
     * Group membership follows the same add, modify, delete triple as the friendship groups above.
     */
    ON_STG_GROUPMEMBERSHIP_ADD,
    ON_STG_GROUPMEMBERSHIP_MOD,
    ON_STG_GROUPMEMBERSHIP_DEL,

    ON_PLATFORM_ACCOUNT_LOGIN,              // 平台帐号登录
    ON_PLATFORM_ACCOUNT_LOGOUT,             // 平台帐号登出
    /**
     * The DB_READY variants are distinct constants from the plain LOGIN and LOGOUT ones, not
     * states of them.
     */
    ON_PLATFORM_ACCOUNT_LOGIN_DB_READY,     // 平台帐号登录成功(数据库初始化完成)
    ON_PLATFORM_ACCOUNT_LOGOUT_DB_READY,    // 平台帐号登出成功(数据库反初始化完成)
    ON_UPDATE_GAME_AND_ROLE,                // 首页及游戏相关页面更新数据
    ON_INIT_GAME_AND_ROLE_SUCCESS,          // 游戏初始化成功
    ON_INIT_GAME_AND_ROLE_FAILS,            // 游戏初始化失败
    ON_ACCOUNT_SWITCH,                      // 监听 TGT 切换。
    ON_GAME_SELECT_CHANGED,
    ON_SWITCH_TABBAR,                       // 通知切换主tab
    SHOW_ADVERTISEMENT,                     // 广告闪屏事件，用于广告功能独立模块的回调。
    ON_XGPUSH_MSG,                          // 推送消息
    ON_GET_INIT_DATA_FROM_NET_SUCCESS,      // 初始化数据成功
    ON_GET_INIT_DATA_FROM_NET_ERROR,        // 初始化数据失败

    // 游戏信息相关通知
    ON_GAMEINFO_UPDATE,
    CHAT_USER_ACCOUNT_CLICK,                // 在讨论组中点击用户
    ON_TOOLBOX_CHANGE_SIZE,                 // 改变工具箱显示
    ON_SKIN_UPDATE,

    ADD_TIP_ON_MSG_BOTTOM_BAR,              // 添加tip到底部bar上
    ADD_TIP_ON_SESSION_TAB,                 // 添加tip到sessionTab上
    ADD_TIP_ON_HEAD_ICON,                   // 添加tip到聊天本地头像上

    /**
     * The hide constants are declared in a different order from the add constants above, so their
     * ordinals do not correspond pairwise.
     */
    HIDE_TIP_ON_SESSION_TAB,
    HIDE_TIP_ON_MSG_BOTTOM_BAR,
    HIDE_TIP_ON_HEAD_ICON,

    ON_UNREAD_CHAT_MESSAGE_CHANGED,         // 未读消息数有变化
    ON_SLIDE_CLOSED,                        // 右侧滑出栏关闭后的通知
    ON_GAMEFRIEND_UPDATE,                   // 游戏通讯录更新

    // 视频直播相关通知
    ON_VIDEO_QUALITY_LOADED,                // 清晰度加载完毕
    ON_VIDEO_QUALITY_CHANGED,               // 清晰度变化

    // 直播房间相关
    ON_SEND_MESSAGE_DELAY_CHANGE,           // 看点,发公屏限制,
    ON_SEND_PHOTO_DELAY_CHANGE,             // 看点,发图限制
    ON_SELF_GROUP_MEMBER_MODIFY,            // 直播房间的当前用户被踢出群聊或room的userList里面,结束群聊并停留在房间
    ON_SELF_GROUP_DISSOLVE,               // 直播房间的直播群被解散, 结束群聊并停留在房间

    /**
     * League storage follows the add, modify, delete triple.
     */
    ON_STG_LEAGUE_ADD,                      // 联赛
    ON_STG_LEAGUE_MOD,
    ON_STG_LEAGUE_DEL,

    ON_LIVE_LEAGUE_INFO_MOD,                // 直播详情

    ON_UP_TO_WALL_CLICK,                    // 点击去上墙
    ON_LEAGUE_PAGE_CHANGE,                  // 竞猜页面控制

    // 直播聊天消息上移，实时出现弹幕消息时，发送上移了
    ON_LIVETEXT_CHAT_MOVE,

    ON_LEFT_SLIDE_MENU_CHANGE,
    ON_OPENBLACK_WINDOW_CHANGE,             // 黑盒弹窗的位置调整
    ON_OPENBLACK_PUSH_MSG,                  // 黑盒push通知消息

    // 管理、首页官号相关
    ON_STG_OFFICIAL_ADD,                    // 官方账号
    ON_STG_OFFICIAL_MOD,
    ON_STG_OFFICIAL_DEL,
    ON_MAINACTIVITY_HIDE_GUIDE,
    ON_GROUP_KICK_OUT_USER,                 // 黑名单点击群标签 to 把用户踢出群

    ON_LIVE_PLAY_INFO_CHANGE,
    ON_SESSION_FOLDER_DATA_CHANGE,          // 文件夹中的数据发生变化
    ON_MATCH_VISIBLE_CHANGE,                // 设置中心赛事相关

    // 朋友圈
    ON_STG_INFO_CLICKED,                    // 圈子右下角user点击更新接口
    ON_STG_FEED_ADD,                        // 发布消息
    ON_STG_FEED_MOD,
    ON_STG_FEED_DEL,
    ON_STG_FEED_RIGHT_ADD,                  // 权限
    ON_STG_FEED_RIGHT_MOD,
    ON_STG_FEED_RIGHT_DEL,
    ON_STG_HOT_FEED_ADD,                    // 热点帖子
    ON_STG_HOT_FEED_MOD,
    ON_STG_HOT_FEED_DEL,
    ON_MOMENT_LIST_STATE,                  // 朋友圈有没有数据
    ON_STG_CIRCLE_HOT_FEED_ADD,             // 圈子热点帖子
    ON_STG_CIRCLE_HOT_FEED_MOD,
    ON_STG_CIRCLE_HOT_FEED_DEL,
    ON_STG_FEED_ITEM_ADD,
    ON_STG_FEED_ITEM_MOD,
    ON_STG_FEED_ITEM_DEL,
    ON_STG_FEED_LIKE_ADD,                   // 点赞
    ON_STG_FEED_LIKE_MOD,
    ON_STG_FEED_LIKE_DEL,
    /**
     * Comment likes have only a MOD constant, unlike the feed-like triple just above.
     */
    ON_STG_COMMENT_LIKE_MOD,                //点赞广播
    /**
     * It is spelled with an ONT_ prefix, and Enum.valueOf matches names exactly, so a string
     * lookup must use this spelling.
     */
    ONT_STG_FEED_VOTE_STATUS_CHANGE,        // 投票结束状态变化
    ON_NEED_UPDATE_MSG_NUM,                 // 私信未读数更新广播
    ON_STG_FEED_COMMENT_ADD,                // 评论或表情
    ON_STG_FEED_COMMENT_MOD,
    ON_STG_FEED_COMMENT_DEL,
    ON_LIVEROOM_PUSH_MSG,                   // 直播推送

    ON_STG_MOMENT_PERSONAL_ADD,             // 个人消息中心
    ON_STG_MOMENT_PERSONAL_MOD,
    ON_STG_MOMENT_PERSONAL_DEL,
    ON_STG_MOMENT_NEW_MSG_TIP,              // 朋友圈 新消息通知提示
    ON_STG_MOMENT_NEW_MSG_READ,             // 朋友圈 新消息通知已读
    ON_CHAT_VIP_ENTER,                      // 聊天消息中心
    ON_CHAT_VIP_EXIT,
    ON_MESSAGE_TAB_VISIBLE,                  // 消息页面可见状态变化
    ON_WEB_PAGE_CLOSE,                      // 网页关闭

    ON_REMIND_MSG_VISITED,
    ON_REMIND_MSG_RECEIVE,

    ON_MOMENT_UNREAD_NUM,
    ON_STG_MOMENT_NEW_MSG_REFRESH,
    ON_NETWORK_STATE_CHANGE,                // 网络状态变化

    // 朋友圈
    ADD_TIP_ON_MOMENT_BOTTOM_BAR,           // 添加tip到朋友圈底部bar上
    HIDE_TIP_ON_MOMENT_BOTTOM_BAR,
    ON_NEW_MOMENT_TIP,                       // 新的朋友圈消息提示
    ON_ENTER_MOMENT_ACTIVITY,
    ON_FEED_PAGE_REFRESH,

    // 好友备注
    ON_STG_USER_REMARK_ADD,
    ON_STG_USER_REMARK_MOD,
    ON_STG_USER_REMARK_DEL,
    ON_STG_ROLE_REMARK_ADD,
    ON_STG_ROLE_REMARK_MOD,
    ON_STG_ROLE_REMARK_DEL,

    // 被发现
    ON_STG_REJECT_PHONE_ADD,
    ON_STG_REJECT_PHONE_DEL,
    ON_STG_REJECT_MSG_ADD,
    ON_STG_REJECT_MSG_DEL,

    // 个人中心
    ON_STG_HONOR_PIC_AVAIL,
    ON_STG_HONOR_PIC_ADD,
    ON_STG_HONOR_PIC_DEL,
    ON_STG_HONOR_PIC_MOD,
    ON_STG_ROLE_CHANGED,                    // 角色变化

    // 资讯
    ON_STG_COLUMNINFO_ADD,
    ON_STG_COLUMNINFO_MOD,
    ON_STG_COLUMNINFO_DEL,
    ON_COLUMNINFO_CHANGE,
    ON_JOB_PATTERN_CLOSE,
    ON_UNRSS_COLUMN_SUCCESS,
    ON_RSS_COLUMN_SUCCESS,
    ON_CLOSE_COLUMN_INFO_DETAIL,
    ON_CLOSE_INFORMATION_DETAIL,
    ON_CLOSE_INFORMATION_TAGS,
    ON_CHEER_CHANGE,
    ON_ATTAINMENT_PIC_COMPLETE,
    ON_MAIN_ROLE_CHANGE,

    ON_STG_ALARM_ADD,
    ON_STG_ALARM_MOD,
    ON_STG_ALARM_DEL,
    ON_HERO_SUBSCRIBE_CHANGE,
    ON_STG_MOMENT_SLIDER_ENTER,
    ON_STG_MOMENT_HOMEPAGE_ENTER,
    ON_STG_MOMENT_SLIDER_UNREAD,
    ON_STG_MOMENT_LOBBY_UNREAD,
    ON_STG_MOMENT_CIRCLE_VIEW_CREATED,
    ON_STG_FRIEND_MOMENT_LAST_MOMENTID,
    ON_COMMON_ROLE_CARD_DATA_UPDATE,
    ON_COMMON_ROLE_ICON_UPDATE,
    ON_HOMEPAGE_TIPS_HIDE,
    ON_SHARE_RESULT,                               // 通知分享的回调

    ON_RECOMMEND_CHAT_ROOM_UPDATE,
    ON_JOB_SUBSCRIBE_STATE_CHANGE,
    ON_ROLE_CHANGE_NOVEST,
    ON_C2C_CHANGE,

    /**
     * Some constants from here on, such as GAME_START_TIME, NET_STAT, APP_START, NEW_MAIL and
     * INIT_RN, omit the ON_ prefix. The prefix is a naming habit, not something the enum enforces.
     */
    GAME_START_TIME,

    ON_MOMENT_VIDEO_PAUSE,
    ON_ARTICLE_VIDEO_PAUSE,
    ON_INFO_CHANNEL_CHANGED,
    ON_INFO_LIST_VIDEO_PLAY,
    ON_BANNER_VIDEO_PLAY,

    NET_STAT,                               // 获取网络状态信息

    //宝箱通知
    ON_REGION_RECEIVE_INVITATION,           // 收到了邀请
    ON_REGION_AGREED_INVITATION,            // 同意了邀请

    ON_BATTLE_AUTO_MATCH,
    ON_BATTLE_RECOMMEND_INVITE,             // 通知上个页面更新
    APP_START,
    ON_MARK_PIC_DEL,                        // 批量删除收藏的图片
    ON_MARK_PIC_ADD,                        // 收藏图片成功
    ON_INFO_TAB_VISIBLE_CHANGE,
    ON_STG_SUGGEST_ADD,                     // 热点推荐
    ON_STG_SUGGEST_MOD,
    ON_STG_SUGGEST_DEL,
    ON_STG_CIRCLE_ADD,                      // 圈子
    ON_STG_CIRCLE_MOD,
    ON_STG_CIRCLE_DEL,
    /**
     * Circles add JOIN and JUMP_LOBBY to their triple. The ON_JOIN_CIRCLE_SUCCESS and
     * ON_LEAVE_CIRCLE_SUCCESS constants below are independent values.
     */
    ON_STG_CIRCLE_JOIN,
    ON_STG_CIRCLE_JUMP_LOBBY,
    ON_JOIN_CIRCLE_SUCCESS,
    ON_LEAVE_CIRCLE_SUCCESS,
    ON_JOIN_CIRCLE_HAPPEN,
    ON_CIRCLE_READ,
    ON_STG_CIRCLESHIP_ADD,                  //(关注)
    ON_STG_CIRCLESHIP_MOD,
    ON_STG_CIRCLESHIP_DEL,
    ON_STG_RECOMMAND_FEED_ADD,              // 展开的热点
    ON_STG_RECOMMAND_FEED_MOD,
    ON_STG_RECOMMAND_FEED_DEL,
    /**
     * Distinct from ON_SHARE_RESULT declared earlier.
     */
    ON_STG_SHARE_SUCCESS,
    ON_STG_CIRCLE_DATA_CHANGE,              // 圈子信息变化
    ON_HOMEPAGE_TAB_DATA_CHANGE,            // 首页各个tab间数据变化（圈子、朋友圈、评论、点赞）
    ON_INFORMATION_SCROLL_IDLE,             // 资讯列表滚动到空状态

    ON_GALLERY_TAB_CHANGE,
    ON_ROLE_AREA_CHANGED,
    ON_ROLE_LIST_CHANGE_ROLE,
    ON_INFO_FOLLOW_USER_CHANGE,
    ON_RECORD_HISTORY_CONFIG_CHANGE,        // 记战配置改变
    ON_SLIDE_MENU_ITEM_ADD,                 // 侧滑菜单动态添加元素
    ON_SLIDE_MENU_ITEM_MOD,
    /**
     * This red-point event is declared between slide-menu MOD and DEL, so the slide-menu ordinals
     * are not contiguous.
     */
    ON_DYNAMIC_SHOW_RED_POINT,
    ON_SLIDE_MENU_ITEM_DEL,
    ON_CHANNEL_SELECT,
    ON_JS_POST_EVENT,                       // H5页面post事件给GH
    ON_REFRESH_GAME_TAB,                    // 刷新游戏tab
    ON_UNBIND_ACCOUNT,                      // 帐号解绑
    ON_UNBIND_LOGIN_ACCOUNT,                // 解绑登录TGT帐号
    ON_ADD_ACCOUNT_FINISH,                  // 帐号绑定后刷新游戏助手消息session
    ON_FRIEND_SWITCH_ROLE,                  // 好友切换角色
    ON_GET_MAIN_ROLE_INFO,                  // 更新首页roleTab的POV
    ON_SET_MOMENT_CLASSIFY,                 // 朋友圈分组
    ON_SET_CLASSIFY,                         // 设置分组(新)
    ON_ADD_FRIEND,
    ON_DEL_FRIEND,
    ON_ADD_FRIEND_TO_BLACKLIST,
    ON_DEL_FRIEND_FROM_BLACKLIST,
    ON_DEL_STRANGER,
    ON_BIND_TEL,
    ON_GET_RECOMMEND_USER_DATA_FINISH,
    ON_REFRESH_CHANNELS,
    ON_SLIDE_DRAWER_NEED_DYNAMIC_UPDATE,
    ON_MAIN_DRAWER_OPEN,
    ON_OPEN_HIDE_ROLE,
    ON_COMMON_TWO_ROLE_CHANGE,
    ON_FEED_STATE_CHANGED,
    ON_DBUPGRADE_FROM_OLD_COMMON,         // 旧版本的common数据库需要进行升级
    ON_WEAPON_MAKE_SCORE_SUCCESS,         // 枪械检测拿到评分
    ON_GAME_SUBSCRIBE_OR_CANCEL,
    ON_GET_ROLE_INFO_SUCCESS,             // TGP角色信息更新

    /**
     * Separate from ON_GAME_SELECT_CHANGED and ON_ROLE_AREA_CHANGED, so sub-game selection has its
     * own pair of constants.
     */
    ON_SUB_GAME_SELECT_CHANGED, // 主游戏内二级游戏选择状态变化
    ON_ROLE_AREA_SELECT_CHANGED, // 主游戏内二级游戏内大区选择状态变化

    ON_STG_HOT_GROUP_CONTACT_MOD,
    ON_INFO_FLOW_RED_SHOW,
    ON_INFO_FLOW_RED_HIDE,
    ON_GAME_SELECT_GUIDE_CLOSE,            // 游戏导航引导页关闭
    ON_LOGOUT_FORCE_PENGUIN_REPORT,       // 登出时强制上报
    ON_MOMENT_FORWORD,                    // 朋友圈转发成功
    BOOK_ADD_FAV,                          // 数据中心添加收藏
    BOOK_DEL_FAV,                          // 数据中心删除收藏
    ON_BATTLE_ROLE_INFO_UPDATE,            // 对战平台角色信息更新
    ON_BATTLE_ROLE_RANKTYPE_UPDATE,        // 各模式的RankType更新
    NEW_MAIL,
    ON_HOMEPAGE_TAB_TAB_CHANGED,
    APM_FRAGMENT_INFO,                    // 上报fragment info

    // gamelist下载包信息数据库变化
    ON_STG_DOWNLOAD_PKG_INFO_ADD,
    ON_STG_DOWNLOAD_PKG_INFO_MOD,
    ON_STG_DOWNLOAD_PKG_INFO_DEL,

    ON_VIDEO_FEED_LIST_SCROLL_IDLE,         // 小视频tab滚动到后状态
    ON_INFO_VIDEO_FEED_VISIBLE_CHANGE,      // 小视频列表可以状态改变
    ON_WEBVIEW_CLOSE_JS,                    // H5页面点击触发操作

    ON_OPEN_DEFAULT_TAB_FROEM_MAIN,         //MainActivity加载页面回调

    ON_NEED_RE_INIT_MAIN_PAGE,          // 重新初始化MainActivity页面

    REFRESH_ASSETS_VIEW,

    /**
     * Account switching has its own pair, separate from ON_PLATFORM_ACCOUNT_LOGIN and
     * ON_ACCOUNT_SWITCH.
     */
    ON_PLATFORM_ACCOUNT_SWITCH,             // 平台帐号切换
    ON_PLATFORM_ACCOUNT_SWITCH_LOGIN,       // 平台帐号切换登录成功

    COMMENT_COUNT_CHANGE,

    INIT_RN, // 初始化RN

    /**
     * Ordinals follow declaration order. Appending new constants after this one leaves every
     * existing ordinal and values() position unchanged, while inserting or removing earlier shifts
     * all later ones. Renaming a constant changes its name() and makes valueOf reject the old
     * spelling.
     */
    ON_GAME_SETTING_UPDATE, // 游戏设置变更（小组件）
}
