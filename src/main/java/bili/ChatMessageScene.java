/*
 * Processes the server's "chatMessage" response, a JSON array of pushed messages, and turns each
 * item into a stored, announced or discarded chat message. dispatchMessages parses every item and
 * filters it by version stamp and platform. Control pushes such as live-room, open-game, delay,
 * kick, mute, admin and group-name updates go to EventCenter, to storage or to a started activity,
 * and are then skipped. Chat messages are routed by msgType and groupId to a handler. The handler
 * checks local roles, contacts and app contacts, and either collects the message or queues it
 * while a user, role or group info request runs; that request's callback re-enters
 * dispatchMessages with fetchSession false. At the end of a batch the collected messages are
 * stored together, and the server ids of the non-group ones are sent back as a receipt;
 * notifications are posted only while the app is in the background.
 */
package bili;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.GameRoleShip;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.receiver.NotificationReceiver;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameRoleShipStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.chat.KickOutUserActivity;
import com.tencent.gamehelper.ui.chat.PrivateChatTransitActivity;
import com.tencent.gamehelper.ui.chat.openblack.FullMemberActivity;
import com.tencent.gamehelper.ui.chat.openblack.OpenGameActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A network scene whose request carries no parameters of its own; all work happens when the
 * response arrives in onNetEnd.
 */
public class ChatMessageScene extends LegacyNetScene
{

    /**
     * Application context taken from AppContext; used for resources, intents, activity starts,
     * local broadcasts and notifications.
     */
    private Context context;
    /**
     * Looked up once in the constructor; createNotificationBuilder returns null if this or the
     * context is missing.
     */
    private NotificationManager notificationManager;
    /**
     * Static, so the three-second sound throttle is shared by every instance of this scene. It is
     * written after every notification, even a silent one, so notifications arriving every two
     * seconds stay silent after the first.
     */
    private static long lastNotifyTime; // 上次消息通知时间

    public ChatMessageScene()
    {

        // Everything this scene builds later (intents, bitmaps, channels, broadcasts) hangs off
        // this context, so it is captured up front.
        context = AppContext.getInstance().getContext();
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns true if any item parses to a msgType 0, type 33 message while
     * GameManager.isCFTypeGatherGame() holds. The loop does not stop at the first hit. An
     * exception while parsing an item ends the scan and keeps whatever was found before it.
     * onNetEnd uses the result to decide whether to take the filtered push path.
     */
    private boolean hasGatherGameMessage(JSONArray data)
    {
        boolean isGather = false;
        int size = data.length();
        MsgInfo info = null;
        try
        {
            for (int i = 0; i < size; i++)
            {
                JSONObject msgData = data.getJSONObject(i);
                info = MsgParser.parseMessage(msgData);
                if (info != null && GameManager.isCFTypeGatherGame() && info.f_msgType == 0 && info.f_type == 33)
                {
                    isGather = true;
                }
            }
        } catch (Exception e)
        {
        }

        return isGather;
    }

    /**
     * Queues the raw item under user id id in a map that lives for one dispatchMessages call, and
     * sends one UserInfoScene per id. Only the first item queued for an id starts the request. On
     * success the callback redispatches every item queued for that id with fetchSession false, so
     * unresolved items are then dropped instead of fetched again. Example: three messages from
     * user 42 in one batch give one request, and all three come back in one array. On failure
     * nothing is redispatched.
     */
    private void fetchRoleAndDispatch(Map<Long, JSONArray> userMessage, boolean needNotify, JSONObject data, long id, int gameId)
    {
        if (!userMessage.containsKey(id))
        {
            userMessage.put(id, new JSONArray());
        }
        userMessage.get(id).put(data);
        // A length of 1 means the put above created the first entry, so a request is not yet in
        // flight for this id.
        if (userMessage.get(id).length() <= 1)
        {
            LegacyNetScene userInfoScene = new UserInfoScene(id);
            userInfoScene.setCallback(new NetEndListener()
            {
                public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject responseData, Object reserved)
                {
                    if (cmdId == 0 && errCode == 0)
                    {
                        // The array is read when the response arrives, so items queued after the
                        // request was sent are included.
                        JSONArray detail = userMessage.get(id);
                        dispatchMessages(needNotify, detail, false, gameId);
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(userInfoScene);
        }
    }

    /**
     * Same queue-then-fetch scheme as fetchRoleAndDispatch, but keyed by role id and resolved with
     * a RoleInfoScene. Callers pass requestRoleInfoMsgs as the map, so a role id only ever gets
     * one request per batch.
     */
    private void fetchContactAndDispatch(Map<Long, JSONArray> roleMessage, boolean needNotify, JSONObject data, long id, int gameId)
    {
        if (!roleMessage.containsKey(id))
        {
            roleMessage.put(id, new JSONArray());
        }
        roleMessage.get(id).put(data);
        // Only the first item queued for this role id sends the request; later ones just ride
        // along in the array.
        if (roleMessage.get(id).length() <= 1)
        {
            LegacyNetScene roleInfoScene = new RoleInfoScene(id);
            roleInfoScene.setCallback(new NetEndListener()
            {
                public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject responseData, Object reserved)
                {
                    if (cmdId == 0 && errCode == 0)
                    {
                        JSONArray detail = roleMessage.get(id);
                        dispatchMessages(needNotify, detail, false, gameId);
                    }
                }
            });
            NetSceneQueue.getInstance().sendInBackground(roleInfoScene);
        }
    }

    /**
     * @brief 用户好友消息(C2C,即一个游戏角色与另一个游戏角色之间的消息,游戏角色聊天盒子会看见)
     */

    private void handleRoleMessage(Map<Long, JSONArray> requestRoleInfoMsgs, List<MsgInfo> msgs, boolean needNotify, JSONObject json, MsgInfo msg, boolean fetchSession,
                                   int gameId)
    {

        // Any null argument drops the message silently; it is neither collected nor fetched.
        if (json == null || msg == null || msgs == null)
        {
            return;
        }

        boolean validMsg = false;
        // An empty typeName makes the notification fall back to MsgFilter's summary text.
        String typeName = json.optString("typeName", "");

        Contact fromContact = ContactManager.getInstance().getContact(msg.f_fromRoleId);
        Role toRole = RoleManager.getInstance().getRoleByRoleId(msg.f_toRoleId);

        // Breakable block with two tries. First the incoming case: the sender is a known contact
        // and the receiver is one of the user's roles. Then the outgoing case: the sender is one
        // of the user's roles and the receiver is a known contact. Each try creates a friendship
        // of type 4 between the pair if none is stored yet.
        do
        {
            // Incoming direction: toRole is the user's own receiving role and fromContact is the
            // other side.
            if (fromContact != null && toRole != null)
            {
                RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(msg.f_toRoleId, msg.f_fromRoleId);
                if (friendShip == null)
                {
                    friendShip = new RoleFriendShip();
                    friendShip.f_belongToRoleId = msg.f_toRoleId;
                    friendShip.f_roleId = msg.f_fromRoleId;
                    friendShip.f_type = 4;
                    RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
                }
                validMsg = true;
                break;
            }
            // 反向检查：发送者是自己的角色
            toRole = RoleManager.getInstance().getRoleByRoleId(msg.f_fromRoleId);
            // After this swap, toRole holds the user's sending role and fromContact holds the
            // recipient, so the notification code below sees the user's own role either way.
            fromContact = ContactManager.getInstance().getContact(msg.f_toRoleId);
            if (toRole == null || fromContact == null)
            {
                break;
            }

            RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(msg.f_fromRoleId, msg.f_toRoleId);
            if (friendShip == null)
            {
                // 角色间的好友关系建立
                friendShip = new RoleFriendShip();
                friendShip.f_belongToRoleId = msg.f_fromRoleId;
                friendShip.f_roleId = msg.f_toRoleId;
                friendShip.f_type = 4;
                RoleFriendShipStorage.getInstance().addOrUpdate(friendShip);
            }
            validMsg = true;
        } while (false);

        // validMsg implies that toRole and fromContact are both non-null, which the notification
        // call below dereferences.
        if (validMsg)
        {
            msgs.add(msg);
            if (needNotify)
            {
                // In the outgoing case toRole's id equals the sender id, so only incoming messages
                // produce a notification.
                if (toRole.f_roleId != msg.f_fromRoleId)
                {
                    showPrivateNotification(msg, 0, fromContact.f_roleId, 0, toRole.f_roleId, typeName);
                }
            }
        } else if (fetchSession)
        {
            // 不是用户自己的消息或者接收者不是用户自己,尝试请求ctu
            long requestRoleId = msg.f_fromRoleId;
            if (RoleManager.getInstance().containsRole(msg.f_fromRoleId))
            {
                requestRoleId = msg.f_toRoleId;
            }
            // Group messages and messages with no sender role id are never fetched from here.
            if (msg.f_fromRoleId > 0 && msg.f_groupId <= 0)
            {
                fetchContactAndDispatch(requestRoleInfoMsgs, needNotify, json, requestRoleId, gameId);
            }
        }
    }

    /**
     * @brief 处理群聊消息
     */
    private void handleGroupMessage(List<MsgInfo> msgs, List<MsgInfo> msgsNotSave, boolean needNotify, JSONObject json, MsgInfo msg, boolean fetchSession, int gameId)
    {

        // Messages with a missing json, msg or target list are ignored.
        if (json == null || msg == null || msgs == null)
        {
            return;
        }

        boolean validMsg = false;

        String typeName = json.optString("typeName", "");
        Role fromRole = RoleManager.getInstance().getRoleByRoleId(msg.f_fromRoleId);
        Contact groupContact = ContactManager.getInstance().getContact(msg.f_groupId);
        // Direct match: the sender is one of the user's roles and the group is a known contact.
        if (fromRole != null && groupContact != null)
        {
            validMsg = true;
        } else
        {
            // Fallback: scan the friendships that point at this group. The first one whose group
            // contact exists, and whose owning role is local (or whose owner id is 0 in a gather
            // game), validates the message. groupContact and fromRole are overwritten on each
            // pass, so after the loop they hold the pair from the last friendship inspected.
            List<RoleFriendShip> roleShips = RoleFriendShipManager.getInstance().getShipByContact(msg.f_groupId);
            if (roleShips != null && roleShips.size() > 0)
            {
                for (RoleFriendShip roleShip : roleShips)
                {
                    if (validMsg) // 只需判断一次
                    {
                        break;
                    }
                    groupContact = ContactManager.getInstance().getContact(roleShip.f_roleId);
                    fromRole = RoleManager.getInstance().getRoleByRoleId(roleShip.f_belongToRoleId);
                    if (groupContact != null && (null != fromRole || (roleShip.f_belongToRoleId == 0 && GameManager.getInstance().isGatherGame())))
                    {
                        validMsg = true;
                    }
                }
            }
        }

        if (validMsg)
        {
            // Groups flagged by isMessageNotSave collect into msgsNotSave. These are only posted
            // as ON_STG_MSG_ADD at the end of the batch; they are never written to storage or
            // acknowledged.
            if (ContactManager.isMessageNotSave(groupContact))
            {
                msgsNotSave.add(msg);
            } else
            {
                msgs.add(msg);
            }
            if (needNotify)
            {
                // Skips the notification when the matched role is itself the sender, i.e. the
                // user's own message echoed back.
                if (fromRole.f_roleId != msg.f_fromRoleId)
                {
                    showChatNotification(msg, groupContact, fromRole, typeName);
                }
            }
        } else if (fetchSession)
        {
            // 官方群不存在时拉取群信息后重新处理
            if (msg.f_groupId > 0 && groupContact == null)
            {
                boolean isOfficial = false;
                int groupType = json.optInt("groupType", -1);
                if (groupType == 1000)
                {
                    isOfficial = true;
                }
                if (isOfficial)
                {
                    // The request carries the current role id, or 0 when there is no current role.
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    long uin = 0;
                    if (role != null)
                    {
                        uin = role.f_roleId;
                    }
                    LegacyNetScene groupInfoScene = new GroupInfoScene(msg.f_groupId, uin, false);
                    groupInfoScene.setCallback(new NetEndListener()
                    {
                        public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject responseData, Object reserved)
                        {
                            if (cmdId == 0 && errCode == 0)
                            {
                                // Re-runs only this one item, with fetchSession false, so a group
                                // that still cannot be resolved is dropped instead of fetched
                                // again.
                                JSONArray array = new JSONArray();
                                array.put(json);
                                dispatchMessages(needNotify, array, false, gameId);
                            }
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(groupInfoScene);
                }
            }
        }
    }

    /**
     * @brief 处理聊盒消息
     */
    private void handleAppMessage(Map<Long, JSONArray> roleMessage, Map<Long, JSONArray> userMessage, List<MsgInfo> msgs, boolean needNotify, JSONObject json, MsgInfo msg, boolean fetchSession, int gameId)
    {

        if (json == null || msg == null || msgs == null)
        {
            return;
        }

        // Without the user's own app contact the message cannot be classified as sent or received,
        // so it is dropped.
        AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
        if (mySelf == null)
        {
            return;
        }

        String typeName = json.optString("typeName", "");
        // Received case: the message is addressed to the user's own user id.
        if (msg.f_toUserId == mySelf.f_userId) // 聊盒消息(收)
        {
            Contact friendContact = ContactManager.getInstance().getContact(msg.f_fromRoleId);
            if (friendContact != null)
            {
                msgs.add(msg);
                // Called without checking needNotify. The foreground and open-chat checks inside
                // showPrivateNotification still apply; contactId is the sender role.
                showPrivateNotification(msg, 0, msg.f_fromRoleId, mySelf.f_userId, msg.f_toRoleId, typeName);
            } else if (fetchSession)
            {
                fetchContactAndDispatch(roleMessage, needNotify, json, msg.f_fromRoleId, gameId);
            }
        } else
        { // 平台消息（发）
            // Sent case: handled only when the sending role belongs to the user. The peer is the
            // receiving app user, fetched by user id if unknown.
            if (RoleManager.getInstance().containsRole(msg.f_fromRoleId))
            {
                AppContact appContact = AppContactManager.getInstance().getAppContact(msg.f_toUserId);
                if (appContact != null)
                {
                    msgs.add(msg);
                } else if (fetchSession)
                {
                    fetchRoleAndDispatch(userMessage, needNotify, json, msg.f_toUserId, gameId);
                }
            }
        }

    }

    /**
     * A missing or malformed "links" field throws JSONException. dispatchMessages catches it and
     * drops only this message.
     */
    private void handleSysMessage(Map<Long, JSONArray> requestRoleInfos, List<MsgInfo> msgs, boolean needNotify, JSONObject json, MsgInfo msg, boolean fetchSession, int gameId)
            throws JSONException
    {

        if (json == null || msg == null || msgs == null)
        {
            return;
        }

        boolean validMsg = false;
        // The sender must be a known contact and the receiver one of the user's roles. Sender
        // name, icon and description are copied into the message before anything is stored.
        Contact fromContact = ContactManager.getInstance().getContact(msg.f_fromRoleId);
        if (fromContact != null)
        {
            // 补齐发送者信息
            fillSenderInfo(msg, fromContact);
        }
        Role toRole = RoleManager.getInstance().getRoleByRoleId(msg.f_toRoleId);
        if (fromContact != null && toRole != null)
        {
            validMsg = true;
        }
        if (validMsg)
        {
            // The system payload is the fourth string of the first link entry, itself a JSON
            // object. Example: links [[a,b,c,"{\"stype\":1,\"msgId\":\"m1\",\"result\":1}"]] gives
            // requestType 1 and sysMsgId "m1"; result 1 then posts ON_GAMEFRIEND_UPDATE and saves
            // the message.
            JSONArray content = json.getJSONArray("links");
            JSONArray array = content.getJSONArray(0);
            JSONObject jsonObject = new JSONObject(array.getString(3));
            int requestType = jsonObject.optInt("stype");
            msg.f_sysMsgId = jsonObject.optString("msgId");
            // Every stored row with the same sysMsgId gets the new links; the message is inserted
            // only if no such row exists.
            if (requestType == 3) // type为3的系统消息是对方的聊天心情，消息不需要重复写入数据库，只需更新数据库就可以了
            {
                String[] args = {msg.f_sysMsgId};
                List<MsgInfo> emojiMsgInfo = MsgStorage.getInstance().getSelectItemList("f_sysMsgId = ?", args);
                for (MsgInfo info : emojiMsgInfo)
                {
                    info.f_emojiLinks = json.optString("links");
                    MsgStorage.getInstance().update(info);
                }
                if (emojiMsgInfo.size() <= 0)
                {
                    msg.f_emojiLinks = json.optString("links");
                    MsgStorage.getInstance().addOrUpdate(msg);
                }

            } else if (requestType == 1)
            { //好友结果类型系统消息
                int result = jsonObject.optInt("result", -1);
                if (result == 1)
                {
                    //如果是对方同意好友申请，刷新好友列表
                    EventCenter.getInstance().postEventWithData(EventId.ON_GAMEFRIEND_UPDATE, msg);
                }
                // The message is saved here whatever the result value is; only result 1 also posts
                // the friend update.
                MsgStorage.getInstance().addOrUpdate(msg);
            } else if (requestType == 2)
            {
                EventCenter.getInstance().postEventWithData(EventId.ON_GAMEFRIEND_UPDATE, msg);
                MsgStorage.getInstance().addOrUpdate(msg);
            } else
            {
                // For stype 0, an existing row with the same sysMsgId returns before msgs.add, so
                // the duplicate is neither stored nor acknowledged. Older rows sharing the same
                // requestId are deleted and replaced by this one. Other stype values write nothing
                // here.
                if (requestType == 0)
                { //好友申请类型消息
                    String[] args = {msg.f_sysMsgId};
                    List<MsgInfo> list = MsgStorage.getInstance().getSelectItemList("f_sysMsgId = ?", args);
                    if (list.size() > 0)
                    { //对方由于多端登录引起重复申请，这种情况下不需要处理
                        return;
                    }
                    String requestId = jsonObject.optString("requestId");
                    msg.f_requestId = requestId;
                    String[] args1 = {requestId};
                    List<MsgInfo> list1 = MsgStorage.getInstance().getSelectItemList("f_requestId = ?", args1);
                    if (list1.size() > 0)
                    {
                        MsgStorage.getInstance().delList(list1); //双方由于多端登录同时加好友，将消息去重，只显示其中一条
                    }
                    MsgStorage.getInstance().addOrUpdate(msg);
                }
            }
            // Messages here have type 6 and msgType 2, which the batch store in dispatchMessages
            // skips. So the writes above are their only storage, while adding to msgs still puts
            // their svrId in the receipt.
            msgs.add(msg);
        } else if (fetchSession)
        {
            long requestRoleId = msg.f_fromRoleId;
            // Unresolved system messages fetch the sender role, but only for a non-group message
            // with a positive sender id.
            if (requestRoleId > 0 && msg.f_groupId <= 0)
            {
                fetchContactAndDispatch(requestRoleInfos, needNotify, json, requestRoleId, gameId);
            }
        }
    }

    /**
     * @brief 处理好友聊天消息
     */
    private void handleFriendMessage(Map<Long, JSONArray> userInfoMsgs, Map<Long, JSONArray> requestRoleInfos, List<MsgInfo> msgs, boolean needNotify, JSONObject json, MsgInfo msg, boolean fetchSession, int gameId)
    {

        if (json == null || msg == null || msgs == null)
        {
            return;
        }

        // Own app contact is needed to tell whether the user sent or received this message;
        // without it the message is dropped.
        AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
        if (mySelf == null)
        {
            return;
        }

        String typeName = json.optString("typeName", "");
        // Sent case: the receiving role must be a known contact, otherwise it is fetched as a
        // role.
        if (msg.f_fromUserId == mySelf.f_userId) // 好友消息(发)
        {
            Contact contact = ContactManager.getInstance().getContact(msg.f_toRoleId);
            if (contact != null)
            {
                msgs.add(msg);
            } else if (fetchSession)
            {
                fetchContactAndDispatch(requestRoleInfos, needNotify, json, msg.f_toRoleId, gameId);
            }
        } else
        { // 好友消息(收)
            // Received case: handled only when the receiving role is one of the user's. The sender
            // is then looked up as an app contact, or fetched by user id.
            if (RoleManager.getInstance().containsRole(msg.f_toRoleId))
            {
                // 发送者是自己的好友(同一app)
                AppContact appContact = AppContactManager.getInstance().getAppContact(msg.f_fromUserId);
                if (appContact != null)
                {
                    msgs.add(msg);
                    // friendUserId is positive here, so the notification id and request code come
                    // from the sender's user id.
                    showPrivateNotification(msg, appContact.f_userId, msg.f_fromUserId, 0, msg.f_toRoleId, typeName);
                } else if (fetchSession)
                {
                    fetchRoleAndDispatch(userInfoMsgs, needNotify, json, msg.f_fromUserId, gameId);
                }
            }

        }

    }

    /**
     * @brief 处理平台聊天消息
     */
    private void handleUserMessage(Map<Long, JSONArray> userMessage, List<MsgInfo> msgs, boolean needNotify, JSONObject json, MsgInfo msg, boolean fetchSession, int gameId)
    {
        if (json == null || msg == null || msgs == null)
        {
            return;
        }

        // Both directions are matched against the user's own user id, so the message is dropped
        // when it is unknown.
        AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
        if (mySelf == null)
        {
            return;
        }

        String typeName = json.optString("typeName", "");
        // Stays 0 when the user is neither sender nor receiver, which blocks the fetch below.
        long requestUserId = 0;
        boolean validMsg = false;
        AppContact appContact = null;
        // 当前游戏下的消息(收)
        if (msg.f_toUserId == mySelf.f_userId)
        {
            requestUserId = msg.f_fromUserId;
            appContact = AppContactManager.getInstance().getAppContact(msg.f_fromUserId);
            if (appContact != null)
            {
                validMsg = true;
            }
        }
        // 当前游戏下的消息(发)
        if (!validMsg && msg.f_fromUserId == mySelf.f_userId)
        {
            requestUserId = msg.f_toUserId;
            appContact = AppContactManager.getInstance().getAppContact(msg.f_toUserId);
            if (appContact != null)
            {
                validMsg = true;
            }
        }
        if (validMsg)
        {
            msgs.add(msg);
            if (needNotify)
            {
                // Only messages from someone else notify; the user's own sent copies do not.
                if (mySelf.f_userId != msg.f_fromUserId)
                {
                    showPrivateNotification(msg, appContact.f_userId, msg.f_fromRoleId, mySelf.f_userId, msg.f_toRoleId, typeName);
                }
            }
        } else if (fetchSession)
        {
            // 不是用户自己的消息或者接收者不是用户自己,尝试请求ctu
            if (requestUserId > 0)
            {
                fetchRoleAndDispatch(userMessage, needNotify, json, requestUserId, gameId);
            }
        }
    }

    private void handleUnsavedGroupMessage(Map<Long, JSONArray> userInfoMsgs, List<MsgInfo> msgs, List<MsgInfo> msgsNotSave, boolean needNotify, JSONObject json, MsgInfo msg, boolean fetchSession, int gameId)
    {
        if (json == null || msg == null || msgs == null)
        {
            return;
        }

        boolean validMsg = false;
        // Read but not used further in this method.
        String msgContent = json.optString("message", "");
        //从好友群关系里找联系人群，因为有的不保存的群没有联系人
        List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(msg.f_groupId);
        Contact contact = null;
        if (shipList != null && shipList.size() > 0)
        {
            RoleFriendShip roleFriendShip = shipList.get(0);
            contact = ContactManager.getInstance().getContact(roleFriendShip.f_roleId);
        }
        if (contact != null)
        {
            validMsg = true;
        }

        // Sorting mirrors handleGroupMessage, but no notification is ever posted for these
        // messages.
        if (validMsg)
        {
            if (ContactManager.isMessageNotSave(contact))
            {
                msgsNotSave.add(msg);
            } else
            {
                msgs.add(msg);
            }
        } else if (fetchSession)
        {
            // Same official-group retry as handleGroupMessage: only groupType 1000 triggers a
            // group info fetch and a single-item redispatch.
            if (msg.f_groupId > 0 && contact == null)
            {
                boolean isOfficial = false;
                int groupType = json.optInt("groupType", -1);
                if (groupType == 1000)
                {
                    isOfficial = true;
                }
                if (isOfficial)
                {
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    long uin = 0;
                    if (role != null)
                    {
                        uin = role.f_roleId;
                    }
                    LegacyNetScene groupInfoScene = new GroupInfoScene(msg.f_groupId, uin, false);
                    groupInfoScene.setCallback(new NetEndListener()
                    {
                        public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject responseData, Object reserved)
                        {
                            if (cmdId == 0 && errCode == 0)
                            {
                                JSONArray array = new JSONArray();
                                array.put(json);
                                dispatchMessages(needNotify, array, false, gameId);
                            }
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(groupInfoScene);
                }
            }
        }
    }

    /**
     * Copies icon, name and description from a Contact or a Role into the message; any other
     * object type, or a null argument, leaves the message unchanged.
     */
    private void fillSenderInfo(MsgInfo msgInfo, Object object)
    {
        if (object == null || msgInfo == null)
        {
            return;
        }

        if (object instanceof Contact)
        {
            Contact fromContact = (Contact) object;
            msgInfo.f_fromRoleIcon = fromContact.f_roleIcon;
            msgInfo.f_fromRoleName = fromContact.f_roleName;
            msgInfo.f_fromRoleDesc = fromContact.f_roleDesc;
        } else if (object instanceof Role)
        {
            Role fromRole = (Role) object;
            msgInfo.f_fromRoleIcon = fromRole.f_roleIcon;
            msgInfo.f_fromRoleName = fromRole.f_roleName;
            msgInfo.f_fromRoleDesc = fromRole.f_roleDesc;
        }
    }

    /**
     * @desc 展示聊天消息系统通知
     */
    private void showChatNotification(MsgInfo msg, Contact contact, Role role, String msg_StartTypeName)
    {
        // Notifications are shown only while the app is in the background. They are skipped when
        // the user is already chatting in that group.
        if (MainApplication.isForeground())
        {
            return;
        }

        boolean isChatting = SplashAdCache.getInstance().getBoolean("KEY_STATE_CHATTING", false);
        long chatingUserPrimaryKey = SplashAdCache.getInstance().getLong("KEY_CHATTING_FRINED_ROLE_ID");
        if (contact != null && msg != null)
        {
            // Suppressed only when both flags agree: chatting is on and the open chat's id equals
            // this group's contact id.
            if (!isChatting || chatingUserPrimaryKey != contact.f_roleId)
            {
                if (TextUtils.isEmpty(msg_StartTypeName))
                {
                    // An empty typeName falls back to the summary text built from the message
                    // itself.
                    msg_StartTypeName = MsgFilter.getSummaryText(msg);
                }
                Bitmap icon = BitmapFactory.decodeResource(context.getResources(), DrawableIds3.k);
                // Title is "groupName(roleName)"; the body is "sender: summary".
                String contentTitle = contact.f_roleName + "(" + role.f_roleName + ")";
                String contentText = msg.f_fromRoleName + ": " + msg_StartTypeName;
                NotificationCompat.Builder builder = createNotificationBuilder()
                        .setSmallIcon(DrawableIds3.j).setContentTitle(contentTitle)
                        .setTicker(contentText)
                        .setLargeIcon(icon).setAutoCancel(true);

                // The ChatActivity intent is not launched directly. It is serialized to a URI and
                // handed to NotificationReceiver as a broadcast with ACTION_OPENCHAT, so a tap
                // goes through that receiver.
                Intent nfIntent = new Intent(context, ChatActivity.class);
                nfIntent.putExtra("KEY_CHAT_SCENES", "GAME_CHAT_SCENES");
                nfIntent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contact.f_roleId);
                nfIntent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", role.f_roleId);
                nfIntent.putExtra("XGPUSH", "XGPUSH");
                String msg_StartType2 = msg.f_fromRoleName + ": " + msg_StartTypeName;
                builder.setContentText(msg_StartType2);
                String uri = nfIntent.toUri(Intent.URI_INTENT_SCHEME);
                Intent openChatIntent = new Intent(context, NotificationReceiver.class);
                openChatIntent.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
                openChatIntent.putExtra("VALUE_KEY", uri);
                // The request code and the notification id are both the group contact id cast to
                // int, which keeps only its low 32 bits. A newer message in the same group
                // replaces the shown notification, and FLAG_UPDATE_CURRENT refreshes the extras.
                PendingIntent contentIntent = PendingIntent.getBroadcast(context, (int) contact.f_roleId, openChatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(contentIntent);

                String acountIdCursor = AccountHelper.getAccountId();
                // The sound setting is stored per account id and defaults to on.
                boolean playSound = SplashAdCache.getInstance().getBoolean("global_message_notification_sound" + acountIdCursor, true);
                // 提醒方式
                long currentTime = System.currentTimeMillis();
                // Sound and lights are added only when more than 3000 ms have passed since the
                // last notification. Example: the previous one at t=10000 and this one at t=12500
                // gives a gap of 2500, so this one is silent.
                if (playSound && Math.abs(currentTime - lastNotifyTime) > 1000 * 3)
                {
                    builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
                }
                lastNotifyTime = currentTime;
                notificationManager.notify((int) contact.f_roleId, builder.build());
            }
        }
    }

    /**
     * @desc 展示私聊消息系统通知
     */
    private void showPrivateNotification(final MsgInfo msg, final long friendUserId, final long contactId, final long receivedUserId, final long roleId, final String msg_StartType)
    {
        if (MainApplication.isForeground())
        {
            return;
        }
        // A notification needs a positive friend user id or contact id, because one of them
        // becomes the notification id.
        if (msg != null && (friendUserId > 0 || contactId > 0))
        {
            boolean isChatting = SplashAdCache.getInstance().getBoolean("KEY_STATE_PLATFORM_CHATTING", false);
            long chatingFriendUserId = SplashAdCache.getInstance().getLong("KEY_CHATTING_PLATFORM_FRINED_ROLE_ID");
            long chatingRoleId = SplashAdCache.getInstance().getLong("KEY_CHATTING_FRINED_ROLE_ID");
            // While a private chat is open, a message from that same app friend or that same
            // contact is not announced.
            if (friendUserId > 0 && isChatting && friendUserId == chatingFriendUserId)
            {
                return;
            }
            if (contactId > 0 && isChatting && contactId == chatingRoleId)
            {
                return;
            }
            // An app friend is shown by user name, otherwise the sender role name is used.
            final String fromName = friendUserId > 0 ? msg.f_fromUserName : msg.f_fromRoleName;
            String chatSceneMsg = msg_StartType;
            if (TextUtils.isEmpty(chatSceneMsg))
            {
                chatSceneMsg = MsgFilter.getSummaryText(msg);
            }
            final String chatContent = chatSceneMsg;

            // The notification is built 500 ms later on the thread pool, and the session's unread
            // count is read at that time rather than when the message arrived.
            ThreadPool.executeDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    int contactCount = 1;
                    // The session is looked up by message type and the two user ids; when there is
                    // none the count stays 1.
                    Session session = SessionMgr.getInstance().getSession(msg.f_msgType, msg.f_fromUserId, msg.f_toUserId);
                    if (null != session)
                    {
                        contactCount = session.f_newMsg;
                    }
                    String showTitle;
                    if (contactCount > 1)
                    {
                        // Example: 5 unread gives "[5条]text"; 120 unread gives "[···条]text"; 1
                        // gives just the text.
                        showTitle = "[" + (contactCount > 99 ? "···" : contactCount) + "条]" + chatContent;
                    } else
                    {
                        showTitle = chatContent;
                    }
                    Bitmap icon = BitmapFactory.decodeResource(context.getResources(), DrawableIds3.k);
                    NotificationCompat.Builder builder = createNotificationBuilder()
                            .setSmallIcon(DrawableIds3.j).setContentTitle(fromName)
                            .setTicker(fromName + ": " + chatContent).setContentText("" + showTitle)
                            .setLargeIcon(icon).setAutoCancel(true);

                    // The badge number is set only when sender and receiver are app friends.
                    if (AppFriendShipManager.getInstance().isAppFriend(msg.f_fromUserId, msg.f_toUserId))
                        builder.setNumber(contactCount);

                    Intent nfIntent = new Intent(ChatMessageScene.this.context, PrivateChatTransitActivity.class);
                    nfIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    nfIntent.putExtra("KEY_CHAT_SCENES", "UU_CHAT_SCENES");
                    nfIntent.putExtra("KEY_CHAT_RECEIVED_USER_ID", receivedUserId);
                    nfIntent.putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", roleId);
                    nfIntent.putExtra("KEY_CHAT_FRIEND_USER_ID", friendUserId);
                    nfIntent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", contactId);
                    nfIntent.putExtra("forced", false);
                    nfIntent.putExtra("gameId", msg.f_gameId);
                    String uri = nfIntent.toUri(Intent.URI_INTENT_SCHEME);
                    Intent openChatIntent = new Intent(ChatMessageScene.this.context, NotificationReceiver.class);
                    openChatIntent.putExtra("ACTION_KEY", "ACTION_OPENCHAT");
                    openChatIntent.putExtra("VALUE_KEY", uri);
                    // The id is friendUserId when positive, else contactId. The same value is the
                    // request code here and the notification id below, so each peer keeps a single
                    // notification.
                    PendingIntent contentIntent = PendingIntent.getBroadcast(ChatMessageScene.this.context, (int) (friendUserId > 0 ? friendUserId : contactId), openChatIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    builder.setContentIntent(contentIntent);

                    String accountIdCursor = AccountHelper.getAccountId();
                    boolean playSound = SplashAdCache.getInstance().getBoolean("global_message_notification_sound" + accountIdCursor, true);
                    // 提醒方式
                    long currentTime = System.currentTimeMillis();
                    if (playSound && Math.abs(currentTime - lastNotifyTime) > 1000 * 3)
                    {
                        builder.setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_LIGHTS);
                    }
                    lastNotifyTime = currentTime;
                    notificationManager.notify((int) (friendUserId > 0 ? friendUserId : contactId), builder.build());

                }
            }, 500);
        }


    }

    /**
     * create notification builder
     */

    public NotificationCompat.Builder createNotificationBuilder()
    {
        // Returns null when the context or the manager is missing; the notification code chains
        // calls on the result without checking.
        if (context == null || notificationManager == null)
        {
            return null;
        }
        NotificationCompat.Builder builder;
        // From Android O a channel is required. Creating a channel whose id already exists only
        // updates its name and importance, so calling this for every notification is allowed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            NotificationChannel channel = new NotificationChannel(context.getString(StringRes.c1),
                    context.getString(StringRes.d1), NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(channel);
            builder = new NotificationCompat.Builder(context, context.getString(StringRes.c1));
        } else
        {
            builder = new NotificationCompat.Builder(context);
        }
        return builder;
    }

    /**
     * The queues and lists below belong to this call only. Pending fetch callbacks capture their
     * own map, and each callback redispatch starts a fresh call with fetchSession false. Every
     * control branch ends with continue, so those messages are never added to msgs and never
     * acknowledged.
     */
    public void dispatchMessages(boolean needNotify, JSONArray data, boolean fetchSession, int gameId)
    {
        Map<Long, JSONArray> requestRoleInfoMsgs = new HashMap<Long, JSONArray>();
        Map<Long, JSONArray> requestUserInfoMsgs = new HashMap<Long, JSONArray>();
        List<MsgInfo> msgs = new ArrayList<MsgInfo>();
        List<MsgInfo> msgsNotSave = new ArrayList<MsgInfo>();
        for (int i = 0; i < data.length(); i++)
        {
            JSONObject json = null;
            MsgInfo msg = null;
            try
            {
                json = data.getJSONObject(i);
                if (json != null)
                {
                    // Version stamp filter: an item is skipped when highVer is positive and the
                    // app's version code has reached it. Example: highVer 500 with version 520
                    // skips the item; highVer 0 never skips.
                    int highVer = json.optInt("highVer");
                    if (highVer > 0 && DeviceInfoHolder.getInstance().getVersionCode() >= highVer)
                    {
                        continue;// 版本戳过滤
                    }
                }
                msg = MsgParser.parseMessage(json);
                if (msg == null)
                {
                    // 解析失败的消息,丢弃掉
                    continue;
                }
                Log.i("scopetest", "收到消息：" + msg.toString());
                // Only app messages and messages of the current platform go on; everything else is
                // dropped.
                if (!msg.isAppMessage() && !msg.isCurrentPlatformMessage())
                {
                    continue;
                }
                // For a live chat group, a history request is sent while the group's offline-sync
                // cache flag is true (its default); the message itself carries on processing.
                if (msg.f_msgType == 0 && msg.f_groupId > 0)
                {
                    List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(msg.f_groupId);//如果没有被删除，有这个群的关系
                    if (shipList != null && shipList.size() > 0)
                    {
                        RoleFriendShip roleFriendShip = shipList.get(0);
                        if (RoleFriendShip.isChatGroup(roleFriendShip))
                        {
                            //如果是直播群，处理离线同步标志
                            boolean needSync = SplashAdCache.getInstance().getBoolean("CHATROOM_OFFLINE_MESSAGE_" + msg.f_groupId, true);
                            if (needSync)
                            {
                                ChatHistoryRequest historyRequest = new ChatHistoryRequest(msg.f_groupId);
                                NetSceneQueue.getInstance().sendInBackground(historyRequest);
                            }
                        }
                    }
                }

                // Types 46, 45, 35, 41, 42, 43 and 44 only post events (45 only when f_data is
                // present); the message is not stored.
                int type = msg.f_type;
                if (type == 46)
                {
                    //直播群推荐
                    EventCenter.getInstance().postEventWithData(EventId.ON_RECOMMEND_CHAT_ROOM_UPDATE, msg);
                    continue;
                } else if (msg.f_msgType == 0 && type == 45)
                {
                    if (!TextUtils.isEmpty(msg.f_data))
                    {
                        EventCenter.getInstance().postEventWithData(EventId.ON_CHEER_CHANGE, msg);
                    }
                    continue;
                } else if (msg.f_msgType == 0 && type == 35)
                {
                    //直播状态
                    EventCenter.getInstance().postEventWithData(EventId.ON_LIVE_PLAY_INFO_CHANGE, msg);
                    continue;
                }else if (msg.f_msgType == 0 && type == 41) {
                    //VIP推送
                    EventCenter.getInstance().postEventWithData(EventId.ON_CHAT_VIP_ENTER, json);
                    //直播间消息处理
                    EventCenter.getInstance().postEventWithData(EventId.ON_LIVEROOM_PUSH_MSG, msg);
                    continue;
                } else if (msg.f_msgType == 0 && type == 42) {
                    //VIP推送
                    EventCenter.getInstance().postEventWithData(EventId.ON_CHAT_VIP_EXIT, json);
                    continue;
                }else if (msg.f_msgType == 0 && type == 43) {
                    //主页未读动态
                    EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_UNREAD_NUM, json);
                    continue;
                }else if (msg.f_msgType == 0 && type == 44) {
                    //新动态提示
                    json.put("gameId",gameId);
                    EventCenter.getInstance().postEventWithData(EventId.ON_NEW_MOMENT_TIP, json);
                    continue;
                } else if (msg.f_msgType == 0 && (type >= 37 && type <= 39)) {
                    //直播基础消息处理
                    EventCenter.getInstance().postEventWithData(EventId.ON_LIVEROOM_PUSH_MSG, msg);
                    // All of 37 to 39 post ON_LIVEROOM_PUSH_MSG, but only 37 and 38 stop here;
                    // type 39 falls through to duplicate checks and normal routing.
                    if (msg.f_type == 37 || msg.f_type == 38) {
                        //直播间消息
                        continue;
                    }
                } else if (msg.f_msgType == 0 && ((type >= 19 && type <= 27) || (type == 29) || (type == 31) || (type == 32) || (type == 34) || (type >= 50 && type <= 52))) {
                    //开黑啦推送
                    try {
                        // Every type in this group posts ON_OPENBLACK_PUSH_MSG first. Whatever
                        // happens after that, the branch ends in continue, including when an
                        // exception is thrown.
                        EventCenter.getInstance().postEventWithData(EventId.ON_OPENBLACK_PUSH_MSG, msg);
                        if (msg.f_type == 22) {
                            //开黑啦全员推送
                            JSONObject fullMemberPushDataObj = null;
                            try {
                                fullMemberPushDataObj = new JSONObject(msg.f_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // f_data that is not valid JSON only logs; no screen is started.
                            if (fullMemberPushDataObj != null) {
                                int pushGameId = fullMemberPushDataObj.optInt("gameId");
                                long pushRoleId = NumberUtil.getLong(fullMemberPushDataObj, "roleId");
                                long pushGroupId = NumberUtil.getLong(fullMemberPushDataObj, "groupId");
                                String modeInfo = fullMemberPushDataObj.optString("modeInfo");
                                Context curContext = AppContext.getInstance().getContext();
                                Intent toFullMemberIntent = new Intent(curContext, FullMemberActivity.class);
                                toFullMemberIntent.putExtra("GAMEID", pushGameId);
                                toFullMemberIntent.putExtra("ROLEID", pushRoleId);
                                toFullMemberIntent.putExtra("GROUPID", pushGroupId);
                                toFullMemberIntent.putExtra("KEY_MODELINFO", modeInfo);
                                toFullMemberIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getInstance().getContext().startActivity(toFullMemberIntent);
                            }
                        } else if (msg.f_type == 25) {
                            //开黑啦房间状态
                            JSONObject pushObj = null;
                            try {
                                pushObj = new JSONObject(msg.f_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (pushObj != null) {
                                int status = pushObj.optInt("status", -1);
                                long countDown = NumberUtil.getLong(pushObj, "countDown");
                                long ownerRoleId = NumberUtil.getLong(pushObj, "ownerRoleId");
                                // Room status is kept only for owners that are the user's own
                                // roles.
                                if (ownerRoleId <= 0) {
                                    continue;
                                }
                                if (!RoleManager.getInstance().containsRole(ownerRoleId)) {
                                    continue;
                                }
                                if (status == 0 && countDown > 0) {
                                    // Stores an absolute deadline in milliseconds. Example:
                                    // countDown 30 stores now + 30000. Any other status, or a
                                    // countDown of 0 or less, removes the key.
                                    SplashAdCache.getInstance().putLong("OPENBLACK_OWNER_ROOMSTATUS_" + ownerRoleId,(System.currentTimeMillis() + countDown * 1000));
                                } else {
                                    SplashAdCache.getInstance().removeKey("OPENBLACK_OWNER_ROOMSTATUS_" + ownerRoleId);
                                }
                                continue;
                            }
                        } else if (msg.f_type == 26) {
                            //开黑啦发起开局
                            if (msg.f_createTime > 0) {
                                // long_time_stamp is an offset added to the local clock before
                                // comparing with the server create time, in seconds. Example:
                                // adjusted now 1000 s and createTime 850 gives 150 > 120, so the
                                // push is dropped as stale.
                                long timeDelta = SplashAdCache.getInstance().getLong("long_time_stamp");
                                if ((System.currentTimeMillis() + timeDelta) / 1000 - msg.f_createTime > 120) {
                                    continue;
                                }
                            }
                            JSONObject pushDataObj = null;
                            try {
                                pushDataObj = new JSONObject(msg.f_data);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (pushDataObj != null) {
                                int pushGameId = pushDataObj.optInt("gameId");
                                long pushRoleId = NumberUtil.getLong(pushDataObj, "roleId");
                                long pushGroupId = NumberUtil.getLong(pushDataObj, "groupId");
                                String sponsorGameData = pushDataObj.optString("sponsorGameData");
                                int isStartUp = pushDataObj.optInt("isStartUp", -1);//是否发起开黑啦
                                // The open-game screen is started only when sponsorGameData is
                                // non-empty and isStartUp equals 1.
                                if (TextUtils.isEmpty(sponsorGameData) || isStartUp != 1) {
                                    continue;
                                }
                                Context curContext = AppContext.getInstance().getContext();
                                Intent toOpenGameIntent = new Intent(curContext, OpenGameActivity.class);
                                toOpenGameIntent.putExtra("GAMEID", pushGameId);
                                toOpenGameIntent.putExtra("ROLEID", pushRoleId);
                                toOpenGameIntent.putExtra("GROUPID", pushGroupId);
                                toOpenGameIntent.putExtra("SPONSORGAMEDATA", sponsorGameData);
                                toOpenGameIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getInstance().getContext().startActivity(toOpenGameIntent);
                            }
                            continue;
                        } else if (msg.f_type == 31) {
                            //居中提示
                            try {
                                // Types 31 and 32 show their content as a long toast, centred for
                                // 31. Toast errors are caught so they cannot end the branch early.
                                TGTToast.showToastCenter(AppContext.getInstance().getContext(), msg.f_content + "", Toast.LENGTH_LONG);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (msg.f_type == 32) {//通用提示
                            try {
                                TGTToast.showToast(AppContext.getInstance().getContext(), msg.f_content + "", Toast.LENGTH_LONG);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        continue;
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                } else if (msg.f_msgType == 0 && type == 16) {
                    EventCenter.getInstance().postEventWithData(EventId.ON_LIVETEXT_CHAT_MOVE, msg);
                    continue;
                } else if (msg.f_msgType == 0 && type == 13)
                {
                    // 消息发送延迟 type为13
                    Contact contact = ContactManager.getInstance().getContact(msg.f_groupId);
                    // The group's duration is replaced only if the push carries "duration", and
                    // the contact is saved either way. The event fires only on an increase.
                    // Example: old 5, new 10 posts the event; new 3 saves without an event.
                    // Unknown groups are ignored.
                    if (contact != null)
                    {
                        int oldDelay = contact.f_duration;
                        if (json.has("duration"))
                        {
                            contact.f_duration = json.optInt("duration");
                        }
                        ContactStorage.getInstance().addOrUpdate(contact);
                        if (oldDelay < contact.f_duration)
                        {
                            EventCenter.getInstance().postEventWithData(EventId.ON_SEND_MESSAGE_DELAY_CHANGE, contact.f_duration);
                        }
                    }
                    continue;
                }
                // 图片延时
                else if (msg.f_msgType == 0 && type == 14)
                {
                    // type 为14
                    Contact contact = ContactManager.getInstance().getContact(msg.f_groupId);
                    if (contact != null)
                    {
                        // Same rule as type 13, applied to the group's photoDuration.
                        int olddelay = contact.f_photoDuration;
                        if (json.has("photoDuration"))
                        {
                            contact.f_photoDuration = json.optInt("photoDuration");
                        }
                        ContactStorage.getInstance().addOrUpdate(contact);
                        if (olddelay < contact.f_photoDuration)
                        {
                            EventCenter.getInstance().postEventWithData(EventId.ON_SEND_PHOTO_DELAY_CHANGE, contact.f_photoDuration);
                        }
                    }
                    continue;
                } // 踢人
                else if (msg.f_msgType == 0 && type == 33)
                {
                    // A type 33 message without a positive group id is dropped without being
                    // stored.
                    if (msg.f_groupId > 0)
                    {
                        // 删除关于被踢出者的聊天消息
                        List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(msg.f_groupId);
                        if (shipList != null && shipList.size() > 0)
                        {
                            RoleFriendShip roleFriendShip = shipList.get(0);
                            if (RoleFriendShip.isChatGroup(roleFriendShip))
                            {
                                // In a live chat group, the stored messages of the removed role
                                // are deleted; other group kinds keep them.
                                MsgStorage.getInstance().deleteSomeoneMsg(msg.f_groupId, msg.f_toRoleId);
                            }
                        }
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        if (currentRole != null && msg.f_toRoleId == currentRole.f_roleId)
                        {
                            // Replaces the first match of the current role's name with "您". The
                            // name is quoted, so it is matched literally.
                            msg.f_content = msg.f_content.replaceFirst(Pattern.quote(currentRole.f_roleName), "您");
                            MsgStorage.getInstance().addOrUpdate(msg);
                        } else
                        {
                            MsgStorage.getInstance().addOrUpdate(msg);
                        }
                        // 通知踢出群聊
                        EventCenter.getInstance().postEventWithData(EventId.ON_GROUP_KICK_OUT_USER, msg);
                        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
                        if (currentRole != null && gameItem != null)
                        {
                            // The record key is per game and per role, so the removal screen opens
                            // at most once for each pair until the key is cleared.
                            boolean hasKickOutCurrentRole = SplashAdCache.getInstance().isSet("HAVE_KICK_OUT_RECORD_" + gameItem.f_gameId + "_" + currentRole.f_roleId);
                            if (msg.f_toRoleId == currentRole.f_roleId && !hasKickOutCurrentRole)
                            {
                                SplashAdCache.getInstance().putBoolean("HAVE_KICK_OUT_RECORD_" + gameItem.f_gameId + "_" + currentRole.f_roleId, true);
                                // Takes the text between the first 【 and the next 】. Example:
                                // "removed for 【spam】 today" gives "spam".
                                String kickOutString = msg.f_content.split("【")[1].split("】")[0];
                                Context curContext = AppContext.getInstance().getContext();
                                Intent intent = new Intent(curContext, KickOutUserActivity.class);
                                intent.putExtra("punish_reason", kickOutString);
                                intent.putExtra("GROUP_ID", msg.f_groupId);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                AppContext.getInstance().getContext().startActivity(intent);
                            }
                        }
                    }
                    continue;
                } // 禁言和解禁
                else if (msg.f_msgType == 0 && (type == 3 || type == 15))
                {
                    // 禁言和解禁
                    if (msg.f_groupId > 0)
                    {
                        // 删除关于被禁言者的聊天消息
                        List<RoleFriendShip> shipList = RoleFriendShipManager.getInstance().getShipByContact(msg.f_groupId);
                        if (shipList != null && shipList.size() > 0)
                        {
                            RoleFriendShip roleFriendShip = shipList.get(0);
                            if (RoleFriendShip.isChatGroup(roleFriendShip))
                            {
                                // Type 3 deletes the target role's stored messages in live chat
                                // groups; type 15 does not. Both save the notice, with the name
                                // replaced for the current role.
                                if (type == 3)
                                {
                                    MsgStorage.getInstance().deleteSomeoneMsg(msg.f_groupId, msg.f_toRoleId);
                                }
                            }
                        }
                    }
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    if (currentRole != null && msg.f_toRoleId == currentRole.f_roleId)
                    {
                        msg.f_content = msg.f_content.replaceFirst(Pattern.quote(currentRole.f_roleName), "您");
                    }
                    MsgStorage.getInstance().addOrUpdate(msg);
                    continue;
                } // 成员管理员变更
                else if (msg.f_msgType == 0 && (type == 7 || type == 10))
                {
                    // Admin status comes from the current role's friendship with the group (type
                    // 7). When there is none, it comes from the first GameRoleShip for the group
                    // id (type 0). The group info request passes that flag, and its success posts
                    // ON_SELF_GROUP_MEMBER_MODIFY.
                    Role role = AccountMgr.getInstance().getCurrentRole();
                    long r = 0;
                    if (role != null)
                    {
                        r = role.f_roleId;
                    }
                    RoleFriendShip friendShip = RoleFriendShipManager.getInstance().getShipByRoleContact(r, msg.f_groupId);
                    boolean isAdmin = false;
                    if (friendShip != null)
                    {
                        isAdmin = (friendShip.f_type == 7);
                    } else
                    {
                        List<GameRoleShip> shipList = GameRoleShipStorage.getInstance().getShipByRoleId(msg.f_groupId);
                        if (shipList != null && shipList.size() > 0)
                        {
                            GameRoleShip gameRoleShip = shipList.get(0);
                            isAdmin = gameRoleShip.f_type == 0;
                        }
                    }
                    LegacyNetScene groupInfoScene = new GroupInfoScene(msg.f_groupId, r, isAdmin);
                    groupInfoScene.setCallback(new NetEndListener()
                    {
                        public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject responseData, Object reserved)
                        {
                            if (cmdId == 0 && errCode == 0)
                            {
                                EventCenter.getInstance().postEventWithData(EventId.ON_SELF_GROUP_MEMBER_MODIFY, null);
                            }
                        }
                    });
                    NetSceneQueue.getInstance().sendInBackground(groupInfoScene);
                    MsgStorage.getInstance().addOrUpdate(msg);
                    continue;
                } else if (msg.f_msgType == 0 && type == 9)
                {
                    // 解散群聊
                    Role currentRole = AccountMgr.getInstance().getCurrentRole();
                    if (currentRole != null)
                    {
                        // Reloads the current role's group list; the callback posts
                        // ON_SELF_GROUP_DISSOLVE whatever the error code. With no current role
                        // nothing is requested, but the notice is still saved.
                        LegacyNetScene roleInfoScene = new SelfGroupListScene(currentRole);
                        roleInfoScene.setCallback(new NetEndListener()
                        {
                            public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject responseData, Object reserved)
                            {
                                EventCenter.getInstance().postEventWithData(EventId.ON_SELF_GROUP_DISSOLVE, null);
                            }
                        });
                        NetSceneQueue.getInstance().sendInBackground(roleInfoScene);
                    }
                    MsgStorage.getInstance().addOrUpdate(msg);
                    continue;
                } // 群名变更
                else if (msg.f_msgType == 0 && type == 12)
                {
                    final String groupNameChanged = json.optString("groupName");
                    // Final copy of the item, so the callback below can redispatch the exact json.
                    final JSONObject pendingJson = json;
                    Contact contact = ContactManager.getInstance().getContact(msg.f_groupId);
                    // A known group is renamed in storage, and the new name goes out as a local
                    // broadcast. For an unknown group the rename waits for the group info fetch
                    // and a redispatch; without fetchSession it is dropped.
                    if (contact != null)
                    {
                        contact.f_roleName = groupNameChanged;
                        ContactStorage.getInstance().update(contact);
                        Intent intent = new Intent("ACTION_MODIFY_SELF_GROUP_NAME");
                        intent.putExtra("MODIFIED_GROUP_NAME", groupNameChanged);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                        MsgStorage.getInstance().addOrUpdate(msg);
                    } else
                    {
                        if (fetchSession)
                        {
                            Role role = AccountMgr.getInstance().getCurrentRole();
                            long uin = 0;
                            if (role != null)
                            {
                                uin = role.f_roleId;
                            }
                            LegacyNetScene groupInfoScene = new GroupInfoScene(msg.f_groupId, uin, false);
                            groupInfoScene.setCallback(new NetEndListener()
                            {
                                public void onNetEnd(int cmdId, int errCode, String errMsg, JSONObject responseData, Object reserved)
                                {
                                    if (cmdId == 0 && errCode == 0)
                                    {
                                        JSONArray array = new JSONArray();
                                        array.put(pendingJson);
                                        dispatchMessages(needNotify, array, false, gameId);
                                    }
                                }
                            });
                            NetSceneQueue.getInstance().sendInBackground(groupInfoScene);
                        }
                    }
                    continue;
                }
                // 如果已经存在该消息,判断是否需要同步消息
                if (MsgStorage.getInstance().exist(msg))
                {
                    // 如果是聊盒的信息则需要更新,将真实消息的用户信息补上
                    AppContact mySelf = AppContactManager.getInstance().getMySelfContact();
                    if (mySelf != null && mySelf.f_userId == msg.f_fromUserId)
                    {
                        List<MsgInfo> list = MsgStorage.getInstance().getMsgListBySvrId(msg.f_svrId);
                        if (null != list)
                        {
                            for (int index = 0; index < list.size(); index++)
                            {
                                MsgInfo value = list.get(index);
                                if (null != value && value.f_msgId > 0)
                                {
                                    msg.f_msgId = value.f_msgId;
                                    msg.f_fromRoleName = value.f_fromRoleName;
                                    msg.f_fromRoleDesc = value.f_fromRoleDesc;
                                    break;
                                }
                            }
                        }
                        MsgStorage.getInstance().update(msg, true);
                    }
                    continue;
                }
                // 已关闭消息的聊天室
                if (msg.f_msgType == 0 && msg.f_groupId > 0 && msg.f_groupId == SplashAdCache.getInstance().getLong("CLOSE_CHATROOM_MESSAGE"))
                {
                    continue;
                }
                // A group message with a user id but no role id comes from a stranger and goes to
                // the unsaved-group handler.
                if (msg.f_groupId > 0 && msg.f_msgType == 0 && msg.f_fromRoleId == 0 && msg.f_fromUserId != 0)
                {
                    //是陌生人消息
                    handleUnsavedGroupMessage(requestUserInfoMsgs, msgs, msgsNotSave, needNotify, json, msg, fetchSession, gameId);
                    continue;
                }
                // 群聊处理
                if (msg.f_groupId > 0 && msg.f_msgType == 0)
                {
                    handleGroupMessage(msgs, msgsNotSave, needNotify, json, msg, fetchSession, gameId);
                } // 好友消息
                else if (msg.f_groupId == 0 && msg.f_msgType == 4)
                {
                    handleFriendMessage(requestUserInfoMsgs, requestRoleInfoMsgs, msgs, needNotify, json, msg, fetchSession, gameId);
                } // 角色消息
                else if (msg.f_groupId == 0 && msg.f_msgType == 0)
                {
                    handleRoleMessage(requestRoleInfoMsgs, msgs, needNotify, json, msg, fetchSession, gameId);
                } // 系统消息
                else if (msg.f_groupId == 0 && msg.f_msgType == 2 && msg.f_type == 6)
                {
                    handleSysMessage(requestRoleInfoMsgs, msgs, needNotify, json, msg, fetchSession, gameId);
                } // 平台消息
                else if (msg.f_groupId == 0 && msg.f_msgType == 1)
                {
                    handleUserMessage(requestUserInfoMsgs, msgs, needNotify, json, msg, fetchSession, gameId);
                } // 聊盒消息
                else if (msg.f_groupId == 0 && msg.f_msgType == 5)
                {
                    handleAppMessage(requestRoleInfoMsgs, requestUserInfoMsgs, msgs, needNotify, json, msg, fetchSession, gameId);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        // Messages from groups that are not saved are only handed to listeners.
        if (msgsNotSave.size() > 0)
        {
            EventCenter.getInstance().postEventWithData(EventId.ON_STG_MSG_ADD, msgsNotSave);
        }
        if (msgs.size() > 0)
        {
            // System notices (type 6, msgType 2) are left out here because handleSysMessage
            // already wrote them.
            List<MsgInfo> list = new ArrayList<>();
            for (MsgInfo info : msgs)
            {
                if (info.f_type == 6 && info.f_msgType == 2)
                {
                    continue;
                }
                list.add(info);
            }
            MsgStorage.getInstance().addOrUpdateList(list);
            // 回执服务器消息已接收
            StringBuilder formatList = new StringBuilder("");
            // The receipt lists the server ids of non-group messages only, joined by "|". Example:
            // ids 11 and 12 give "11|12". Group messages are never acknowledged here.
            for (int index = 0; index < msgs.size(); index++)
            {
                MsgInfo value = msgs.get(index);
                if (value.f_groupId <= 0)
                {
                    if (formatList.length() > 0)
                    {
                        formatList.append("|");
                    }
                    formatList.append(value.f_svrId);
                }
            }
            String formatList1 = formatList.toString();
            if (!TextUtils.isEmpty(formatList1))
            {
                ReceivedMessageScene receiptScene = new ReceivedMessageScene(formatList1);
                NetSceneQueue.getInstance().sendInBackground(receiptScene);
            }

        }

    }

    @Override
    public int onNetEnd(int cmdId, int errCode, String errMsg, JSONObject data)
    {
        // On failure, or with a missing "param" array, nothing is dispatched; the method returns 0
        // in every case.
        if (cmdId == 0 && errCode == 0)
        {
            int gameId = data.optInt("gameId");
            JSONArray messages = data.optJSONArray("param");
            int notify = data.optInt("notify");
            // Notifications are allowed only when "notify" equals 1.
            boolean needNotify = notify == 1 ? true : false;
            if (messages == null)
            {
                return 0;
            }
            // When push handling is active for this game and the batch holds no gather-game
            // message, only items with a "c2c" key and cross equal to 1 are dispatched. Example:
            // of [{c2c,cross:1},{c2c,cross:0},{}] only the first goes through.
            if (PushMessageDispatcher.shouldPush(gameId) && !hasGatherGameMessage(messages))
            {
                // 只处理跨平台聊盒消息
                JSONArray memDict = new JSONArray();
                for (int j = 0; j < messages.length(); j++)
                {
                    JSONObject msgDict = messages.optJSONObject(j);
                    if (null == msgDict)
                    {
                        continue;
                    }
                    // 判断是否为平台的聊天消息
                    if (msgDict.has("c2c"))
                    {
                        if (msgDict.optInt("cross") == 1)
                        {
                            memDict.put(msgDict);
                        }
                    }
                }
                if (memDict.length() > 0)
                {
                    dispatchMessages(needNotify, memDict, true, gameId);
                }
            } else
            {

                //恢复RoleInfo，可能存在角色不在同步列表的情况
                if (gameId > 0)
                {
                    // If the game's cached chat-role count is 0, the roles are refreshed from the
                    // server before the whole batch is dispatched. The refresh is only started
                    // here, so it may not be done before dispatch runs.
                    int hasChatRoleCount = SimpleProtocolFileCache.getInstance().getHasChatRole(gameId);
                    if (hasChatRoleCount == 0)
                    {
                        //游戏下没有聊天角色，要从服务器刷一下角色
                        ComplexRoleManager.getInstance().updateRoles(gameId, true, true, null);
                    }
                }
                dispatchMessages(needNotify, messages, true, gameId);
            }
        }
        return 0;
    }

    @Override
    public String getSceneCmd()
    {
        // Command name this scene is identified by.
        return "chatMessage";
    }

    @Override
    protected Map<String, Object> getRequestParams()
    {
        // The request has no parameters of its own.
        return null;
    }
}
