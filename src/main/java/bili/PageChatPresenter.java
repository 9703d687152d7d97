/*
 * Chat presenter that subscribes at construction to message, contact, cheer and account-switch
 * events, and handles each one on the UI thread by posting it to the UI handler. Add, modify and
 * delete events update the main message list held by the base presenter, and any change re-inserts
 * time dividers and refreshes the fragment's list. New messages also decide whether the list is
 * kept at its end or an unread badge is shown, and modified messages from the current user replace
 * the matching local item. shutdownExecutor drops the fragment and unsubscribes every event.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.PageChatFragment;

import java.util.Iterator;
import java.util.List;

public class PageChatPresenter extends BaseChatPresenter implements GameEventListener {
    private EventSubscriptions eventDispatcher;
    private boolean loadingMore = false;
    /**
     * Own contact, read once at construction; replaceMessage does nothing while it is null.
     */
    private AppContact mySelfContact;
    /**
     * Extra info of the last own message replaced by a modify event; null until one is.
     */
    private String lastExtInfo;

    public PageChatPresenter(BaseChatFragment chatFragment) {
        super(chatFragment);
        this.registerEvents();
        this.mySelfContact = AppContactManager.getInstance().getMySelfContact();
    }

    private void registerEvents() {
        this.eventDispatcher = new EventSubscriptions();
        this.eventDispatcher.subscribe(EventId.ON_STG_MSG_ADD, this);
        this.eventDispatcher.subscribe(EventId.ON_STG_MSG_MOD, this);
        this.eventDispatcher.subscribe(EventId.ON_STG_MSG_DEL, this);
        this.eventDispatcher.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        this.eventDispatcher.subscribe(EventId.ON_CHEER_CHANGE, this);
        this.eventDispatcher.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    private void showMessage(MsgInfo msgInfo) {
        BaseChatFragment baseChatFragment = this.chatFragment;
        if (baseChatFragment == null) {
            return;
        }
        // The second argument is 2 when the sender role is the friendship's owning role, otherwise
        // 1.
        baseChatFragment.onMessageUpdated(msgInfo, msgInfo.f_fromRoleId == this.friendShip.f_belongToRoleId ? 2 : 1);
    }

    private void replaceMessage(MsgInfo msgInfo) {
        //自己发出的消息被修改时，找一下本地队列，把同一条消息覆盖掉
        if (msgInfo != null && this.mySelfContact != null && mySelfContact.f_userId == msgInfo.f_fromUserId) {
            for (int i = 0; i < this.mainMessages.size(); i++) {
                ChatItem chatItem = this.mainMessages.get(i);
                if (chatItem != null) {
                    MsgInfo localMsg = chatItem.msgInfo;
                    if (localMsg != null && localMsg.f_svrId == msgInfo.f_svrId) {
                        //沿用本地消息的msgId
                        msgInfo.f_msgId = localMsg.f_msgId;
                        chatItem.msgInfo = msgInfo;
                        lastExtInfo = msgInfo.f_fromUserExtInfo;
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void eventProc(EventId eventId, final Object object) {
        // The work runs in a posted task, so eventProc returns at once and the message list and
        // fragment are touched only on the handler's thread.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                boolean changed;
                switch (eventId) {
                    case ON_CHEER_CHANGE: {
                        BaseChatFragment fragment = PageChatPresenter.this.chatFragment;
                        if ((fragment instanceof PageChatFragment) && (object instanceof MsgInfo)) {
                            MsgInfo msgInfo = (MsgInfo) object;
                            Contact contact = PageChatPresenter.this.currentContact;
                            if (contact != null) {
                                long groupId = msgInfo.f_groupId;
                                // A cheer message is passed on only when its group id equals the
                                // current contact's role id or parent group id.
                                if (groupId == contact.f_roleId || groupId == contact.f_parentGroupId) {
                                    ((PageChatFragment) fragment).onMatchInfoReceived(msgInfo);
                                }
                            }
                        }
                        changed = false;
                        break;
                    }
                    case ON_STG_CONTACT_MOD:
                        if (PageChatPresenter.this.currentContact != null) {
                            // The contact is reloaded by role id; a null lookup keeps the old one.
                            Contact contact = ContactManager.getInstance().getContact(PageChatPresenter.this.currentContact.f_roleId);
                            if (contact != null) {
                                PageChatPresenter.this.currentContact = contact;
                            }
                        }
                        changed = false;
                        break;
                    case ON_STG_MSG_ADD: {
                        List list = (List) object;
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        PageChatPresenter.this.notifyUnreadMessages(list);
                        if (PageChatPresenter.this.chatFragment != null) {
                            // suppressMainUnread is true when the list was empty, already scrolled
                            // to its end, or a new message came from the current role, and false
                            // otherwise; with no fragment it keeps its previous value.
                            int size = PageChatPresenter.this.mainMessages.size();
                            if (size == 0) {
                                PageChatPresenter.this.suppressMainUnread = true;
                            } else if (size > 0) {
                                MsgInfo lastMsg = PageChatPresenter.this.mainMessages.get(PageChatPresenter.this.mainMessages.size() - 1).msgInfo;
                                // The start time comes from the last item before the new messages
                                // are added.
                                PageChatPresenter.this.mainListStartTime = lastMsg.f_createTime;
                                if (PageChatPresenter.this.chatFragment.isScrolledToEnd(0, size)) {
                                    PageChatPresenter.this.suppressMainUnread = true;
                                } else {
                                    PageChatPresenter.this.suppressMainUnread = false;
                                    // 新消息里有自己发的，也要滚到底部
                                    Iterator iterator = list.iterator();
                                    while (iterator.hasNext()) {
                                        if (((MsgInfo) iterator.next()).f_fromRoleId == PageChatPresenter.this.currentRole.f_roleId) {
                                            PageChatPresenter.this.suppressMainUnread = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        changed = false;
                        // Every message goes through addOrUpdateMessage, and only those added or
                        // updated with f_isIllegal equal to 0 are shown one by one.
                        for (MsgInfo msgInfo : (List<MsgInfo>) list) {
                            boolean addOrUpdateMessage = PageChatPresenter.this.addOrUpdateMessage(msgInfo, PageChatPresenter.this.currentRole, PageChatPresenter.this.friendShip, PageChatPresenter.this.currentContact);
                            changed |= addOrUpdateMessage;
                            if (addOrUpdateMessage && msgInfo.f_isIllegal == 0) {
                                PageChatPresenter.this.showMessage(msgInfo);
                            }
                        }
                        // The unread badge is updated only when something changed and suppression
                        // is off.
                        if (PageChatPresenter.this.chatFragment != null && changed && !PageChatPresenter.this.suppressMainUnread) {
                            PageChatPresenter.this.chatFragment.updateUnreadBadge(0);
                        }
                        break;
                    }
                    case ON_STG_MSG_DEL: {
                        List list = null;
                        try {
                            // A failed cast is swallowed and treated like an empty list, so the
                            // event is dropped.
                            list = (List) object;
                        } catch (Exception e) {
                        }
                        if (list == null || list.size() == 0) {
                            return;
                        }
                        changed = false;
                        for (MsgInfo msgInfo : (List<MsgInfo>) list) {
                            changed |= PageChatPresenter.this.removeMainMessage(msgInfo);
                        }
                        break;
                    }
                    case ON_STG_MSG_MOD: {
                        List list = (List) object;
                        if (list == null || list.size() <= 0) {
                            return;
                        }
                        changed = false;
                        for (MsgInfo msgInfo : (List<MsgInfo>) list) {
                            // Each modified message first updates the group list and then, if it
                            // is an own message, replaces the local item; only the update's result
                            // counts toward changed.
                            changed |= PageChatPresenter.this.updateGroupMessage(msgInfo, PageChatPresenter.this.friendShip, PageChatPresenter.this.currentContact);
                            PageChatPresenter.this.replaceMessage(msgInfo);
                        }
                        break;
                    }
                    case ON_ACCOUNT_SWITCH: {
                        Role currentRole = AccountMgr.getInstance().getCurrentRole();
                        // The role is switched only when both roles are known and their ids
                        // differ.
                        if (PageChatPresenter.this.currentRole != null && currentRole != null && PageChatPresenter.this.currentRole.f_roleId != currentRole.f_roleId) {
                            PageChatPresenter.this.switchRole(currentRole);
                        }
                        changed = false;
                        break;
                    }
                    default:
                        changed = false;
                        break;
                }
                // Empty add, modify or delete lists have already returned, so nothing is refreshed
                // for them.
                if (changed) {
                    PageChatPresenter.this.insertTimeDividers();
                    if (PageChatPresenter.this.chatFragment != null) {
                        if (eventId == EventId.ON_STG_MSG_ADD && !PageChatPresenter.this.chatFragment.isTopLoading(0) && PageChatPresenter.this.suppressMainUnread) {
                            // For an add event with suppression on and no top load running, the
                            // last index is passed, for example 9 for 10 items after the add;
                            // every other refresh passes -1.
                            PageChatPresenter.this.chatFragment.refreshList(0, PageChatPresenter.this.mainMessages.size() - 1, 0);
                        } else {
                            PageChatPresenter.this.chatFragment.refreshList(0, -1, 0);
                        }
                    }
                }
            }
        };
        this.uiHandler.post(task);
    }

    @Override
    public void shutdownExecutor() {
        super.shutdownExecutor();
        // Posted tasks check the fragment for null before calling it, so once it is cleared they
        // skip all fragment calls.
        if (this.chatFragment != null) {
            this.chatFragment = null;
        }
        if (this.eventDispatcher != null) {
            this.eventDispatcher.unsubscribeAll();
        }
    }

    public boolean isLoadingMore() {
        return this.loadingMore;
    }

    public String getLastExtInfo() {
        return this.lastExtInfo;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }
}
