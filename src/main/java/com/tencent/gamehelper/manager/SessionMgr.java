package com.tencent.gamehelper.manager;

import androidx.annotation.Nullable;

import bili.CollectionUtils;
import bili.EventCenter;
import bili.GameEventListener;
import bili.MiscUtils;
import bili.PlatformAccountInfo;
import bili.SplashAdCache;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.storage.Storage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The message list's conversations (Session). A session is keyed by its type, the other side
 * (f_roleId) and its owner (f_belongRoleId): type 0 is a chat of the owner role with a role or
 * group, 1 between platform users, 3 an official account of the user, 8 and 10 belong to a game,
 * 4 to 7 are folder rows that gather other sessions.
 *
 * Each stored message becomes the last message of its session (made when missing), and counts as
 * unread when another side sent it. A handled session (ON_STG_SESSION_HANDLE) makes the list reload (ON_STG_SESSION_CHANGE). While
 * updates are stopped, because the list is not on screen, the reload waits until they resume.
 *
 * Once a role's chat partner is known to be a platform user (not a vest role), the role chat
 * (type 0) moves into the chat between the two users (type 1); after database upgrades the merge*
 * calls fold the sessions that older versions kept apart.
 */
public class SessionMgr implements GameEventListener {
    private static volatile SessionMgr sInstance;

    private boolean stopUpdate;
    private boolean updatePending;

    private SessionMgr() {
        MsgStorage.getInstance().addDataChangeCallback(new Storage.DataChangeCallback<MsgInfo>() {
            @Override
            public void onAddData(List<MsgInfo> dataList) {
                for (MsgInfo msg : dataList) {
                    onMessageAdded(msg);
                }
            }

            @Override
            public void onUpdateData(List<MsgInfo> dataList) {
            }

            @Override
            public void onDeleData(List<MsgInfo> dataList) {
            }
        });
    }

    /**
     * Role chats and groups (type 0) belong to the own role, user chats (1) to the user, official
     * accounts (3, message type 3) to the user, system messages (2) to the receiving role, one row
     * per role; other messages have no session of their own.
     */
    private synchronized void onMessageAdded(MsgInfo msg) {
        long userId = currentUserId();
        int type = msg.f_msgType;
        long other;
        long mine;
        boolean sent;
        if (type == 0 && msg.f_groupId > 0) {
            List<RoleFriendShip> ships = RoleFriendShipManager.getInstance().getShipByContact(msg.f_groupId);
            if (ships == null || ships.isEmpty()) {
                return;
            }
            other = msg.f_groupId;
            mine = ships.get(0).f_belongToRoleId;
            sent = msg.f_fromRoleId == mine;
        } else if (type == 0) {
            sent = RoleManager.getInstance().containsRole(msg.f_fromRoleId);
            other = sent ? msg.f_toRoleId : msg.f_fromRoleId;
            mine = sent ? msg.f_fromRoleId : msg.f_toRoleId;
        } else if (type == 1) {
            sent = msg.f_fromUserId == userId;
            other = sent ? msg.f_toUserId : msg.f_fromUserId;
            mine = userId;
        } else if (type == 3) {
            sent = false;
            other = msg.f_fromRoleId;
            mine = userId;
        } else if (type == 2) {
            sent = false;
            other = 0;
            mine = msg.f_toRoleId;
        } else {
            return;
        }
        Session session = getSession(type, other, mine);
        if (session == null) {
            session = new Session();
            session.f_sessionType = type;
            session.f_roleId = other;
            session.f_belongRoleId = mine;
            session.f_groupId = msg.f_groupId;
            session.f_roleName = msg.f_groupId > 0 ? "" : sent ? "" : msg.f_fromRoleName;
        }
        // An official account's session made at the follow holds only its welcome (no message id),
        // which the chat shows no more once a message is there: the message takes its unread place.
        boolean welcomeOnly = type == 3 && session.f_msgId == 0;
        // The preview follows the newest message: one older than the message it shows leaves it.
        MsgInfo shown = session.f_msgId == 0 ? null : CollectionUtils.first(MsgStorage.getInstance().getSelectItemList("f_msgId = ?", new String[]{session.f_msgId + ""}));
        if (shown == null || msg.f_createTime >= shown.f_createTime) {
            session.f_msgId = msg.f_msgId;
            session.f_msgType = msg.f_type;
            session.f_msgContent = msg.f_content;
            session.f_emojiLinks = msg.f_emojiLinks;
        }
        session.f_lastMsgUpdateTime = Math.max(session.f_lastMsgUpdateTime, msg.f_createTime);
        if (!sent) {
            session.f_newMsg = welcomeOnly ? 1 : session.f_newMsg + 1;
        }
        SessionStorage.getInstance().addOrUpdate(session);
    }

    public static SessionMgr getInstance() {
        if (sInstance == null) {
            synchronized (SessionMgr.class) {
                if (sInstance == null) {
                    sInstance = new SessionMgr();
                    EventCenter.registerListener(EventId.ON_STG_SESSION_HANDLE, sInstance);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {
        if (eventId == EventId.ON_STG_SESSION_HANDLE) {
            requestUpdate();
        }
    }

    private synchronized void requestUpdate() {
        if (stopUpdate) {
            updatePending = true;
        } else {
            postUpdate();
        }
    }

    private void postUpdate() {
        updatePending = false;
        EventCenter.getInstance().postEventWithData(EventId.ON_STG_SESSION_CHANGE, null);
    }

    public synchronized void setStopUpdateSession(boolean stop) {
        stopUpdate = stop;
        if (!stop && updatePending) {
            postUpdate();
        }
    }

    /** Reloads the list now, whether or not updates are stopped. */
    public synchronized void updateSessionManual() {
        postUpdate();
    }

    /** The session, or null while there is none. */
    @Nullable
    public Session getSession(int sessionType, long roleId, long belongRoleId) {
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(
                "f_sessionType = ? AND f_roleId = ? AND f_belongRoleId = ?",
                new String[]{sessionType + "", roleId + "", belongRoleId + ""});
        return sessions != null && sessions.size() > 0 ? sessions.get(0) : null;
    }

    /** Whether the owner has a session of this type for the group. */
    public boolean exist(long groupId, long belongRoleId, int sessionType) {
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(
                "f_groupId = ? AND f_belongRoleId = ? AND f_sessionType = ?",
                new String[]{groupId + "", belongRoleId + "", sessionType + ""});
        return sessions != null && sessions.size() > 0;
    }

    /** Folder rows: strangers (4), battles (5), live rooms (6) and the role's own groups (7). */
    public boolean isFolder(int sessionType) {
        return sessionType >= 4 && sessionType <= 7;
    }

    /**
     * A chat with one person: between platform users, or between roles where the other side is
     * not a group (no relation yet counts as a stranger).
     */
    public boolean isPrivateSession(Session session) {
        if (session == null) {
            return false;
        }
        if (session.f_sessionType == 1) {
            return true;
        }
        if (session.f_sessionType != 0) {
            return false;
        }
        RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(session.f_belongRoleId, session.f_roleId);
        return ship == null || RoleFriendShip.isPrivateChat(ship.f_type);
    }

    /**
     * The sessions shown for the role: its own role chats and system messages, the user's platform
     * chats and official accounts, and the game's sessions; pinned ones first, then the latest
     * message first.
     */
    public List<Session> getRoleAndPlatformSession(Role role, int gameId) {
        long userId = currentUserId();
        return SessionStorage.getInstance().getSelectItemList(
                "(f_sessionType IN (0,2) AND f_belongRoleId = ?) OR (f_sessionType IN (1,3) AND f_belongRoleId = ?)"
                        + " OR (f_sessionType IN (8,10) AND f_belongRoleId = ?)",
                new String[]{role.f_roleId + "", userId + "", gameId + ""},
                "f_pushTopTime DESC, f_lastMsgUpdateTime DESC", null);
    }

    /** Every role and platform chat of any owner. */
    public List<Session> getAllRoleAndPlatformSession() {
        return SessionStorage.getInstance().getSelectItemList("f_sessionType IN (0,1)", null, null, null);
    }

    /** Marks the sessions that the message belongs to as read. */
    public void clearUpdateSession(MsgInfo msg) {
        String where;
        String[] args;
        String from;
        String to;
        switch (msg.f_msgType) {
            case 0:
                if (msg.f_groupId != 0) {
                    where = "f_sessionType = 0 AND f_roleId = ?";
                    args = new String[]{msg.f_groupId + ""};
                    break;
                }
                from = msg.f_fromRoleId + "";
                to = msg.f_toRoleId + "";
                where = "f_sessionType = 0 AND ((f_roleId = ? AND f_belongRoleId = ?) OR (f_roleId = ? AND f_belongRoleId = ?))";
                args = new String[]{from, to, to, from};
                break;
            case 1:
                from = msg.f_fromUserId + "";
                to = msg.f_toUserId + "";
                where = "f_sessionType = 1 AND ((f_roleId = ? AND f_belongRoleId = ?) OR (f_roleId = ? AND f_belongRoleId = ?))";
                args = new String[]{from, to, to, from};
                break;
            case 4:
            case 5:
                // 4 goes from a user to a role, 5 from a role to a user.
                String user = (msg.f_msgType == 4 ? msg.f_fromUserId : msg.f_toUserId) + "";
                String role = (msg.f_msgType == 4 ? msg.f_toRoleId : msg.f_fromRoleId) + "";
                where = "(f_sessionType = 8 AND f_belongRoleId = ? AND f_roleId = ?) OR (f_sessionType = 9 AND f_belongRoleId = ? AND f_roleId = ?)";
                args = new String[]{user, role, role, user};
                break;
            default:
                where = "f_roleId = ?";
                args = new String[]{msg.f_groupId + ""};
                break;
        }
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(where, args, null, null);
        for (Session session : sessions) {
            if (session.f_newMsg != 0) {
                session.f_newMsg = 0;
                SessionStorage.getInstance().update(session);
            }
        }
    }

    /**
     * The contact turned out to be a platform user: its private role chats become, or are folded
     * into, the chat with that user.
     */
    public synchronized void onContactChange2UserId(Contact contact) {
        if (contact == null || contact.f_vest == 1 || contact.f_userId <= 0) {
            return;
        }
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(
                "f_sessionType = 0 AND f_groupId = 0 AND f_roleId = ?", new String[]{contact.f_roleId + ""});
        for (Session session : sessions) {
            moveToUserSession(session, contact.f_userId);
        }
    }

    /**
     * The role (not a vest role) chats as its platform user: its private chats with contacts that
     * are platform users become, or are folded into, the chats between the users.
     */
    public synchronized void onRoleChange2UserId(Role role) {
        if (role == null || role.f_vest == 1) {
            return;
        }
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(
                "f_sessionType = 0 AND f_groupId = 0 AND f_belongRoleId = ?", new String[]{role.f_roleId + ""});
        for (Session session : sessions) {
            Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
            if (contact != null && contact.f_vest != 1 && contact.f_userId > 0) {
                moveToUserSession(session, contact.f_userId);
            }
        }
    }

    /**
     * After the upgrade that moved private messages between users to their user ids: every
     * private role chat of a non-vest role with a platform user joins the users' chat.
     */
    public synchronized void mergePrivateChatSession() {
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(
                "f_sessionType = 0 AND f_groupId = 0", null, null, null);
        for (Session session : sessions) {
            Role owner = RoleManager.getInstance().getRoleByRoleId(session.f_belongRoleId);
            Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
            if ((owner == null || owner.f_vest != 1) && contact != null && contact.f_vest != 1 && contact.f_userId > 0) {
                moveToUserSession(session, contact.f_userId);
            }
        }
        SplashAdCache.getInstance().putBoolean("MERGE_PRIVATE_CHAT_SESSION", false);
    }

    /** Chat rooms (halls and open groups) keep one session each, whichever of the user's roles it came from. */
    public synchronized void mergeChatRoomSession() {
        mergeGroupSessions(false);
        SplashAdCache.getInstance().putBoolean("MERGE_CHATROOM_SESSION", false);
    }

    /** Groups the user's roles built themselves keep one session each. */
    public synchronized void mergeCustomGroupSession() {
        mergeGroupSessions(true);
        SplashAdCache.getInstance().putBoolean("MERGE_CUSTOMGROUP_SESSION", false);
    }

    private void mergeGroupSessions(boolean selfGroups) {
        List<Session> sessions = SessionStorage.getInstance().getSelectItemList(
                "f_sessionType = 0 AND f_groupId > 0", null, null, null);
        Map<Long, Session> kept = new HashMap<>();
        for (Session session : sessions) {
            RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(session.f_belongRoleId, session.f_groupId);
            if (ship == null || (selfGroups ? !RoleFriendShip.isSelfGroup(ship.f_type) : !RoleFriendShip.isChatGroup(ship.f_type))) {
                continue;
            }
            Session other = kept.get(session.f_groupId);
            if (other == null) {
                kept.put(session.f_groupId, session);
            } else if (session.f_lastMsgUpdateTime > other.f_lastMsgUpdateTime) {
                fold(other, session);
                kept.put(session.f_groupId, session);
            } else {
                fold(session, other);
            }
        }
    }

    /** The role chat becomes the chat with the user, or is folded into it when that exists. */
    private void moveToUserSession(Session roleSession, long otherUserId) {
        long myUserId = currentUserId();
        Session userSession = getSession(1, otherUserId, myUserId);
        if (userSession == null) {
            roleSession.f_sessionType = 1;
            roleSession.f_roleId = otherUserId;
            roleSession.f_belongRoleId = myUserId;
            SessionStorage.getInstance().update(roleSession);
        } else if (roleSession.f_lastMsgUpdateTime > userSession.f_lastMsgUpdateTime) {
            // The newer row's last message stays; it takes the other's key.
            roleSession.f_sessionType = 1;
            roleSession.f_roleId = otherUserId;
            roleSession.f_belongRoleId = myUserId;
            fold(userSession, roleSession);
        } else {
            fold(roleSession, userSession);
        }
    }

    /** Adds the unread count and pin of from to into, which keeps its own last message, and deletes from. */
    private void fold(Session from, Session into) {
        into.f_newMsg += from.f_newMsg;
        into.f_pushTopTime = Math.max(into.f_pushTopTime, from.f_pushTopTime);
        SessionStorage.getInstance().del(from);
        SessionStorage.getInstance().update(into);
    }

    private static long currentUserId() {
        PlatformAccountInfo info = AccountMgr.getInstance().getPlatformAccountInfo();
        return info == null ? 0 : MiscUtils.parseLongOrZero(info.userId);
    }
}
