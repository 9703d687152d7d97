/*
 * Presenter that keeps a chat fragment's main message list in step with storage events. The
 * constructor subscribes it to message add, modify and delete, contact modify and
 * ON_OPENBLACK_PUSH_MSG. eventProc moves each event onto the UI handler, where the matching case
 * edits the list inherited from BaseChatPresenter and records whether anything changed. A change
 * inserts time dividers and refreshes the fragment's list, and shutdownExecutor drops the fragment
 * and removes every subscription.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.NearByBattleChatFragment;

import java.util.List;

public class ChatMessagePresenter extends BaseChatPresenter implements GameEventListener {
    /**
     * Holds this presenter's subscriptions; created in registerEvents and cleared by
     * shutdownExecutor.
     */
    private EventSubscriptions eventDispatcher;

    public ChatMessagePresenter(BaseChatFragment fragment) {
        super(fragment);
        registerEvents();
    }

    private void registerEvents() {
        eventDispatcher = new EventSubscriptions();
        eventDispatcher.subscribe(EventId.ON_STG_MSG_ADD, this);
        eventDispatcher.subscribe(EventId.ON_STG_MSG_MOD, this);
        eventDispatcher.subscribe(EventId.ON_STG_MSG_DEL, this);
        eventDispatcher.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        eventDispatcher.subscribe(EventId.ON_OPENBLACK_PUSH_MSG, this);
    }

    @Override
    public void eventProc(final EventId eventId, final Object data) {
        // All handling runs on the UI handler, so list and fragment state are only touched on that
        // thread, whatever thread delivered the event.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean isChanged = false;
                switch (eventId) {
                    case ON_STG_MSG_ADD: {
                        final List<MsgInfo> msgList = (List<MsgInfo>) data;
                        // Returning here leaves only the posted runnable, so the divider and
                        // refresh step at the end is skipped as well.
                        if (msgList == null || msgList.size() <= 0) return;
                        notifyUnreadMessages(msgList);
                        if (chatFragment != null) {
                            // suppressMainUnread later decides both the unread badge and the
                            // refresh target: it becomes true when the list was empty, when the
                            // fragment is scrolled to the end, or when any new message came from
                            // the current role.
                            int listSize = mainMessages.size();
                            if (listSize == 0) {
                                suppressMainUnread = true;
                            } else if (listSize > 0) {
                                MsgInfo lastShown = mainMessages.get(mainMessages.size() - 1).msgInfo;
                                // mainListStartTime takes the creation time of the last message
                                // shown before this batch is merged.
                                mainListStartTime = lastShown.f_createTime;
                                if (chatFragment.isScrolledToEnd(0, listSize)) {
                                    suppressMainUnread = true;
                                } else {
                                    // Own messages in the new batch still count as read
                                    suppressMainUnread = false;
                                    boolean myOwnMessages = false;
                                    for (MsgInfo msg : msgList) {
                                        if (msg.f_fromRoleId == currentRole.f_roleId) {
                                            myOwnMessages = true;
                                            break;
                                        }
                                    }
                                    if (myOwnMessages) {
                                        suppressMainUnread = true;
                                    }
                                }
                            }
                        }
                        // isChanged is true if any message in the batch was added or updated; the
                        // |= form still processes every message after the first change.
                        for (MsgInfo msgInfo : msgList) {
                            isChanged |= addOrUpdateMessage(msgInfo,
                                    currentRole, friendShip, currentContact);
                        }
                        // The badge is updated only when the batch changed the list and the user
                        // was not following its end, for example scrolled up while someone else's
                        // message arrives.
                        if (chatFragment != null && isChanged && !suppressMainUnread) {
                            chatFragment.updateUnreadBadge(0);
                        }
                    }
                    break;
                    case ON_STG_MSG_MOD: {
                        final List<MsgInfo> msgList = (List<MsgInfo>) data;
                        if (msgList == null || msgList.size() <= 0) return;
                        // Modifications go through updateGroupMessage and leave the unread state
                        // untouched.
                        for (final MsgInfo msg : msgList) {
                            isChanged |= updateGroupMessage(msg, friendShip,
                                    currentContact);
                        }
                    }
                    break;

                    case ON_STG_MSG_DEL: {
                        List<MsgInfo> msgList = null;
                        try {
                            // A non-List data throws on the cast. It is caught here and ends in the
                            // return below.
                            msgList = (List<MsgInfo>) data;
                        } catch (Exception ignore) {
                            msgList = null;
                        }

                        if (msgList == null || msgList.size() == 0) return;

                        for (MsgInfo msg : msgList) {
                            isChanged |= removeMainMessage(msg);
                        }
                    }
                    break;
                    case ON_STG_CONTACT_MOD:
                        // The contact is reloaded by role id and kept unchanged if the lookup
                        // returns null; isChanged stays false, so no refresh follows.
                        if (currentContact != null) {
                            Contact newTmp = ContactManager.getInstance().getContact(currentContact.f_roleId);
                            if (newTmp != null) {
                                currentContact = newTmp;
                            }
                        }
                        break;

                    // Handled only when the fragment is a NearByBattleChatFragment and data is a
                    // MsgInfo. No list refresh follows.
                    case ON_OPENBLACK_PUSH_MSG: {
                        BaseChatFragment fragment = chatFragment;
                        if (fragment != null && fragment instanceof NearByBattleChatFragment && data instanceof MsgInfo) {
                            NearByBattleChatFragment openBlackChatFragment = (NearByBattleChatFragment) fragment;
                            openBlackChatFragment.handleMsgUpdate((MsgInfo) data);
                        }
                        break;
                    }

                }

                if (isChanged) {

                    insertTimeDividers();

                    if (chatFragment != null) {

                        if (eventId == EventId.ON_STG_MSG_ADD) {
                            // After an add that is not loading at the top and has unread
                            // suppressed, the refresh passes the last index, e.g. 11 for 12 items;
                            // every other change passes -1.
                            if (!chatFragment.isTopLoading(0) && suppressMainUnread) {
                                int index = mainMessages.size() - 1;
                                chatFragment.refreshList(0, index, 0);
                            } else {
                                chatFragment.refreshList(0, -1, 0);
                            }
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
            chatFragment = null;
        }
        if (eventDispatcher != null) {
            eventDispatcher.unsubscribeAll();
        }
    }

}
