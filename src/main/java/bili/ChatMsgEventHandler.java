/*
 * Keeps a chat presenter's message list in step with storage and account events. The constructor
 * subscribes this handler to five event ids. eventProc reposts each event onto the UI handler,
 * where message adds, edits and deletes change mainMessages through the presenter's helpers,
 * contact changes reload the current contact and account switches recheck the role. When a message
 * event changes the list, time dividers are rebuilt and the fragment refreshes. shutdownExecutor
 * drops the fragment and cancels every subscription.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;

import java.util.Iterator;
import java.util.List;

public class ChatMsgEventHandler extends BaseChatPresenter implements GameEventListener {
    /**
     * Set in the constructor through registerEvents, so it is non-null for every constructed
     * instance.
     */
    private EventSubscriptions eventRegistry;

    @Override
    public void shutdownExecutor() {
        super.shutdownExecutor();
        // Runnables posted earlier may still run after this; each one checks chatFragment for null
        // before touching the view.
        if (this.chatFragment != null) {
            this.chatFragment = null;
        }
        EventSubscriptions eventSubscriptions = this.eventRegistry;
        if (eventSubscriptions != null) {
            eventSubscriptions.unsubscribeAll();
        }
    }

    public ChatMsgEventHandler(BaseChatFragment fragment) {
        super(fragment);
        // Subscribing here means events can arrive as soon as construction ends; eventProc defers
        // each of them to the UI handler.
        registerEvents();
    }

    private void registerEvents() {
        this.eventRegistry = new EventSubscriptions();
        this.eventRegistry.subscribe(EventId.ON_STG_MSG_ADD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_MSG_MOD, this);
        this.eventRegistry.subscribe(EventId.ON_STG_MSG_DEL, this);
        this.eventRegistry.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        this.eventRegistry.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    @Override
    public void eventProc(final EventId eventId, final Object data) {
        // Posting to uiHandler runs every branch on that handler's thread, whatever thread raised
        // the event, so this method reads and writes mainMessages and the other presenter fields
        // only there.
        this.uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // Only the add, delete and modify branches set this, from whether any item
                // changed; contact and account events never trigger a list refresh.
                boolean needRefresh = false;
                MsgInfo lastMsgInfo;
                switch (eventId) {
                    case ON_STG_MSG_ADD:
                        List<MsgInfo> msgList = (List) data;
                        // A null or empty batch returns at once and skips the refresh step at the
                        // end.
                        if (msgList != null && msgList.size() > 0) {
                            ChatMsgEventHandler.this.notifyUnreadMessages(msgList);
                            if (ChatMsgEventHandler.this.chatFragment != null) {
                                // suppressMainUnread is decided before the batch is merged: an
                                // empty list or a view scrolled to the end suppresses the unread
                                // badge, otherwise it is suppressed only if some incoming message
                                // came from the current role.
                                int beforeSize = ChatMsgEventHandler.this.mainMessages.size();
                                if (beforeSize == 0) {
                                    ChatMsgEventHandler.this.suppressMainUnread = true;
                                } else if (beforeSize > 0) {
                                    lastMsgInfo = ChatMsgEventHandler.this.mainMessages.get(ChatMsgEventHandler.this.mainMessages.size() - 1).msgInfo;
                                    // Records the creation time of the last message already in the
                                    // list, before the new ones are merged.
                                    ChatMsgEventHandler.this.mainListStartTime = lastMsgInfo.f_createTime;
                                    if (!ChatMsgEventHandler.this.chatFragment.isScrolledToEnd(0, beforeSize)) {
                                        ChatMsgEventHandler.this.suppressMainUnread = false;
                                        // 自己发出的消息不提示未读
                                        Iterator<MsgInfo> it = msgList.iterator();
                                        // Stops at the first message whose sender role id matches
                                        // the current role; in a batch of three where the second
                                        // is our own, suppression is set and the third is not
                                        // checked.
                                        while (true) {
                                            if (it.hasNext()) {
                                                if (it.next().f_fromRoleId == ChatMsgEventHandler.this.currentRole.f_roleId) {
                                                    ChatMsgEventHandler.this.suppressMainUnread = true;
                                                    break;
                                                }
                                            } else {
                                                break;
                                            }
                                        }
                                    } else {
                                        ChatMsgEventHandler.this.suppressMainUnread = true;
                                    }
                                }
                            }
                            // The |= operator, unlike ||, does not short-circuit, so every message
                            // is merged even after an earlier one already reported a change.
                            boolean changed = false;
                            Iterator<MsgInfo> it = msgList.iterator();
                            while (it.hasNext()) {
                                changed |= ChatMsgEventHandler.this.addOrUpdateMessage(it.next(), ChatMsgEventHandler.this.currentRole, ChatMsgEventHandler.this.friendShip, ChatMsgEventHandler.this.currentContact);
                            }
                            needRefresh = changed;
                            // The badge call happens only when the merge changed the list and
                            // suppression is off, that is, the user is scrolled away from the end
                            // and no message in the batch is their own.
                            if (ChatMsgEventHandler.this.chatFragment != null && needRefresh && !ChatMsgEventHandler.this.suppressMainUnread) {
                                ChatMsgEventHandler.this.chatFragment.updateUnreadBadge(0);
                            }
                            break;
                        } else {
                            return;
                        }
                    case ON_STG_MSG_DEL:
                        List<MsgInfo> delList = null;
                        // A payload that is not a List makes the cast throw, which is caught;
                        // delList stays null and the branch returns.
                        try {
                            delList = (List) data;
                        } catch (Exception e) {
                        }
                        if (delList != null && delList.size() != 0) {
                            boolean changed = false;
                            Iterator<MsgInfo> it = delList.iterator();
                            while (it.hasNext()) {
                                changed |= ChatMsgEventHandler.this.removeMainMessage(it.next());
                            }
                            needRefresh = changed;
                            break;
                        } else {
                            return;
                        }
                    case ON_STG_MSG_MOD:
                        List<MsgInfo> modList = (List) data;
                        if (modList != null && modList.size() > 0) {
                            boolean changed = false;
                            Iterator<MsgInfo> it = modList.iterator();
                            while (it.hasNext()) {
                                // Edits go through updateGroupMessage with the relationship and
                                // contact but, unlike adds, without the current role.
                                changed |= ChatMsgEventHandler.this.updateGroupMessage(it.next(), ChatMsgEventHandler.this.friendShip, ChatMsgEventHandler.this.currentContact);
                            }
                            needRefresh = changed;
                            break;
                        } else {
                            return;
                        }
                    case ON_STG_CONTACT_MOD:
                        if (ChatMsgEventHandler.this.currentContact != null) {
                            // Reloads the contact by its role id; if the lookup returns null, the
                            // old contact object is kept.
                            Contact contact = ContactManager.getInstance().getContact(ChatMsgEventHandler.this.currentContact.f_roleId);
                            if (contact != null) {
                                ChatMsgEventHandler.this.currentContact = contact;
                                break;
                            }
                        }
                        break;
                    case ON_ACCOUNT_SWITCH:
                        ChatMsgEventHandler.this.checkCurrentRoleChange();
                        break;
                    default:
                        break;
                }
                if (needRefresh) {
                    // Dividers are rebuilt after every list change, before the fragment redraws.
                    ChatMsgEventHandler.this.insertTimeDividers();
                    if (ChatMsgEventHandler.this.chatFragment != null) {
                        // After an add that keeps the badge suppressed while no top load is
                        // running, the refresh targets the last index, so a list of 20 items gives
                        // refreshList(0, 19, 0); every other case passes -1.
                        if (eventId == EventId.ON_STG_MSG_ADD && !ChatMsgEventHandler.this.chatFragment.isTopLoading(0) && ChatMsgEventHandler.this.suppressMainUnread) {
                            ChatMsgEventHandler.this.chatFragment.refreshList(0, ChatMsgEventHandler.this.mainMessages.size() - 1, 0);
                        } else {
                            ChatMsgEventHandler.this.chatFragment.refreshList(0, -1, 0);
                        }
                    }
                }
            }
        });
    }
}
