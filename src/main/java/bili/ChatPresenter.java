/*
 * Keeps a chat screen in step with storage and session events. The constructor subscribes the
 * presenter to thirteen event ids. eventProc posts each event to uiHandler, where it adds, updates
 * or removes messages, reloads the contact or app contact, reacts to remark changes, or handles an
 * account switch or a C2C change. Accepted new messages also go through refreshForMsg, which
 * re-picks the current contact and role from the sender's side. switchToContact and the network
 * callbacks move the scene type, current role and current contact through the same base-class
 * setters, and shutdownExecutor drops the fragment and every subscription.
 */
package bili;

import android.util.Log;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.chat.BaseChatFragment;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatPresenter extends BaseChatPresenter implements GameEventListener {

    /**
     * Holds every subscription made in registerEvents, so shutdownExecutor can undo them all with
     * one unsubscribeAll call.
     */
    private EventSubscriptions eventRegistry;
    /**
     * Contact list for this chat. replaceContacts refills this same instance, so a reference
     * already handed out by getContacts keeps seeing the current contents.
     */
    private List<Contact> contacts = new ArrayList<>();;

    public ChatPresenter(BaseChatFragment view) {
        super(view);
        // Subscribes as soon as the base constructor returns, and nothing undoes this until
        // shutdownExecutor runs.
        registerEvents();
    }

    /**
     * Re-points the current contact and role to the two sides of an accepted message. Only a
     * sender user id that matches the sub or main app contact is used; any other sender, and a
     * null message, change nothing. A role id of zero or below leaves that side as it is, and an
     * id the managers don't know gets a placeholder Contact or Role holding just that id and the
     * message's game id.
     */
    private void refreshForMsg(MsgInfo msg) {
        if (msg == null) return;
        // The sender is the sub app contact, so the message's to-role is taken as the contact and
        // its from-role as the own role.
        if (subAppContact != null && msg.f_fromUserId == subAppContact.f_userId) {
            long f_toRoleId = msg.f_toRoleId;
            long f_fromRoleId = msg.f_fromRoleId;
            int gameId = msg.f_gameId;
            // The scene type follows the message's game on both branches, even when neither side
            // then changes.
            setSceneType(gameId);
            if (f_toRoleId > 0) {
                // The contact is swapped only when it differs. For example, with current contact
                // role 7 and to-role 42, contact 42 is looked up; a current role of 42 leaves the
                // contact untouched.
                if (null == currentContact || currentContact.f_roleId != f_toRoleId) {
                    Contact contact = ContactManager.getInstance().getContact(f_toRoleId);
                    if (null == contact) {
                        contact = new Contact();
                        contact.f_roleId = f_toRoleId;
                        contact.f_gameId = gameId;
                    }
                    setCurrentContact(contact);
                }
            }
            if (f_fromRoleId > 0) {
                if (null == currentRole || currentRole.f_roleId != f_fromRoleId) {
                    Role role = RoleManager.getInstance().getRoleByRoleId(f_fromRoleId);
                    if (null == role) {
                        role = new Role();
                        role.f_roleId = f_fromRoleId;
                        role.f_gameId = gameId;
                    }
                    setCurrentRole(role);
                }
            }
            // Refreshes with -1 in all three arguments whenever a known sender matched, even if
            // neither side changed.
            if (chatFragment != null) {
                chatFragment.refreshList(-1, -1, -1);
            }
        } else if (mainAppContact != null && msg.f_fromUserId == mainAppContact.f_userId) {
            long f_fromRoleId = msg.f_fromRoleId;
            long f_toRoleId = msg.f_toRoleId;
            int gameId = msg.f_gameId;
            setSceneType(gameId);
            if (f_fromRoleId > 0) {
                if (null == currentContact || currentContact.f_roleId != f_fromRoleId) {
                    Contact contact = ContactManager.getInstance().getContact(f_fromRoleId);
                    if (null == contact) {
                        contact = new Contact();
                        contact.f_roleId = f_fromRoleId;
                        contact.f_gameId = gameId;
                    }
                    setCurrentContact(contact);
                    // The system tip is added only when the contact actually changed and the
                    // message has f_from equal to 1.
                    if (msg.f_from == 1) {
                        addSystemTip("对方另一个角色从游戏中发来消息，系统已帮你切换到该角色聊天", mainAppContact.f_userId);
                    }
                }
            }
            if (f_toRoleId > 0) {
                if (null == currentRole || currentRole.f_roleId != f_toRoleId) {
                    Role role = RoleManager.getInstance().getRoleByRoleId(f_toRoleId);
                    if (null == role) {
                        role = new Role();
                        role.f_roleId = f_toRoleId;
                        role.f_gameId = gameId;
                    }
                    setCurrentRole(role);
                }
            }
            if (chatFragment != null) {
                chatFragment.refreshList(-1, -1, -1);
            }
        }
    }

    /**
     * Each of these ids needs a matching case in eventProc's switch; an id without one falls to
     * the default branch and does nothing.
     */
    private void registerEvents() {
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_MSG_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_MSG_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_MSG_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_APPCONTACT_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_USER_REMARK_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_USER_REMARK_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_USER_REMARK_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_REMARK_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_REMARK_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_REMARK_DEL, this);
        eventRegistry.subscribe(EventId.ON_C2C_CHANGE, this);
        eventRegistry.subscribe(EventId.ON_ACCOUNT_SWITCH, this);
    }

    /**
     * Posts the handling of each event to uiHandler, so state is read and changed inside that
     * runnable rather than on the caller's thread. Message cases set refresh when something
     * changed. A case that returns early skips the final divider and list refresh at the end.
     */
    @Override
    public void eventProc(final EventId eventId, final Object data) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean refresh = false;
                List<MsgInfo> messages = null;
                switch (eventId) {
                    case ON_ACCOUNT_SWITCH: {
                        // An account switch is ignored unless the chat's scene type equals the
                        // account's current game id.
                        if (getSceneType() != AccountMgr.getInstance().getCurrentGameInfo().f_gameId)
                            return;
                        Role role = AccountMgr.getInstance().getCurrentRole();
                        // When the current role differs from the self role and either one has
                        // f_vest equal to 1, the activity finishes. If the fragment or its
                        // activity is missing, nothing changes. Without f_vest, the role is
                        // switched only when a sub app contact exists.
                        if (null != role && null != getSelfRole() && role.f_roleId != getSelfRole().f_roleId) {
                            if (role.f_vest == 1 || getSelfRole().f_vest == 1) {
                                if (null != chatFragment && null != chatFragment.getActivity()) {
                                    chatFragment.getActivity().finish();
                                    return;
                                }
                            } else if (null != getSubAppContact()) {
                                setCurrentRole(role);
                            }
                        }
                    }
                    break;
                    case ON_STG_MSG_ADD: {
                        // This is an unchecked cast, so data is expected to be a List of MsgInfo.
                        // A null or empty list returns before any state is touched.
                        messages = (List<MsgInfo>) data;
                        if (null == messages || messages.size() <= 0) return;
                        if (null != chatFragment) {
                            int size = mainMessages.size();
                            // suppressMainUnread decides whether the unread badge is cleared below
                            // and which refresh form runs at the end. An empty main list always
                            // sets it.
                            if (size == 0) {
                                suppressMainUnread = true;
                            } else if (size > 0) {
                                // Stores the create time of the last entry of mainMessages as
                                // mainListStartTime before any new message is added.
                                MsgInfo firstShowMsg = mainMessages.get(mainMessages.size() - 1).msgInfo;
                                mainListStartTime = firstShowMsg.f_createTime;
                                // When the view is not scrolled to the end, suppression is on only
                                // if some new message comes from the current role or from the sub
                                // app contact. For example, three messages all from the other side
                                // leave it false, so updateUnreadBadge(0) runs.
                                if (!chatFragment.isScrolledToEnd(0, size)) {
                                    suppressMainUnread = false;
                                    for (MsgInfo mm : messages) {
                                        if (null != currentRole) {
                                            if (mm.f_fromRoleId == currentRole.f_roleId) {
                                                suppressMainUnread = true;
                                                break;
                                            }
                                        }
                                        if (null != subAppContact) {
                                            if (mm.f_fromUserId == subAppContact.f_userId) {
                                                suppressMainUnread = true;
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    suppressMainUnread = true;
                                }
                            }
                        }
                        for (MsgInfo mm : messages) {
                            // addMessage runs for every message, because the ternary reads b only
                            // after the call; a refresh that is already true never skips later
                            // messages. Each accepted message also goes through refreshForMsg.
                            boolean b = addMessage(mm, subAppContact, currentRole, mainAppContact, currentContact);
                            refresh = refresh ? true : b;
                            if (b) {
                                refreshForMsg(mm);
                            }
                        }
                        // The badge is reset only when at least one message was accepted and
                        // suppression is off.
                        if (null != chatFragment && refresh && !suppressMainUnread) {
                            chatFragment.updateUnreadBadge(0);
                        }
                    }
                    break;
                    case ON_STG_MSG_MOD: {
                        messages = (List<MsgInfo>) data;
                        if (null == messages || messages.size() <= 0) return;
                        for (MsgInfo mm : messages) {
                            // The non-short-circuit | keeps calling updateMessage on every message
                            // after refresh is already true; || would stop after the first change.
                            refresh = refresh | updateMessage(mm, subAppContact, currentRole, mainAppContact, currentContact);
                        }
                    }
                    break;
                    case ON_STG_MSG_DEL: {
                        // If the cast throws, the exception is swallowed, messages stays null and
                        // the event returns with nothing removed.
                        try {
                            messages = (List<MsgInfo>)data;
                        } catch (Exception e) {
                        }
                        if(null == messages || messages.size() == 0) return;
                        for (MsgInfo mm : messages) {
                            // The same | rule as the update case applies, so every message is
                            // offered to removeMainMessage.
                            refresh = refresh | removeMainMessage(mm);
                        }
                    }
                    break;
                    case ON_STG_CONTACT_MOD: {
                        // Reloads currentContact by its role id and keeps the old object when the
                        // manager returns null. Neither this case nor the app contact case sets
                        // refresh, so the list is not redrawn here.
                        if (null != currentContact) {
                            Contact contact = ContactManager.getInstance().getContact(currentContact.f_roleId);
                            if (null != contact) {
                                currentContact = contact;
                            }
                        }
                    }
                    break;
                    case ON_STG_APPCONTACT_MOD: {
                        if (null != mainAppContact) {
                            // Reloads mainAppContact by user id, keeping the old one when the
                            // lookup returns null.
                            AppContact appContact = AppContactManager.getInstance().getAppContact(mainAppContact.f_userId);
                            if (null != appContact) {
                                mainAppContact = appContact;
                            }
                        }
                    }
                    break;
                    case ON_STG_USER_REMARK_ADD:
                    case ON_STG_USER_REMARK_MOD:
                    case ON_STG_USER_REMARK_DEL:
                    case ON_STG_ROLE_REMARK_ADD:
                    case ON_STG_ROLE_REMARK_MOD:
                    case ON_STG_ROLE_REMARK_DEL: {
                        // Any user or role remark change re-runs onChatReady on the fragment and
                        // does not set refresh.
                        if (null != chatFragment) {
                            chatFragment.onChatReady();
                        }
                    }
                    break;
                    case ON_C2C_CHANGE: {
                        Log.e("test", "ON_C2C_CHANGE");
                        // Only a MsgInfo payload is handled, and any exception in the block below,
                        // including in the lookups, is swallowed.
                        if (null != data && data instanceof MsgInfo) {
                            try {
                                MsgInfo msgInfo = (MsgInfo) data;
                                // With a main app contact, or with no current contact, this branch
                                // may fetch that user's role list. Otherwise, with only a current
                                // contact present, the else branch fetches the contact's
                                // multi-role info.
                                if (null != getMainAppContact() || null == getCurrentContact()) {
                                    // The request is sent only when the message targets both the
                                    // main app contact's user id and the current contact's role
                                    // id.
                                    if (null != getMainAppContact() && null != getCurrentContact() &&
                                            msgInfo.f_toUserId == getMainAppContact().f_userId &&
                                            msgInfo.f_toRoleId == getCurrentContact().f_roleId) {
                                        // The request is built from the main app contact's user id
                                        // as a string and the current game id.
                                        LegacyNetScene homeHeaderInfoRequest = new RoleListScene("" + getMainAppContact().f_userId, AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                                        homeHeaderInfoRequest.setCallback(new NetEndListener() {
                                            @Override
                                            public void onNetEnd(int errCode, int reasonType, String errMsg, JSONObject response, Object userData) {
                                                if (errCode == 0 && reasonType == 0 && null != response) {
                                                    try {
                                                        // 数据解析
                                                        List<Contact> contactList = new ArrayList<Contact>();
                                                        JSONObject dataObj = response.optJSONObject("data");
                                                        if (null != dataObj) {
                                                            // Contacts are read from the response's data object,
                                                            // under a key equal to the current game id as a
                                                            // string; null results from parseContact are
                                                            // skipped.
                                                            JSONArray contactArray = dataObj.optJSONArray("" + AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                                                            if (null != contactArray) {
                                                                for (int i = 0; i < contactArray.length(); i++) {
                                                                    JSONObject object = contactArray.optJSONObject(i);
                                                                    Contact contact = Contact.parseContact(object);
                                                                    if (null != contact)
                                                                        contactList.add(contact);
                                                                }
                                                            }
                                                        }

                                                        if (contactList.size() > 0) {
                                                            boolean currentContactInBizArray = false;
                                                            // Switches only when the current contact's role is
                                                            // missing from the fetched list. For example, roles
                                                            // 11 and 12 with current role 9 select contact 11
                                                            // and replace the stored contacts; a current role of
                                                            // 12 leaves everything as it was.
                                                            for (Contact c : contactList) {
                                                                if (c.f_roleId == getCurrentContact().f_roleId) {
                                                                    currentContactInBizArray = true;
                                                                }
                                                            }

                                                            if (!currentContactInBizArray) {
                                                                setCurrentContact(contactList.get(0));
                                                                replaceContacts(contactList);
                                                                // The own role and the scene type come from the
                                                                // account's current role and game, not from the
                                                                // message.
                                                                setCurrentRole(AccountMgr.getInstance().getCurrentRole());
                                                                setSceneType(AccountMgr.getInstance().getCurrentGameInfo().f_gameId);
                                                            }
                                                        }
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }
                                        });
                                        // All state changes for this path happen later, in the
                                        // callback above, once the response arrives.
                                        SceneCenter.getInstance().sendInBackground(homeHeaderInfoRequest);
                                    }
                                } else {
                                    // Only a message addressed to the current contact's role
                                    // triggers the lookup.
                                    if (msgInfo.f_toRoleId == getCurrentContact().f_roleId) {
                                        LegacyNetScene sceneVest = new MultiRoleInfoScene(getCurrentContact().f_roleId, null);
                                        sceneVest.setCallback(new NetEndListener() {
                                            @Override
                                            public void onNetEnd(int ret, int errCode, final String errMsg, JSONObject response, Object userData) {
                                                // Proceeds only when both leading codes are zero.
                                                // The contact is then re-read from ContactManager
                                                // rather than parsed from the response.
                                                if (ret == 0 && errCode == 0 && null != response) {
                                                    Contact contact = ContactManager.getInstance().getContact(getCurrentContact().f_roleId);
                                                    // A contact whose f_vest is not 1 and whose user id
                                                    // is above zero moves the chat. The session is
                                                    // switched to that user id, a toast is shown, and a
                                                    // new session chat opens with the sub app contact's
                                                    // user id and the self role id (each 0 when absent).
                                                    // The current activity then finishes.
                                                    if (null != contact && contact.f_vest != 1) {
                                                        if (contact.f_userId > 0) {
                                                            SessionMgr.getInstance().onContactChange2UserId(contact);
                                                            TGTToast.showToast("对方聊天角色已公开身份，帮您切换到对方的社区账号聊天");
                                                            BaseChatFragment fragment = chatFragment;
                                                            if (null != fragment && null != fragment.getActivity()) {
                                                                ChatActivity.openSessionChat(fragment.getActivity(), contact.f_userId, contact.f_roleId, null != getSubAppContact() ? getSubAppContact().f_userId : 0, null != getSelfRole() ? getSelfRole().f_roleId : 0, true, null);
                                                                fragment.getActivity().finish();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        });
                                        SceneCenter.getInstance().sendInBackground(sceneVest);
                                    }
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                    default:
                        break;
                }
                // Time dividers are rebuilt before the list refresh, and only for cases that
                // changed messages.
                if (refresh) {
                    insertTimeDividers();
                    if (null != chatFragment) {
                        // After an add, with the view not loading at the top and suppression on,
                        // the refresh passes the last index of mainMessages. Every other refresh
                        // passes -1 in that slot.
                        if (eventId == EventId.ON_STG_MSG_ADD && !chatFragment.isTopLoading(0) && suppressMainUnread) {
                            chatFragment.refreshList(0, mainMessages.size() - 1, 0);
                        } else {
                            chatFragment.refreshList(0, -1, 0);
                        }
                    }
                }
            }
        });
    }

    /**
     * Runs the base shutdown first. Clearing chatFragment makes runnables already posted to
     * uiHandler skip their fragment calls, since each call is null-checked, and unsubscribeAll
     * stops further events.
     */
    @Override
    public void shutdownExecutor() {
        super.shutdownExecutor();
        if (null != chatFragment) {
            chatFragment = null;
        }
        if (null != eventRegistry) {
            eventRegistry.unsubscribeAll();
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<Contact> getContacts() {
        return contacts;
    }

    /**
     * The chat's game: the scene's once one is set, else the own role's.
     */
    public int getGameId() {
        // For example, scene type 3 gives 3. Scene type 0 with a current role of game 5 gives 5,
        // and scene type 0 with no current role gives 0.
        return getSceneType() != 0 || currentRole == null ? getSceneType() : currentRole.f_gameId;
    }

    /**
     * Reports false for every chat this presenter runs.
     */
    @Override
    public boolean isAdmin() {
        return false;
    }

    /**
     * Moves the chat to the given contact under the account's current game and role. A null
     * contact or missing current game info leaves everything as it was. The stored contacts list
     * is not touched.
     */
    public void switchToContact(Contact contact) {
        if (contact == null) {
            return;
        }
        GameItem curGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (curGameInfo == null) {
            return;
        }

        setSceneType(curGameInfo.f_gameId);
        setCurrentRole(AccountMgr.getInstance().getCurrentRole());
        setCurrentContact(contact);
        if (chatFragment != null) {
            chatFragment.refreshList(-1, -1, -1);
        }
    }

    /**
     * Replaces the contents in place, so the list instance stays the same; a null argument keeps
     * the previous contacts.
     */
    public void replaceContacts(List<Contact> contacts) {
        if (contacts != null) {
            this.contacts.clear();
            this.contacts.addAll(contacts);
        }
    }
}
