/*
 * Keeps an open chat screen in step with storage and account events. The constructor subscribes to
 * six events, eventProc reposts each one to uiHandler, and the posted task edits the inherited
 * message list, contact or activity. When a message helper reports a change, time dividers are
 * rebuilt and the fragment refreshes. shutdownExecutor detaches the fragment and drops all
 * subscriptions, but tasks already posted still run, so fragment calls check chatFragment for null
 * first.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.OpenBlackChatFragment;

import java.util.List;

public class ChatEventPresenter extends BaseChatPresenter implements GameEventListener {
    /**
     * Kept so shutdownExecutor can remove every subscription made in registerEvents at once.
     */
    private EventSubscriptions eventRegistry;

    public ChatEventPresenter(BaseChatFragment baseChatFragment) {
        super(baseChatFragment);
        registerEvents();
    }

    private void registerEvents() {
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_MSG_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_MSG_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_MSG_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        eventRegistry.subscribe(EventId.ON_OPENBLACK_PUSH_MSG, this);
        eventRegistry.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        // The work runs later on the handler's thread, not on the caller's, and eventId and data
        // are captured by the task.
        uiHandler.post(new Runnable() {
            public void run() {
                // Only a true value here leads to dividers and a refresh; the early returns below
                // skip both.
                boolean changed = false;
                List<MsgInfo> msgs;
                switch (eventId) {
                    case ON_ACCOUNT_SWITCH:
                        // 判断当前的角色和之前的角色是否相同， 不同的话则finish();
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        // The activity finishes only when both roles are known and their f_roleId
                        // values differ; a null role or the same role keeps the chat open.
                        if (chatFragment != null && chatFragment.getActivity() != null && currentRole != null && role != null) {
                            if (currentRole.f_roleId != role.f_roleId) {
                                chatFragment.getActivity().finish();
                            }
                        }
                        break;
                    case ON_STG_MSG_ADD:
                        msgs = (List<MsgInfo>) data;
                        if (msgs == null || msgs.size() <= 0) {
                            return;
                        }
                        notifyUnreadMessages(msgs);
                        // An empty list or a view scrolled to its end suppresses the new-message
                        // tip; otherwise it is suppressed only if a new message came from
                        // currentRole. With no fragment the flag keeps its value from an earlier
                        // event.
                        if (chatFragment != null) {
                            int size = mainMessages.size();
                            if (size == 0) {
                                suppressMainUnread = true;
                            } else if (size > 0) {
                                MsgInfo msg = mainMessages.get(mainMessages.size()-1).msgInfo;
                                mainListStartTime = msg.f_createTime;
                                if (chatFragment.isScrolledToEnd(0, size)) {
                                    suppressMainUnread = true;
                                } else {
                                    suppressMainUnread = false;
                                    for (MsgInfo mi : msgs) {
                                        if (mi.f_fromRoleId == currentRole.f_roleId) {
                                            suppressMainUnread = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        for (MsgInfo mi : msgs) {
                            // The non-short-circuit |= sends every message through
                            // addOrUpdateMessage even after one has reported a change.
                            changed |= addOrUpdateMessage(mi, currentRole, friendShip, currentContact);
                        }
                        if (chatFragment != null && changed && !suppressMainUnread) {
                            // E.g. a message from another role arriving while the user has
                            // scrolled up updates the badge.
                            chatFragment.updateUnreadBadge(0);
                        }
                        break;
                    case ON_STG_MSG_MOD:
                        msgs = (List<MsgInfo>) data;
                        if (msgs == null || msgs.size() <= 0) {
                            return;
                        }
                        for (MsgInfo msgInfo : msgs) {
                            changed |= updateGroupMessage(msgInfo, friendShip, currentContact);
                        }
                        break;
                    case ON_STG_MSG_DEL:
                        // Data that is not a List makes the cast throw; the exception is caught
                        // and the event is handled like an empty one.
                        try {
                            msgs = (List<MsgInfo>) data;
                        } catch (Exception e) {
                            msgs = null;
                        }
                        if (msgs == null || msgs.size() == 0) {
                            return;
                        }
                        for (MsgInfo msgInfo : msgs) {
                            changed |= removeMainMessage(msgInfo);
                        }
                        break;
                    case ON_STG_CONTACT_MOD:
                        if (currentContact != null) {
                            // The contact is reloaded by its f_roleId, keeping the old one on a
                            // null lookup; changed stays false, so nothing refreshes.
                            Contact contact = ContactManager.getInstance().getContact(currentContact.f_roleId);
                            if (contact != null) {
                                currentContact = contact;
                            }
                        }
                        break;
                    case ON_OPENBLACK_PUSH_MSG:
                        // Only an OpenBlackChatFragment receives pushes, and only when data is a
                        // single MsgInfo.
                        if (chatFragment != null && (chatFragment instanceof OpenBlackChatFragment) && data instanceof MsgInfo) {
                            ((OpenBlackChatFragment) chatFragment).onPushMessage((MsgInfo) data);
                        }
                        break;
                    default:
                        break;
                }

                if (changed) {
                    insertTimeDividers();
                    if (chatFragment != null) {
                        // Passes the last index only for additions made while no older page is
                        // loading at the top and the new message tip is suppressed. Every other
                        // change passes -1.
                        if ((eventId == EventId.ON_STG_MSG_ADD && !chatFragment.isTopLoading(0)) && suppressMainUnread) {
                            chatFragment.refreshList(0, mainMessages.size()-1, 0);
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
        if(null != this.chatFragment) {
            // Queued tasks that still run after this then skip their fragment calls.
            this.chatFragment = null;
        }
        if (eventRegistry != null) {
            eventRegistry.unsubscribeAll();
        }
    }
}
