/*
 * Keeps a live chat's main and sub message lists in step with storage, contact, chat-move and
 * account-switch events. Each event is handled in a runnable posted to uiHandler. Every message
 * batch that is added, modified or deleted is split by f_hostType: 0 goes to the sub list and any
 * other value to the main list. On add, each list also decides whether to show its unread badge.
 * After the switch, each changed list is refreshed. shutdownExecutor drops the fragment and
 * cancels every subscription.
 */
package bili;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天消息展示层
 */
public class LiveTextChatPresenter extends BaseChatPresenter
        implements GameEventListener {

    /**
     * Holds all of this presenter's subscriptions so shutdownExecutor can cancel them together.
     */
    private EventSubscriptions eventCenter;

    public LiveTextChatPresenter(BaseChatFragment chatFragment) {
        super(chatFragment);
        // Subscriptions start in the constructor, so events can arrive from construction until
        // shutdownExecutor unsubscribes.
        registerEvents();
    }

    private void registerEvents() {
        eventCenter = new EventSubscriptions();
        // 消息监听
        eventCenter.subscribe(EventId.ON_STG_MSG_ADD, this);
        eventCenter.subscribe(EventId.ON_STG_MSG_MOD, this);
        eventCenter.subscribe(EventId.ON_STG_MSG_DEL, this);
        eventCenter.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        // 直播聊天
        eventCenter.subscribe(EventId.ON_LIVETEXT_CHAT_MOVE, this);
        // 切换小号
        eventCenter.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    @Override
    public void eventProc(final EventId eventId, final Object objData) {
        // Handling is deferred to uiHandler; eventId and objData are captured as finals and only
        // read when the runnable runs.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // These flags record whether any item of the main or sub list really changed, and
                // they decide which lists are refreshed after the switch.
                boolean mainChange = false;
                boolean subChange = false;
                switch (eventId) {
                    case ON_ACCOUNT_SWITCH:
                        // 切换小号
                        checkCurrentRoleChange();
                        break;
                    case ON_STG_MSG_ADD: {
                        // 添加消息
                        List<MsgInfo> addMsgList = (List<MsgInfo>) objData;
                        // A null or empty batch returns from the runnable early, so no refresh
                        // happens.
                        if (addMsgList != null && addMsgList.size() > 0) {

                            // Unread notification covers the whole batch before it is split into
                            // the two lists.
                            notifyUnreadMessages(addMsgList);

                            List<MsgInfo> collectList = new ArrayList<>();
                            List<MsgInfo> feedsList = new ArrayList<>();

                            for (MsgInfo info : addMsgList) {
                                // f_hostType 0 sends a message to the sub (feeds) list, and every
                                // other value sends it to the main list. Modify and delete use the
                                // same split.
                                if (info.f_hostType == 0) {
                                    feedsList.add(info);
                                } else {
                                    collectList.add(info);
                                }
                            }

                            if (chatFragment != null) {
                                int size = mainMessages.size();
                                if (0 == size) {
                                    // With an empty main list, the badge is always suppressed for
                                    // new messages.
                                    suppressMainUnread = true;
                                } else if (size > 0) {
                                    ChatItem item = mainMessages.get(mainMessages.size() - 1);
                                    MsgInfo msgInfo = item.msgInfo;
                                    // The newest main item's creation time is stored before the
                                    // new messages are merged in.
                                    mainListStartTime = msgInfo.f_createTime;
                                    // 不在最底部的时候有消息插入
                                    if (!chatFragment.isScrolledToEnd(0, size)) {
                                        // The user is away from the bottom, so the badge shows
                                        // unless one of the new main messages came from the
                                        // current role. For example, two new messages from others
                                        // show the badge, but if one of them is the user's own, it
                                        // is suppressed.
                                        suppressMainUnread = false;

                                        for (MsgInfo info : collectList) {
                                            if (info.f_fromRoleId == currentRole.f_roleId) {
                                                suppressMainUnread = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        // At the bottom no badge is shown; the refresh below
                                        // positions the list at its last item instead.
                                        suppressMainUnread = true;
                                    }
                                }
                            }

                            for (MsgInfo info : collectList) {
                                // addOrUpdateMessage runs for every message, and |= keeps
                                // mainChange true once any of them reports a change.
                                mainChange |= addOrUpdateMessage(info, currentRole, friendShip, currentContact);
                            }

                            if (chatFragment != null && mainChange) {
                                if (!suppressMainUnread) {
                                    // The badge is updated only when something changed and
                                    // suppression is off.
                                    chatFragment.updateUnreadBadge(0);
                                }
                            }

                            // 动态区域
                            if (chatFragment != null) {
                                // The sub list gets the same badge decision, using feedsList and
                                // list index 1.
                                int size = subMessages.size();
                                if (0 == size) {
                                    suppressSubUnread = true;
                                } else if (size > 0) {
                                    ChatItem item = subMessages.get(subMessages.size() - 1);
                                    MsgInfo msgInfo = item.msgInfo;
                                    subListStartTime = msgInfo.f_createTime;
                                    // 不在最底部的时候有消息插入
                                    if (!chatFragment.isScrolledToEnd(1, size)) {
                                        suppressSubUnread = false;

                                        for (MsgInfo info : feedsList) {
                                            if (info.f_fromRoleId == currentRole.f_roleId) {
                                                suppressSubUnread = true;
                                                break;
                                            }
                                        }
                                    } else {
                                        suppressSubUnread = true;
                                    }
                                }
                            }

                            for (MsgInfo info : feedsList) {
                                subChange |= addSubMessage(info, currentRole, friendShip, currentContact);
                            }

                            if (chatFragment != null && subChange) {
                                if (!suppressSubUnread) {
                                    chatFragment.updateUnreadBadge(1);
                                }
                            }
                        } else {
                            // Returns from run() without refreshing either list.
                            return;
                        }
                    }
                    break;
                    case ON_STG_MSG_MOD: {
                        // 更新消息
                        List<MsgInfo> modMsgList = (List<MsgInfo>) objData;
                        if (modMsgList != null && modMsgList.size() > 0) {
                            List<MsgInfo> collectList = new ArrayList<>();
                            List<MsgInfo> feedsList = new ArrayList<>();

                            for (MsgInfo info : modMsgList) {
                                if (info.f_hostType == 0) {
                                    feedsList.add(info);
                                } else {
                                    collectList.add(info);
                                }
                            }
                            for (MsgInfo msg : collectList) {
                                // Modifications go through updateGroupMessage for main and
                                // updateSubMessage for sub, and no badge is touched.
                                mainChange |= updateGroupMessage(msg, friendShip, currentContact);
                            }

                            for (MsgInfo msg : feedsList) {
                                subChange |= updateSubMessage(msg, friendShip, currentContact);
                            }
                        } else {
                            return;
                        }
                    }
                    break;
                    case ON_STG_MSG_DEL: {
                        // 删除消息
                        List<MsgInfo> modMsgList = null;
                        try {
                            modMsgList = (List<MsgInfo>) objData;
                        } catch (Exception e) {

                        }

                        // A null or empty payload ends the runnable with no refresh.
                        if (modMsgList == null || modMsgList.size() == 0) {
                            return;
                        }
                        List<MsgInfo> collectList = new ArrayList<>();
                        List<MsgInfo> feedsList = new ArrayList<>();

                        for (MsgInfo info : modMsgList) {
                            if (info.f_hostType == 0) {
                                feedsList.add(info);
                            } else {
                                collectList.add(info);
                            }
                        }

                        for (MsgInfo msg : collectList) {
                            // Removal results are OR-ed, so a single successful removal is enough
                            // to refresh that list.
                            mainChange |= removeMainMessage(msg);
                        }

                        for (MsgInfo msg : feedsList) {
                            subChange |= removeSubMessage(msg);
                        }
                    }
                    break;
                    case ON_STG_CONTACT_MOD:
                        // 更新聊天室
                        if (currentContact != null) {
                            // Re-reads the contact by its f_roleId; a null result keeps the old
                            // contact.
                            Contact updatedContact = ContactManager.getInstance().getContact(currentContact.f_roleId);
                            if (updatedContact != null) {
                                currentContact = updatedContact;
                            }
                        }
                        break;
                    case ON_LIVETEXT_CHAT_MOVE:
                        if (currentContact != null && friendShip != null) {
                            if (objData != null && objData instanceof MsgInfo) {
                                MsgInfo msgInfo = (MsgInfo) objData;
                                // 匹配聊天室，更新频道
                                if (msgInfo.f_groupId == friendShip.f_roleId && msgInfo.f_toRoleId == friendShip.f_belongToRoleId) {
                                    currentContact.f_hostType = msgInfo.f_hostType;
                                    ContactStorage.getInstance().addOrUpdate(currentContact);
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
                if (mainChange) {
                    // Time dividers are recomputed only for the main list, and only after a main
                    // change.
                    insertTimeDividers();
                    if (chatFragment != null) {
                        // After an add, when the top of the list is not loading and the badge is
                        // suppressed, the list is refreshed at its last index (size - 1). Every
                        // other case passes -1.
                        if (eventId == EventId.ON_STG_MSG_ADD && !chatFragment.isTopLoading(0)) {
                            if (suppressMainUnread) {
                                chatFragment.refreshList(0, mainMessages.size() - 1, 0);
                            } else {
                                chatFragment.refreshList(0, -1, 0);
                            }
                        } else {
                            chatFragment.refreshList(0, -1, 0);
                        }
                    }
                }
                // The sub list follows the same refresh rule with index 1, without time dividers.
                if (subChange) {
                    if (chatFragment != null) {
                        if (eventId == EventId.ON_STG_MSG_ADD && !chatFragment.isTopLoading(1)) {
                            if (suppressSubUnread) {
                                chatFragment.refreshList(1, subMessages.size() - 1, 0);
                            } else {
                                chatFragment.refreshList(1, -1, 0);
                            }
                        } else {
                            chatFragment.refreshList(1, -1, 0);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void shutdownExecutor() {
        // With chatFragment cleared, runnables still queued on uiHandler skip their badge and
        // refresh calls, because each one checks for null first.
        super.shutdownExecutor();
        if (chatFragment != null) {
            chatFragment = null;
        }

        if (eventCenter != null) {
            // Unsubscribing stops new events, but runnables already posted can still run.
            eventCenter.unsubscribeAll();
        }
    }
}
