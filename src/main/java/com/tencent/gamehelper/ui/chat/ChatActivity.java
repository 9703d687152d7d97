/*
 * Launches and hosts the app's chat screens: static entry points turn a role, contact or
 * friendship record into an Intent for this activity, and the activity shows one chat panel chosen
 * by the scene string in that Intent. startChatInternal dispatches on RoleFriendShip.f_type. Group
 * types go to live, open-black, nearby-battle or room joins. Types 0 and 4 go through
 * openSessionChat, which works out a game id and may fetch the peer's user id first.
 * openChatSession then reads the last stored message and may fetch the peer's contact list before
 * postOpenChatIntent starts the activity on the main handler. On creation the activity checks
 * login and the scene, adds the matching fragment, and updates a blinking tip popup from
 * open-black window events.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import bili.AppIdProvider;
import bili.AccountHelper;
import bili.Analytics;
import bili.BlinkTipPopup;
import bili.ChatPanel;
import bili.ContactListScene;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameToolsManager;
import bili.GroupInfoScene;
import bili.IdRes4;
import bili.LayoutIds4;
import bili.MiscUtils;
import bili.NetResponseHandler;
import bili.NetEndListener;
import bili.OpenBlackManager;
import bili.MultiRoleInfoScene;
import bili.SceneCenter;
import bili.ServiceLocator;
import bili.SetGroupOnlineScene;
import bili.StatusBarUtil;
import bili.EventCenter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.view.LoadingDialog;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements GameEventListener so that eventProc receives the ON_OPENBLACK_WINDOW_CHANGE events
 * subscribed to in onCreate.
 */
public class ChatActivity extends BaseActivity implements GameEventListener {
    /**
     * Holds the same string as GAME_CHAT_SCENES, so an Intent carrying either constant matches
     * both in TextUtils comparisons and takes the DEFAULT_SCENES branch of initView.
     */
    public static final String DEFAULT_SCENES = "GAME_CHAT_SCENES";
    public static final String GAME_CHAT_SCENES = "GAME_CHAT_SCENES";
    public static final String HALL_CHAT_SCENES = "HALL_CHAT_SCENES";
    public static final String KEY_CHAT_CONTACT_LIST = "KEY_CHAT_CONTACT_LIST";
    public static final String KEY_CHAT_CONTACT_PRIMARY_KEY = "KEY_CHAT_CONTACT_PRIMARY_KEY";
    public static final String KEY_CHAT_FRIEND_USER_ID = "KEY_CHAT_FRIEND_USER_ID";
    public static final String KEY_CHAT_GROUPTYPE = "KEY_CHAT_GROUPTYPE";
    public static final String KEY_CHAT_RECEIVED_USER_ID = "KEY_CHAT_RECEIVED_USER_ID";
    public static final String KEY_CHAT_ROLE_PRIMARY_KEY = "KEY_CHAT_ROLE_PRIMARY_KEY";
    public static final String KEY_CHAT_SCENES = "KEY_CHAT_SCENES";
    public static final String KEY_ENTET_GROUP_CHAT_DATA_JSON = "KEY_ENTET_GROUP_CHAT_DATA_JSON";
    public static final String KEY_INFORMATION_SHARE = "KEY_INFORMATION_SHARE";
    public static final String KEY_PRIVATE_CHAT_OPENBLACK = "KEY_PRIVATE_CHAT_OPENBLACK";
    public static final String KEY_SHARE_BUNDLE = "KEY_SHARE_BUNDLE";
    public static final String OFFICAL_CHAT_SCENES = "OFFICAL_CHAT_SCENES";
    public static final String OPENBLACK_CHAT_SCENES = "OPENBLACK_CHAT_SCENES";
    public static final String SOURCE_COME_FROM = "SOURCE_COME_FROM";
    public static final String UU_CHAT_SCENES = "UU_CHAT_SCENES";
    private static final String TAG = "ChatActivityTag";
    /**
     * Read from the Intent in onCreate before super.onCreate. It decides the window flags, whether
     * the activity stays open and which fragment is created. It is null when the extra is missing,
     * and isSupportedScenes then rejects it.
     */
    private String chatScenes;
    /**
     * Set by initView and stays null if no scene branch matches; key events, back presses and
     * restarts are passed to it first.
     */
    private ChatPanel chatFragment;
    /**
     * Created lazily on the first window-focus gain outside the open-black scene. Until then
     * updateOpenBlackWindow returns without doing anything.
     */
    private BlinkTipPopup blinkTipPopup;
    /**
     * Created in onCreate before the login and scene checks, so onDestroy can unsubscribe even
     * when onCreate finishes the activity early.
     */
    private EventSubscriptions eventSubscriptions;

    /**
     * Passes groupType through as subGameId, with realGameId 0 and no JSON payload.
     */
    public static void startChatWithExtra(Activity activity, long roleid, long contactId, long groupType, String flowId, RoleFriendShip ship, Bundle bundle) {
        startChatWithParams(activity, roleid, contactId, groupType, 0, flowId, ship, null, bundle);
    }

    /**
     * Same as startChatWithSource with a source value of 0.
     */
    public static void startChatByShip(Activity activity, long roleid, long contactId, String flowId, RoleFriendShip ship, Bundle bundle) {
        startChatWithSource(activity, roleid, contactId, flowId, ship, bundle, 0);
    }

    /**
     * Uses subGameId 0, realGameId 0 and no JSON. ocFrom only reaches the SOURCE_COME_FROM extra
     * on the non-new-common group path through startChatNewOrOld.
     */
    public static void startChatWithSource(Activity activity, long roleid, long contactId, String flowId, RoleFriendShip ship, Bundle bundle, int ocFrom) {
        startChatInternal(activity, roleid, contactId, 0L, 0, flowId, ship, null, bundle, ocFrom);
    }

    /**
     * The JSON is read by startChatInternal only for live groups (liveLinkPlat) and open-black
     * groups (isInvite, inviteTime).
     */
    public static void startChatWithJson(Activity activity, long roleid, long contactId, String flowId, RoleFriendShip ship, final JSONObject contentJson, Bundle bundle) {
        startChatWithParams(activity, roleid, contactId, 0L, 0, flowId, ship, contentJson, bundle);
    }

    /**
     * Makes sure a friendship record of the group's ship type exists and is stored before the chat
     * starts. If the group contact is not known locally, the group info is fetched first and the
     * chat opens from the callback.
     */
    public static void openGroupChat(final Activity activity, final long belongToRoleId, final long roleId, int groupType) {
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(belongToRoleId, roleId);
        if (ship == null) {
            ship = new RoleFriendShip();
            ship.f_belongToRoleId = belongToRoleId;
            ship.f_roleId = roleId;
        }
        // The type is overwritten even on an existing record, so the record always reflects the
        // requested groupType.
        ship.f_type = RoleFriendShip.getGroupShipType(groupType, false);
        // Stored before launching. In the DEFAULT_SCENES branch, initView looks the ship up again
        // with getShipByRoleContact for this same pair to choose the fragment.
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        Contact contact = ContactManager.getInstance().getContact(roleId);
        if (contact == null) {
            // The progress indicator is only available on BaseActivity hosts. Other activities get
            // no feedback while the fetch runs.
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgress("正在拉取群信息");
            }
            final RoleFriendShip tempShip = ship;
            LegacyNetScene netScene = new GroupInfoScene(roleId);
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int errMode, String errMsg, JSONObject data, Object extra) {
                    // The chat is started whatever errCode says. The fetch only gives the contact
                    // a chance to be filled in before the screen opens.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideProgress();
                    }
                    // Posted to the main handler so the launch happens there, not on the thread
                    // that delivers the network callback.
                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            ChatActivity.startChatByShip(activity, belongToRoleId, roleId, "", tempShip, null);
                        }
                    });
                }
            });
            // Returns right away; the chat opens only when the callback runs.
            SceneCenter.getInstance().sendInBackground(netScene);
            return;
        }
        startChatByShip(activity, belongToRoleId, roleId, "", ship, null);
    }

    /**
     * Resolves which session to open from a peer user id (userId) or peer role id (contactId), a
     * game id passed as roleId, and the local friendship role. Example: userId 0, contactId 55,
     * roleId 0, friendshipRoleId 7, and role 7 exists with f_vest not 1. gameId becomes the parsed
     * app id, so the second branch fetches role 55's info before opening.
     */
    public static void openSessionChat(final Activity activity, final long userId, final long contactId, long roleId, final long friendshipRoleId, final boolean isOpenUrl, final Bundle bundle) {
        if (activity == null) {
            return;
        }
        long gameId = roleId;
        if (gameId <= 0 && friendshipRoleId > 0) {
            Role belongRole = RoleManager.getInstance().getRoleByRoleId(friendshipRoleId);
            // The app id replaces the missing game id only for a known role whose f_vest is not 1,
            // and only then is the session manager told about the role.
            if (belongRole != null && belongRole.f_vest != 1) {
                gameId = MiscUtils.parseLongOrZero(AppIdProvider.getAppId());
                SessionMgr.getInstance().onRoleChange2UserId(belongRole);
            }
        }
        // A friendship role with f_vest equal to 1 forces gameId back to 0, even when the caller
        // passed a positive roleId. That sends the call down the friendship-role branches below.
        if (gameId > 0 && friendshipRoleId > 0) {
            Role contactBelongRole = RoleManager.getInstance().getRoleByRoleId(friendshipRoleId);
            if (contactBelongRole != null && contactBelongRole.f_vest == 1) {
                gameId = 0L;
            }
        }
        // Needs at least one peer id, and either a game id or a friendship role. Otherwise it
        // shows a toast and nothing else happens, including no event post.
        if ((userId <= 0 && contactId <= 0) || (gameId <= 0 && friendshipRoleId <= 0)) {
            TGTToast.showToast("聊天参数异常！");
            return;
        }
        // Branches are tried in order. With a game id: a known user id opens directly, otherwise
        // the user id is resolved from contactId. Without a game id: the same two cases are
        // handled with gameId 0.
        if (gameId > 0 && userId > 0) {
            openChatSession(activity, userId, contactId, gameId, friendshipRoleId, isOpenUrl, bundle);
        } else if (gameId > 0 && contactId > 0) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgress("正在获取联系人信息");
            }
            LegacyNetScene netScene = new MultiRoleInfoScene(contactId, null);
            // Copies the resolved gameId into a final local so the callback can pass it on as
            // openChatSession's gameId argument.
            final long secondUserId = gameId;
            netScene.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
                    // On success the contact is read back from ContactManager after the fetch. Its
                    // f_userId is used only when it is positive and f_vest is not 1; otherwise 0
                    // is passed, and openChatSession takes its role-only path. Progress stays
                    // shown for the next step.
                    if (errType == 0 && errCode == 0 && data != null) {
                        Contact contactLocal = ContactManager.getInstance().getContact(contactId);
                        SessionMgr.getInstance().onContactChange2UserId(contactLocal);
                        // Stores the contact in the bundle under "contact", where openChatSession
                        // picks it up and removes it again.
                        if (bundle != null) {
                            bundle.putSerializable("contact", contactLocal);
                        }
                        if (contactLocal != null && contactLocal.f_vest != 1 && contactLocal.f_userId > 0) {
                            long secondUserId2 = contactLocal.f_userId;
                            ChatActivity.openChatSession(activity, secondUserId2, contactId, secondUserId, friendshipRoleId, isOpenUrl, bundle);
                            return;
                        }
                        ChatActivity.openChatSession(activity, 0L, contactId, secondUserId, friendshipRoleId, isOpenUrl, bundle);
                        return;
                    }
                    // Reached when the fetch fails or returns no data: the progress is hidden and
                    // the server's message is shown.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideProgress();
                    }
                    TGTToast.showToast("" + errMsg);
                }
            });
            SceneCenter.getInstance().sendInBackground(netScene);
        } else if (friendshipRoleId > 0 && userId > 0) {
            openChatSession(activity, userId, contactId, 0L, friendshipRoleId, isOpenUrl, bundle);
        } else if (friendshipRoleId > 0 && contactId > 0) {
            if (activity instanceof BaseActivity) {
                ((BaseActivity) activity).showProgress("正在获取联系人信息");
            }
            LegacyNetScene netScene2 = new MultiRoleInfoScene(contactId, null);
            netScene2.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
                    if (errType == 0 && errCode == 0 && data != null) {
                        Contact contactLocal = ContactManager.getInstance().getContact(contactId);
                        SessionMgr.getInstance().onContactChange2UserId(contactLocal);
                        // With no usable user id, 0 is passed so that openChatSession matches on
                        // the contact role instead.
                        if (contactLocal == null || contactLocal.f_vest == 1 || contactLocal.f_userId <= 0) {
                            ChatActivity.openChatSession(activity, 0L, contactId, 0L, friendshipRoleId, isOpenUrl, bundle);
                            return;
                        }
                        long userId2 = contactLocal.f_userId;
                        ChatActivity.openChatSession(activity, userId2, contactId, 0L, friendshipRoleId, isOpenUrl, bundle);
                        return;
                    }
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).hideProgress();
                    }
                    TGTToast.showToast("" + errMsg);
                }
            });
            SceneCenter.getInstance().sendInBackground(netScene2);
        }
        // Posted once validation passes, before any background fetch started above has finished.
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
    }

    /**
     * Opens a session with an app-level contact by its user id, using the parsed app id as game id
     * and the current role, if any, as friendship role.
     */
    public static void openChatWithAppContact(Activity activity, AppContact contact) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        openSessionChat(activity, contact.f_userId, 0L, MiscUtils.parseLongOrZero(AppIdProvider.getAppId()), role != null ? role.f_roleId : 0L, false, null);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
    }

    public static void openChatWithContact(Activity activity, Contact contact) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        // A contact with f_vest equal to 1, or with no positive user id, is addressed by role id
        // only. Example: f_vest 0 and f_userId 0 gives secondUserId 0.
        long secondUserId = contact.f_vest == 1 ? 0L : contact.f_userId > 0 ? contact.f_userId : 0L;
        long contactId = contact.f_roleId;
        // A current role with f_vest equal to 1 gets game id 0, which sends openSessionChat down
        // its friendship-role branches.
        long gameId = role != null && role.f_vest == 1 ? 0L : MiscUtils.parseLongOrZero(AppIdProvider.getAppId());
        long friendshipRoleId = role != null ? role.f_roleId : 0L;
        openSessionChat(activity, secondUserId, contactId, gameId, friendshipRoleId, true, null);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
    }

    /**
     * Returns silently when there is no role. The contact travels in a new bundle under "contact",
     * so openChatSession can use it without looking it up in ContactManager.
     */
    public static void openChatWithRoleContact(Activity activity, Role role, Contact contact) {
        if (role == null) {
            return;
        }
        long secondUserId = 0;
        if (contact.f_vest != 1 && contact.f_userId > 0) {
            secondUserId = contact.f_userId;
        }
        long contactId = contact.f_roleId;
        long gameId = role.f_vest == 1 ? 0L : MiscUtils.parseLongOrZero(AppIdProvider.getAppId());
        long friendshipRoleId = role.f_roleId;
        // After openChatSession removes "contact", this bundle is empty and is forwarded as null.
        // It therefore never marks the launch as an information share.
        Bundle bundle = new Bundle();
        bundle.putSerializable("contact", contact);
        openSessionChat(activity, secondUserId, contactId, gameId, friendshipRoleId, true, bundle);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_HANDLE, null);
    }

    /**
     * Runs on the main handler. It always hides progress first, then builds a private-chat
     * (UU_CHAT_SCENES) Intent. The parameters are written to extras by position: contactId to
     * KEY_CHAT_FRIEND_USER_ID, gameId to KEY_CHAT_CONTACT_PRIMARY_KEY, userid to
     * KEY_CHAT_RECEIVED_USER_ID and contactUserId to KEY_CHAT_ROLE_PRIMARY_KEY. Callers pass
     * different values in these slots.
     */
    private static void postOpenChatIntent(final Activity activity, final long contactId, final long gameId, final long userid, final long contactUserId, final ArrayList<Contact> contacts, final int realGameId, final Bundle bundle) {
        GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).hideProgress();
                }
                // Requires one of the first two ids and one of the last two. Example: contactId 0
                // and gameId 0 means nothing opens, though the progress has already been hidden.
                if ((contactId <= 0 && gameId <= 0) || (userid <= 0 && contactUserId <= 0)) {
                    return;
                }
                // Outside gather-game mode a positive game id is required. In gather-game mode 0
                // is allowed through.
                if (!GameManager.getInstance().isGatherGame() && realGameId <= 0) {
                    return;
                }
                Intent intent = new Intent(activity, ChatActivity.class);
                intent.putExtra(ChatActivity.KEY_CHAT_FRIEND_USER_ID, contactId);
                intent.putExtra(ChatActivity.KEY_CHAT_CONTACT_PRIMARY_KEY, gameId);
                intent.putExtra(ChatActivity.KEY_CHAT_RECEIVED_USER_ID, userid);
                intent.putExtra(ChatActivity.KEY_CHAT_ROLE_PRIMARY_KEY, contactUserId);
                intent.putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.UU_CHAT_SCENES);
                intent.putExtra("gameId", realGameId);
                // An open-black flag in the bundle is forwarded on its own, without the bundle.
                // Any other non-null bundle is attached as share data. Callers turn empty bundles
                // into null so they do not count as shares.
                if (bundle != null && bundle.getBoolean(ChatActivity.KEY_PRIVATE_CHAT_OPENBLACK, false)) {
                    intent.putExtra(ChatActivity.KEY_PRIVATE_CHAT_OPENBLACK, true);
                } else if (bundle != null) {
                    intent.putExtra(ChatActivity.KEY_INFORMATION_SHARE, true);
                    intent.putExtra(ChatActivity.KEY_SHARE_BUNDLE, bundle);
                }
                // The contact list fetched by openChatSession, if any, goes along so the chat
                // screen can offer the peer's roles.
                if (contacts != null) {
                    intent.putExtra(ChatActivity.KEY_CHAT_CONTACT_LIST, contacts);
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * Picks the peer role and game for a private chat and ends in postOpenChatIntent or a toast.
     * It has three cases: a peer user id with a game id; no game id or no contact role; and a game
     * id with only a contact role. realGameId comes from the friendship role in gather-game mode
     * and from the current game otherwise.
     */
    private static void openChatSession(final Activity activity, final long roleId, final long localRoleId, final long gameId, final long friendshipRoleId, final boolean isOpenUrl, final Bundle bundleOrigin) {
        final Contact contact;
        Contact contact2;
        final int realGameId = (int) getGameIdByRole(friendshipRoleId);
        // Takes a Contact stored under "contact" (null if absent or of another type) and removes
        // it, so the bundle forwarded later holds only share data.
        if (bundleOrigin != null) {
            Object o = bundleOrigin.getSerializable("contact");
            if (o instanceof Contact) {
                contact = (Contact) o;
            } else {
                contact = null;
            }
            bundleOrigin.remove("contact");
            contact2 = contact;
        } else {
            contact2 = null;
        }
        // User-to-user case: both a game id and the peer's user id are known.
        if (gameId > 0 && roleId > 0) {
            if (!GameManager.getInstance().isGatherGame() && realGameId <= 0) {
                TGTToast.showToast("当前没有选中的游戏！");
                return;
            }
            // Builds a lookup key for the last stored message of this session. It is never saved.
            Session session = new Session();
            session.f_belongRoleId = gameId;
            session.f_roleId = roleId;
            session.f_sessionType = 1;
            final MsgInfo lastMessage = MsgStorage.getInstance().getLastBySession(session);
            // If the last message belongs to a positive game other than 1001 and the current one,
            // and has both role ids, the chat reopens in that message's game. This is skipped when
            // isOpenUrl is true. Example: realGameId 20 and last message game 30 fetch contacts
            // and launch with game id 30.
            if (lastMessage != null && lastMessage.f_gameId > 0 && lastMessage.f_gameId != 1001 && lastMessage.f_gameId != realGameId && lastMessage.f_fromRoleId > 0 && lastMessage.f_toRoleId > 0 && !isOpenUrl) {
                final int msgGameId = lastMessage.f_gameId;
                // The peer role is the message's recipient when fromUserId equals gameId, and its
                // sender otherwise. Example: from role 100, to role 200, fromUserId equal to
                // gameId gives messageRoleId 200 and contactUserId 100.
                long messageRoleId = lastMessage.f_fromUserId == gameId ? lastMessage.f_toRoleId : lastMessage.f_fromRoleId;
                final long contactUserId = lastMessage.f_fromUserId == gameId ? lastMessage.f_fromRoleId : lastMessage.f_toRoleId;
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showProgress("正在获取联系人信息");
                }
                int gameId2 = realGameId;
                // In gather-game mode with no game resolved, contacts are fetched for the
                // message's game. Otherwise they are fetched for realGameId, while the launch
                // still uses msgGameId.
                if (GameManager.getInstance().isGatherGame() && realGameId == 0) {
                    gameId2 = lastMessage.f_gameId;
                }
                LegacyNetScene netScene = new ContactListScene(String.valueOf(roleId), gameId2);
                final long contactUserId2 = messageRoleId;
                final int gameId3 = gameId2;
                netScene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
                        // On success, entries under data.data[gameId3] are parsed into Contacts,
                        // and entries that fail to parse are skipped. The chosen peer role is the
                        // one from the last message, not one from the fetched list.
                        if (errType == 0 && errCode == 0) {
                            ArrayList<Contact> listContact = new ArrayList<>();
                            JSONObject tag = data.optJSONObject("data");
                            if (tag != null) {
                                JSONArray array = tag.optJSONArray("" + gameId3);
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject tag1 = array.optJSONObject(i);
                                        Contact contact3 = Contact.parseContact(tag1);
                                        if (contact3 != null) {
                                            listContact.add(contact3);
                                        }
                                    }
                                }
                            }
                            // A bundle emptied by the removal of "contact" is passed as null so
                            // that it is not attached as a share.
                            Bundle bundleTemp = (bundleOrigin == null || bundleOrigin.isEmpty()) ? null : bundleOrigin;
                            ChatActivity.postOpenChatIntent(activity, roleId, contactUserId2, gameId, contactUserId, listContact, msgGameId, bundleTemp);
                            return;
                        }
                        // On failure the server message is shown and the progress hidden. The chat
                        // does not open.
                        TGTToast.showToast("" + errMsg);
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideProgress();
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(netScene);
                return;
            } else if (!GameManager.isNZIP() && GameManager.getInstance().isGatherGame()) {
                postOpenChatIntent(activity, roleId, localRoleId, gameId, friendshipRoleId, null, 0, (bundleOrigin == null || bundleOrigin.isEmpty()) ? null : bundleOrigin);
                return;
            } else {
                if (activity instanceof BaseActivity) {
                    ((BaseActivity) activity).showProgress("正在获取联系人信息");
                }
                // Otherwise the peer's roles in the current game are fetched, and one of them is
                // chosen as the chat role.
                LegacyNetScene netScene2 = new ContactListScene(roleId + "", realGameId);
                netScene2.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
                        if (errType == 0 && errCode == 0) {
                            ArrayList<Contact> listContact = new ArrayList<>();
                            JSONObject tag = data.optJSONObject("data");
                            long tempRoleId1 = 0;
                            long tempRoleId2 = 0;
                            if (tag != null) {
                                JSONArray array = tag.optJSONArray("" + realGameId);
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        Contact contact3 = Contact.parseContact(array.optJSONObject(i));
                                        if (contact3 != null) {
                                            // The first parsed role is kept as a fallback.
                                            // Example: roles 11, 22, 33 with localRoleId 22 pick
                                            // 22; with no match and no last message they pick 11.
                                            if (tempRoleId2 <= 0) {
                                                tempRoleId2 = contact3.f_roleId;
                                            }
                                            // prefer the role that matches the requested one or the last message
                                            if (tempRoleId1 <= 0) {
                                                if (localRoleId > 0 && contact3.f_roleId == localRoleId) {
                                                    tempRoleId1 = contact3.f_roleId;
                                                } else if (lastMessage != null && lastMessage.f_fromUserId == gameId && lastMessage.f_toRoleId == contact3.f_roleId) {
                                                    tempRoleId1 = contact3.f_roleId;
                                                } else if (lastMessage != null && lastMessage.f_toUserId == gameId && lastMessage.f_fromRoleId == contact3.f_roleId) {
                                                    tempRoleId1 = contact3.f_roleId;
                                                }
                                            }
                                            listContact.add(contact3);
                                        }
                                    }
                                }
                            }
                            // An empty list leaves both candidates at 0. The launch still goes
                            // ahead, because roleId and gameId satisfy postOpenChatIntent's
                            // checks, and the role key is then 0.
                            long contactUserId2 = tempRoleId1 > 0 ? tempRoleId1 : tempRoleId2;
                            Bundle bundleTemp2 = (bundleOrigin == null || bundleOrigin.isEmpty()) ? null : bundleOrigin;
                            long j = roleId;
                            ChatActivity.postOpenChatIntent(activity, j, contactUserId2, gameId, friendshipRoleId, listContact, realGameId, bundleTemp2);
                            return;
                        }
                        TGTToast.showToast("" + errMsg);
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideProgress();
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(netScene2);
                return;
            }
        } else if (gameId <= 0 || localRoleId <= 0) {
            if (friendshipRoleId > 0 && roleId > 0) {
                // The friendship role must be known locally, because its f_gameId chooses which
                // contact list to fetch.
                final Role contactBelongRole = RoleManager.getInstance().getRoleByRoleId(friendshipRoleId);
                if (contactBelongRole == null) {
                    TGTToast.showToast("聊天角色为空！");
                    return;
                }
                // Looks up the last message of the role-level session between the friendship role
                // and the peer user.
                Session session2 = new Session();
                session2.f_belongRoleId = friendshipRoleId;
                session2.f_roleId = roleId;
                session2.f_sessionType = 9;
                final MsgInfo lastInfo = MsgStorage.getInstance().getLastBySession(session2);
                LegacyNetScene netScene3 = new ContactListScene("" + roleId, contactBelongRole.f_gameId);
                final long contactUserId3 = localRoleId;
                netScene3.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
                        if (errType == 0 && errCode == 0) {
                            ArrayList<Contact> listContact = new ArrayList<>();
                            JSONObject tag = data.optJSONObject("data");
                            long tempRoleId1 = 0;
                            long tempRoleId2 = 0;
                            if (tag != null) {
                                JSONArray array = tag.optJSONArray("" + contactBelongRole.f_gameId);
                                if (array != null) {
                                    for (int i = 0; i < array.length(); i++) {
                                        Contact contact3 = Contact.parseContact(array.optJSONObject(i));
                                        if (contact3 != null) {
                                            if (tempRoleId2 <= 0) {
                                                tempRoleId2 = contact3.f_roleId;
                                            }
                                            if (tempRoleId1 <= 0) {
                                                if (contactUserId3 > 0 && contact3.f_roleId == contactUserId3) {
                                                    tempRoleId1 = contact3.f_roleId;
                                                } else if (lastInfo != null && lastInfo.f_msgType == 4 && lastInfo.f_fromUserId == roleId && lastInfo.f_fromRoleId == contact3.f_roleId) {
                                                    tempRoleId1 = contact3.f_roleId;
                                                } else if (lastInfo != null && lastInfo.f_msgType == 5 && lastInfo.f_toUserId == roleId && lastInfo.f_toRoleId == contact3.f_roleId) {
                                                    tempRoleId1 = contact3.f_roleId;
                                                }
                                            }
                                            listContact.add(contact3);
                                        }
                                    }
                                }
                            }
                            // At least one parsed role is needed. Otherwise the progress is hidden
                            // and a toast says the chat cannot open.
                            if (listContact.size() > 0 && (tempRoleId1 > 0 || tempRoleId2 > 0)) {
                                long contactUserId2 = tempRoleId1 > 0 ? tempRoleId1 : tempRoleId2;
                                Bundle bundleTemp22 = (bundleOrigin == null || bundleOrigin.isEmpty()) ? null : bundleOrigin;
                                // Launches with game id 0, the friendship role in the last slot
                                // and that role's game as the real game id.
                                ChatActivity.postOpenChatIntent(activity, roleId, contactUserId2, 0L, contactBelongRole.f_roleId, listContact, contactBelongRole.f_gameId, bundleTemp22);
                                return;
                            }
                            if (activity instanceof BaseActivity) {
                                ((BaseActivity) activity).hideProgress();
                            }
                            TGTToast.showToast("对方没有当前游戏的角色，不能私聊");
                            return;
                        }
                        TGTToast.showToast("" + errMsg);
                        if (activity instanceof BaseActivity) {
                            ((BaseActivity) activity).hideProgress();
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(netScene3);
                return;
            } else if (friendshipRoleId > 0 && localRoleId > 0) {
                final Role contactBelongRole2 = RoleManager.getInstance().getRoleByRoleId(friendshipRoleId);
                if (contact2 == null) {
                    contact2 = ContactManager.getInstance().getContact(localRoleId);
                }
                if (contactBelongRole2 == null) {
                    TGTToast.showToast("聊天角色为空！");
                    return;
                } else if (contact2 == null || contactBelongRole2.f_gameId != contact2.f_gameId) {
                    TGTToast.showToast("角色信息错误！");
                    return;
                } else {
                    // contactId is 0 here, so postOpenChatIntent's first check passes only through
                    // localRoleId.
                    postOpenChatIntent(activity, 0L, localRoleId, 0L, friendshipRoleId, null, contactBelongRole2.f_gameId, (bundleOrigin == null || bundleOrigin.isEmpty()) ? null : bundleOrigin);
                    return;
                }
            } else {
                return;
            }
        } else {
            if (!GameManager.getInstance().isGatherGame() && realGameId <= 0) {
                TGTToast.showToast("当前没有选中的游戏！");
                return;
            }
            // The last-message lookup here uses the contact role rather than a user id.
            Session session3 = new Session();
            session3.f_belongRoleId = gameId;
            session3.f_roleId = localRoleId;
            session3.f_sessionType = 8;
            MsgInfo lastMessage2 = MsgStorage.getInstance().getLastBySession(session3);
            // Same game-switch rule as the user-to-user case, but with no 1001 exclusion and no
            // fetch: the chat opens directly with the message's game.
            if (lastMessage2 != null && lastMessage2.f_gameId > 0 && lastMessage2.f_gameId != realGameId && lastMessage2.f_fromRoleId > 0 && lastMessage2.f_toRoleId > 0 && !isOpenUrl) {
                // Example: msgType 4 with fromUserId equal to gameId, from role 100 and to role
                // 200, gives contactUserId4 100 and friendshipRoleId2 200.
                long contactUserId4 = lastMessage2.f_toRoleId;
                int gameId4 = lastMessage2.f_gameId;
                if (lastMessage2.f_msgType == 4 && lastMessage2.f_fromUserId == gameId) {
                    contactUserId4 = lastMessage2.f_fromRoleId;
                }
                long friendshipRoleId2 = lastMessage2.f_msgType == 5 && lastMessage2.f_toUserId == gameId ? lastMessage2.f_fromRoleId : lastMessage2.f_toRoleId;
                postOpenChatIntent(activity, roleId, friendshipRoleId2, gameId, contactUserId4, null, gameId4, (bundleOrigin == null || bundleOrigin.isEmpty()) ? null : bundleOrigin);
                return;
            } else if (friendshipRoleId > 0 && RoleManager.getInstance().containsRole(friendshipRoleId)) {
                Role roleByRoleId = RoleManager.getInstance().getRoleByRoleId(friendshipRoleId);
                if (roleByRoleId == null || roleByRoleId.f_gameId != realGameId) {
                    TGTToast.showToast("非当前游戏的角色不能私聊");
                    return;
                }
                if (contact2 == null) {
                    contact2 = ContactManager.getInstance().getContact(localRoleId);
                }
                // The contact must also belong to the current game, whether it came from the
                // bundle or from ContactManager.
                if (contact2 == null || contact2.f_gameId != realGameId) {
                    TGTToast.showToast("非当前游戏的角色不能私聊");
                    if (bundleOrigin != null) {
                        bundleOrigin.remove("contact");
                        return;
                    }
                    return;
                } else if (bundleOrigin != null) {
                    bundleOrigin.remove("contact");
                    // Checks the bundle for emptiness after "contact" is removed, so a bundle that
                    // held only the contact is not sent as a share.
                    postOpenChatIntent(activity, roleId, localRoleId, gameId, friendshipRoleId, null, realGameId, bundleOrigin.isEmpty() ? null : bundleOrigin);
                    return;
                } else {
                    postOpenChatIntent(activity, roleId, localRoleId, gameId, friendshipRoleId, null, realGameId, null);
                    return;
                }
            } else {
                TGTToast.showToast("当前游戏没有角色，不能私聊");
                return;
            }
        }
    }

    /**
     * Registers the local role as online in the group through SetGroupOnlineScene, run with
     * doScene while a loading dialog is shown. On success the chat opens with the role id from the
     * server response as its channel.
     */
    private static void enterChatRoom(final Activity activity, final long channelId, final long localRoleId, final long channelType, final int realGameId, final String flowId, final RoleFriendShip ship, JSONObject jsonObject, final Bundle bundle) {
        final Dialog dialog = LoadingDialog.show(activity, "正在进入聊天室，请稍候...");
        SetGroupOnlineScene netScene = new SetGroupOnlineScene(String.valueOf(channelId), localRoleId, 1, -1, realGameId, 0L, 0);
        netScene.setCallback(new NetResponseHandler() {
            @Override
            protected void onResult(int errType, int errCode, String errMsg, JSONObject data, Object extra) {
                Activity activity2 = activity;
                // The callback may arrive after the activity is gone. In that case it returns
                // before touching the dialog or starting anything.
                if (activity2 == null || activity2.isDestroyed()) {
                    return;
                }
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (errType == 0 && errCode == 0 && data != null) {
                    JSONObject roleData = data.optJSONObject("data");
                    if (roleData != null) {
                        long enterRoleId = roleData.optLong("roleId");
                        String gameId = roleData.optString("gameId");
                        Bundle intentBundle = new Bundle();
                        // A gameId that is not numeric throws, and the exception is swallowed, so
                        // KEY_CHAT_ROOM_GAME_ID is simply left out.
                        try {
                            intentBundle.putInt("KEY_CHAT_ROOM_GAME_ID", Integer.valueOf(gameId).intValue());
                        } catch (Exception e) {
                        }
                        // The whole server response travels as JSON so the chat fragment can read
                        // the room data without fetching it again.
                        intentBundle.putString(ChatActivity.KEY_ENTET_GROUP_CHAT_DATA_JSON, data.toString());
                        ChatActivity.startChatActivity(activity, enterRoleId, localRoleId, ship, bundle, intentBundle);
                        return;
                    }
                }
                // Reached on a network error, or when the response has no data object.
                TGTToast.showToast("进入聊天室失败:" + errMsg);
            }
        });
        netScene.doScene();
    }

    /**
     * Maps the open-black status to the popup: 1 shows it anchored on the fragment container, 2
     * updates the counts and blinks, 3 dismisses it. Other statuses are ignored. Nothing happens
     * before the popup exists or when the container is missing.
     */
    private void updateOpenBlackWindow(OpenBlackManager.OpenBlackState info, boolean cancel) {
        View root = findViewById(IdRes4.chat_fragment_container);
        if (root == null || this.blinkTipPopup == null) {
            return;
        }
        if (cancel) {
            this.blinkTipPopup.dismiss();
        } else if (info.status == 1) {
            this.blinkTipPopup.setCounts(info.availableCount, info.totalCount).show(root);
        } else if (info.status == 2) {
            this.blinkTipPopup.setCounts(info.availableCount, info.totalCount).startBlink();
        } else if (info.status == 3) {
            this.blinkTipPopup.dismiss();
        }
    }

    /**
     * Lists the scenes onCreate accepts. A null scene matches none of them, so the activity
     * finishes.
     */
    private boolean isSupportedScenes(String scenes) {
        return TextUtils.equals(scenes, GAME_CHAT_SCENES) || TextUtils.equals(scenes, UU_CHAT_SCENES) || TextUtils.equals(scenes, "LIVE_TEXT_CHAT_SCENES") || TextUtils.equals(scenes, "LIVE_VIDEO_CHAT_SCENES") || TextUtils.equals(scenes, "LIVE_VIDEO_CHAT_SCENES") || TextUtils.equals(scenes, "HALL_CHAT_SCENES") || TextUtils.equals(scenes, OPENBLACK_CHAT_SCENES) || TextUtils.equals(scenes, OFFICAL_CHAT_SCENES) || TextUtils.equals(scenes, "LIVEROOM_CHAT_SCENES") || TextUtils.equals(scenes, "NEARBY_BATTLE_CHAT_SESSION_SCENES") || TextUtils.equals(scenes, "NEARBY_BATTLE_CHAT_SCENES");
    }

    /**
     * Chooses the game chat variant for the new-common mode.
     */
    private GameChatFragment createGameChatFragment() {
        if (GameManager.getInstance().isNewCommon()) {
            return new NewCommonGameChatFragment();
        }
        return new GameChatFragment();
    }

    /**
     * In gather-game mode this returns the game of the given role, or 0 if the id is not positive
     * or the role is unknown. Otherwise it returns the current game and ignores the argument.
     */
    private static long getGameIdByRole(long contactId) {
        GameItem gameInfo;
        if (GameManager.getInstance().isGatherGame()) {
            if (contactId <= 0) {
                return 0L;
            }
            Role role = RoleManager.getInstance().getRoleByRoleId(contactId);
            if (role != null) {
                return role.f_gameId;
            }
            return 0L;
        }
        gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameInfo != null) {
            return gameInfo.f_gameId;
        }
        return 0L;
    }

    /**
     * In new-common mode a group chat first goes through the server join in enterChatRoom.
     * Otherwise it opens directly and passes ocFrom along.
     */
    private static void startChatNewOrOld(final Activity activity, final long channelId, final long localRoleId, long channelType, final int realGameId, final String flowId, final RoleFriendShip ship, JSONObject jsonObject, Bundle bundle, int ocFrom) {
        if (GameManager.isNewCommon()) {
            enterChatRoom(activity, channelId, localRoleId, channelType, realGameId, flowId, ship, jsonObject, bundle);
        } else {
            startChatActivity(activity, channelId, localRoleId, ship, bundle, null, ocFrom);
        }
    }

    private static void startChatActivity(Activity activity, long channelId, long localRoleId, RoleFriendShip ship, Bundle bundle, Bundle intentBundle) {
        startChatActivity(activity, channelId, localRoleId, ship, bundle, intentBundle, 0);
    }

    /**
     * Requires a non-null ship, whose f_type picks the scene. Unlisted types get DEFAULT_SCENES,
     * which initView resolves again by ship lookup. channelId is stored under
     * KEY_CHAT_ROLE_PRIMARY_KEY and localRoleId under KEY_CHAT_CONTACT_PRIMARY_KEY.
     */
    private static void startChatActivity(Activity activity, long channelId, long localRoleId, RoleFriendShip ship, Bundle bundle, Bundle intentBundle, int ocFrom) {
        Intent intent = new Intent(activity, ChatActivity.class);
        switch (ship.f_type) {
            case 9:
            case 10:
                intent.putExtra(KEY_CHAT_SCENES, "LIVE_TEXT_CHAT_SCENES");
                break;
            case 11:
                intent.putExtra(KEY_CHAT_SCENES, "HALL_CHAT_SCENES");
                break;
            case 15:
                intent.putExtra(KEY_CHAT_SCENES, "LIVEROOM_CHAT_SCENES");
                break;
            default:
                intent.putExtra(KEY_CHAT_SCENES, DEFAULT_SCENES);
                break;
        }
        intent.putExtra(KEY_CHAT_CONTACT_PRIMARY_KEY, localRoleId);
        intent.putExtra(KEY_CHAT_ROLE_PRIMARY_KEY, channelId);
        intent.putExtra(SOURCE_COME_FROM, ocFrom);
        if (bundle != null) {
            intent.putExtra(KEY_INFORMATION_SHARE, true);
            intent.putExtra(KEY_SHARE_BUNDLE, bundle);
        }
        if (intentBundle != null) {
            // Added last, so keys in intentBundle replace any extra of the same name set above.
            intent.putExtras(intentBundle);
        }
        // A failed start is swallowed, so the caller gets no feedback.
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Inflates the layout and adds the fragment that matches the scene. This must run after the
     * scene has been read and checked in onCreate.
     */
    private void initView(Bundle savedInstanceState) {
        setContentView(LayoutIds4.activity_chat);
        if (TextUtils.equals(this.chatScenes, UU_CHAT_SCENES)) {
            this.chatFragment = new PrivateChatFragment();
        } else if (TextUtils.equals(this.chatScenes, DEFAULT_SCENES)) {
            // The same keys startChatActivity writes, read back with -1 when missing.
            long localRoleId = getIntent().getLongExtra(KEY_CHAT_CONTACT_PRIMARY_KEY, -1L);
            long channelId = getIntent().getLongExtra(KEY_CHAT_ROLE_PRIMARY_KEY, -1L);
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(channelId, localRoleId);
            // Picks the fragment from the stored ship type. It mirrors startChatActivity's mapping
            // and adds type 6 for live chat.
            if (ship != null && ship.f_type == 6) {
                this.chatFragment = new LiveChatFragment();
            } else if (ship != null && (ship.f_type == 9 || ship.f_type == 10)) {
                this.chatFragment = new LiveTextChatFragment();
            } else if (ship != null && ship.f_type == 11) {
                this.chatFragment = new HallChatFragment();
            } else if (ship != null && ship.f_type == 15) {
                this.chatFragment = new LiveRoomChatFragment();
            } else {
                this.chatFragment = createGameChatFragment();
            }
        } else if (TextUtils.equals(this.chatScenes, "LIVE_TEXT_CHAT_SCENES")) {
            this.chatFragment = new LiveTextChatFragment();
        } else if (TextUtils.equals(this.chatScenes, "LIVE_VIDEO_CHAT_SCENES")) {
            // The live video and live room scenes also switch the status bar mode before their
            // fragments are created.
            initLiveEnvironment();
            this.chatFragment = new LiveChatFragment();
        } else if (TextUtils.equals(this.chatScenes, HALL_CHAT_SCENES)) {
            this.chatFragment = new HallChatFragment();
        } else if (TextUtils.equals(this.chatScenes, OPENBLACK_CHAT_SCENES)) {
            this.chatFragment = new OpenBlackChatFragment();
        } else if (TextUtils.equals(this.chatScenes, OFFICAL_CHAT_SCENES)) {
            this.chatFragment = new OfficialChatFragment();
        } else if (TextUtils.equals(this.chatScenes, "NEARBY_BATTLE_CHAT_SESSION_SCENES")) {
            this.chatFragment = new NearBattleSessionChatFragment();
        } else if (TextUtils.equals(this.chatScenes, "LIVEROOM_CHAT_SCENES")) {
            initLiveEnvironment();
            this.chatFragment = new LiveRoomChatFragment();
        } else if (TextUtils.equals(this.chatScenes, "NEARBY_BATTLE_CHAT_SCENES")) {
            this.chatFragment = new NearByBattleChatFragment();
        }
        ChatPanel chatPanel = this.chatFragment;
        // Every scene accepted by isSupportedScenes has a branch above, so this guard only matters
        // if the two lists stop matching.
        if (chatPanel == null) {
            TLog.e(TAG, "chatFragment is null, WTF?");
            return;
        }
        // Tells the fragment whether the activity is being restored from saved state.
        if (savedInstanceState != null) {
            chatPanel.setRecreated(true);
        } else {
            chatPanel.setRecreated(false);
        }
        // The contact id for BaseChatFragment comes from KEY_CHAT_ROLE_PRIMARY_KEY, defaulting to
        // 0.
        if (this.chatFragment instanceof BaseChatFragment) {
            ((BaseChatFragment) this.chatFragment).setChatContactId(getIntent().getLongExtra(KEY_CHAT_ROLE_PRIMARY_KEY, 0L));
        }
        Log.d(TAG, "initView createFragment mChatScenes:" + this.chatScenes + ", fragment:" + this.chatFragment);
        ChatPanel chatPanel2 = this.chatFragment;
        if (chatPanel2 != null) {
            // The cast requires every ChatPanel used here to be a BaseFragment.
            // commitAllowingStateLoss lets the add go through even after the state has been saved.
            getSupportFragmentManager().beginTransaction().add(IdRes4.chat_fragment_container, (BaseFragment) chatPanel2).commitAllowingStateLoss();
        }
    }

    /**
     * An empty account id counts as not logged in.
     */
    private boolean isNotLoggedIn() {
        return TextUtils.isEmpty(AccountHelper.getAccountId());
    }

    private void initLiveEnvironment() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StatusBarUtil.setStatusBarMode(ChatActivity.this, true);
            }
        });
    }

    /**
     * The index is passed through as realGameId.
     */
    public static void startChatWithIndex(Activity activity, long roleId, final long contactId, int index, String flowId, RoleFriendShip ship, Bundle bundle, int ocFrom) {
        startChatInternal(activity, roleId, contactId, 0L, index, flowId, ship, null, bundle, ocFrom);
    }

    public static void startChatWithParams(final Activity activity, final long roleId, final long contactId, final long subGameId, final int realGameId, final String flowId, final RoleFriendShip ship, JSONObject jsonObject, final Bundle bundle) {
        startChatInternal(activity, roleId, contactId, subGameId, realGameId, flowId, ship, jsonObject, bundle, 0);
    }

    /**
     * Dispatches on the ship type, with roleId as the channel or friendship role and contactId as
     * the contact role. Returns when either the activity or the ship is null. Types not handled
     * below do nothing.
     */
    public static void startChatInternal(final Activity activity, long roleId, final long contactId, long subGameId, final int realGameId, String flowId, final RoleFriendShip ship, JSONObject jsonObject, Bundle bundle, int ocFrom) {
        if (activity == null || ship == null) {
            return;
        }
        // Group ships: type 6 joins a live group, 13 an open-black chat and 17 a nearby-battle
        // room. Other group types go through startChatNewOrOld.
        if (RoleFriendShip.isChatGroup(ship)) {
            if (ship.f_type == 6) {
                Intent liveIntent = new Intent();
                if (bundle != null) {
                    liveIntent.putExtra(KEY_INFORMATION_SHARE, true);
                    liveIntent.putExtra(KEY_SHARE_BUNDLE, bundle);
                }
                if (jsonObject != null && jsonObject.has("liveLinkPlat")) {
                    liveIntent.putExtra("liveLinkPlat", jsonObject.optString("liveLinkPlat"));
                }
                LiveChatFragment.joinLiveGroup(activity, liveIntent, contactId, subGameId, roleId, flowId);
            } else if (ship.f_type == 13) {
                int isInvite = 0;
                long inviteTime = 0;
                if (jsonObject != null) {
                    // Both default to 0 when the JSON lacks them.
                    isInvite = jsonObject.optInt("isInvite", 0);
                    inviteTime = MiscUtils.optLong(jsonObject, "inviteTime", 0L);
                }
                OpenBlackChatFragment.startOpenBlackChat(activity, roleId, contactId, bundle, null, isInvite, inviteTime);
            } else if (ship.f_type == 17) {
                NearByBattleChatFragment.enterRoom(activity, roleId, contactId, null);
            } else {
                startChatNewOrOld(activity, roleId, contactId, subGameId, realGameId, flowId, ship, jsonObject, bundle, ocFrom);
            }
        } else if (ship.f_type == 0 || ship.f_type == 4) {
            openSessionChat(activity, 0L, contactId, 0L, roleId, true, bundle);
        } else if (ship.f_type == 1 || ship.f_type == 2 || ship.f_type == 7 || ship.f_type == 8) {
            // Type 2 always joins through the server first, whatever the new-common mode. Types 1,
            // 7 and 8 open directly with DEFAULT_SCENES and no source value.
            if (ship.f_type == 2) {
                enterChatRoom(activity, roleId, contactId, subGameId, realGameId, flowId, ship, jsonObject, bundle);
                return;
            }
            Intent chatIntent = new Intent();
            chatIntent.putExtra(KEY_CHAT_CONTACT_PRIMARY_KEY, contactId);
            chatIntent.putExtra(KEY_CHAT_ROLE_PRIMARY_KEY, roleId);
            if (bundle != null) {
                chatIntent.putExtra(KEY_INFORMATION_SHARE, true);
                chatIntent.putExtra(KEY_SHARE_BUNDLE, bundle);
            }
            chatIntent.setClass(activity, ChatActivity.class);
            chatIntent.putExtra(KEY_CHAT_SCENES, DEFAULT_SCENES);
            activity.startActivity(chatIntent);
        }
    }

    /**
     * The fragment sees key events first. An IllegalStateException from the normal dispatch is
     * reported to analytics, and the event is treated as not handled.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (this.chatFragment != null && this.chatFragment.dispatchKeyEvent(event)) {
            return true;
        }
        try {
            return super.dispatchKeyEvent(event);
        } catch (IllegalStateException e) {
            if (event != null) {
                Properties properties = new Properties();
                properties.put("KeyEvent", "" + event.toString());
                Analytics.reportEvent(GameToolsManager.getInstance().getContext(), "ChatActivity_dispatchKeyEvent_IllegalStateException", properties);
                return false;
            }
            return false;
        }
    }

    /**
     * May be called off the UI thread, so the popup update is moved onto the UI thread. The
     * payload is checked there, and payloads of any other type are dropped.
     */
    @Override
    public void eventProc(EventId id, final Object data) {
        switch (id) {
            case ON_OPENBLACK_WINDOW_CHANGE:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (data == null || !(data instanceof OpenBlackManager.OpenBlackState)) {
                            return;
                        }
                        ChatActivity.this.updateOpenBlackWindow((OpenBlackManager.OpenBlackState) data, false);
                    }
                });
                return;
            default:
                return;
        }
    }

    /**
     * The fragment may consume the back press. If the default handling throws, the activity is
     * finished instead.
     */
    @Override
    public void onBackPressed() {
        if (this.chatFragment != null && this.chatFragment.onBackPressed()) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * The live room window flags and requestWindowFeature are set before super.onCreate, because a
     * window feature must be requested before any content is added.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.chatScenes = getIntent().getStringExtra(KEY_CHAT_SCENES);
        if (TextUtils.equals(this.chatScenes, "LIVEROOM_CHAT_SCENES")) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        this.eventSubscriptions = new EventSubscriptions();
        this.eventSubscriptions.subscribe(EventId.ON_OPENBLACK_WINDOW_CHANGE, this);
        // Without a login, the login screen is opened and this activity finishes before any view
        // is built.
        if (isNotLoggedIn()) {
            ServiceLocator.getActivityHelper().openLogin(this);
            finish();
            return;
        }
        boolean isValid = isSupportedScenes(this.chatScenes);
        if (!isValid) {
            finish();
            return;
        }
        initView(savedInstanceState);
        // Opens the client's long connection once the chat view is set up.
        ClientLongConnectionService.openConnection(GameToolsManager.getInstance().getContext());
        // Copies the contact's group type into this activity's Intent, where later getIntent()
        // readers find it under KEY_CHAT_GROUPTYPE.
        if (getIntent() != null) {
            long roleId = getIntent().getLongExtra(KEY_CHAT_CONTACT_PRIMARY_KEY, -1L);
            Contact contact = ContactManager.getInstance().getContact(roleId);
            if (contact != null) {
                getIntent().putExtra(KEY_CHAT_GROUPTYPE, contact.f_groupType);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Always safe to call here, because the subscriptions object is created before any early
        // finish. The popup is dismissed so its window does not outlive the activity.
        super.onDestroy();
        this.eventSubscriptions.unsubscribeAll();
        if (this.blinkTipPopup != null) {
            this.blinkTipPopup.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Passes the restart on to the fragment.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.chatFragment != null) {
            this.chatFragment.onActivityRestart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the session manager's stop-update flag each time the chat comes to the
        // foreground.
        SessionMgr.getInstance().setStopUpdateSession(false);
    }

    /**
     * The popup is created on the first focus gain outside the open-black scene, and the
     * open-black manager is marked ready on every such gain. In the open-black scene the popup is
     * never created.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && !TextUtils.equals(this.chatScenes, OPENBLACK_CHAT_SCENES)) {
            if (this.blinkTipPopup == null) {
                this.blinkTipPopup = new BlinkTipPopup(this);
            }
            OpenBlackManager.getInstance().markReady();
        }
    }
}
