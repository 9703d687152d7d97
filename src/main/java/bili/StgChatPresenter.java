/*
 * Chat presenter that subscribes to message, contact, remark and account-switch events when it is
 * built. Each event is posted to uiHandler and handled there. Message events change the inherited
 * mainMessages through base-class helpers and collect a needRefresh flag, which triggers time
 * dividers and a list refresh at the end. shutdownExecutor drops the fragment and removes every
 * subscription.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;

import java.util.List;

/**
 * STG 聊天 Presenter
 * 监听 STG 消息、联系人、备注及账号切换事件
 */
public class StgChatPresenter extends BaseChatPresenter implements GameEventListener {

    /**
     * Holds every subscription so that shutdownExecutor can remove them together.
     */
    private EventSubscriptions eventRegistry;

    public StgChatPresenter(BaseChatFragment view) {
        super(view);
        // Events can arrive as soon as this returns. Each one is posted to uiHandler, so the
        // handling runs after the constructor has finished.
        registerEvents();
    }

    private void registerEvents() {
        eventRegistry = new EventSubscriptions();
        // STG 消息事件：增/改/删
        eventRegistry.subscribe(EventId.ON_STG_MSG_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_MSG_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_MSG_DEL, this);
        // STG 联系人修改
        eventRegistry.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        // STG 备注事件：增/改/删
        eventRegistry.subscribe(EventId.ON_STG_USER_REMARK_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_USER_REMARK_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_USER_REMARK_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_REMARK_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_REMARK_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_REMARK_DEL, this);
        // 账号切换
        eventRegistry.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    @Override
    public void eventProc(final EventId event, final Object data) {
        // Each event becomes one runnable on uiHandler, so the field updates for an event happen
        // together and in the order they were posted.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Collects whether any handler changed mainMessages. Only then are dividers
                // rebuilt and the list refreshed.
                boolean needRefresh = false;

                switch (event) {
                    case ON_STG_MSG_ADD:
                        // STG 新消息
                        List<MsgInfo> msgs = (List<MsgInfo>) data;
                        if (msgs != null && msgs.size() > 0) {
                            notifyUnreadMessages(msgs);

                            // 检测是否在底部，设置 suppressMainUnread
                            if (chatFragment != null) {
                                int mainListSize = mainMessages.size();
                                // An empty list suppresses the unread hint. Otherwise the hint is
                                // suppressed when the list is scrolled to the end, or when any new
                                // message comes from the current role. It shows only when the user
                                // is scrolled up and all new messages come from others.
                                if (mainListSize == 0) {
                                    suppressMainUnread = true;
                                } else if (mainListSize > 0) {
                                    MsgInfo lastMsg = mainMessages.get(mainMessages.size() - 1).msgInfo;
                                    // Records the time of the last message that was already in the
                                    // list, before any new message is added.
                                    mainListStartTime = lastMsg.f_createTime;
                                    // 判断是否滚动到底部，达标则设置静音标记
                                    if (!chatFragment.isScrolledToEnd(0, mainListSize)) {
                                        suppressMainUnread = false;
                                        // 但如果有来自自己的消息，也需要静音
                                        for (MsgInfo msg : msgs) {
                                            if (msg.f_fromRoleId == currentRole.f_roleId) {
                                                suppressMainUnread = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        suppressMainUnread = true;
                                    }
                                }
                            }

                            for (MsgInfo msg : msgs) {
                                // |= runs addOrUpdateMessage for every message; || would stop
                                // after the first change.
                                needRefresh |= addOrUpdateMessage(msg, currentRole, friendShip, currentContact);
                            }
                            // 有新消息且未静音时提示
                            if (chatFragment != null && needRefresh && !suppressMainUnread) {
                                // The badge appears only when something changed and the unread
                                // hint is not suppressed.
                                chatFragment.updateUnreadBadge(0);
                            }
                        }
                        break;
                    case ON_STG_MSG_MOD:
                        // STG 消息修改
                        List<MsgInfo> modMsgs = (List<MsgInfo>) data;
                        if (modMsgs != null && modMsgs.size() > 0) {
                            for (MsgInfo msg : modMsgs) {
                                needRefresh |= updateGroupMessage(msg, friendShip, currentContact);
                            }
                        }
                        break;
                    case ON_STG_MSG_DEL:
                        // STG 消息删除
                        List<MsgInfo> delMsgs;
                        try {
                            // If data is not a List, the cast fails, the event is dropped and no
                            // refresh happens.
                            delMsgs = (List<MsgInfo>) data;
                        } catch (Exception ex) {
                            return;
                        }
                        if (delMsgs != null && delMsgs.size() != 0) {
                            for (MsgInfo delMsg : delMsgs) {
                                needRefresh |= removeMainMessage(delMsg);
                            }
                        }
                        break;
                    case ON_ACCOUNT_SWITCH:
                        // 账号切换：特定关系类型下检测角色变更
                        RoleFriendShip friendship = friendShip;
                        // For friendship types 1, 2, 7 and 8, the chat is closed when the
                        // session's role id differs from the logged-in role. Other types go to
                        // checkCurrentRoleChange. The local currentRole shadows the field, which
                        // is reached through StgChatPresenter.this.
                        if (friendship != null && (friendship.f_type == 1 || friendship.f_type == 2 || friendship.f_type == 7 || friendship.f_type == 8)) {
                            Role currentRole = AccountMgr.getInstance().getCurrentRole();
                            if (chatFragment != null && chatFragment.getActivity() != null) {
                                // 检查当前会话角色是否与当前登录角色一致
                                if (StgChatPresenter.this.currentRole != null && currentRole != null && StgChatPresenter.this.currentRole.f_roleId != currentRole.f_roleId) {
                                    // 角色不一致，关闭聊天页面
                                    chatFragment.getActivity().finish();
                                }
                            }
                        } else {
                            if (friendship != null) {
                                checkCurrentRoleChange();
                            }
                        }
                        break;
                    case ON_STG_CONTACT_MOD:
                        // 对方更新联系人
                        if (currentContact != null) {
                            // The contact is looked up again by role id, and the old object is
                            // kept if the lookup returns null.
                            Contact updated = ContactManager.getInstance().getContact(currentContact.f_roleId);
                            if (updated != null) {
                                currentContact = updated;
                            }
                        }
                        break;
                    case ON_STG_USER_REMARK_ADD:
                    case ON_STG_USER_REMARK_MOD:
                    case ON_STG_USER_REMARK_DEL:
                    case ON_STG_ROLE_REMARK_ADD:
                    case ON_STG_ROLE_REMARK_MOD:
                    case ON_STG_ROLE_REMARK_DEL:
                        // 备注变更
                        if (chatFragment != null) {
                            // Remark changes do not set needRefresh. They reload through
                            // onChatReady instead.
                            chatFragment.onChatReady();
                        }
                        break;
                }

                // 需要刷新时更新列表；新消息且已静音时定位到最后一条
                if (needRefresh) {
                    // Dividers are rebuilt before the refresh so the list shows them.
                    insertTimeDividers();
                    if (chatFragment != null) {
                        // When new messages were added, the top is not loading and the hint is
                        // suppressed, the refresh targets the last index (for example 9 for 10
                        // messages). Otherwise it passes -1.
                        if (event == EventId.ON_STG_MSG_ADD
                                && !chatFragment.isTopLoading(0)
                                && suppressMainUnread) {
                            chatFragment.refreshList(0, mainMessages.size() - 1, 0);
                        } else {
                            chatFragment.refreshList(0, -1, 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void shutdownExecutor() {
        super.shutdownExecutor();
        if (chatFragment != null) {
            // Clearing the fragment makes runnables that were already posted skip their fragment
            // calls, because each use is guarded by a null check.
            chatFragment = null;
        }
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
    }
}
