/*
 * Builds, stores, sends and queries chat messages held as MsgInfo rows, and turns server JSON into
 * MsgInfo objects. The send paths share one pattern. A base message is filled in, the caller adds
 * sender, recipient and f_msgType, the row is added to MsgStorage, and a scene or event is queued
 * on NetSceneQueue to run in the background. The query paths build a WHERE clause with ?
 * placeholders for MsgStorage and sort newest first; several of them parse again any rows that
 * still carry raw JSON and write back those that now resolve to a known type. f_msgType marks the
 * kind of conversation: 0 role to role, 1 user to user, 4 user to role, 5 role to user, 3 official
 * account, 2 for sysMsg.
 */
package bili;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.OfficialAccountsItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.MsgStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class has only static methods and no fields, so its methods can be called in any order.
 * Every write goes through the MsgStorage singleton and every network send through the
 * NetSceneQueue singleton.
 */
public class MsgParser {
    /**
     * Maps the server's c2c code to the local f_msgType: 1 stays 1 (user to user), 2 becomes 4
     * (user to role), 3 becomes 5 (role to user) and 4 becomes 0 (role to role). Any other value
     * yields -1, which none of the queries here select.
     */
    public static int mapChatType(int c2c) {
        switch (c2c) {
            case 1:
                return 1;
            case 2:
                return 4;
            case 3:
                return 5;
            case 4:
                return 0;
            default:
                return -1;
        }
    }

    /**
     * Sends a gift whose details ride inside the message's link array. Only messages with f_type
     * 39, the code applyTypeFromName gives to "sendGift", are handled, and a null message is
     * ignored. Malformed link JSON leaves giftJson null, and the method returns without touching
     * storage.
     */
    public static void handleGiftMessage(MsgInfo msgInfo) {
        if (msgInfo == null || msgInfo.f_type != 39) {
            return;
        }

        JSONObject giftJson = null;
        try {
            // f_emojiLinks is an array of four-element link arrays, as buildMessage writes them.
            // Index 3 of the first link is the value slot, which here holds the gift as a JSON
            // string. An empty array makes getJSONArray(0) throw, which the catch below absorbs.
            JSONArray linksJson = new JSONArray(msgInfo.f_emojiLinks);
            JSONArray parts = linksJson.getJSONArray(0);
            String giftInfo = parts.getString(3);
            giftJson = new JSONObject(giftInfo);
        } catch (JSONException ignored) {
        }

        if (giftJson == null) {
            return;
        }

        // optInt yields 0 for a missing or non-numeric field, so a gift without a price takes the
        // free path below. For example, price 100 and number 2 send a GiftSendEvent with count 2,
        // while a missing price sends a SendFreeGiftScene.
        int price = giftJson.optInt("price");
        int num = giftJson.optInt("number");
        long giftId = NumberUtil.getLong(giftJson, "giftId");
        long accountId = NumberUtil.getLong(giftJson, "anchor");

        // Status 1 is set and persisted before the send is queued, so the stored row already shows
        // status 1 while the request waits in the queue.
        if (price > 0) {
            msgInfo.f_status = 1;
            MsgStorage.getInstance().updateByMsgId(msgInfo);
            // The game id comes from the current game info at call time, not from the message. The
            // "anchor" field of the gift JSON becomes the receiving account id.
            GiftSendEvent event = new GiftSendEvent(
                    AccountMgr.getInstance().getCurrentGameInfo().f_gameId,
                    giftId,
                    num,
                    msgInfo.f_groupId,
                    accountId,
                    msgInfo.f_fromRoleId,
                    msgInfo);
            NetSceneQueue.getInstance().sendInBackground(event);
            return;
        }

        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);
        SendFreeGiftScene scene = new SendFreeGiftScene(
                AccountMgr.getInstance().getCurrentGameInfo().f_gameId,
                giftId,
                num,
                msgInfo.f_groupId,
                accountId,
                msgInfo.f_fromRoleId,
                msgInfo);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Stores a message between the current user and an official account without sending it. The
     * user id goes into f_fromRoleId and the account id into f_toRoleId; these are the role
     * columns that queryOfficialAccountMessages and queryPrivateMsgHistory match for f_msgType 3.
     * The method returns quietly when chatGroup or message is null.
     */
    public static void saveOfficialMessage(PendingMessage message, OfficialAccountsItem chatGroup, AppContact from) {
        if (chatGroup == null || message == null) {
            return;
        }

        MsgInfo sendMsg = buildMessage(message);
        sendMsg.f_fromRoleId = from.f_userId;
        sendMsg.f_toRoleId = chatGroup.f_accountId;
        sendMsg.f_fromUserIcon = from.f_avatar;
        sendMsg.f_fromRoleName = from.f_nickname;
        sendMsg.f_msgType = 3;
        // f_fromUserId holds the app id as a number, while the person's own id sits in
        // f_fromRoleId.
        sendMsg.f_fromUserId = NumberUtil.parseLongOrZero(AppIdProvider.getAppId());
        MsgStorage.getInstance().add(sendMsg);
    }

    /**
     * Builds the same row as saveOfficialMessage, but also requires me to be non-null and then
     * queues a MsgPostEvent for the row. The add comes first, so the event carries a message that
     * is already stored.
     */
    public static void saveAndPostOfficialMessage(PendingMessage message, OfficialAccountsItem contact, AppContact me) {
        if (message == null || contact == null || me == null) {
            return;
        }

        MsgInfo sendMsg = buildMessage(message);
        sendMsg.f_fromRoleId = me.f_userId;
        sendMsg.f_toRoleId = contact.f_accountId;
        sendMsg.f_fromUserIcon = me.f_avatar;
        sendMsg.f_fromRoleName = me.f_nickname;
        sendMsg.f_msgType = 3;
        sendMsg.f_fromUserId = NumberUtil.parseLongOrZero(AppIdProvider.getAppId());
        MsgStorage.getInstance().add(sendMsg);

        MsgPostEvent postEvent = new MsgPostEvent(sendMsg);
        NetSceneQueue.getInstance().sendInBackground(postEvent);
    }

    /**
     * Sends an existing message again. It marks the message status 1, updates its stored row by
     * message id, queues a SendMessageScene and then reports a chat event with two fixed codes.
     * The caller must pass a non-null message.
     */
    public static void updateAndReportMessage(MsgInfo msgInfo) {
        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);

        SendMessageScene sendMessageScene = new SendMessageScene(msgInfo);
        NetSceneQueue.getInstance().sendInBackground(sendMessageScene);
        ChatEventReporter.reportChatMessage(21412, 501);
    }

    /**
     * Builds, stores and sends a role chat message. The friendship decides the addressing: types 0
     * and 4 put the contact's role id in f_toRoleId, and any other type puts it in f_groupId as a
     * group id.
     */
    public static void saveAndPostRoleMessage(PendingMessage message, Contact contact, RoleFriendShip friendship, Role role) {
        if (contact == null || role == null || message == null) {
            return;
        }

        MsgInfo sendMsg = buildMessage(message);
        sendMsg.f_fromRoleId = role.f_roleId;
        if (friendship.f_type != 0 && friendship.f_type != 4) {
            sendMsg.f_groupId = contact.f_roleId;
        } else {
            sendMsg.f_toRoleId = contact.f_roleId;
        }

        // App-side identity from the signed-in user's own contact is applied only when a self
        // contact exists and role.f_vest is 0. With any other f_vest the message carries role
        // identity only.
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null && role.f_vest == 0) {
            sendMsg = MsgInfo.initAppInfoByAppContact(sendMsg, appContact);
        }

        // The init helpers return the message to keep, so each result is reassigned to sendMsg.
        // Group chats take sender details from the contact, and all other chats take them from the
        // role.
        if (RoleFriendShip.isChatGroup(friendship)) {
            sendMsg = MsgInfo.initRoleInfoByGroup(sendMsg, contact);
        } else {
            sendMsg = MsgInfo.initRoleInfoByRole(sendMsg, role);
        }
        sendMsg.f_msgType = 0;
        sendMsg.f_fromRoleRank = contact.f_fromRoleRank;
        sendMsg.f_hostType = contact.f_hostType;
        // The game id comes from the contact; saveRoleMessage does not set f_gameId at all.
        sendMsg.f_gameId = contact.f_gameId;
        MsgStorage.getInstance().add(sendMsg);

        SendMessageScene scene = new SendMessageScene(sendMsg);
        NetSceneQueue.getInstance().sendInBackground(scene);
    }

    /**
     * Follows the same construction as saveAndPostRoleMessage up to storage, but does not set
     * f_gameId. The message is stored and nothing is sent.
     */
    public static void saveRoleMessage(PendingMessage message, Contact contact, RoleFriendShip friendship, Role role) {
        if (contact == null || role == null || message == null) {
            return;
        }

        MsgInfo sendMsg = buildMessage(message);
        sendMsg.f_fromRoleId = role.f_roleId;
        if (friendship.f_type != 0 && friendship.f_type != 4) {
            sendMsg.f_groupId = contact.f_roleId;
        } else {
            sendMsg.f_toRoleId = contact.f_roleId;
        }

        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null && role.f_vest == 0) {
            sendMsg = MsgInfo.initAppInfoByAppContact(sendMsg, appContact);
        }

        if (RoleFriendShip.isChatGroup(friendship)) {
            sendMsg = MsgInfo.initRoleInfoByGroup(sendMsg, contact);
        } else {
            sendMsg = MsgInfo.initRoleInfoByRole(sendMsg, role);
        }
        sendMsg.f_msgType = 0;
        sendMsg.f_fromRoleRank = contact.f_fromRoleRank;
        sendMsg.f_hostType = contact.f_hostType;
        MsgStorage.getInstance().add(sendMsg);
    }

    /**
     * Stores a message between any mix of user and role endpoints without sending it. It returns
     * with no effect when message is null, when both senders are null or when both recipients are
     * null, so at least one endpoint on each side is present past these checks.
     */
    public static void saveMessage(PendingMessage message, AppContact fromUser, Role fromRole, 
                                   AppContact toUser, Contact toRole, int gameId) {
        if (message == null) {
            return;
        }

        if (fromUser == null && fromRole == null) {
            return;
        }

        if (toUser == null && toRole == null) {
            return;
        }

        MsgInfo sendMsg = buildMessage(message);
        if (fromUser != null) {
            sendMsg.f_fromUserId = fromUser.f_userId;
        }
        if (fromRole != null) {
            sendMsg.f_fromRoleId = fromRole.f_roleId;
        }
        if (toUser != null) {
            sendMsg.f_toUserId = toUser.f_userId;
        }
        if (toRole != null) {
            sendMsg.f_toRoleId = toRole.f_roleId;
        }
        sendMsg.f_gameId = gameId;

        // The first matching pair wins. With fromUser, fromRole and toUser all given, the type is
        // 1 (user to user), not 5. Every non-null sender and recipient id is still written above,
        // so a row may hold both user and role ids.
        if (fromUser != null && toUser != null) {
            sendMsg.f_msgType = 1;
        } else if (fromUser != null && toRole != null) {
            sendMsg.f_msgType = 4;
        } else if (fromRole != null && toUser != null) {
            sendMsg.f_msgType = 5;
        } else if (fromRole != null && toRole != null) {
            sendMsg.f_msgType = 0;
        }

        // Role details are applied only when a sending role exists. App details follow whenever a
        // self contact exists; unlike the role-only paths, there is no f_vest check here.
        if (fromRole != null) {
            sendMsg = MsgInfo.initRoleInfoByRole(sendMsg, fromRole);
        }

        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null) {
            sendMsg = MsgInfo.initAppInfoByAppContact(sendMsg, appContact);
        }

        MsgStorage.getInstance().add(sendMsg);
    }

    /**
     * Does the same as saveMessage and then queues a SendMessageScene for the stored row. The
     * storage add comes before the send, so the scene works on a message that is already saved.
     */
    public static void saveAndPostMessage(PendingMessage message, AppContact fromUser, Role fromRole, 
                                          AppContact toUser, Contact toRole, int gameId) {
        if (message == null) {
            return;
        }

        if (fromUser == null && fromRole == null) {
            return;
        }

        if (toUser == null && toRole == null) {
            return;
        }

        MsgInfo sendMsg = buildMessage(message);
        if (fromUser != null) {
            sendMsg.f_fromUserId = fromUser.f_userId;
        }
        if (fromRole != null) {
            sendMsg.f_fromRoleId = fromRole.f_roleId;
        }
        if (toUser != null) {
            sendMsg.f_toUserId = toUser.f_userId;
        }
        if (toRole != null) {
            sendMsg.f_toRoleId = toRole.f_roleId;
        }
        sendMsg.f_gameId = gameId;

        if (fromUser != null && toUser != null) {
            sendMsg.f_msgType = 1;
        } else if (fromUser != null && toRole != null) {
            sendMsg.f_msgType = 4;
        } else if (fromRole != null && toUser != null) {
            sendMsg.f_msgType = 5;
        } else if (fromRole != null && toRole != null) {
            sendMsg.f_msgType = 0;
        }

        if (fromRole != null) {
            sendMsg = MsgInfo.initRoleInfoByRole(sendMsg, fromRole);
        }

        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null) {
            sendMsg = MsgInfo.initAppInfoByAppContact(sendMsg, appContact);
        }
        MsgStorage.getInstance().add(sendMsg);

        SendMessageScene sendMessageScene = new SendMessageScene(sendMsg);
        NetSceneQueue.getInstance().sendInBackground(sendMessageScene);
    }

    /**
     * Marks an existing message status 1, updates it by message id and queues a MsgPostEvent.
     * Unlike updateAndReportMessage, it uses the post event and reports nothing.
     */
    public static void updateAndPostMessage(MsgInfo msgInfo) {
        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);

        MsgPostEvent postEvent = new MsgPostEvent(msgInfo);
        NetSceneQueue.getInstance().sendInBackground(postEvent);
    }

    /**
     * Retries a money message. The status is set to 1 and saved first, and only then are the order
     * details read from the message's link JSON. When that JSON is missing or has an empty
     * orderId, the method stops after the save and nothing is sent. isDelete and moneyId fill the
     * last two constructor slots of SendMoneyScene, the positions where other callers pass isKing
     * and taskId.
     */
    public static void retryMoneyOrder(MsgInfo msgInfo, int gameId, boolean isDelete) {
        if (msgInfo == null) {
            return;
        }
        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);

        JSONObject json = MsgFilter.getLinkJson(msgInfo);
        if (json == null || TextUtils.isEmpty(json.optString("orderId"))) {
            return;
        }

        String moneyId = json.optString("moneyId");
        SendMoneyScene sceneMsg = new SendMoneyScene(msgInfo, gameId, json.optString("orderId"), isDelete, moneyId);
        NetSceneQueue.getInstance().sendInBackground(sceneMsg);
    }

    /**
     * Creates a money order message in a role conversation, stores it and queues a SendMoneyScene
     * with the caller's callback. The message gets f_type 4, the code applyTypeFromName gives to
     * "money". The method returns with no effect when contact, role or friendship is null or when
     * orderId is empty.
     */
    public static void createMoneyOrderMessage(Contact contact, Role role, RoleFriendShip friendship, String orderId, 
            String title, boolean isKing, String taskId, NetEndListener callback) {
        if (contact == null || role == null || friendship == null) {
            return;
        }

        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        MsgInfo msgInfo = new MsgInfo();
        // The content stays empty; the order is carried only in the link string built below.
        msgInfo.f_content = "";
        msgInfo.f_status = 1;
        msgInfo.f_type = 4;
        msgInfo.f_from = 2;
        msgInfo.f_fromRoleId = role.f_roleId;
        // Identity is applied in the same order as in saveAndPostRoleMessage: app info when a self
        // contact exists and f_vest is 0, then group or role info.
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null && role.f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
        }
        if (RoleFriendShip.isChatGroup(friendship)) {
            msgInfo = MsgInfo.initRoleInfoByGroup(msgInfo, contact);
        } else {
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, role);
        }
        // The message is marked not official and marked read on the official-read flag.
        // queryUnreadOfficialMessages asks for f_officially 1 and f_officiallyRead 0, so it does
        // not pick up these rows.
        msgInfo.f_officially = false;
        msgInfo.f_fromRoleRank = contact.f_fromRoleRank;
        msgInfo.f_officiallyRead = true;
        msgInfo.f_hostType = contact.f_hostType;

        // The stored offset is added to the device clock in milliseconds and the sum is divided by
        // 1000 to give seconds. For example, a clock of 1,700,000 ms plus an offset of 3,000 gives
        // 1,703 s.
        long curServTimeStamp = MmkvPrefs.getDefault().getLong("long_time_stamp");
        msgInfo.f_createTime = (System.currentTimeMillis() + curServTimeStamp) / 1000;

        if (friendship.f_type != 0 && friendship.f_type != 4) {
            msgInfo.f_groupId = contact.f_roleId;
        } else {
            msgInfo.f_toRoleId = contact.f_roleId;
        }

        // The link map carries the orderId and, under "message", the title. retryMoneyOrder later
        // reads "orderId" back through MsgFilter.getLinkJson.
        Map<String, Object> tmpHashMap = new HashMap<>();
        tmpHashMap.put("orderId", orderId);
        tmpHashMap.put("message", title);
        msgInfo.f_emojiLinks = MsgFilter.buildEmojiLinkString(3, 0, 2, tmpHashMap);
        MsgStorage.getInstance().add(msgInfo);

        // The game id comes from role.f_gameId, not from the contact.
        SendMoneyScene sceneMsg = new SendMoneyScene(msgInfo, role.f_gameId, orderId, isKing, taskId);
        sceneMsg.setCallback(callback);
        NetSceneQueue.getInstance().sendInBackground(sceneMsg);
    }

    /**
     * User/role variant of createMoneyOrderMessage. It returns when orderId is empty or when
     * either side has no endpoint, fills ids and f_msgType the way saveMessage does, stores the
     * message and queues a SendMoneyScene with the callback.
     */
    public static void sendMoneyOrder(AppContact fromUser, Role fromRole, AppContact toUser, Contact toRole, int gameId, String orderId, 
            String title, boolean isKing, String taskId, NetEndListener callback) {
        if (TextUtils.isEmpty(orderId) || (fromUser == null && fromRole == null) || (toUser == null && toRole == null)) {
            return;
        }

        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_content = "";
        msgInfo.f_status = 1;
        msgInfo.f_type = 4;
        msgInfo.f_from = 2;

        long curServTimeStamp = MmkvPrefs.getDefault().getLong("long_time_stamp");
        msgInfo.f_createTime = (System.currentTimeMillis() + curServTimeStamp) / 1000;

        if (fromUser != null) {
            msgInfo.f_fromUserId = fromUser.f_userId;
        }
        if (fromRole != null) {
            msgInfo.f_fromRoleId = fromRole.f_roleId;
        }
        if (toUser != null) {
            msgInfo.f_toUserId = toUser.f_userId;
        }
        if (toRole != null) {
            msgInfo.f_toRoleId = toRole.f_roleId;
        }
        msgInfo.f_gameId = gameId;

        if (fromUser != null && toUser != null) {
            msgInfo.f_msgType = 1;
        } else if (fromUser != null && toRole != null) {
            msgInfo.f_msgType = 4;
        } else if (fromRole != null && toUser != null) {
            msgInfo.f_msgType = 5;
        } else if (fromRole != null && toRole != null) {
            msgInfo.f_msgType = 0;
        }

        // App details are added only when a self contact exists and a sending role with f_vest 0
        // is present, so a sender that is only a user never gets them here.
        if (fromRole != null) {
            msgInfo = MsgInfo.initRoleInfoByRole(msgInfo, fromRole);
        }

        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact != null && fromRole != null && fromRole.f_vest == 0) {
            msgInfo = MsgInfo.initAppInfoByAppContact(msgInfo, appContact);
        }

        Map<String, Object> tmpHashMap = new HashMap<>();
        tmpHashMap.put("orderId", orderId);
        tmpHashMap.put("message", title);
        msgInfo.f_emojiLinks = MsgFilter.buildEmojiLinkString(3, 0, 2, tmpHashMap);
        MsgStorage.getInstance().add(msgInfo);

        // Unlike createMoneyOrderMessage, the scene gets the caller's gameId.
        SendMoneyScene sceneMsg = new SendMoneyScene(msgInfo, gameId, orderId, isKing, taskId);
        sceneMsg.setCallback(callback);
        NetSceneQueue.getInstance().sendInBackground(sceneMsg);
    }

    /**
     * Takes the same steps as updateAndReportMessage, without the report call.
     */
    public static void updateAndPostStatus(MsgInfo msgInfo) {
        msgInfo.f_status = 1;
        MsgStorage.getInstance().updateByMsgId(msgInfo);

        SendMessageScene sendMessageScene = new SendMessageScene(msgInfo);
        NetSceneQueue.getInstance().sendInBackground(sendMessageScene);
    }

    /**
     * Returns the newest stored row that has f_type 8 and f_status 0 and was sent by the owning
     * role (f_belongToRoleId) in this friendship, or null when none matches. For types 0 and 4 the
     * recipient must be the friend's role with no group; for other types the friendship's role id
     * is used as the group id. Sorting newest first with a limit of "1" keeps at most one row.
     */
    @Nullable
    public static MsgInfo findLastUnreadMessage(RoleFriendShip friendShip) {
        String sql;
        String[] selectionArgs;

        if (friendShip.f_type == 0 || friendShip.f_type == 4) {
            sql = "f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            selectionArgs = new String[]{"" + friendShip.f_belongToRoleId, "" + friendShip.f_roleId};
        } else {
            sql = "f_msgType = 0 AND f_groupId = ? AND f_type = 8 AND f_fromRoleId = ? AND f_status = 0";
            selectionArgs = new String[]{"" + friendShip.f_roleId, "" + friendShip.f_belongToRoleId};
        }
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", "1");
        if (items != null && items.size() > 0) {
            return items.get(0);
        }

        return null;
    }

    /**
     * Does the same lookup for a user/role pair. The first non-null pair, checked in the order
     * user-user, user-role, role-user, role-role, picks both the f_msgType and the columns. With
     * no complete pair it returns null without querying.
     */
    @Nullable
    public static MsgInfo findLastUnreadMessageBetween(AppContact fromUser, Role fromRole, AppContact toUser, Contact toRole) {
        String sql;
        String[] selectionArgs;

        if (fromUser != null && toUser != null) {
            sql = "f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            selectionArgs = new String[]{"" + fromUser.f_userId, "" + toUser.f_userId};
        } else if (fromUser != null && toRole != null) {
            sql = "f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            selectionArgs = new String[]{"" + fromUser.f_userId, "" + toRole.f_roleId};
        } else if (fromRole != null && toUser != null) {
            sql = "f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            selectionArgs = new String[]{"" + fromRole.f_roleId, "" + toUser.f_userId};
        } else if (fromRole != null && toRole != null) {
            sql = "f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ? AND f_groupId = 0 AND f_type = 8 AND f_status = 0";
            selectionArgs = new String[]{"" + fromRole.f_roleId, "" + toRole.f_roleId};
        } else {
            return null;
        }
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", "1");
        if (items != null && items.size() > 0) {
            return items.get(0);
        }

        return null;
    }

    /**
     * Loads one page of a two-way conversation between the given endpoints, newest first. Each
     * branch matches messages in both directions; for a user and a role, that is the user's type 4
     * messages to the role and the role's type 5 messages to the user. With no complete pair an
     * empty list is returned.
     */
    public static List<MsgInfo> queryChatHistory(AppContact fromUser, Role fromRole, AppContact toUser, Contact toRole, int offset, int limit) {
        // For a positive limit the string is the limit, a comma, then the offset, so limit 20 and
        // offset 40 give "20,40". Otherwise only the offset is passed, for example "40". Every
        // paged query below builds the string the same way.
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql;
        String[] selectionArgs;

        if (fromUser != null && toUser != null) {
            sql = "(f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?) OR (f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?)";
            selectionArgs = new String[]{"" + fromUser.f_userId, "" + toUser.f_userId, "" + toUser.f_userId, "" + fromUser.f_userId};
        } else if (fromUser != null && toRole != null) {
            sql = "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            selectionArgs = new String[]{"" + fromUser.f_userId, "" + toRole.f_roleId, "" + toRole.f_roleId, "" + fromUser.f_userId};
        } else if (fromRole != null && toUser != null) {
            // Here the other side is the user, so the arguments are swapped to put toUser in the
            // user columns and fromRole in the role columns.
            sql = "(f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?)";
            selectionArgs = new String[]{"" + toUser.f_userId, "" + fromRole.f_roleId, "" + fromRole.f_roleId, "" + toUser.f_userId};
        } else if (fromRole != null && toRole != null) {
            sql = "(f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?) OR (f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?)";
            selectionArgs = new String[]{"" + fromRole.f_roleId, "" + toRole.f_roleId, "" + toRole.f_roleId, "" + fromRole.f_roleId};
        } else {
            return new ArrayList<>();
        }
        // A chat with the other's user also holds the two roles' messages (type 0, as a role's
        // message without c2c is stored), which its role session shows.
        if (toUser != null && fromRole != null && toRole != null) {
            // The four earlier arguments are kept and four role ids are appended, matching the
            // eight placeholders. The case also fires when fromUser is set, and then it extends
            // the user-to-user query.
            sql = "(" + sql + ") OR (f_msgType = 0 AND f_groupId = 0 AND ((f_fromRoleId = ? AND f_toRoleId = ?) OR (f_fromRoleId = ? AND f_toRoleId = ?)))";
            selectionArgs = new String[]{selectionArgs[0], selectionArgs[1], selectionArgs[2], selectionArgs[3], "" + fromRole.f_roleId, "" + toRole.f_roleId, "" + toRole.f_roleId, "" + fromRole.f_roleId};
        }
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
        List<MsgInfo> list = new ArrayList<>();

        // A row is kept when its status is 0 or when the local side sent it, checked per
        // f_msgType. Other rows drop out, so a page may hold fewer items than the limit.
        for (MsgInfo item : items) {
            if (item.f_status == 0 || (item.f_msgType == 0 && fromRole != null && item.f_fromRoleId == fromRole.f_roleId) || (item.f_msgType == 1 && fromUser != null && item.f_fromUserId == fromUser.f_userId) || (item.f_msgType == 4 && fromUser != null && item.f_fromUserId == fromUser.f_userId) || (item.f_msgType == 5 && fromRole != null && item.f_fromRoleId == fromRole.f_roleId)) {
                // Rows that still hold raw JSON were stored for a type the parser did not
                // recognise. They are parsed again and skipped if the parse now rejects them. A
                // row is written back when the new result has an empty f_originJson, which means
                // its type is now recognised. A JSON error keeps the stored row as it was.
                if (!TextUtils.isEmpty(item.f_originJson)) {
                    try {
                        JSONObject originJson = new JSONObject(item.f_originJson);
                        item = parseMessage(originJson);
                        if (item == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(item.f_originJson)) {
                            MsgStorage.getInstance().update(item, false);
                        }
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Role-session version of queryChatHistory, driven by a friendship. Types 0 and 4 match role
     * messages in both directions with no group; other types match every role message in the group
     * f_roleId. Rows are kept when their status is 0 or the owning role sent them, and rows with
     * raw JSON are parsed again as in queryChatHistory.
     */
    public static List<MsgInfo> queryGroupHistory(RoleFriendShip friendShip, int offset, int limit) {
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql;
        String[] selectionArgs;

        if (friendShip.f_type == 0 || friendShip.f_type == 4) {
            sql = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?))";
            selectionArgs = new String[]{"" + friendShip.f_roleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_roleId};
        } else {
            sql = "f_msgType = 0 AND f_groupId = ?";
            selectionArgs = new String[]{"" + friendShip.f_roleId};
        }
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
        List<MsgInfo> list = new ArrayList<>();

        for (MsgInfo item : items) {
            if (item.f_status == 0 || item.f_fromRoleId == friendShip.f_belongToRoleId) {
                if (!TextUtils.isEmpty(item.f_originJson)) {
                    try {
                        JSONObject originJson = new JSONObject(item.f_originJson);
                        item = parseMessage(originJson);
                        if (item == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(item.f_originJson)) {
                            MsgStorage.getInstance().update(item, false);
                        }
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Pages messages of one f_type between a user and an official account. Official rows keep both
     * ids in the role columns, so the contact's user id and master are compared with f_toRoleId
     * and f_fromRoleId in both directions. No filtering or re-parsing is done.
     */
    public static List<MsgInfo> queryPrivateMsgHistory(AppContact contact, int master, int offset, int limit, int type) {
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql = "f_msgType = 3 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_type = ?";
        String[] selectionArgs = new String[]{"" + contact.f_userId, "" + master, "" + master, "" + contact.f_userId, "" + type};
        return MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
    }

    /**
     * Uses the same endpoint matching as queryChatHistory, limited to one f_type. It has no extra
     * role clause, no status filtering and no re-parsing; the type is the first placeholder
     * argument.
     */
    public static List<MsgInfo> queryTypedMessages(AppContact fromUser, Role fromRole, AppContact toUser, Contact toRole, int offset, int limit, int type) {
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql;
        String[] selectionArgs;

        if (fromUser != null && toUser != null) {
            sql = "f_type = ? AND ((f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?) OR (f_msgType = 1 AND f_fromUserId = ? AND f_toUserId = ?))";
            selectionArgs = new String[]{"" + type, "" + fromUser.f_userId, "" + toUser.f_userId, "" + toUser.f_userId, "" + fromUser.f_userId};
        } else if (fromUser != null && toRole != null) {
            sql = "f_type = ? AND ((f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?))";
            selectionArgs = new String[]{"" + type, "" + fromUser.f_userId, "" + toRole.f_roleId, "" + toRole.f_roleId, "" + fromUser.f_userId};
        } else if (fromRole != null && toUser != null) {
            sql = "f_type = ? AND ((f_msgType = 4 AND f_fromUserId = ? AND f_toRoleId = ?) OR (f_msgType = 5 AND f_fromRoleId = ? AND f_toUserId = ?))";
            selectionArgs = new String[]{"" + type, "" + toUser.f_userId, "" + fromRole.f_roleId, "" + fromRole.f_roleId, "" + toUser.f_userId};
        } else if (fromRole != null && toRole != null) {
            sql = "f_type = ? AND ((f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?) OR (f_msgType = 0 AND f_fromRoleId = ? AND f_toRoleId = ?))";
            selectionArgs = new String[]{"" + type, "" + fromRole.f_roleId, "" + toRole.f_roleId, "" + toRole.f_roleId, "" + fromRole.f_roleId};
        } else {
            return new ArrayList<>();
        }
        return MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
    }

    /**
     * Returns a friendship-based page of one f_type as stored, with the same one-to-one versus
     * group split as queryGroupHistory.
     */
    public static List<MsgInfo> queryMessagesByType(RoleFriendShip friendShip, int offset, int limit, int type) {
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql;
        String[] selectionArgs;

        if (friendShip.f_type == 0 || friendShip.f_type == 4) {
            sql = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_type = ?";
            selectionArgs = new String[]{"" + friendShip.f_roleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_roleId, "" + type};
        } else {
            sql = "f_msgType = 0 AND f_groupId = ? AND f_type = ?";
            selectionArgs = new String[]{"" + friendShip.f_roleId, "" + type};
        }
        return MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
    }

    /**
     * Works like queryMessagesByType, further limited to rows with f_hostType 1 or 2.
     */
    public static List<MsgInfo> queryHostedMessages(RoleFriendShip friendShip, int offset, int limit, int type) {
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql;
        String[] selectionArgs;

        if (friendShip.f_type == 0 || friendShip.f_type == 4) {
            sql = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_type = ? AND (f_hostType = 1 OR f_hostType = 2)";
            selectionArgs = new String[]{"" + friendShip.f_roleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_roleId, "" + type};
        } else {
            sql = "f_msgType = 0 AND f_groupId = ? AND f_type = ? AND (f_hostType = 1 OR f_hostType = 2)";
            selectionArgs = new String[]{"" + friendShip.f_roleId, "" + type};
        }
        return MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
    }

    /**
     * Works like queryMessagesByType, limited to f_hostType 0, which is the value parseMessage
     * stores when the JSON has no hostType.
     */
    public static List<MsgInfo> queryPlainHostMessages(RoleFriendShip friendShip, int offset, int limit, int type) {
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql;
        String[] selectionArgs;

        if (friendShip.f_type == 0 || friendShip.f_type == 4) {
            sql = "f_msgType = 0 AND f_groupId = 0 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?)) AND f_type = ? AND f_hostType = 0";
            selectionArgs = new String[]{"" + friendShip.f_roleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_belongToRoleId, "" + friendShip.f_roleId, "" + type};
        } else {
            sql = "f_msgType = 0 AND f_groupId = ? AND f_type = ? AND f_hostType = 0";
            selectionArgs = new String[]{"" + friendShip.f_roleId, "" + type};
        }
        return MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
    }

    /**
     * Returns a group-only page of messages with f_hostType 1 or 2, using the same status filter
     * and re-parse step as queryGroupHistory. The friendship's type is not consulted, so its
     * f_roleId is always taken as a group id.
     */
    public static List<MsgInfo> queryGroupHostedMessages(RoleFriendShip friendship, int offset, int limit) {
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql;
        String[] selectionArgs;
        sql = "f_msgType = 0 AND f_groupId = ? AND (f_hostType = 1 OR f_hostType = 2)";
        selectionArgs = new String[]{"" + friendship.f_roleId};
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
        List<MsgInfo> list = new ArrayList<>();
        for (MsgInfo item : items) {
            if (item.f_status == 0 || item.f_fromRoleId == friendship.f_belongToRoleId) {
                if (!TextUtils.isEmpty(item.f_originJson)) {
                    try {
                        JSONObject originJson = new JSONObject(item.f_originJson);
                        item = parseMessage(originJson);
                        if (item == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(item.f_originJson)) {
                            MsgStorage.getInstance().update(item, false);
                        }
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Plain (f_hostType 0) counterpart of queryGroupHostedMessages, with the same filtering and
     * re-parsing.
     */
    public static List<MsgInfo> queryGroupPlainMessages(RoleFriendShip friendship, int offset, int limit) {
        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql = "f_msgType = 0 AND f_groupId = ? AND f_hostType = 0";
        String[] selectionArgs = new String[]{"" + friendship.f_roleId};
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
        List<MsgInfo> list = new ArrayList<>();
        for (MsgInfo item : items) {
            if (item.f_status == 0 || item.f_fromRoleId == friendship.f_belongToRoleId) {
                if (!TextUtils.isEmpty(item.f_originJson)) {
                    try {
                        JSONObject originJson = new JSONObject(item.f_originJson);
                        item = parseMessage(originJson);
                        if (item == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(item.f_originJson)) {
                            MsgStorage.getInstance().update(item, false);
                        }
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Pages the conversation between the signed-in user and an official account, and returns an
     * empty list when no self contact exists. Rows are kept when their status is 0 or the user
     * sent them. Rows with raw JSON go through parseOfficialMessage instead of parseMessage.
     */
    public static List<MsgInfo> queryOfficialAccountMessages(OfficialAccountsItem account, int offset, int limit) {
        AppContact appContact = AppContactManager.getInstance().getMySelfContact();
        if (appContact == null) {
            return new ArrayList<>();
        }

        String limitStr = limit > 0 ? (limit + "," + offset) : ("" + offset);
        String sql = "f_msgType = 3 AND ((f_toRoleId = ? AND f_fromRoleId = ?) OR (f_toRoleId = ? AND f_fromRoleId = ?))";
        String[] selectionArgs = new String[]{"" + account.f_accountId, "" + appContact.f_userId, "" + appContact.f_userId, "" + account.f_accountId};
        List<MsgInfo> items = MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", limitStr);
        List<MsgInfo> list = new ArrayList<>();

        for (MsgInfo item : items) {
            if (item.f_status == 0 || item.f_fromRoleId == appContact.f_userId) {
                if (!TextUtils.isEmpty(item.f_originJson)) {
                    try {
                        JSONObject originJson = new JSONObject(item.f_originJson);
                        item = parseOfficialMessage(originJson);
                        if (item == null) {
                            continue;
                        }
                        if (TextUtils.isEmpty(item.f_originJson)) {
                            MsgStorage.getInstance().update(item, false);
                        }
                    } catch (JSONException jsonEx) {
                        jsonEx.printStackTrace();
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Lists, newest first, the messages in group fromRole that are flagged official and not yet
     * read, leaving out those sent by toRole. The two flags are matched as the strings "1" and
     * "0", and no limit string is given.
     */
    public static List<MsgInfo> queryUnreadOfficialMessages(long fromRole, long toRole) {
        String sql = "f_msgType = 0 AND f_groupId = ? AND f_officially = ? AND f_officiallyRead = ? AND f_fromRoleId != ?";
        String[] selectionArgs = new String[]{"" + fromRole, "1", "0", "" + toRole};
        return MsgStorage.getInstance().getSelectItemList(sql, selectionArgs, "f_createTime DESC", null);
    }

    /**
     * Creates the base MsgInfo for every method that takes a PendingMessage. It sets the type from
     * the pending message, status 1, origin code 2, a server-adjusted creation time in seconds,
     * content from the text and links, the link array, and copies all params into extra. Callers
     * then add the sender, recipient and f_msgType.
     */
    private static MsgInfo buildMessage(PendingMessage message) {
        MsgInfo msgInfo = new MsgInfo();
        msgInfo.f_type = message.msgType;
        msgInfo.f_status = 1;
        long curServTimeStamp = MmkvPrefs.getDefault().getLong("long_time_stamp");
        msgInfo.f_createTime = (System.currentTimeMillis() + curServTimeStamp) / 1000;
        msgInfo.f_from = 2;
        msgInfo.f_content = TextFormatter.joinWithLinks(message.text, message.links);
        // each link is stored as a four-element array
        JSONArray linksJson = new JSONArray();
        List<EmojiLink> links = message.links;
        if (links != null && links.size() > 0) {
            for (int i = 0; i < message.links.size(); i++) {
                EmojiLink link = message.links.get(i);
                JSONArray linkJson = new JSONArray();
                linkJson.put(link.type);
                linkJson.put(link.start);
                linkJson.put(link.length);
                linkJson.put(link.value);
                linksJson.put(linkJson);
            }
        }
        msgInfo.f_emojiLinks = linksJson.toString();
        // params must be non-null, since putAll and get are called on it without a check.
        msgInfo.extra.putAll(message.params);
        // tagContent is taken through toString, so any value type works; fromUserExtInfo is copied
        // only when it is a String.
        Object tagContent = message.params.get("tagContent");
        if (tagContent != null) {
            msgInfo.f_tagContent = tagContent.toString();
        }
        Object fromUserExtInfo = message.params.get("fromUserExtInfo");
        if (fromUserExtInfo instanceof String) {
            msgInfo.f_fromUserExtInfo = (String) fromUserExtInfo;
        }
        return msgInfo;
    }

    /**
     * Parses with the type mapping switched on.
     */
    @Nullable
    public static MsgInfo parseMessage(JSONObject json) {
        return parseMessageWithOptions(json, false);
    }

    /**
     * Converts one server JSON message into a new MsgInfo, or returns null when the JSON is null
     * or the type mapping rejects it. With isReplyChange true the type step is skipped, so no
     * message is rejected for its type and f_type stays as a new MsgInfo holds it. f_originJson
     * starts empty, and only the unknown-type fallback fills it.
     */
    @Nullable
    public static MsgInfo parseMessageWithOptions(JSONObject json, boolean isReplyChange) {
        if (json == null) {
            return null;
        }

        MsgInfo infoTmp = new MsgInfo();
        infoTmp.f_groupId = NumberUtil.getLong(json, "groupId");
        infoTmp.f_fromRoleId = NumberUtil.getLong(json, "fromRoleId");
        infoTmp.f_toRoleId = NumberUtil.getLong(json, "toRoleId");
        infoTmp.f_content = json.optString("message");
        infoTmp.f_style = json.optString("style");
        infoTmp.f_globalStyle = json.optString("globalStyle");
        infoTmp.f_extroInfo = json.optString("extInfo");
        infoTmp.f_createTime = NumberUtil.getLong(json, "time");
        // "from" is read twice: f_from defaults to 0 when the key is missing, while from defaults
        // to 2.
        infoTmp.f_from = json.optInt("from");
        infoTmp.f_emojiLinks = json.optString("links");
        infoTmp.f_sex = json.optInt("fromRoleSex", 0);
        infoTmp.f_userLevel = json.optString("userLevel");
        infoTmp.f_onlineNum = json.optString("onlineNum");
        infoTmp.f_originJson = "";
        infoTmp.f_svrId = NumberUtil.getLong(json, "messageId");
        infoTmp.f_officially = json.optBoolean("officially");
        infoTmp.f_fromRoleRank = json.optInt("fromRoleRank");
        infoTmp.f_fromUserId = NumberUtil.getLong(json, "fUserId");
        infoTmp.f_toUserId = NumberUtil.getLong(json, "toUserId");
        infoTmp.f_fromUserName = json.optString("nickname");
        infoTmp.f_fromUserIcon = json.optString("avatar");
        infoTmp.from = json.optInt("from", 2);
        // An empty avatar falls back to fromRoleIcon, and to "" when that is missing too.
        if (TextUtils.isEmpty(infoTmp.f_fromUserIcon)) {
            infoTmp.f_fromUserIcon = json.optString("fromRoleIcon", "");
        }
        infoTmp.f_nickNameColor = json.optString("color");
        infoTmp.f_nickNameClickDesc = json.optString("desc");
        infoTmp.f_border = json.optString("border");
        infoTmp.f_hostType = json.optInt("hostType", 0);
        infoTmp.f_data = json.optString("data");

        // Without c2c the message counts as role to role (0). With c2c the code goes through
        // mapChatType; for example, c2c 3 gives 5.
        if (json.has("c2c")) {
            infoTmp.f_msgType = mapChatType(json.optInt("c2c"));
        } else {
            infoTmp.f_msgType = 0;
        }
        infoTmp.f_vest = json.optInt("vest");
        infoTmp.f_vipTips = json.optString("v");
        infoTmp.f_typeName = json.optString("typeName", "");
        infoTmp.f_btGroupId = NumberUtil.getLong(json, "btGroupId");
        // A missing gameId (-1) is replaced from the current state: the sub-game id when
        // GameManager.isDNFIP() holds, otherwise the current game's id.
        infoTmp.f_gameId = json.optInt("gameId", -1);
        if (infoTmp.f_gameId == -1) {
            if (GameManager.isDNFIP()) {
                infoTmp.f_gameId = AccountMgr.getInstance().getCurrentSubGameId();
            } else {
                infoTmp.f_gameId = GameManager.getInstance().getCGame().f_gameId;
            }
        }

        String type = json.optString("type");
        // The type name is resolved before the role fields below. A rejected type returns null, so
        // nothing after this line runs for it.
        if (!isReplyChange && !applyTypeFromName(type, infoTmp, json)) {
            return null;
        }

        // These fields are set only when the key exists, so an absent key leaves the MsgInfo value
        // untouched instead of writing "".
        if (json.has("fromRoleIcon")) {
            infoTmp.f_fromRoleIcon = json.optString("fromRoleIcon", "");
        }
        if (json.has("fromRoleName")) {
            infoTmp.f_fromRoleName = json.optString("fromRoleName", "");
        }
        if (json.has("fromRoleDesc")) {
            infoTmp.f_fromRoleDesc = json.optString("fromRoleDesc", "");
        }
        if (json.has("receiveGroupId")) {
            infoTmp.f_receiveGroupId = NumberUtil.getLong(json, "receiveGroupId");
        }

        infoTmp.f_isIllegal = json.optInt("isIllegal");
        // A non-empty corner name is expanded into a full icon address built from the app's
        // current game id and the name.
        String fromRoleCorner = json.optString("fromRoleCorner");
        if (!TextUtils.isEmpty(fromRoleCorner)) {
            infoTmp.f_fromRoleCorner = String.format("https://cdn.assets.example/icon/chat/%s/corner/%s", AppContext.getInstance().getGameId(), fromRoleCorner);
        }
        // Only an object or an array value is serialised; a string or number leaves
        // f_fromUserExtInfo as "".
        Object fromUserExtInfo = json.opt("fromUserExtInfo");
        infoTmp.f_fromUserExtInfo = "";
        if (fromUserExtInfo != null) {
            if (fromUserExtInfo instanceof JSONObject) {
                infoTmp.f_fromUserExtInfo = ((JSONObject) fromUserExtInfo).toString();
            } else if (fromUserExtInfo instanceof JSONArray) {
                infoTmp.f_fromUserExtInfo = ((JSONArray) fromUserExtInfo).toString();
            }
        }
        infoTmp.f_tagContent = json.optString("tagContent");
        return infoTmp;
    }

    /**
     * Sets infoTmp.f_type from the case-insensitive type name. It returns false only for an
     * unknown type flagged isSystem 1, which the caller turns into a null message. Code 40 is
     * never produced here; applyMergeType uses it.
     */
    private static boolean applyTypeFromName(String type, MsgInfo infoTmp, JSONObject json) {
        if (type.equalsIgnoreCase("text") || type.equalsIgnoreCase("face") || type.equalsIgnoreCase("@")) {
            infoTmp.f_type = 0;
        } else if (type.equalsIgnoreCase("pic")) {
            infoTmp.f_type = 1;
        } else if (type.equalsIgnoreCase("link")) {
            infoTmp.f_type = 2;
        } else if (type.equalsIgnoreCase("chatTip")) {
            infoTmp.f_type = 3;
        } else if (type.equalsIgnoreCase("money")) {
            infoTmp.f_type = 4;
        } else if (type.equalsIgnoreCase("moneyTip")) {
            infoTmp.f_type = 5;
        } else if (type.equalsIgnoreCase("sysMsg")) {
            // A system message takes its f_type from the first element of its first link, and
            // f_msgType 2 overrides the c2c mapping. The put writes into the caller's JSON object,
            // after f_typeName has already been read. If the links are missing or malformed, the
            // exception is printed, f_type keeps its previous value and true is still returned.
            try {
                JSONArray sysArr = json.getJSONArray("links");
                JSONArray sysObj = sysArr.getJSONArray(0);
                infoTmp.f_type = sysObj.getInt(0);
                infoTmp.f_msgType = 2;
                json.put("typeName", json.optString("message"));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        } else if (type.equalsIgnoreCase("newMember")) {
            infoTmp.f_type = 7;
        } else if (type.equalsIgnoreCase("geoMap")) {
            infoTmp.f_type = 8;
        } else if (type.equalsIgnoreCase("delGroup")) {
            infoTmp.f_type = 9;
        } else if (type.equalsIgnoreCase("quitGroup")) {
            infoTmp.f_type = 10;
        } else if (type.equalsIgnoreCase("photo")) {
            infoTmp.f_type = 11;
        } else if (type.equalsIgnoreCase("modifyGroup")) {
            infoTmp.f_type = 12;
        } else if (type.equalsIgnoreCase("modifyGroupDuration")) {
            infoTmp.f_type = 13;
        } else if (type.equalsIgnoreCase("modifyGroupPhotoDuration")) {
            infoTmp.f_type = 14;
        } else if (type.equalsIgnoreCase("notice")) {
            infoTmp.f_type = 15;
        } else if (type.equalsIgnoreCase("hostTypeChange")) {
            infoTmp.f_type = 16;
        } else if (type.equalsIgnoreCase("sponsorBattle")) {
            infoTmp.f_type = 17;
        } else if (type.equalsIgnoreCase("battleReport")) {
            infoTmp.f_type = 18;
        } else if (type.equalsIgnoreCase("getSeat")) {
            infoTmp.f_type = 19;
        } else if (type.equalsIgnoreCase("leaveSeat")) {
            infoTmp.f_type = 20;
        } else if (type.equalsIgnoreCase("clearSeat")) {
            infoTmp.f_type = 21;
        } else if (type.equalsIgnoreCase("teamFull")) {
            infoTmp.f_type = 22;
        } else if (type.equalsIgnoreCase("ownerOnline")) {
            infoTmp.f_type = 23;
        } else if (type.equalsIgnoreCase("kickOutGroup")) {
            infoTmp.f_type = 24;
        } else if (type.equalsIgnoreCase("statusChanged")) {
            infoTmp.f_type = 25;
        } else if (type.equalsIgnoreCase("startupBattle")) {
            infoTmp.f_type = 26;
        } else if (type.equalsIgnoreCase("groupUpdated")) {
            infoTmp.f_type = 27;
        } else if (type.equalsIgnoreCase("imageText")) {
            infoTmp.f_type = 28;
        } else if (type.equalsIgnoreCase("createGameRoom")) {
            infoTmp.f_type = 29;
        } else if (type.equalsIgnoreCase("enterBtGroup")) {
            infoTmp.f_type = 30;
        } else if (type.equalsIgnoreCase("ownerQuitGameRoom")) {
            infoTmp.f_type = 31;
        } else if (type.equalsIgnoreCase("startUpWrongRole")) {
            infoTmp.f_type = 32;
        } else if (type.equalsIgnoreCase("kickOutUser")) {
            infoTmp.f_type = 33;
        } else if (type.equalsIgnoreCase("roleGameRoomStatus")) {
            infoTmp.f_type = 34;
        } else if (type.equalsIgnoreCase("syncVideo")) {
            infoTmp.f_type = 35;
        } else if (type.equalsIgnoreCase("dice")) {
            infoTmp.f_type = 36;
        } else if (type.equalsIgnoreCase("liveStatus")) {
            infoTmp.f_type = 37;
        } else if (type.equalsIgnoreCase("popularity")) {
            infoTmp.f_type = 38;
        } else if (type.equalsIgnoreCase("sendGift")) {
            infoTmp.f_type = 39;
        } else if (type.equalsIgnoreCase("topUserOnline")) {
            infoTmp.f_type = 41;
        } else if (type.equalsIgnoreCase("topUserOffline")) {
            infoTmp.f_type = 42;
        } else if (type.equalsIgnoreCase("momentMsg")) {
            infoTmp.f_type = 43;
        } else if (type.equalsIgnoreCase("momentFeed")) {
            infoTmp.f_type = 44;
        } else if (type.equalsIgnoreCase("matchSupUpdate")) {
            infoTmp.f_type = 45;
        } else if (type.equalsIgnoreCase("chatGroupTip")) {
            infoTmp.f_type = 46;
        } else if (type.equalsIgnoreCase("style")) {
            infoTmp.f_type = 47;
        } else if (type.equalsIgnoreCase("modeChange")) {
            //模式切换通知
            infoTmp.f_type = 50;
        } else if (type.equalsIgnoreCase("quitBlackBox")) {
            //退出黑匣子
            infoTmp.f_type = 51;
        } else if (type.equalsIgnoreCase("battlePrepare")) {
            infoTmp.f_type = 52;
        } else if (type.equalsIgnoreCase("blackBoxBtReport")) {
            //黑匣子战报
            infoTmp.f_type = 53;
        } else {
            // An unknown type name, including an empty or missing one, is dropped when isSystem is
            // 1. Otherwise it is shown as plain text whose content is the typeName field, its
            // links are cleared, and the whole JSON is kept in f_originJson so the history queries
            // can parse it again later.
            if (json.optInt("isSystem") == 1) {
                //系统消息不显示
                return false;
            }
            infoTmp.f_type = 0;
            infoTmp.f_content = json.optString("typeName", "");
            infoTmp.f_emojiLinks = "";
            infoTmp.f_originJson = json.toString();
        }
        return true;
    }

    /**
     * Converts an official-account JSON message into a MsgInfo with f_msgType 3. It returns null
     * when the JSON is null, when no positive recipient id can be found or when applyMergeType
     * rejects it. The account id becomes f_fromRoleId and the user id f_toRoleId, the role columns
     * the official-account queries use.
     */
    public static MsgInfo parseOfficialMessage(JSONObject json) {
        if (json == null) {
            return null;
        }

        MsgInfo infoTmp = new MsgInfo();
        GameManager.getInstance();
        // The key that holds the sending account depends on GameManager.isNewCommon():
        // genAccountId when it is true, accountId otherwise.
        if (GameManager.isNewCommon()) {
            infoTmp.f_fromRoleId = NumberUtil.getLong(json, "genAccountId");
        } else {
            infoTmp.f_fromRoleId = NumberUtil.getLong(json, "accountId");
        }
        infoTmp.f_toRoleId = NumberUtil.getLong(json, "userId");
        // A missing or non-positive userId falls back to the app id. Long.valueOf throws for a
        // non-numeric string; the exception is caught, the value stays at or below zero, and the
        // next check returns null.
        if (infoTmp.f_toRoleId <= 0) {
            try {
                infoTmp.f_toRoleId = Long.valueOf(AppIdProvider.getAppId());
            } catch (Exception ex) {
            }
        }
        if (infoTmp.f_toRoleId <= 0) {
            return null;
        }
        infoTmp.f_svrId = NumberUtil.getLong(json, "messageId");
        infoTmp.f_createTime = NumberUtil.getLong(json, "time");
        infoTmp.f_content = json.optString("message");
        infoTmp.f_style = json.optString("style");
        infoTmp.f_globalStyle = json.optString("globalStyle");
        infoTmp.f_extroInfo = json.optString("extInfo");
        infoTmp.f_emojiLinks = json.optString("links");
        infoTmp.f_msgType = 3;

        // The messageType string is kept in f_nickNameClickDesc, and applyMergeType reads it again
        // for "near" messages.
        infoTmp.f_nickNameClickDesc = json.optString("messageType");

        if (!applyMergeType(infoTmp, json)) {
            return null;
        }
        return infoTmp;
    }

    /**
     * isMerge==1 为merge型消息，isMerge其他值或者没有此字段，按普通消息解析
     */
    private static boolean applyMergeType(MsgInfo info, JSONObject json) {
        // Every merge message (isMerge 1) gets f_type 40 and skips name mapping. For the rest, -1
        // marks a type not yet mapped until a known type name replaces it.
        boolean isMerge = json.optInt("isMerge") == 1;
        if (isMerge) {
            info.f_type = 40;
        } else {
            info.f_type = -1;
            String type = json.optString("type");
            if ("imageText".equalsIgnoreCase(type)) {
                info.f_type = 28;
            } else if ("text".equalsIgnoreCase(type) || "face".equalsIgnoreCase(type) || "@".equalsIgnoreCase(type)) {
                info.f_type = 0;
            } else if ("near".equals(type)) {
                String messageType = json.optString("messageType");
                if ("nearInvitation".equals(messageType)) {
                    info.f_type = 48;
                } else if ("acceptInvitation".equals(messageType)) {
                    info.f_type = 49;
                } else if ("recommendUser".equals(messageType)) {
                    // Codes 50 and 51 here are the same numbers applyTypeFromName gives to
                    // modeChange and quitBlackBox; official rows are told apart by f_msgType 3.
                    info.f_type = 50;
                } else if ("autoMatchFromActive".equals(messageType)) {
                    info.f_type = 51;
                }
            } else if ("circle".equals(type)) {
                info.f_type = 54;
            }
            // The fallback matches the one in applyTypeFromName: isSystem 1 drops the message, and
            // anything else becomes plain text from typeName with the raw JSON kept for later
            // re-parsing.
            if (info.f_type < 0) {
                if (json.optInt("isSystem") == 1) {
                    return false;
                }
                info.f_type = 0;
                info.f_content = json.optString("typeName", "");
                info.f_emojiLinks = "";
                info.f_originJson = json.toString();
            }
        }
        return true;
    }
}
