/*
 * Drives a live-room group chat screen: it loads and pages group history into mainMessages and
 * mainMessageMap, keeping host speeches only in the map, and reacts to storage and room events
 * reposted onto uiHandler. registerEvents must run for events to arrive; shutdownExecutor detaches
 * the fragment and unsubscribes. New messages pass through dispatchMessages on the executor, which
 * sends messages that mention the current role, and host messages, to the fragment's
 * onOfficialMessages, and hands the normal ones back on the UI thread to addOrUpdateMessage. Gift
 * status changes sent by the current role update free-gift counts or deduct balance on a
 * LiveRoomChatFragment.
 */
package bili;

import android.widget.Toast;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.LiveRoomChatFragment;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息页面的Presenter
 */
public class LiveRoomChatPresenter extends BaseChatPresenter implements GameEventListener
{
    /**
     * Created by registerEvents and released in shutdownExecutor; stays null until registerEvents
     * runs.
     */
    private EventSubscriptions subscriptions;

    public LiveRoomChatPresenter(BaseChatFragment fragment) {
        super(fragment);
    }

    /**
     * Reports that no time dividers were inserted.
     */
    @Override
    protected int insertTimeDividers() {
        return 0;
    }

    /**
     * Rebuilds the lists from the newest limit messages of the group; if any of role, friendShip
     * or contact is null it returns without calling the callback.
     */
    @Override
    public void loadFriendMessages(final LoadCallback callback, Role role, RoleFriendShip friendShip, Contact contact, int limit) {
        if (role == null || friendShip == null || contact == null)
            return;
        List<MsgInfo> msgList = MsgParser.queryGroupHistory(friendShip, limit, 0);
        // A short page means no older history remains; e.g. limit 20 with 12 rows, or a null
        // result, gives true.
        boolean isFinished = msgList == null || msgList.size() < limit;

        // Both collections are rebuilt from scratch, so a reload drops previously paged-in
        // messages.
        mainMessages.clear();
        mainMessageMap.clear();
        ChatItem item = null;
        MsgInfo msgInfo;
        // Walks the result from last to first, so mainMessages holds the rows in reverse of the
        // query order; a null result starts at -1 and skips the loop.
        for (int i = msgList == null ? -1 : msgList.size() - 1; i >= 0; i--) {
            msgInfo = msgList.get(i);
            if (!isHostMessage(msgInfo)) { // 直播间主播的发言不显示在讨论组的聊天列表里
                item = new ChatItem(msgInfo, friendShip.f_belongToRoleId);
                mainMessages.add(item);
                mainMessageMap.put(msgInfo.f_msgId, item);
            } else {
                item = new ChatItem(msgInfo, friendShip.f_belongToRoleId); // 保留到key-value表
                // Because host messages are counted in the map, mainMessageMap.size() stays usable
                // as the paging offset in loadMoreFriendMessages.
                mainMessageMap.put(msgInfo.f_msgId, item);
            }
        }
        if (chatFragment != null) {
            chatFragment.refreshList(0, mainMessages.size() - 1, 0);
        }
        if (mainMessages.size() == 0) {
            if (friendShip.f_type == 0 || friendShip.f_type == 4)
                addSystemTip("现在可以开始聊天了。", friendShip.f_belongToRoleId);
        }
        if (callback != null) {
            callback.onLoaded(isFinished);
        }
    }

    /**
     * Fetches the next page of 10 after a 500 ms delay on uiHandler and prepends it; the offset is
     * mainMessageMap.size(), which includes host messages that never enter mainMessages.
     */
    @Override
    public void loadMoreFriendMessages(final LoadCallback callback, final int scrollMode, Role role, final RoleFriendShip friendShip, Contact contact) {
        if (role == null || friendShip == null || contact == null)
            return;
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<MsgInfo> msgList = MsgParser.queryGroupHistory(friendShip, 10, mainMessageMap.size());
                ChatItem item = null;
                MsgInfo msgItem;
                boolean isFinished = true;
                if (msgList != null && msgList.size() > 0) {
                    int newMsgCount = msgList.size();
                    // A full page of 10 means more may remain; e.g. 7 rows sets isFinished true.
                    isFinished = msgList.size() < 10;
                    int emojiGameMsgCount = 0;
                    for (int i = 0; i < msgList.size(); i++) {
                        msgItem = msgList.get(i);
                        if (!isHostMessage(msgItem)) {
                            item = new ChatItem(msgItem, friendShip.f_belongToRoleId);
                            // Inserting each row at index 0 reverses the page order, so the page's
                            // last row ends up first in the list.
                            mainMessages.add(0, item);
                            mainMessageMap.put(msgItem.f_msgId, item);
                        } else {
                            emojiGameMsgCount++;
                            item = new ChatItem(msgItem, friendShip.f_belongToRoleId); // 保留到key-value表
                            mainMessageMap.put(msgItem.f_msgId, item);
                        }
                    }
                    // Example: 10 rows with 3 host messages refreshes 7 new items.
                    newMsgCount -= emojiGameMsgCount; // 主播消息不进入列表，不计入数量
                    if (chatFragment != null) {
                        chatFragment.refreshList(0, newMsgCount, scrollMode);
                    }
                    if (callback != null) {
                        callback.onLoaded(isFinished);
                    }
                } else {
                    // An empty or null page shows a toast and reports loading finished.
                    TGTToast.showToast(GameToolsManager.getInstance().getContext(), "没有更多的消息", Toast.LENGTH_SHORT);
                    if (callback != null) {
                        callback.onLoaded(true);
                    }
                }
            }
        }, 500);
    }

    /**
     * All handling is reposted to uiHandler, so the collections and the fragment are touched only
     * on the handler's thread; updateUI gathers whether one full refresh is needed after the
     * switch.
     */
    @Override
    public void eventProc(final EventId id, final Object param)
    {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean updateUI = false;
                switch (id) {
                    case ON_ACCOUNT_SWITCH: {
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        // Switches only when both roles are known and their ids differ.
                        if (currentRole != null && role != null && currentRole.f_roleId != role.f_roleId) {
                            switchRole(role);
                        }
                    }
                    break;
                    case ON_STG_MSG_ADD: {
                        final List<MsgInfo> infoList = (List<MsgInfo>) param;
                        if (infoList != null && infoList.size() > 0) {
                            // The callback receives only the messages dispatchMessages keeps for
                            // the normal list; host messages that do not mention the current role
                            // are left out.
                            dispatchMessages(infoList, new NetEndListener() {
                                @Override
                                public void onNetEnd(int errCode, int source, String desc, JSONObject extras, Object reserved) {
                                    if (reserved != null && reserved instanceof List) {
                                        List<MsgInfo> msgList = (List<MsgInfo>) reserved;
                                        if (msgList.size() > 0) {
                                            if (chatFragment != null) {
                                                // 若当前列表已经到底, 或新消息中有自己发的消息, 则不产生未读消息提示
                                                int itemCount = mainMessages.size();
                                                // Unread suppression is decided before the new
                                                // messages are added: an empty list, a list already
                                                // scrolled to the end, or any new message from the
                                                // current role suppresses the unread badge.
                                                if (itemCount == 0) {
                                                    suppressMainUnread = true;
                                                } else if (itemCount > 0) {
                                                    MsgInfo lastMsgInfo = mainMessages.get(mainMessages.size() - 1).msgInfo;
                                                    // Records the create time of the last message
                                                    // currently in the list.
                                                    mainListStartTime = lastMsgInfo.f_createTime;
                                                    if (!chatFragment.isScrolledToEnd(0, itemCount)) {
                                                        suppressMainUnread = false;
                                                        for (MsgInfo info : msgList) {
                                                            if (info.f_fromRoleId == currentRole.f_roleId) {
                                                                suppressMainUnread = true;
                                                                break;
                                                            }
                                                        }
                                                    } else {
                                                        suppressMainUnread = true;
                                                    }
                                                }
                                            }
                                        } else {
                                            return;
                                        }

                                        boolean needScroll = false;
                                        for (MsgInfo info : msgList) {
                                            // |= keeps looping over every message, and needScroll
                                            // ends true if addOrUpdateMessage returned true for
                                            // any of them.
                                            needScroll |= addOrUpdateMessage(info, currentRole, friendShip, currentContact);
                                        }
                                        if (chatFragment != null) {
                                            if (needScroll) {
                                                if (!suppressMainUnread)
                                                    chatFragment.updateUnreadBadge(0);
                                            }
                                        } else {
                                            return;
                                        }

                                        if (needScroll) {
                                            if (chatFragment != null) {
                                                // When the top is not loading and unread is
                                                // suppressed, refresh with the last index; otherwise
                                                // refresh with -1.
                                                if (!chatFragment.isTopLoading(0) && suppressMainUnread) {
                                                    chatFragment.refreshList(0, mainMessages.size() - 1, 0);
                                                } else {
                                                    chatFragment.refreshList(0, -1, 0);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                            // This path refreshes inside its own callback, so no trailing refresh
                            // is requested.
                            updateUI = false;
                        }
                    } break;
                    case ON_STG_MSG_MOD: {
                        List<MsgInfo> msgList = (List<MsgInfo>)param;
                        if (msgList != null && msgList.size() > 0) {
                            for (MsgInfo info : msgList) {
                                boolean matchItem = updateGroupMessage(info, friendShip, currentContact);
                                // Only matched messages of type 39 with status 0 are handled as
                                // gifts, and only those sent by the current role change the
                                // fragment's gift state.
                                if (matchItem && info.f_type == 39 && info.f_status == 0) { // 礼物消息
                                    if (currentRole != null && info.f_fromRoleId == currentRole.f_roleId) { // 自己送礼的情况
                                        try {
                                            // Gift details are a JSON string at index 3 of the
                                            // first entry of f_emojiLinks; a JSONException is
                                            // caught below and leaves the gift state unchanged.
                                            String emojiLinks = new JSONArray(info.f_emojiLinks).getJSONArray(0).getString(3);
                                            JSONObject extraJson = new JSONObject(emojiLinks);
                                            int price = extraJson.optInt("price");
                                            // optInt returns 0 for a missing price, so such a
                                            // message takes the free-gift branch.
                                            if (price <= 0) { // 免费礼物(更新剩余礼物数量)
                                                long giftId = NumberUtil.getLong(extraJson, "giftId");
                                                int remain = extraJson.optInt("remain");
                                                int coolTime = extraJson.optInt("countdown");
                                                if (chatFragment != null && chatFragment instanceof LiveRoomChatFragment) {
                                                    LiveRoomChatFragment liveroomChatFragment = ((LiveRoomChatFragment) chatFragment);
                                                    liveroomChatFragment.updateGiftRemain(giftId, remain, coolTime);
                                                }
                                            } else { // 付费礼物(设置余额信息)
                                                int number = extraJson.optInt("number");
                                                if (chatFragment != null && chatFragment instanceof LiveRoomChatFragment) {
                                                    LiveRoomChatFragment liveroomChatFragment = ((LiveRoomChatFragment) chatFragment);
                                                    liveroomChatFragment.deductBalance(price, number);
                                                }
                                            }
                                        } catch (JSONException e) {
                                        }
                                    }
                                }
                                // updateUI becomes true if any message matched, requesting one
                                // full refresh at the end.
                                updateUI |= matchItem;
                            }
                        } else {
                            // Returning here skips the trailing refresh.
                            return;
                        }
                    } break;
                    case ON_STG_MSG_DEL: {
                        List<MsgInfo> msgList = null;
                        try {
                            // If param is not a List the cast throws, the exception is caught,
                            // msgList stays null and the handler returns.
                            msgList = (List<MsgInfo>)param;
                        } catch (Exception e) {
                        }
                        if (msgList != null && msgList.size() != 0) {
                            for (MsgInfo info : msgList) {
                                updateUI |= removeMainMessage(info);
                            }
                        } else {
                            return;
                        }
                    } break;
                    case ON_STG_CONTACT_MOD: {
                        if (currentContact != null) {
                            // Reloads the contact by id and keeps the old object if none is found.
                            Contact contact = ContactManager.getInstance().getContact(currentContact.f_roleId);
                            if (contact != null) {
                                currentContact = contact;
                            }
                        }
                    } break;
                    case ON_LIVEROOM_PUSH_MSG: {
                        if (chatFragment != null && chatFragment instanceof LiveRoomChatFragment && param instanceof MsgInfo) {
                            LiveRoomChatFragment liveRoomChatFragment = (LiveRoomChatFragment) chatFragment;
                            liveRoomChatFragment.handleRoomMessage((MsgInfo)param);
                        }
                    } break;
                    case ON_LIVETEXT_CHAT_MOVE: {
                        // 主播迁移
                        if (currentContact != null && friendShip != null && param != null && param instanceof MsgInfo) {
                            MsgInfo msgInfo = (MsgInfo)param;
                            // Applies the move only when the message targets this group and this
                            // friendship's owning role, then saves the new host type to
                            // ContactStorage.
                            if (msgInfo.f_groupId == friendShip.f_roleId && msgInfo.f_toRoleId == friendShip.f_belongToRoleId) {
                                currentContact.f_hostType = msgInfo.f_hostType;
                                ContactStorage.getInstance().addOrUpdate(currentContact);
                            }
                        }
                    } break;
                    case ON_STG_APPFRIENDSHIP_ADD:
                    case ON_STG_APPFRIENDSHIP_MOD:
                    case ON_STG_APPFRIENDSHIP_DEL: {
                        // Any app-friendship change refreshes the follow button on a live-room
                        // fragment.
                        if (chatFragment != null && chatFragment instanceof LiveRoomChatFragment) {
                            LiveRoomChatFragment liveRoomChatFragment = (LiveRoomChatFragment) chatFragment;
                            liveRoomChatFragment.refreshFollowButton();
                        }
                    } break;
                }

                // Only the MOD and DEL cases can set updateUI, and both requested a full refresh.
                if (updateUI) { // NOTE:UI由Presenter刷新
                    if (chatFragment != null)
                        chatFragment.refreshList(0, -1, 0);
                }
            }
        });
    }

    /**
     * Calls the base shutdown, then drops the fragment reference and unsubscribes every event, so
     * callbacks still queued find chatFragment null.
     */
    @Override
    public void shutdownExecutor() {
        super.shutdownExecutor();
        if (chatFragment != null) {
            chatFragment = null; // 消除潜在的内存泄露
        }

        if (subscriptions != null) {
            subscriptions.unsubscribeAll();
        }
    }

    /**
     * Each call creates a new EventSubscriptions and replaces the reference to any earlier one.
     */
    public void registerEvents()
    {
        subscriptions = new EventSubscriptions();
        subscriptions.subscribe(EventId.ON_STG_MSG_ADD, this);
        subscriptions.subscribe(EventId.ON_STG_MSG_MOD, this);
        subscriptions.subscribe(EventId.ON_STG_MSG_DEL, this);
        subscriptions.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        subscriptions.subscribe(EventId.ON_LIVEROOM_PUSH_MSG, this);
        subscriptions.subscribe(EventId.ON_LIVETEXT_CHAT_MOVE, this);
        subscriptions.subscribe(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        subscriptions.subscribe(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        subscriptions.subscribe(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        subscriptions.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    /**
     * Classifies messages on the executor and posts results back to uiHandler; if the executor is
     * null or shut down nothing happens and the callback is never called.
     */
    private void dispatchMessages(final List<MsgInfo> infoList, final NetEndListener callback) {
        if (infoList == null || infoList.size() == 0 || callback == null) return;

        if (executor != null && !executor.isShutdown()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    Set<MsgInfo> filteredInfoSet = new HashSet<>();   // 交给聊天页面单独处理的消息的集合
                    List<MsgInfo> filteredList = new ArrayList<>();
                    List<MsgInfo> sourceList = new ArrayList<>();
                    Set<MsgInfo> latestInfoSet = new HashSet<>();

                    // Only group messages for the current contact are classified, and only while a
                    // current role is known; a message mentioning that role goes to filteredList
                    // and also stays in the normal list through latestInfoSet, while a host
                    // message goes only to filteredList.
                    for (MsgInfo info : infoList) {
                        if (isGroupMessage(info, currentContact)) {
                            if (currentRole != null) {
                                if (TextFormatter.mentionsRole(currentRole.f_roleId, info.f_emojiLinks)) {
                                    filteredList.add(info);
                                    filteredInfoSet.add(info);
                                    latestInfoSet.add(info);
                                } else if (isHostMessage(info)) { // 主播消息只交给聊天页面单独处理，不进入普通消息列表
                                    filteredList.add(info);
                                    filteredInfoSet.add(info);
                                }
                            }
                        }
                    }
                    for (MsgInfo info : infoList) {
                        // Example: for A mentioning the role, B from the host and C plain,
                        // sourceList gets A and C and filteredList gets A and B.
                        if (filteredInfoSet.contains(info) && !latestInfoSet.contains(info)) continue;
                        sourceList.add(info);
                    }

                    // The two posts are queued in this order, so the normal-list callback runs
                    // before onOfficialMessages.
                    if (sourceList.size() > 0) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onNetEnd(0, 0, null, null, sourceList);
                            }
                        });
                    }
                    if (filteredList.size() > 0) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (chatFragment != null) {
                                    chatFragment.onOfficialMessages(filteredList);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * A message counts as a host message when f_hostType is positive and f_type is 0; null never
     * does.
     */
    private boolean isHostMessage(MsgInfo msgItem) {
        if(msgItem == null) return false;
        return msgItem.f_hostType > 0 && msgItem.f_type == 0;
    }

}
