/*
 * Turns taps on configurable home-page buttons into navigation: when the application is created,
 * registerHandlers binds integer button types in ButtonRegistry to actions, and each action parses
 * the button JSON into a HomePageFunction, resolves a GameItem and hands both to one opener.
 * Openers build explicit intents, fill LaunchParams for Navigator.launch, build router URIs for
 * Router.open, or send an SDK request, and several first require a bound game role and otherwise
 * show a bind alert. handleButtonClick first offers the button to the router and only then falls
 * through a chain of uri-string comparisons that ends in an explicit component launch or an
 * ACTION_VIEW fallback. The HomePageFunction passed around is shared mutable state:
 * fillBelongGameId, appendUriParams and handleGameFunction rewrite its belongGameId and param
 * fields, and later steps read those changed values.
 */
package bili;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.immersionvideo.ImmersionVideoListActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.LiveChatFragment;
import com.tencent.gamehelper.ui.circle.CircleActivity;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.ui.information.InfoActivity;
import com.tencent.gamehelper.ui.information.MDNFReserveActivity;
import com.tencent.gamehelper.ui.league.GameLeagueActivity;
import com.tencent.gamehelper.ui.league.leaguemodel.LeagueItem;
import com.tencent.gamehelper.ui.login.tel.BindTelActivity;
import com.tencent.gamehelper.ui.main.ChildrenFunctionActivity;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.moment.FocusMomentActivity;
import com.tencent.gamehelper.ui.moment.MomentMainActivity;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment.TopicMomentActivity;
import com.tencent.gamehelper.ui.moment.model.TopicItem;
import com.tencent.gamehelper.ui.moment2.SingleMomentActivity;
import com.tencent.gamehelper.ui.momentnew.activity.MomentAllTypeLabActivity;
import com.tencent.gamehelper.ui.momentnew.activity.MomentLabDetailActivity;
import com.tencent.gamehelper.ui.netbar.NetbarActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageActivity;
import com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity;
import com.tencent.gamehelper.ui.region.card.BattleCardActivity;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.role.WxAccountAlertActivity;
import com.tencent.gamehelper.ui.share.ShareUtil;
import com.tencent.gamehelper.ui.window.BattleInfoGuideFragment;
import com.tencent.gamehelper.ui.zone.ZoneStateActivity;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The only non-private member is onCreate; every other method is private static and is reached
 * only through the ButtonRegistry actions that registerHandlers installs, so nothing here can run
 * before the application has been created.
 */
public class ButtonHandler extends AppLifecycleListener {

    /**
     * Parses the raw JSON itself instead of using data, so the GameItem is ignored. A failed parse
     * or an empty uri does nothing. The uri is percent-encoded into the route query parameter, so
     * "news/list?id=3" becomes route=news%2Flist%3Fid%3D3 and its query stays part of the route
     * value.
     */
    private static void openFlutterPage(Context context, JSONObject json, Object data) {
        HomePageFunction function = parseFunction(json);
        if (function != null && !TextUtils.isEmpty(function.uri)) {
            String url = "cfpage://flutter_host?route=" + Uri.encode(function.uri);
            Router.open(context, url);
        }
    }

    /**
     * Copies the button fields one to one into LaunchParams and launches. Without an item the
     * gameId is 0, and npFlag is true only when np equals 1.
     */
    private static void openHomeFunction(Context context, GameItem item, HomePageFunction function) {
        LaunchParams params = new LaunchParams();
        params.context = context;
        params.uri = function.uri;
        params.name = function.name;
        params.gameId = item != null ? item.f_gameId : 0;
        params.eventId = function.eventId;
        params.modId = function.modId;
        params.buttonId = function.buttonId;
        params.cache = function.cache;
        params.folder = function.folder;
        params.start = function.start;
        params.title = function.name;
        // Back button and normal parameters are always on here, whereas openWebPage lets the param
        // JSON switch both off.
        params.addParamForNormal = true;
        params.showBackButton = true;
        params.npFlag = function.np == 1;
        params.belongGameId = function.belongGameId;

        Navigator.launch(params);

        // The red-point key is built from the game id, for example "need_show_redpoint_1001" for
        // game 1001, so both the reset and the grid refresh broadcast need an item and are skipped
        // without one.
        if (item != null) {
            SplashAdCache.getInstance().putBoolean("need_show_redpoint_" + item.f_gameId, false);
            Intent intent = new Intent("UPDATE_GRIDVIEW_ACTION");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Resolves a chat role along one of three paths, makes sure a RoleFriendShip row and a Contact
     * row exist for the group, then opens ChatActivity. Any exception, including the one thrown
     * when param is null, is printed and ends the call with nothing opened.
     */
    private static void openChatGroup(Context context, GameItem item, HomePageFunction function) {
        try {
            // A missing groupType or groupGameId reads as 0 through optInt.
            long groupId = MiscUtils.getLong(function.param, "groupId");
            int groupType = function.param.optInt("groupType");
            int groupGameId = function.param.optInt("groupGameId");

            Role role = null;
            if (GameManager.isCFTypeGatherGame()) {
                // The group's own game id wins over belongGameId, and 0 from both becomes -1
                // before the lookup; for example groupGameId 0 with belongGameId 0 queries role
                // -1, while groupGameId 0 with belongGameId 8 queries 8.
                int roleBindGameId =  groupGameId != 0 ? groupGameId : function.belongGameId;
                if (roleBindGameId == 0) {
                    roleBindGameId = -1;
                }
                role = RoleManager.getRole(roleBindGameId);
                boolean isGameBindRole = RoleManager.getInstance().isGameBindRole(roleBindGameId);
                // The bind alert appears only when there is neither a role nor a bind flag; a bind
                // flag without a role falls through and ends at the toast below.
                if (role == null && !isGameBindRole) {
                    if (AccountHelper.getInstance().getLoginAccountType() == 2) {
                        WxAccountAlertActivity.launch(context, function.belongGameId);
                    } else {
                        RoleBindAlertActivity.launch(context, function.belongGameId);
                    }
                    return;
                }
            } else {
                // Outside gather games, new-common mode uses a placeholder role with id 0.
                // Otherwise the group id must be positive, the context must be an Activity and
                // isBindRole must pass before the current role is taken; every failure returns
                // silently.
                if (GameManager.getInstance().isNewCommon()) {
                    role = new Role();
                    role.f_roleId = 0;
                } else {
                    int gameId = item != null ? item.f_gameId : 0;
                    if (groupId > 0) {
                        if (context instanceof Activity) {
                            if (!RoleBindAlertActivity.isBindRole(gameId, context)) {
                                return;
                            } else {
                                role = AccountMgr.getInstance().getCurrentRole();
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }

            // The role can still be null here, for example when getCurrentRole returns null, and
            // the toast asks the user to set a chat role first.
            if (role == null) {
                TGTToast.showToast("请先设置聊天角色");
                return;
            }

            // An existing friendship is kept as it is when its type equals the computed one or
            // when the two types are 9 and 10 in either order; for example a stored 10 against a
            // computed 9 is left alone, while a stored 3 against a computed 9 is rewritten to 9.
            RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, groupId);
            int type = RoleFriendShip.getGroupShipType(groupType, false);
            if (shipByRoleContact == null || shipByRoleContact.f_type == type ||
                    ((type == 9 && shipByRoleContact.f_type == 10) || (type == 10 && shipByRoleContact.f_type == 9))) {
                // A new friendship links the role to the group id; a computed type of 9 is stored
                // as 10, so new rows never hold 9.
                if (shipByRoleContact == null) {
                    shipByRoleContact = new RoleFriendShip();
                    shipByRoleContact.f_belongToRoleId = role.f_roleId;
                    shipByRoleContact.f_roleId = groupId;
                    shipByRoleContact.f_type = RoleFriendShip.getGroupShipType(groupType, false);
                    if (shipByRoleContact.f_type == 9) {
                        shipByRoleContact.f_type = 10;
                    }
                    RoleFriendShipStorage.getInstance().addOrUpdate(shipByRoleContact);
                }

            } else {
                shipByRoleContact.f_type = type;
                RoleFriendShipStorage.getInstance().addOrUpdate(shipByRoleContact);
            }

            // A stored Contact is created with only its roleId set when none exists, so
            // ChatActivity always receives a non-null contact object.
            Contact contact = ContactManager.getInstance().getContact(groupId);
            if (contact == null) {
                contact = new Contact();
                contact.f_roleId = groupId;
                ContactStorage.getInstance().addOrUpdate(contact);
            }

            // The cast needs an Activity; the non-gather, non-new-common path has already checked
            // this, the other two paths have not.
            ChatActivity.startChatWithJson((Activity) context, role.f_roleId, groupId, contact.f_friendGroupCountStr, shipByRoleContact, function.param, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when children is null. The child function list travels as its JSON text, the
     * button name becomes the page title, and NEW_TASK allows starting from a non-Activity
     * context.
     */
    private static void openChildrenFunction(Context context, GameItem item, HomePageFunction function) {
        if (function.children != null) {
            Intent intent = new Intent(context, ChildrenFunctionActivity.class);
            intent.putExtra("key_webview_title", function.name);
            intent.putExtra("key_function", function.children.toString());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("eventId", function.eventId);
            intent.putExtra("modId", function.modId);
            context.startActivity(intent);
        }
    }

    /**
     * Reads cleId and gameId from param and always passes 0 as the third argument; any Throwable,
     * including one from a null param, is logged instead of rethrown.
     */
    private static void openCircle(Context context, HomePageFunction function) {
        try {
            long cleId = MiscUtils.getLong(function.param, "cleId");
            int gameId = function.param.optInt("gameId");
            CircleRouter.openCircleWithGame(context, cleId, 0, gameId);
        } catch (Throwable throwable) {
            TLog.e("ButtonHandler", "", throwable);
        }
    }

    /**
     * Passes the raw uri to the guide launcher and reports event "22106" on every call.
     */
    private static void openBattleInfoGuide(Context context, GameItem item, HomePageFunction function) {
        BattleInfoGuideFragment.launchGame(context, function.uri);
        AccountStatisticsReporter.reportRoleJobEvent("22106", null);
    }

    /**
     * Starts InfoActivity with the button's ids and title; a null param is sent as "{}" so the
     * receiver always gets parseable JSON, and game_ID is added only when an item exists.
     */
    private static void openInformation(Context context, GameItem item, HomePageFunction function) {
        Intent intent = new Intent(context, InfoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("eventId", function.eventId);
        intent.putExtra("modId", function.modId);
        if (item != null) {
            intent.putExtra("game_ID", item.f_gameId);
        }
        intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", (function.param == null ? new JSONObject() : function.param).toString());
        intent.putExtra("information_subcategory", function.subCategory);
        intent.putExtra("KEY_INFORMATION_BUTTON_ID", function.buttonId);
        intent.putExtra("KEY_INFORMATION_TITLE", function.name);
        Log.d("ButtonHandler", "openInformationFunction eventId = " + function.eventId + " modId = " + function.modId + " buttonId = " + function.buttonId + " name = " + function.name);
        context.startActivity(intent);
        // The click report runs after the activity has started, with ext1 such as
        // "News,buttonId:12"; a JSONException from put is only logged and does not undo the
        // launch.
        try {
            AccountStatisticsReporter.reportWebEvent("click", "nz.homepage.info.jingxuan.tool", "0", new JSONObject().put("ext1", function.name + ",buttonId:" + function.buttonId));
        } catch (JSONException e) {
            Log.d("ButtonHandler", "JSONException for reportWebEvent: " + e.getMessage());
        }
    }

    /**
     * Generic dispatcher for type 10005. The router gets the first chance; if it handles the uri,
     * nothing else runs. Otherwise it sends statistics for a few chat button names, applies a role
     * check for gather games, then compares function.uri against known activity names and literal
     * schemes. Everything after routing sits in one try block, so any exception is printed and the
     * click simply does nothing.
     */
    private static void handleButtonClick(Context context, GameItem item, HomePageFunction function) {
        if (function == null) {
            return;
        }

        // routeByUri may already have merged the uri's query values into function.param, so every
        // branch below sees those extra keys even though function.uri still carries the query.
        if (routeByUri(context, item, function)) {
            return;
        }

        TLog.i("ButtonHandler", "buttonId : "
                + function.buttonId
                + "  buttonName : "
                + function.name
                + "  buttonUri = "
                + function.uri);

        try {
            // Only these four button names send an extra report; any other name goes straight on
            // to routing.
            if (function.name.equals("订阅")) {
                AccountStatisticsReporter.reportExtEvent("click", "nz.chat.friends.dingyue", "0", null);
            } else if (function.name.equals("附近")) {
                AccountStatisticsReporter.reportExtEvent("click", "nz.chat.friends.fujin", "0", null);
            } else if (function.name.equals("添加好友")) {
                AccountStatisticsReporter.reportExtEvent("click", "nz.chat.friends.haoyou", "0", null);
            } else if (function.name.equals("发起群聊")) {
                AccountStatisticsReporter.reportExtEvent("click", "nz.chat.friends.qunliao", "0", null);
            }

            // For gather games, a button with needCheckRole and a positive belongGameId must pass
            // isBindRole first; a non-positive id skips the check.
            if (GameManager.isCFTypeGatherGame()) {
                int groupGameId = function.belongGameId;
                if (function.needCheckRole && groupGameId > 0) {
                    if (!RoleBindAlertActivity.isBindRole(groupGameId, context)) {
                        return;
                    }
                }
            }
            // The league page needs a bound role for the item's game, or game 0 without an item;
            // NEW_TASK is added only when the context is not an Activity, so an Activity keeps its
            // task.
            if ("com.tencent.gamehelper.ui.league.GameLeagueActivity".equals(function.uri)) {
                int gameId = item != null ? item.f_gameId : 0;
                if (!RoleBindAlertActivity.isBindRole(gameId, context)) {
                    return;
                }
                Intent intent = new Intent(context, GameLeagueActivity.class);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if ("com.tencent.gamehelper.ui.chat.LiveVideoChatFragment".equals(function.uri) ||
                    ("com.tencent.gamehelper.ui.league.LeagueActivity".equals(function.uri) && function.param.optInt("isLive") == 1)) {
                // Two sources feed this live branch: LiveVideoChatFragment reads groupId, while
                // LeagueActivity with isLive 1 reads vGroupId; both read iGroupId. A non-positive
                // video group id, a non-Activity context or a failed role check each end it.
                long vGroupId = 0;
                if ("com.tencent.gamehelper.ui.chat.LiveVideoChatFragment".equals(function.uri)) {
                    vGroupId = MiscUtils.getLong(function.param, "groupId");
                } else {
                    vGroupId = MiscUtils.getLong(function.param, "vGroupId");
                }
                long iGroupId = MiscUtils.getLong(function.param, "iGroupId");
                if (vGroupId <= 0) {
                    return;
                }
                int gameId = item != null ? item.f_gameId : 0;
                if (!(context instanceof Activity) || !RoleBindAlertActivity.isBindRole(gameId, context)) {
                    return;
                }

                // 加入直播群
                Intent intent = new Intent();
                // The role comes from belongGameId, and role id 0 is passed when no role exists.
                Role r = RoleManager.getRole(function.belongGameId);
                LiveChatFragment.joinLiveGroup(context, intent, vGroupId, iGroupId, r != null ? r.f_roleId : 0, "0");
            } else if ("com.tencent.gamehelper.ui.league.LeagueActivity".equals(function.uri) && function.param.optInt("isLive") == 0) {
                // A param without isLive also reads 0 here, so a league button lacking the flag
                // opens this page instead of the live chat. The close event is posted before the
                // activity starts, and the whole param JSON travels inside LeagueItem.param beside
                // the extracted fields.
                EventCenter.getInstance().postEventWithData(EventId.ON_JOB_PATTERN_CLOSE, null);
                ComponentName componentName = new ComponentName(context, function.uri);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                LeagueItem leagueItem = new LeagueItem();
                leagueItem.id = MiscUtils.getLong(function.param, "eId");
                leagueItem.menuList = function.param.optString("menuList");
                leagueItem.icon = function.param.optString("icon");
                leagueItem.param = function.param.toString();
                leagueItem.bannerList = function.param.optString("bannerList");
                intent.putExtra("league_item", leagueItem);
                intent.putExtra("league_title", function.param.optString("title"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if ("com.tencent.gamehelper.ui.personhomepage.HomePageActivity".equals(function.uri)) {
                openHomePage(context, item, function);
            } else if ("com.tencent.gamehelper.ui.moment2.SingleMomentActivity".equals(function.uri) ||
                    "com.tencent.gamehelper.ui.moment.SingleMomentActivity2".equals(function.uri) ||
                    "com.tencent.gamehelper.ui.moment.SingleMomentActivity".equals(function.uri)
            ) {
                // Needs both item and param; type is 1 when the platform id is 0 or below and 0
                // otherwise, so platformId 0 gives type 1 and platformId 3 gives type 0.
                JSONObject param = function.param;
                if (item != null && param != null) {
                    int platformId = GameIdMapping.platformId;
                    int type = (platformId <= 0) ? 1 : 0;
                    long id = MiscUtils.getLong(param, "momentId");
                    SingleMomentActivity.start(context, type, item.f_gameId, id);
                }
            } else if ("com.tencent.gamehelper.ui.information.InformationCommentActivity".equals(function.uri)) {
                // Opens the comment page through an explicit component built from the uri string,
                // marking it with KEY_COMMENT_NEW 1 and fromButton; item and param must both be
                // present.
                JSONObject param = function.param;
                if (item == null || param == null) {
                    return;
                }
                // 资讯转评论
                ComponentName cn = new ComponentName(context, function.uri);
                Intent intent = new Intent();
                intent.setComponent(cn);
                long iInfoId = MiscUtils.getLong(param, "iInfoId");
                intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", function.param.toString());
                intent.putExtra("KEY_INFORMATION_INFO_ID", iInfoId);
                intent.putExtra("KEY_COMMENT_NEW", 1);
                intent.putExtra("gameId", item.f_gameId);
                intent.putExtra("fromButton", true);
                if (!(context instanceof Activity)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else if ("com.tencent.gamehelper.ui.personhomepage.VisitHistoryActivity".equals(function.uri)) {
                // An item must be present even though only userId from param is passed on, with 1
                // as the last argument.
                JSONObject param = function.param;
                if (item == null || param == null) {
                    return;
                }
                long userId = MiscUtils.getLong(param, "userId");
                VisitHistoryActivity.startWithoutCle(context, userId, 1);
            } else if ("com.tencent.gamehelper.ui.moment.MomentMainActivity".equals(function.uri)) {
                // 朋友圈
                PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
                // Without platform account info the own user id cannot be known, so nothing opens.
                if (info == null) {
                    return;
                }
                // Scene follows the friend id: missing or 0 means the own feed with scene 5, the
                // own id means scene 1, any other id scene 2. With own id 42: friendUserId 0
                // becomes 42 with scene 5, 42 gives scene 1, 7 gives scene 2.
                long myUserId = MiscUtils.parseLongOrZero(info.userId);
                long friendUserId = MiscUtils.optLong(function.param, "friendUserId", 0L);
                int scene;
                if (friendUserId == 0) {
                    friendUserId = myUserId;
                    scene = 5;
                }
                else if (friendUserId == myUserId) {
                    scene = 1;
                }
                else {
                    scene = 2;
                }
                // The lobby variant is possible only in scene 5, so passing the own id explicitly
                // as friendUserId never opens the lobby.
                if (scene == 5 && function.param != null && function.param.optInt("lobby", 0) == 1) {
                    MomentMainActivity.startLobby(context, friendUserId, scene, 0);
                } else {
                    MomentMainActivity.startMoment(context, friendUserId, scene, 0);
                }
            } else if ("com.tencent.gamehelper.ui.moment.FocusMomentActivity".equals(function.uri)) {
                // getString throws when lobbyParam is missing, and the outer catch then ends the
                // call.
                String lobbyParam = function.param.getString("lobbyParam");
                if (lobbyParam == null) {
                    return;
                }
                // 朋友圈
                FocusMomentActivity.start(context, lobbyParam);
            } else if ("com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity".equals(function.uri)) {
                // A stored ColumnInfo is preferred; otherwise one is parsed from param with the
                // current game id, or 0, and isSub equal to 1, and is flagged shouldUpdate.
                JSONObject param = function.param;
                if (param == null) {
                    return;
                }

                GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                long columnId = MiscUtils.getLong(param, "columnId");
                ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);
                if (columnInfo == null) {
                    columnInfo = ColumnInfo.parseColumnInfo(param, (gameItem != null ? gameItem.f_gameId : 0), param.optInt("isSub") == 1, 0);
                    columnInfo.shouldUpdate = true;
                }
                ColumnInfoDetailActivity.start(context, columnInfo);
            } else if ("com.tencent.gamehelper.ui.chat.RoleAttributeActivity".equals(function.uri)) {
                JSONObject param = function.param;
                if (param == null) {
                    return;
                }
                // The role attribute uri opens the home page in role mode, passing roleId, name,
                // icon and newOriginalRoleId from param with 0 as the second argument.
                HomePageActivity.launchVestRole(context, MiscUtils.getLong(param, "roleId"), 0,param.optString("roleName"),
                        param.optString("roleIcon"), param.optString("newOriginalRoleId"));
            } else if ("com.tencent.gamehelper.ui.region.card.BattleCardActivity".equals(function.uri)) {
                JSONObject param = function.param;
                if (param == null) {
                    return;
                }
                long userId = MiscUtils.getLong(param, "userId");
                BattleCardActivity.launch(context, userId);
            } else if ("com.tencent.gamehelper.ui.moment.TopicMomentActivity".equals(function.uri)) {
                JSONObject param = function.param;
                if (param == null) {
                    return;
                }
                // The whole param object is handed to TopicItem for parsing.
                TopicItem topicItem = new TopicItem(param);
                TopicMomentActivity.start(context, topicItem);
            } else if ("com.tencent.gamehelper.ui.netbar.NetbarActivity".equals(function.uri)) {
                NetbarActivity.start(context);
            } else if ("com.tencent.gamehelper.ui.circle.CircleActivity".equals(function.uri)) {
                openCircle(context, function);
            } else if ("com.tencent.gamehelper.ui.main.MainActivity".equals(function.uri)) {
                Log.i("LAUNCH_TEST", "buttonHandler main is called!");
                // type falls back to 0 and subTabName to "" without a param. SINGLE_TOP with
                // CLEAR_TOP makes Android clear the activities above an existing MainActivity and
                // deliver this intent to that instance instead of stacking a new one.
                Intent intent = new Intent(context, MainActivity.class);
                int type = function.param != null ? function.param.optInt("type") : 0;
                intent.putExtra("type", type);
                String subTabName = function.param != null ? function.param.optString("subTabName") : "";
                intent.putExtra("subTabName", subTabName);

                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(intent);

                Log.e("LAUNCH_TEST", "launch main page from ButtonHandler");
            } else if ("com.tencent.gamehelper.ui.personhomepage.DNFBattleActivity".equals(function.uri)) {
                // Builds a flutter "dnf_battle" route from the own user id, the userId and roleId
                // inside param.data, the full param text and an empty job string, then opens it
                // through the router.
                JSONObject param = function.param;
                if (param != null) {
                    JSONObject data = param.optJSONObject("data");
                    long userId = data.optLong("userId");
                    long dnfRoleId = data.optLong("roleId");
                    RouteUriBuilder uriBuilder = new FlutterHost(context);
                    uriBuilder.setAuthority("dnf_battle")
                            .appendLong("dnf_my_user_id", AccountMgr.getInstance().getMyselfUserId())
                            .appendLong("dnf_user_id",userId)
                            .appendLong("dnf_role_id",dnfRoleId)
                            .appendString("dnf_role_data",param.toString())
                            .appendString("dnf_role_job","");
                    Router.open(context, uriBuilder.build());
                }
            } else if ("com.tencent.gamehelper.ui.gamelauncher.GameLauncherActivity".equals(function.uri)) {
                JSONObject param = function.param;
                if (param != null) {
                    // Launcher fields fall back to 0 or "" when absent from param.
                    GameLauncher.launch(context, param.optInt("launcherGameId", 0), param.optString("launcherGamePkg", ""),
                            param.optString("gameDownPage", ""), param.optString("gameScheme", ""));
                }
            } else if (function.uri.equals("bind_phone")) {
                BindTelActivity.startBindTel(context);
            } else if (function.uri.equals("scheme://moment_label_type")) {
                if (function.param != null) {
                    // Reads labelId from a reparsed copy of param, 0 when absent, and uses the
                    // button name as the page title.
                    JSONObject param = new JSONObject(function.param.toString());
                    int labelId = param.optInt("labelId");
                    MomentLabDetailActivity.start(context, labelId, function.name);
                }
            } else if (function.uri.equals("scheme://moment_all_type")) {
                MomentAllTypeLabActivity.start(context, GameToolsManager.getInstance().getGameId());
            } else if (function.uri.equals("scheme://immersion_video_list")) {
                ImmersionVideoListActivity.launch(context, null, 0);
            } else if ("com.tencent.gamehelper.ui.signin.SignInActivity".equals(function.uri)) {
                // Sign-in follows the same launch path as the final else branch but first requires
                // an Activity context and a bound role for the item's game.
                int gameId = item != null ? item.f_gameId : 0;

                if (!(context instanceof Activity) || !RoleBindAlertActivity.isBindRole(gameId, context)) {
                    return;
                }

                JSONObject paramJson = function.param == null ? new JSONObject() : function.param;
                String paramText = paramJson.toString();

                ComponentName componentName = new ComponentName(context, function.uri);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("eventId", function.eventId);
                intent.putExtra("modId", function.modId);
                intent.putExtra("game_ID", item != null ? item.f_gameId : 0);
                intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", paramText);
                intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", function.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // A null or empty result means no activity answers the explicit component, so the
                // browser fallback runs instead.
                List<ResolveInfo> resolveInfos = HelperUtils.queryIntentActivities(context.getPackageManager(), intent, 0, "com.tencent.gamehelper.transfer.ButtonHandler.openLocalActivity");
                if (resolveInfos != null && !resolveInfos.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    if (function.uri != null) {
                        // The fallback hands the uri to any app that can view it and adds
                        // sub_game_ID, which the component path does not send.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(function.uri));
                        browserIntent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", paramText);
                        browserIntent.putExtra("sub_game_ID", function.belongGameId);
                        browserIntent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", function.name);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(browserIntent);
                    }
                }
            } else {
                // Default path: function.uri is taken as an activity class name in this app's
                // package. A null param is sent as "{}". If the component does not resolve, for
                // example when the uri is a web address rather than a class name, the same extras
                // go out with an ACTION_VIEW intent.
                JSONObject param = function.param;
                String paramText = param == null ? new JSONObject().toString() : param.toString();

                ComponentName componentName = new ComponentName(context, function.uri);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.putExtra("eventId", function.eventId);
                intent.putExtra("modId", function.modId);
                intent.putExtra("game_ID", item != null ? item.f_gameId : 0);
                intent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", paramText);
                intent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", function.name);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                List<ResolveInfo> resolveInfos = HelperUtils.queryIntentActivities(context.getPackageManager(), intent, 0, "com.tencent.gamehelper.transfer.ButtonHandler.openLocalActivity");
                if (resolveInfos != null && !resolveInfos.isEmpty()) {
                    context.startActivity(intent);
                } else {
                    if (function.uri != null) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(function.uri));
                        browserIntent.putExtra("KEY_HOMEPAGEFUNCTION_PARAM", paramText);
                        browserIntent.putExtra("sub_game_ID", function.belongGameId);
                        browserIntent.putExtra("KEY_HOMEPAGEFUNCTION_NAME", function.name);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(browserIntent);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns whether the router opened the button. A query on the uri is merged into
     * function.param and stripped, the rest becomes the FlutterHost authority, and every param key
     * is appended as a string. For "moment_detail?momentId=5" with param {"x":1}, param becomes
     * {"x":1,"momentId":"5"}, the authority is "moment_detail", and both keys are appended.
     */
    private static boolean routeByUri(Context context, GameItem item, HomePageFunction function) {
        if (function == null) {
            return false;
        }

        String uri = function.uri;
        if (TextUtils.isEmpty(uri)) {
            TLog.i("ButtonHandler", "缺少uri参数，无法通过router跳转");
            return false;
        }

        // A uri ending in a bare "?", such as "abc?", skips stripping and is used whole as the
        // authority.
        if (uri.contains("?") && uri.indexOf("?") != uri.length() - 1) {
            appendUriParams(function, Uri.parse(uri));
            uri = uri.substring(0, uri.indexOf("?"));
        }

        RouteUriBuilder builder = new FlutterHost(context).setAuthority(uri);
        JSONObject param = function.param;
        if (param != null) {
            Iterator<String> iterator = param.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // String.valueOf turns numbers into decimal text, nested objects and arrays into
                // JSON text, and a JSON null into "null".
                builder.appendString(key, String.valueOf(param.opt(key)));
            }
        }
        return Router.open(context, builder.build());
    }

    /**
     * Always shows a one-image preview of clearUrl. When the image is still locked and both a
     * positive server id and a non-empty url exist, it also marks matching images as unlocked in
     * the first stored message with that id. Every exception is dropped silently.
     */
    private static void openHeadPager(Context context, HomePageFunction function) {
        try {
            JSONObject jsonObject = function.param;
            long f_svrId = MiscUtils.getLong(jsonObject, "f_svrId");
            String clearUrl = jsonObject.optString("clearUrl");
            boolean unlock = jsonObject.optBoolean("unlock");
            if (unlock) {
                ArrayList imgUris = new ArrayList();
                // Concatenating with "" turns a null clearUrl into the string "null" instead of
                // passing null to ImgUri.
                imgUris.add(new ImgUri("0", "" + clearUrl));
                HeadPagerActivity.startImagePreview(context, 0, false, imgUris);
            } else {
                ArrayList imgUris = new ArrayList();
                imgUris.add(new ImgUri("0", "" + clearUrl));
                HeadPagerActivity.startImagePreview(context, 0, false, imgUris);
                if (f_svrId > 0 && !TextUtils.isEmpty(clearUrl)) {
                    List<MsgInfo> listBySvrId = MsgStorage.getInstance().getMsgListBySvrId(f_svrId);
                    // Only the first message returned for the server id is rewritten.
                    if (listBySvrId.size() > 0) {
                        MsgInfo msgInfo = listBySvrId.get(0);
                        JSONObject json = new JSONObject(msgInfo.f_extroInfo);
                        JSONObject jsonImg = json;
                        // Mark matching images as unlocked at every nesting level of extInfo
                        while (jsonImg != null) {
                            JSONArray links = jsonImg.optJSONArray("links");
                            if (links != null) {
                                for (int i = 0; i < links.length(); i++) {
                                    // Each links entry is itself an array; position 5 holds the
                                    // image object compared by clearUrl, and on a match position 3
                                    // is overwritten with clearUrl.
                                    JSONArray link = links.optJSONArray(i);
                                    if (link != null) {
                                        JSONObject image = link.optJSONObject(5);
                                        if (image != null && TextUtils.equals(clearUrl, image.optString("clearUrl"))) {
                                            link.put(3, clearUrl);
                                            image.put("unlock", true);
                                        }
                                    }
                                }
                            }
                            try {
                                jsonImg = jsonImg.optJSONObject("extInfo");
                            } catch (Exception e) {
                                jsonImg = null;
                            }
                        }
                        // optJSONObject returns the nested objects themselves, so edits made while
                        // walking the extInfo chain are already inside json and a single
                        // serialization saves every level.
                        msgInfo.f_extroInfo = json.toString();
                        MsgStorage.getInstance().update(msgInfo);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * With a param, a missing userId key becomes -1 while a present one is read through getLong;
     * without a param every value stays 0 or "". For example {"roleId":3} gives userId -1, roleId
     * 3, gameId 0.
     */
    private static void openHomePage(Context context, GameItem item, HomePageFunction function) {
        long userId = 0, roleId = 0;
        int gameId= 0;
        String defaultTabKey = "";
        if (function.param != null) {
            userId = !function.param.has("userId") ? -1 : MiscUtils.getLong(function.param, "userId");
            roleId = MiscUtils.getLong(function.param, "roleId");
            defaultTabKey = function.param.optString("defaultTabKey");
            gameId = function.param.optInt("gameId");
        }
        HomePageActivity.launchInternal(context, null, userId, roleId, defaultTabKey, gameId);
    }

    /**
     * Opens a one-to-one chat with the friend ids from param, 0 when absent. It needs an Activity
     * and a bound role; a userId of 0 or below becomes the own id, and only a roleId of exactly 0
     * becomes the current role, so a negative roleId is kept.
     */
    private static void openChat(Context context, GameItem item, HomePageFunction function) {
        try {
            long userId = function.param.optLong("userId", 0);
            long roleId = function.param.optLong("roleId", 0);
            long friendUserId = function.param.optLong("friendUserId", 0);
            long friendRoleId = function.param.optLong("friendRoleId", 0);
            int gameId = item != null ? item.f_gameId : 0;
            if (!(context instanceof Activity) || !RoleBindAlertActivity.isBindRole(gameId, context)) {
                return;
            }
            if (userId <= 0) {
                userId = AccountMgr.getInstance().getMyselfUserId();
            }
            if (roleId == 0) {
                roleId = AccountMgr.getInstance().getCurrentRoleId();
            }
            ChatActivity.openSessionChat((Activity) context, friendUserId, friendRoleId, userId, roleId, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the whole function JSON through getJson rather than param. URLs are kept when
     * non-empty, so an array of only empty strings still takes the image branch with an empty
     * list; a missing or empty array shows both a debug toast and a retry toast.
     */
    private static void shareMoment(Context context, HomePageFunction function) {
        if (function == null) {
            return;
        }

        JSONObject paramJson = function.getJson();
        String content = paramJson.optString("text", "");
        JSONArray array = paramJson.optJSONArray("urls");
        if (array != null && array.length() > 0) {
            ArrayList<String> images = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                String url = array.optString(i, null);
                if (!TextUtils.isEmpty(url)) {
                    images.add(url);
                }
            }
            SubmitMomentActivity.startWithImages(context, content, images, 0);
        } else {
            String msg = "分享失败，没有设置图片路径";
            TGTToast.showDebugToast(msg);
            TLog.e("ButtonHandler", msg);
            TGTToast.showToast("分享失败，请重试");
        }
    }

    /**
     * Launches a plain web page. isFullScreen starts from the top-level JSON and param may
     * override it; the other flags come only from param, with back button and normal parameters on
     * by default, encryption when isEncrypt is 1 and landscape when screenDirection is 1.
     */
    private static void openWebPage(Context context, GameItem item, HomePageFunction function) {
        if (function == null) {
            return;
        }

        boolean isFullScreen = false;
        if (function.getJson() != null) {
            isFullScreen = function.getJson().optBoolean("isFullScreen", false);
        }

        boolean isShowBack = true, addParamForNormal = true;
        boolean isEncrypt = false;
        int precontrol = 0;
        boolean isAllowAutoPlay = false;
        if (function.param != null) {
            isShowBack = function.param.optBoolean("isBack", true);
            addParamForNormal = function.param.optBoolean("needToAddParamForNormal", true);
            isEncrypt = MiscUtils.optJsonInt(function.param.toString(), "isEncrypt") == 1;
            precontrol = function.param.optInt("screenDirection", 0);
            isFullScreen = function.param.optBoolean("isFullScreen", isFullScreen);
            isAllowAutoPlay = function.param.optBoolean("isAllowAutoPlay", false);
            function.param.optBoolean("isSpeech", false);
        }
        LaunchParams params = new LaunchParams();
        params.context = context;
        params.uri = function.uri;
        params.name = function.name;
        params.gameId = item != null ? item.f_gameId : 0;
        params.eventId = function.eventId;
        params.modId = function.modId;
        params.buttonId = function.buttonId;
        params.cache = function.cache;
        params.folder = function.folder;
        params.start = function.start;
        params.title = function.name;
        params.showBackButton = isShowBack;
        params.addParamForNormal = addParamForNormal;
        params.encrypted = isEncrypt;
        params.npFlag = function.np == 1;
        params.landscape = precontrol == 1;
        params.fullScreen = isFullScreen;
        params.allowAutoPlay = isAllowAutoPlay;
        params.belongGameId = function.belongGameId;
        params.needCheckRole = function.needCheckRole;

        try {
            // A uri containing "subGameId" whose query value parses as an int becomes a sub-game
            // page of type 2 with that game, for example "…?subGameId=12" gives belongGameId 12.
            // Since -1 marks an unparsable value, game -1 cannot be selected, and a uri containing
            // "subGameId" never reaches the gameId check even when parsing fails.
            if (function.uri != null && function.uri.contains("subGameId")) {
                String gameId = Uri.parse(params.uri).getQueryParameter("subGameId");
                int intOrDefault = NumberParser.toIntOrDefault(gameId, -1);
                if (intOrDefault != -1) {
                    params.subGame = true;
                    params.belongGameId = intOrDefault;
                    params.type = 2;
                }
            } else {
                // In new-common mode a "gameId" query plays the same role as subGameId does above.
                if (GameManager.isNewCommon()) {
                    if (params.uri != null && params.uri.contains("gameId")) {
                        String gameId = Uri.parse(params.uri).getQueryParameter("gameId");
                        int intOrDefault = NumberParser.toIntOrDefault(gameId, -1);
                        if (intOrDefault != -1) {
                            params.subGame = true;
                            params.belongGameId = intOrDefault;
                            params.type = 2;
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (function.param != null) {
            params.noTitleBar = function.param.optInt("noTitleBar", 0) == 1;
        }
        // Outside CF IP, a download button reroutes to MDNFReserveActivity and returns before the
        // log line and the normal launch.
        if (!GameManager.isCFIP()) {
            if (function.param != null) {
                if (params.context != null && function.param.optBoolean("isDownloadBtn", false)) {
                    Intent intent = new Intent(params.context, MDNFReserveActivity.class);
                    Navigator.launchWithIntent(params, intent);
                    return;
                }
            }
        }
        TLog.i("ButtonHandler", "buttonId : "
                + function.buttonId
                + "  buttonName : "
                + function.name
                + "  buttonUri = "
                + function.uri);
        Navigator.launch(params);
    }

    /**
     * Launches a game web page with role context. It fills belongGameId from the item, picks
     * gameId and flags from the game and param, lets the uri's subGameId or gameId override
     * belongGameId, then, for the user's own page, requires bound roles before launching with a
     * type derived from function.type. The changes to belongGameId stay in the passed function
     * object.
     */
    private static void handleGameFunction(Context context, GameItem item, HomePageFunction function) {
        if (function == null) {
            return;
        }
        boolean canJumpNextStep = true;
        if(function != null && function.belongGameId <= 0 && item != null){
            function.belongGameId = item.f_gameId;
        }

        GameItem gameInfo = item;
        if(GameManager.isNewCommon()){
            gameInfo = GameManager.getInstance().getCGame();
        }
        // gameId precedence ends as param "gameId", then the chosen game, then
        // GameIdMapping.platformId.
        int gameId = gameInfo != null ? gameInfo.f_gameId : GameIdMapping.platformId;

        long userId = 0;
        String roleId = "0";
        boolean isFullScreen = false;
        if (function.getJson() != null) {
            isFullScreen = function.getJson().optBoolean("isFullScreen", false);
        }
        int precontrol = 0;
        boolean isSpeech = false;
        boolean isAllowAutoPlay = false;
        if (function.param != null) {
            roleId = function.param.optString("roleId", "0");
            gameId = function.param.optInt("gameId",gameId);
            // Without a param userId stays 0, so the own-user role checks below run only when
            // getMyselfUserId also returns 0.
            userId = function.param.optLong("userId", AccountMgr.getInstance().getMyselfUserId());
            precontrol = function.param.optInt("screenDirection", 0);
            isFullScreen = function.param.optBoolean("isFullScreen", isFullScreen);
            isAllowAutoPlay = function.param.optBoolean("isAllowAutoPlay", false);
            isSpeech = function.param.optBoolean("isSpeech", false);
        }

        // A subGameId query beats a gameId query, and a value that is not a number leaves
        // belongGameId unchanged; "x?gameId=7" sets 7.
        String subGameIdStr = UriParamUtil.getQueryParam(function.uri, "subGameId");
        if (!TextUtils.isEmpty(subGameIdStr)) {
            try {
                function.belongGameId = Integer.valueOf(subGameIdStr);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            String gameIdStr = UriParamUtil.getQueryParam(function.uri, "gameId");
            try {
                if (!TextUtils.isEmpty(gameIdStr)) {
                    function.belongGameId = Integer.valueOf(gameIdStr);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        if (!(context instanceof Activity)) {
            return;
        }

        // Role checks apply only when the page is for the current user. Outside gather games both
        // the main game and any positive belongGameId need a bound role, and a failure alerts and
        // returns at once. Gather games with no belongGameId degrade to a plain web page.
        if (userId == AccountMgr.getInstance().getMyselfUserId()) {
            // 先校验用户游戏角色,校验通过后再校验子游戏角色
            if (!GameManager.getInstance().isGatherGame(gameId)) {
                if (!RoleManager.getInstance().isGameBindRole(gameId)) {
                    canJumpNextStep = false;
                }
                else {
                    if(function.belongGameId > 0 && !RoleManager.getInstance().isGameBindRole(function.belongGameId)) {
                        canJumpNextStep = false;
                    }
                }
                if (!canJumpNextStep) {
                    if (AccountHelper.getInstance().getLoginAccountType() == 2) { // 微信登陆账号
                        WxAccountAlertActivity.launch(context, function.belongGameId);
                    } else {
                        RoleBindAlertActivity.launch(context, function.belongGameId);
                    }
                    return;
                }
            } else {
                if (function.belongGameId <= 0) {
                    TGTToast.showToast("当前游戏没有绑定角色", 2000);
                    openWebPage(context, gameInfo, function);
                    return;
                } else {
                    if (!RoleManager.getInstance().isGameBindRole(function.belongGameId)) {
                        canJumpNextStep = false;
                    }
                }
            }
            // The non-gather branch returns on its own failure, so this block only handles a
            // failed sub-game check from the gather branch.
            if (!canJumpNextStep) {
                // In new-common mode only the title and bottom role-switch types show a bind
                // alert; other types fall back to the plain web page with a no-role toast.
                if (GameManager.isNewCommon()){
                    if (function.type == HomePageFunction.TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH || function.type == HomePageFunction.TYPE_OPEN_WEBVIEW_BOTTOM_ROLE_SWITCH) {
                        if (AccountHelper.getInstance().getLoginAccountType() == 2) { // 微信登陆账号
                            WxAccountAlertActivity.launch(context, function.belongGameId);
                        } else {
                            RoleBindAlertActivity.launch(context, function.belongGameId);
                        }
                    }else {
                        TGTToast.showToast("当前游戏没有绑定角色", 2000);
                        openWebPage(context, gameInfo, function);
                    }
                } else {
                    if (AccountHelper.getInstance().getLoginAccountType() == 2) { // 微信登陆账号
                        WxAccountAlertActivity.launch(context, function.belongGameId);
                    } else {
                        RoleBindAlertActivity.launch(context, function.belongGameId);
                    }
                }
                return;
           }
         }

        boolean isShowBack = true;
        boolean isEncrypt = false;
        if (function.param != null) {
            isShowBack = function.param.optBoolean("isBack", true);
            isEncrypt = MiscUtils.optJsonInt(function.param.toString(), "isEncrypt") == 1;
        }
        LaunchParams params = new LaunchParams();
        params.belongGameId = function.belongGameId;
        params.context = context;
        params.uri = function.uri;
        params.name = function.name;
        params.gameId = gameId;
        // subGame is always true here, unlike openWebPage where it depends on the uri.
        params.subGame = true;
        params.eventId = function.eventId;
        params.modId = function.modId;
        params.buttonId = function.buttonId;
        params.cache = function.cache;
        params.folder = function.folder;
        params.start = function.start;
        params.title = function.name;
        params.addParamForNormal = true;
        params.encrypted = isEncrypt;
        params.showBackButton = isShowBack;
        params.npFlag = function.np == 1;
        params.userId = userId;
        params.roleId = roleId;
        params.landscape = precontrol == 1;
        params.fullScreen = isFullScreen;
        params.allowAutoPlay = isAllowAutoPlay;
        params.isSpeech = isSpeech;
        if (function.param != null) {
            params.noTitleBar = function.param.optInt("noTitleBar", 0) == 1;
        }
        // Maps function types to launch types: title switch 2, slide switch 1, bottom switch 3,
        // account info 4; other types keep the default.
        if (function.type == HomePageFunction.TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH) {
            params.type = 2;
        } else if (function.type == HomePageFunction.TYPE_OPEN_WEBVIEW_WITH_SLIDE_SWITCH_ROLE) {
            params.type = 1;
        } else if (function.type == HomePageFunction.TYPE_OPEN_WEBVIEW_BOTTOM_ROLE_SWITCH) {
            params.type = 3;
        } else if (function.type == HomePageFunction.TYPE_OPEN_WEBVIEW_WITH_ACCOUNT_INFO) {
            params.type = 4;
        }
        // New-common mode turns slide type 1 into title type 2.
        if(GameManager.isNewCommon() && params.type == 1){
            params.type = 2;
        }
        if (!GameManager.isCFIP()) {
            if (function.param != null) {
                if (params.context != null && function.param.optBoolean("isDownloadBtn", false)) {
                    Intent intent = new Intent(params.context, MDNFReserveActivity.class);
                    Navigator.launchWithIntent(params, intent);
                    return;
                }
            }
        }

        TLog.i("ButtonHandler", "buttonId : "
                + function.buttonId
                + "  1 buttonName : "
                + function.name
                + "  buttonUri = "
                + function.uri
                + " subCh="
                + function.subCh
                + "style="
                + function.style
                + "subName="
                + function.subName
                +"eventId="
                + function.eventId);
        try {
            // Style 2 is reported under the banner event name and any other style under the tool
            // name.
            String eventName = (function.style == 2) ?
                "nz.homepage.info.jingxuan.banner" : "nz.homepage.info.jingxuan.tool";
            AccountStatisticsReporter.reportWebEvent("click", eventName, "0", new JSONObject().put("ext1", function.name + ",buttonId:" + function.buttonId));
        } catch (JSONException e) {
            Log.d("ButtonHandler", "JSONException for reportWebEvent: " + e.getMessage());
        }

        Navigator.launch(params);
    }

    /**
     * Sends a mini-program launch request built from param "id" and optional "path" through the
     * shared API object from ShareUtil; a null function or param does nothing.
     */
    private static void openMiniProgram(Context context, HomePageFunction function) {
        if (function == null) {
            return;
        }

        JSONObject paramJson = function.param;
        if (paramJson == null) {
            return;
        }

        String appId = paramJson.optString("id");
        String path = paramJson.optString("path");
        int type = paramJson.optInt("type", 3);
        IWXAPI wxApi = ShareUtil.getInstance().getWxApi();
        WXLaunchMiniProgram.Req wxReq = new WXLaunchMiniProgram.Req();
        wxReq.userName = appId;
        if (!TextUtils.isEmpty(path)) {
            wxReq.path = path;
        }
        // type 1 and 2 pass through unchanged; 3, which is also the default when absent, and any
        // other value become 0, so type 5 sends 0.
        switch (type) {
            case 1:
                wxReq.miniprogramType = 1;
                break;
            case 2:
                wxReq.miniprogramType = 2;
                break;
            case 3:
                // fall through
            default:
                wxReq.miniprogramType = 0;
                break;
        }

        wxApi.sendReq(wxReq);
    }

    /**
     * game_ID is sent only with an item, using belongGameId when it is positive and the item's
     * game otherwise; belongGameId 0 with item game 5 sends 5.
     */
    private static void openZoneState(Context context, GameItem item, HomePageFunction function) {
        Intent intent = new Intent(context, ZoneStateActivity.class);
        if (item != null) {
            intent.putExtra("game_ID", function.belongGameId <= 0 ? item.f_gameId : function.belongGameId);
        }
        intent.putExtra("eventId", function.eventId);
        intent.putExtra("modId", function.modId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Copies every query parameter into param as a string value, creating param when absent and
     * storing it back on the function so callers see the merge. Existing keys are overwritten, and
     * for a repeated name getQueryParameter gives its first value.
     */
    private static void appendUriParams(HomePageFunction function, Uri uri) {
        if (function == null || uri == null) {
            return;
        }

        Set<String> paramNames = uri.getQueryParameterNames();
        JSONObject params = function.param != null ? function.param : new JSONObject();
        function.param = params;
        for (String paramName : paramNames) {
            String value = uri.getQueryParameter(paramName);
            try {
                params.put(paramName, value);
            } catch (JSONException e) {
                // do nothing
            }
        }
    }

    /**
     * Only gather games are affected: a missing id, or one set earlier by this method, is replaced
     * with the current sub-game id and flagged as fake, so a function parsed again keeps following
     * whichever sub-game is current.
     */
    private static HomePageFunction fillBelongGameId(HomePageFunction function) {
        if (GameManager.isCFTypeGatherGame()) {
            if (function.belongGameId <= 0 || function.isFakeBelongGameId) {
                function.belongGameId = AccountMgr.getInstance().getCurrentSubGameId();
                function.isFakeBelongGameId = true;
            }
        }
        return function;
    }

    /**
     * Binds button type codes to actions. Most actions parse the JSON, stop on a failed parse and
     * pass getGameItem(data) to one opener; a few ignore the item or the JSON. The reporter
     * registered last sends statistics from the parsed function.
     */
    private static void registerHandlers() {
        ButtonRegistry.register(10000, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                GameItem item = getGameItem(data);
                // This action alone also requires a non-null item before opening.
                if (function != null && item != null) {
                    openZoneState(context, item, function);
                }
            }
        });

        ButtonRegistry.register(10001, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openHomeFunction(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(10002, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openInformation(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(HomePageFunction.TYPE_OPEN_WEBVIEW_NORMAL, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openWebPage(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.registerAll(new int[]{
                HomePageFunction.TYPE_OPEN_WEBVIEW_TITLE_ROLE_SWITCH,
                HomePageFunction.TYPE_OPEN_WEBVIEW_WITH_ACCOUNT_INFO,
                HomePageFunction.TYPE_OPEN_WEBVIEW_WITH_SLIDE_SWITCH_ROLE,
                HomePageFunction.TYPE_OPEN_WEBVIEW_BOTTOM_ROLE_SWITCH
        }, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    handleGameFunction(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(10005, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    handleButtonClick(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(10007, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openChildrenFunction(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(10015, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openHomePage(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(10019, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                // No null check here, so a failed parse posts a null function with the tab-switch
                // event.
                EventCenter.getInstance().postEventWithData(EventId.ON_SWITCH_TABBAR, function);
            }
        });

        ButtonRegistry.register(10020, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openChatGroup(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(10021, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openBattleInfoGuide(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(10025, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openHeadPager(context, function);
                }
            }
        });

        ButtonRegistry.register(10026, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openCircle(context, function);
                }
            }
        });

        ButtonRegistry.register(10028, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    try {
                        // The uri goes straight to an ACTION_VIEW intent; a null uri or no app
                        // able to handle it throws and is logged.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(function.uri));
                        context.startActivity(intent);
                    } catch (Throwable throwable) {
                        TLog.e("ButtonHandler", throwable);
                    }
                }
            }
        });

        ButtonRegistry.register(10029, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openRnPage(context, function);
                }
            }
        });

        ButtonRegistry.register(10030, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openChat(context, getGameItem(data), function);
                }
            }
        });

        ButtonRegistry.register(10034, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    openMiniProgram(context, function);
                }
            }
        });

        // The flutter action passes the raw JSON on, and openFlutterPage does its own parsing.
        ButtonRegistry.register(HomePageFunction.TYPE_OPEN_FLUTTER_PAGE, (context, json, data) -> {
            openFlutterPage(context, json, data);
        });

        ButtonRegistry.register(HomePageFunction.TYPE_OPEN_SUBMIT_MOMENT, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                HomePageFunction function = parseFunction(json);
                if (function != null) {
                    shareMoment(context, function);
                }
            }
        });

        // Both codes ignore the JSON and only show the unavailable-function toast.
        ButtonRegistry.registerAll(new int[] { 10006,  10024}, new ButtonAction() {
            @Override
            public void invoke(Context context, JSONObject json, Object data) {
                TGTToast.showToast(context, context.getString(StringRes.function_unavailable));
            }
        });

        ButtonRegistry.registerReporter(new ResultCallback5() {
            @Override
            public void onResult(int resultCode, String message, JSONObject resultJson) {
                HomePageFunction function = parseFunction(resultJson);
                if (function != null) {
                    // Style 2 uses the plain event report; other styles use the home-page report,
                    // which also receives the function.
                    if (function.style == 2) {
                        AccountStatisticsReporter.reportEvent(function.eventId, function.modId);
                    } else {
                        AccountStatisticsReporter.reportHomePageEvent(function.eventId, function.modId, function);
                    }
                }
            }
        });
    }

    /**
     * A GameItem passed as data wins; otherwise DNF IP uses the current sub-game and all other
     * cases use the current game info. The result can still be null, which openers handle by
     * falling back to game id 0.
     */
    private static GameItem getGameItem(Object data) {
        GameItem item;
        if (data != null && data instanceof GameItem) {
            item = (GameItem) data;
        }
        else if (GameManager.isDNFIP()) {
            item = AccountMgr.getInstance().getCurrentSubGame();
        }
        else {
            item = AccountMgr.getInstance().getCurrentGameInfo();
        }
        return item;
    }

    /**
     * Any exception from the constructor yields null, which is why every action checks for null;
     * each successful parse also goes through fillBelongGameId.
     */
    private static HomePageFunction parseFunction(JSONObject json) {
        HomePageFunction function = null;
        try {
            function = new HomePageFunction(json);
            function = fillBelongGameId(function);
        } catch (Exception e) {
            // do nothing
        }
        return function;
    }

    /**
     * Reads entry, bundle and rn_param from param, each "" when absent, and launches the page; a
     * null param throws and is logged.
     */
    private static void openRnPage(Context context, HomePageFunction function) {
        try {
            JSONObject params = function.param;
            String entry = params.optString("entry");
            String bundle = params.optString("bundle");
            Bundle rnParam = new Bundle();
            rnParam.putString("rn_param", params.optString("rn_param"));
            RnLauncher.launch(context, entry, bundle, rnParam);
        } catch (Throwable throwable) {
            TLog.e("ButtonHandler", throwable);
        }
    }

    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        // Registration runs right after the parent setup, so buttons can be dispatched only once
        // the application has been created.
        registerHandlers();
    }

}
