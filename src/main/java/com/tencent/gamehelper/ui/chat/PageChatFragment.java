/*
 * Runs a chat page that sits inside a parent fragment holding a player view. initFromIntent asks
 * the server which room to enter, and bindContact then builds a fresh PageChatPresenter for that
 * contact, stores the friendship record and loads history. Clicks, activity results and lifecycle
 * callbacks forward input to the presenter held in chatPresenter7, which stays null until
 * bindContact runs and is replaced on each room switch. A two-form match panel shows two-team
 * support counts taken from match messages. A hall overlay lists sibling rooms, and switchRoom
 * moves to one of them through SwitchCallback and SwitchResultTask.
 */
package com.tencent.gamehelper.ui.chat;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import bili.ChangeSubGroupRequest;
import bili.ChatHistoryRequest;
import bili.ChatItem;
import bili.PageChatPresenter;
import bili.BaseChatPresenter;
import bili.ColorIds;
import bili.CollectionUtils;
import bili.ConfigHolder;
import bili.DensityUtil;
import bili.EmojiLoader;
import bili.ChatEventReporter;
import bili.GameToolsManager;
import bili.IMClient;
import bili.IdRes4;
import bili.ImageViewLoader;
import bili.ImageUtils;
import bili.InputBarController;
import bili.KeyboardObserver;
import bili.KeyboardUtil;
import bili.MmkvPrefs;
import bili.MsgParser;
import bili.NetEndListener;
import bili.NumberUtils;
import bili.PictureSelectAdapter;
import bili.MsgFilter;
import bili.ResIds3;
import bili.ResourceIds2;
import bili.ResourceIds4;
import bili.SceneCenter;
import bili.SetGroupOnlineScene;
import bili.StatReporter;
import bili.SubLargeGroupsScene;
import bili.SupportTeamRequest;
import bili.TabDimenIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Match;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.chat.emoji.EmojiPagerAdapter;
import com.tencent.gamehelper.ui.chat.longconnection.ClientLongConnectionService;
import com.tencent.gamehelper.video.PlayerView;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.CustomRootLayout;
import com.tencent.gamehelper.view.HallView;
import com.tencent.gamehelper.view.LeagueLiveBarView;
import com.tencent.gamehelper.view.OfficiallyMessageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PageChatFragment extends BaseChatFragment implements View.OnClickListener {
    /**
     * Last keyboard state reported by KeyboardObserver; the list only scrolls to the bottom when a
     * new report differs from this value.
     */
    private boolean keyboardVisible;
    /**
     * Toggled by onVideoPlay and onVideoPause; together with liveMode it decides whether
     * onMessageUpdated forwards a message to the player as danmu.
     */
    private boolean videoPlaying;
    private boolean liveMode;
    /**
     * Created by initInputPanel at the very end of onViewCreated, so it is null before that;
     * isPanelShown treats null as an inactive panel.
     */
    private InputBarController inputPanel;

    /**
     * Presenter for the contact bound last. bindContact shuts down the old one's executor before
     * replacing it, and onDestroy shuts down the current one, so any code that reads it must allow
     * for null until the first bind.
     */
    private PageChatPresenter chatPresenter7;

    /**
     * Created in setupCustomView; setShowNickname does nothing while it is still null.
     */
    private BaseChatFragment.ChatMsgAdapter messageAdapter;

    /**
     * Inflated on the first batch of official messages; after that, onOfficialMessages appends to
     * it instead of inflating a new view.
     */
    private OfficiallyMessageView officialMessageView;

    /**
     * Current game, read in onViewCreated before setupCustomView and initFromIntent use it;
     * several calls fall back to game id 0 when it is null.
     */
    private GameItem gameItem;

    /**
     * Latest match state; null hides both match panels. It is written by onMatchInfoReceived,
     * setMatch and the support-button callbacks, which also bump the local count.
     */
    private Match currentMatch;

    /**
     * Set by refreshLeagueInfo; when non-null, buildExtraParams adds the match and event ids to
     * each outgoing message.
     */
    private LeagueInfoLoader.LeagueInfo leagueData;

    /**
     * True while a 200 ms match-panel animation runs; toggleMatchPanel ignores calls until
     * onAnimationEnd clears it.
     */
    private boolean panelAnimating;

    /**
     * Registered in onViewCreated and unregistered in onDestroy.
     */
    private SessionOrderReceiver sessionReceiver;

    /**
     * Together with the absence of a cached "PKG_MONEY_JSON" entry for the game, this gates the
     * red-packet info request in bindContact.
     */
    private boolean pkgMoneyEnabled;

    private View groupInfoView;

    private View loadingView;

    private View matchPanel;

    private View matchPanelCollapsed;

    /**
     * Non-null exactly while the hall overlay is attached or sliding out; toggleHallView uses null
     * to choose between opening and closing, and SwitchResultTask closes it after a successful
     * switch.
     */
    HallView hallView;

    /**
     * Parent group when the current room is a sub-room of it, otherwise null; isGroupChat is just
     * a null test on this field.
     */
    Contact groupContact;

    private String groupName;

    /**
     * Lets onViewCreated auto-expand the match panel only on its first run.
     */
    private boolean firstLoad = true;

    private TextView groupNameView;

    /**
     * Taken from the room response in initFromIntent; used as the countdown of the room-full
     * dialog, which falls back to 60 when this is zero or negative.
     */
    int enterDelay;

    /**
     * Inflated once from a ViewStub in refreshLeagueInfo and kept, because a ViewStub replaces
     * itself in the layout when inflated.
     */
    private LeagueLiveBarView leagueBar;

    /**
     * Set in onViewCreated; onDestroy reports now minus this as the stay time.
     */
    private long enterTime;

    /**
     * Contact bound last; bindContact treats a non-null value as a room switch rather than a first
     * entry.
     */
    private Contact currentContact = null;

    /**
     * Enters the room named by the launching intent, and runs again on every return to the
     * foreground. When the establish-connection flag is set (default true), it hides the hall and
     * group info, shows the loading view, and sends a retry request with the sub-room id
     * remembered for this contact. A successful reply with a parsable contact ends in bindContact
     * and bindGroupTitle. Any other reply leaves the loading state to sendRetryRequest.
     */
    private void initFromIntent(Intent intent) {
        if (intent == null) return;

        long contactId = intent.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", -1L);
        long roleId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        chatContactId = intent.getLongExtra("KEY_CHAT_ROLE_PRIMARY_KEY", -1L);
        boolean isReEstablishedConnection = intent.getBooleanExtra("KEY_CHATROOM_ESTABLISH_CONNECTION", true);
        if (isReEstablishedConnection) {
            hallContainer.setVisibility(View.GONE);
            groupInfoView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

            TextView statusView = loadingView.findViewById(IdRes4.D2);
            // Same key format that bindContact writes with the parent group id, so a later entry
            // to a group asks for the sub-room the user was last in.
            String sp = "HCI_" + contactId;
            MmkvPrefs prefs = MmkvPrefs.getDefault();
            long receiverId = prefs.getLong(sp);

            // Game id 0 is sent when no current game is known.
            sendRetryRequest(roleId + "", contactId, gameItem != null ? gameItem.f_gameId : 0, new NetEndListener() {
                @Override
                public void onNetEnd(int code, int subCode, String errMsg, JSONObject resp, Object extra) {
                    if (code == 0 && subCode == 0) {
                        if (resp != null) {
                            JSONObject dataObj = resp.optJSONObject("data");
                            if (dataObj != null) {
                                Contact contact = Contact.parseGroupContact(dataObj);
                                enterDelay = dataObj.optInt("enterDelay");
                                if (contact != null) {
                                    boolean shipChanged;
                                    // If the server returned a different room than the one asked
                                    // for, the requested id is a parent group. groupContact then
                                    // becomes that parent, looked up locally, and the returned
                                    // contact is treated as its sub-room. If the ids match, the
                                    // room has no parent, and groupContact is cleared so
                                    // isGroupChat turns false.
                                    if (contact.f_roleId != contactId) {
                                        groupContact = ContactManager.getInstance().getContact(contactId);
                                        shipChanged = syncGroupShipType(groupContact, chatContactId);
                                        if (shipChanged && getActivity() != null) {
                                            showRoomUpgradeDialog();
                                        }
                                    } else {
                                        groupContact = null;
                                        shipChanged = syncGroupShipType(contact, chatContactId);
                                        if (shipChanged && getActivity() != null) {
                                            showRoomUpgradeDialog();
                                        }
                                    }
                                    // Group info must be set before bindContact, because
                                    // bindContact reads groupContact in its group branch.
                                    MsgInfo.initGroupInfoByGroup(contact, groupContact);
                                    bindContact(contact);
                                    bindGroupTitle();
                                }
                            }
                        }
                    }
                }
            }, hallContainer, loadingView, statusView, groupInfoView, "正在进入聊天室……", receiverId, 0);
        }
    }

    /**
     * Makes the given contact the active room. A null contact finishes the activity. On a switch,
     * it first calls IMClient.joinGroup with the old contact's id, then calls joinImGroup with the
     * new id whether that call succeeds or fails; on a first entry it calls joinImGroup directly.
     * It then builds a new presenter, friendship record and emoji pager, loads 20 history
     * messages, clears the session's unread count, and reads the click-monitor limits. The role
     * lookup happens only after the new presenter and friendship are stored, and a missing role
     * finishes the activity.
     */
    final void bindContact(final Contact contact) {
        if (contact == null) {
            getActivity().finish();
            return;
        }
        if (currentContact != null) {
            final Contact contact2 = contact;
            IMClient.getInstance().joinGroup(currentContact.f_roleId + "", new V2TIMCallback() {
                @Override
                public void onSuccess() {
                    PageChatFragment.this.joinImGroup(contact2.f_roleId);
                }

                @Override
                public void onError(int code, String desc) {
                    PageChatFragment.this.joinImGroup(contact2.f_roleId);
                }
            });
        } else {
            joinImGroup(contact.f_roleId);
        }
        currentContact = contact;
        PageChatPresenter old = chatPresenter7;
        if (old != null) {
            old.shutdownExecutor();
        }
        // Re-enables loading from the top for the new room; the history callback turns it off
        // again if the room has no messages.
        topLoadEnabled = true;

        // Sub-room only: the contact is linked to its parent and persisted, the title is updated,
        // and its id is saved under the parent's "HCI_" key for initFromIntent.
        if (isGroupChat()) {
            contact.f_parentGroupId = groupContact.f_roleId;
            ContactStorage.getInstance().addOrUpdate(contact);

            groupName = contact.f_roleName;
            if (groupNameView != null && !TextUtils.isEmpty(groupName)) {
                groupNameView.setText(groupName);
            }
            String key = "HCI_" + groupContact.f_roleId;
            long contactRoleId = contact.f_roleId;
            MmkvPrefs prefs = MmkvPrefs.getDefault();
            prefs.putLongCommit(key, contactRoleId);
        }
        PageChatPresenter chat = new PageChatPresenter(this);
        chatPresenter7 = chat;
        chatRoleId = contact.f_roleId;
        chat.setCurrentContact(contact);

        // Friendship record from the current role to the room, type 12 for a sub-room of a group
        // and 6 otherwise, persisted before the presenter receives it.
        RoleFriendShip friendship = new RoleFriendShip();
        friendship.f_belongToRoleId = chatContactId;
        friendship.f_roleId = chatRoleId;
        if (isGroupChat()) {
            friendship.f_type = 12;
        } else {
            friendship.f_type = 6;
        }
        RoleFriendShipStorage.getInstance().addOrUpdate(friendship);
        chatPresenter7.setCurrentContact(contact);
        chatPresenter7.setFriendShip(friendship);
        chatPresenter7.setLoadingMore(showNickname);

        // If this lookup fails, the activity finishes with the new presenter and friendship
        // already stored.
        final Role role = BaseChatFragment.getRoleById(chatContactId);
        if (role == null || role.f_roleId == -1L) {
            getActivity().finish();
            return;
        }
        chatPresenter7.setCurrentRole(role);
        messageAdapter.setRoleShip(friendship);
        switchCurrentRole(role);
        // Loads the newest 20 messages; an empty result hides both load-more views so the list
        // shows no top spinner.
        chatPresenter7.loadFriendMessages(new BaseChatPresenter.LoadCallback() {
            @Override
            public void onLoaded(boolean empty) {
                if (empty) {
                    topLoadEnabled = false;
                    primaryListView.findViewById(IdRes4.loadMoreProgress).setVisibility(View.GONE);
                    primaryListView.findViewById(IdRes4.loadMoreText).setVisibility(View.GONE);
                }
            }
        }, chatPresenter7.getSelfRole(), chatPresenter7.getFriendShip(), chatPresenter7.getCurrentContact(), 20);
        Session session;
        // Chat-group rooms keep their session under kind 10 keyed by game id; other rooms use kind
        // 0 keyed by the role id. Either way, the unread count is reset and saved.
        if (contact.f_groupType > 0 && RoleFriendShip.isChatGroup(RoleFriendShip.getGroupShipType(contact.f_groupType, true))) {
            session = SessionMgr.getInstance().getSession(10, contact.f_roleId, role.f_gameId);
        } else {
            session = SessionMgr.getInstance().getSession(0, contact.f_roleId, role.f_roleId);
        }
        if (session != null) {
            session.f_newMsg = 0;
            SessionStorage.getInstance().update(session, true);
        }
        messageGroups = EmojiLoader.getInstance(GameToolsManager.getInstance().getContext()).getPages();
        imagePager.setAdapter(new EmojiPagerAdapter(messageGroups, emojiClickListener, GameToolsManager.getInstance().getContext()));

        pageIndicator.setViewPager(imagePager);
        String key2 = role.f_gameId + "PKG_MONEY_JSON";
        MmkvPrefs prefs2 = MmkvPrefs.getDefault();
        // Red-packet info is fetched once per game id, only while nothing is cached under that
        // key.
        if (!prefs2.contains(key2) && pkgMoneyEnabled) {
            requestRedPacketInfo(gameItem, false, 1, role, chatRoleId, chatPresenter7.getFriendShip(), chatPresenter7.getCurrentContact());
        }
        // Expects four dash-separated integers; the first is seconds and is turned into
        // milliseconds. For example, "30-80-10-200" gives 30000 ms, 80, 10 and 200. Fewer tokens
        // or non-numeric text throw here. With no config, the defaults are 60000, 50, 20 and 300.
        String config = prefs2.getString("KEY_CHAT_CLICK_MONITOR_CONFIG");
        if (!TextUtils.isEmpty(config)) {
            String[] tokens = config.split("-");
            touchResetTimeMs = Integer.parseInt(tokens[0]) * 1000;
            touchMinYLimit = Integer.parseInt(tokens[1]);
            speedLimitPercent = Integer.parseInt(tokens[2]);
            scrollLimitCount = Integer.parseInt(tokens[3]);
        } else {
            touchResetTimeMs = 60000;
            touchMinYLimit = 50;
            speedLimitPercent = 20;
            scrollLimitCount = 300;
        }
        // The history request, event report and official-message load below share the same guard,
        // which holds once setup above has run.
        if (chatPresenter7 != null && chatPresenter7.getCurrentContact() != null && chatPresenter7.getFriendShip() != null) {
            ChatHistoryRequest msgScene = new ChatHistoryRequest(chatPresenter7.getFriendShip().f_roleId);
            SceneCenter.getInstance().sendInBackground(msgScene);
        }
        if (chatPresenter7 != null && chatPresenter7.getFriendShip() != null && chatPresenter7.getCurrentContact() != null) {
            Contact c2 = chatPresenter7.getCurrentContact();
            ChatEventReporter.reportGameEvent21427(gameItem != null ? gameItem.f_gameId : 0, c2.f_roleId);
        }
        if (chatPresenter7 != null && chatPresenter7.getCurrentContact() != null && chatPresenter7.getFriendShip() != null) {
            loadOfficialMessages();
        }
        ClientLongConnectionService.openConnection(GameToolsManager.getInstance().getContext());
    }

    @SuppressLint("InflateParams")
    private void showOfficialMessages(List<MsgInfo> msgs) {
        if (getActivity() == null || getView() == null) {
            return;
        }
        officialMessageView = (OfficiallyMessageView) LayoutInflater.from(
                GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.resIdO2, null);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup container = getActivity().findViewById(IdRes4.k1);
        if (container != null) {
            container.addView(officialMessageView, lp);
        }
        officialMessageView.setMessages(msgs);
    }

    @Override
    protected String getPreviewButtonText() {
        // While the input panel is active, the preview button reads "确定" instead of the base text.
        if (isPanelShown()) {
            return "确定";
        }
        return super.getPreviewButtonText();
    }

    private boolean isChatReady() {
        // Ready means the presenter exists and has a contact, a friendship and a self role;
        // onResume and the hall-list refresh skip their work until then.
        return chatPresenter7 != null
                && chatPresenter7.getCurrentContact() != null
                && chatPresenter7.getFriendShip() != null
                && chatPresenter7.getSelfRole() != null
                && chatPresenter7.getSelfRole() != null;
    }

    private boolean isPanelShown() {
        return inputPanel != null && inputPanel.isActive();
    }

    private boolean isGroupChat() {
        return groupContact != null;
    }

    private void joinImGroup(long roleId) {
        // Logs in with the room id as the user id, an empty second argument and no callback, so
        // failures are not seen here.
        IMClient.getInstance().login(roleId + "", "", null);
    }

    /**
     * Sends through the presenter's dice path with the league params, keeps focus on the input,
     * and closes the emoji panel even when no presenter exists.
     */
    protected void sendPlainMessage() {
        if (chatPresenter7 != null) {
            chatPresenter7.sendDiceWithParams(buildExtraParams(null));
            if (inputEditText != null) {
                KeyboardUtil.requestInputFocus(inputEditText);
            }
        }
        hideEmojiPanel();
    }

    private static boolean isSameText(String s, String url) {
        // Used as the predicate that drops an earlier copy of a picked path before it is re-added
        // at the front.
        return url.equals(s);
    }

    public void openImagePicker() {
        // The path returned by takePhoto is kept in pendingText and sent when request 10001 comes
        // back in onActivityResult.
        pendingText = chatPresenter7.takePhoto(getActivity(), this, true);
    }

    /**
     * Applies a match update on the main thread. An update whose currentTime is below the stored
     * one is dropped; for example, stored 100 and incoming 90 changes nothing. A payload without
     * "mId" clears the match and hides both panels. The same mId merges into the existing Match
     * through parseMatch. A new mId auto-expands the panel, but only when the user supports
     * neither team and the panel is not already open.
     */
    public void onMatchInfoReceived(final MsgInfo msg) {
        if (msg == null || TextUtils.isEmpty(msg.f_data) || getActivity() == null || getView() == null) {
            return;
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(msg.f_data);
                    if (currentMatch != null) {
                        long newTime = NumberUtils.getLong(json, "currentTime");
                        if (newTime < currentMatch.currentTime) return;
                    }
                    if (!json.has("mId")) {
                        currentMatch = null;
                        refreshMatchPanel();
                        return;
                    }
                    boolean matchChanged = true;
                    if (currentMatch != null && (currentMatch == null || TextUtils.equals(json.optString("mId"), currentMatch.mId))) {
                        matchChanged = false;
                    }
                    currentMatch = Match.parseMatch(json, currentMatch);
                    refreshMatchPanel();
                    if (matchChanged && !TextUtils.equals(currentMatch.supTeamId, currentMatch.aid)
                            && !TextUtils.equals(currentMatch.supTeamId, currentMatch.bid)
                            && matchPanel != null && matchPanel.getVisibility() != View.VISIBLE) {
                        toggleMatchPanel(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void updateSendButton() {
        if (inputPanel == null || inputPanel.getSendButton() == null) {
            return;
        }
        // While the input panel is active, the send button is always disabled; its own send button
        // is used instead.
        if (inputPanel.isActive()) {
            inputPanel.getSendButton().setEnabled(false);
        } else {
            inputPanel.getSendButton().setEnabled(TextUtils.isEmpty(inputEditText.getText())
                    && TextUtils.isEmpty(inputHelper.getSelectedPath()));
        }
    }

    /**
     * Finds the player in the parent fragment and sets up its title. In a group chat the title
     * shows groupName and toggles the hall overlay on click. Otherwise groupNameView is cleared,
     * so bindContact no longer writes a room name into it.
     */
    private void bindGroupTitle() {
        if (isActivityGone()) {
            return;
        }
        Fragment parent = getParentFragment();
        if (parent != null && parent.getView() != null) {
            PlayerView playerView = parent.getView().findViewById(IdRes4.M6);
            if (playerView != null) {
                playerView.setMarginEnabled(true);
                TextView titleView = playerView.findViewById(IdRes4.L6);
                if (isGroupChat() && titleView != null) {
                    groupNameView = titleView;
                    groupNameView.setText(groupName);
                    titleView.setVisibility(View.VISIBLE);
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            toggleHallView();
                        }
                    });
                } else {
                    groupNameView = null;
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void scrollToBottom() {
        if (primaryListView != null && primaryListView.getAdapter() != null) {
            // The adapter count includes the header view added in setupCustomView.
            int count = primaryListView.getAdapter().getCount();
            primaryListView.setSelection(count);
        }
    }

    /**
     * Also passed to the presenter as its loading-more flag; it is reapplied on every refreshList.
     */
    private boolean showNickname = true;

    /**
     * Stores the flag only once both the presenter and the adapter exist; before that the call is
     * dropped. Each item's timeState becomes 1 when the presenter reports not loading more and 0
     * otherwise, items with a message are rebuilt for the current role, and the list redraws.
     */
    public void setShowNickname(boolean show) {
        PageChatPresenter p = chatPresenter7;
        if (p == null) return;
        if (messageAdapter == null) return;

        showNickname = show;
        p.setLoadingMore(show);
        List<ChatItem> list = p.getMainMessages();
        for (ChatItem chatItem : list) {
            chatItem.timeState = !p.isLoadingMore() ? 1 : 0;
            if (chatItem.msgInfo != null) {
                chatItem.updateFields(chatItem.getMsgInfo(), chatContactId);
            }
        }
        messageAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the extra fields of an outgoing message: "tagContent" when a tag is given, the match
     * and event ids when league data is set, and "fromUserExtInfo" when a team is liked and the
     * presenter has ext info. Concatenating with "" never yields an empty string, so both ids are
     * put whenever league data exists.
     */
    private Map<String, Object> buildExtraParams(final String tag) {
        return new HashMap<String, Object>() {
            {
                if (!TextUtils.isEmpty(tag)) {
                    put("tagContent", tag);
                }
                if (leagueData != null) {
                    String eventId = leagueData.getEventId() + "";
                    String matchId = leagueData.getMatchId() + "";
                    if (!TextUtils.isEmpty(matchId)) put("mId", matchId);
                    if (!TextUtils.isEmpty(eventId)) put("eId", eventId);
                    if (leagueData.getLikedTeam() > 0
                            && chatPresenter7 != null
                            && !TextUtils.isEmpty(chatPresenter7.getLastExtInfo())) {
                        put("fromUserExtInfo", chatPresenter7.getLastExtInfo());
                    }
                }
            }
        };
    }

    private void refreshMatchPanel() {
        // With no match, both panels hide. The first time a match appears while neither panel is
        // visible, only the collapsed form is shown.
        if (currentMatch == null) {
            matchPanel.setVisibility(View.GONE);
            matchPanelCollapsed.setVisibility(View.GONE);
            return;
        } else {
            if (matchPanel.getVisibility() != View.VISIBLE && matchPanelCollapsed.getVisibility() != View.VISIBLE) {
                matchPanel.setVisibility(View.GONE);
                matchPanelCollapsed.setVisibility(View.VISIBLE);
            }
        }
        // Team A's share, in permille, after clamping it so the indicator stays inside the bar.
        int supPercentA = -1; // team a's share in permille: -1 no support yet, 0 only b, 1000 only a
        // Worked example: 1 vs 1 support gives 0.5, which gives 500. If the bar is 300 px and the
        // indicator 40 px, the bounds are 20/300 and 280/300. So 1 vs 99 support (0.01) is raised
        // to about 0.0667, rounded up at three places to 0.067, which gives 67. When only one side
        // has support, the share is 1000 or 0, and the bar is drawn full with no indicator.
        if (currentMatch.aSupNum > 0 && currentMatch.bSupNum > 0) {
            int sum = currentMatch.aSupNum + currentMatch.bSupNum;
            double scaleA = currentMatch.aSupNum * 1.0 / sum;
            float totalWidth = GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.m);
            float halfIndicatorWidth = GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.k) / 2.0f;
            double startScale = halfIndicatorWidth / totalWidth;
            double endScale = (totalWidth - halfIndicatorWidth) / totalWidth;
            if (scaleA < startScale) {
                scaleA = startScale;
            } else if (scaleA > endScale) {
                scaleA = endScale;
            }

            BigDecimal bd = new BigDecimal(scaleA);
            bd = bd.setScale(3, RoundingMode.UP);
            double realScale = bd.doubleValue();
            supPercentA = (int) (realScale * 1000);
        } else if (currentMatch.aSupNum > 0 && currentMatch.bSupNum <= 0) {
            supPercentA = 1000;
        } else if (currentMatch.aSupNum <= 0 && currentMatch.bSupNum > 0) {
            supPercentA = 0;
        }

        ImageView matchLogoA = matchPanel.findViewById(IdRes4.Zc);
        TextView matchNameA = matchPanel.findViewById(IdRes4.ad);
        TextView btnA = matchPanel.findViewById(IdRes4.Xc);
        TextView scoreA = matchPanel.findViewById(IdRes4.Yc);
        TextView scoreB = matchPanel.findViewById(IdRes4.cd);
        ImageView matchLogoB = matchPanel.findViewById(IdRes4.dd);
        TextView matchNameB = matchPanel.findViewById(IdRes4.ed);
        TextView btnB = matchPanel.findViewById(IdRes4.bd);

        View vsContainer = matchPanel.findViewById(IdRes4.la);
        View greenProgress = matchPanel.findViewById(IdRes4.ia);
        View redProgress = matchPanel.findViewById(IdRes4.ja);
        ImageView matchIndicator = matchPanel.findViewById(IdRes4.g3);
        // Starts the indicator's frame animation if its drawable is one; this runs on every
        // refresh.
        if (matchIndicator.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) matchIndicator.getDrawable()).start();
        }
        // With no support on either side, the expanded panel hides its bar entirely.
        if (supPercentA < 0) {
            vsContainer.setVisibility(View.INVISIBLE);
        } else {
            vsContainer.setVisibility(View.VISIBLE);
            if (supPercentA == 0) {
                matchIndicator.setVisibility(View.INVISIBLE);
                if (greenProgress.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) greenProgress.getLayoutParams();
                    p.weight = 0;
                    greenProgress.setLayoutParams(p);
                }
                if (redProgress.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) redProgress.getLayoutParams();
                    p.weight = 1;
                    redProgress.setLayoutParams(p);
                }
            } else if (supPercentA >= 1000) {
                matchIndicator.setVisibility(View.INVISIBLE);
                if (greenProgress.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) greenProgress.getLayoutParams();
                    p.weight = 1;
                    greenProgress.setLayoutParams(p);
                }
                if (redProgress.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) redProgress.getLayoutParams();
                    p.weight = 0;
                    redProgress.setLayoutParams(p);
                }
            } else {
                matchIndicator.setVisibility(View.VISIBLE);
                // Weights split the bar between green and red by team A's share. The indicator's
                // left margin centres it on the split point; for example, 0.5 of a 300 px bar
                // minus half of a 40 px indicator gives 130.
                float progress = (float) (supPercentA * 1.0 / 1000);
                if (greenProgress.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) greenProgress.getLayoutParams();
                    p.weight = progress;
                    greenProgress.setLayoutParams(p);
                }
                if (redProgress.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) redProgress.getLayoutParams();
                    p.weight = 1 - progress;
                    redProgress.setLayoutParams(p);
                }
                if (matchIndicator.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) matchIndicator.getLayoutParams();
                    p.leftMargin = (int) (progress * GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.m) - GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.k) / 2.0f);
                }
            }
        }
        scoreA.setText(currentMatch.aSupNum + "次");
        scoreB.setText(currentMatch.bSupNum + "次");

        ImageViewLoader.loadWithOptions(currentMatch.loga, matchLogoA, ConfigHolder.secondaryConfig);
        matchNameA.setText(currentMatch.namea);
        ImageViewLoader.loadWithOptions(currentMatch.logb, matchLogoB, ConfigHolder.secondaryConfig);
        matchNameB.setText(currentMatch.nameb);
        // Once the user has supported a team, both buttons are disabled and that team's button
        // reads "已助威"; the comparison uses the team ids stored on the match.
        if (TextUtils.equals(currentMatch.supTeamId, currentMatch.aid)) {
            btnA.setEnabled(false);
            btnB.setEnabled(false);
            btnA.setText("已助威");
            btnA.setBackgroundResource(ResIds3.iconIdLowerP);
            btnA.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.k));
            btnB.setText("助威");
            btnB.setBackgroundResource(ResIds3.iconIdLowerP);
            btnB.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.k));
        } else if (TextUtils.equals(currentMatch.supTeamId, currentMatch.bid)) {
            btnA.setEnabled(false);
            btnB.setEnabled(false);
            btnB.setText("已助威");
            btnB.setBackgroundResource(ResIds3.iconIdLowerP);
            btnB.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.k));
            btnA.setText("助威");
            btnA.setBackgroundResource(ResIds3.iconIdLowerP);
            btnA.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.k));
        } else {
            btnA.setText("助威");
            btnB.setText("助威");
            btnA.setBackgroundResource(ResIds3.iconIdLowerQ);
            btnB.setBackgroundResource(ResIds3.iconIdLowerR);
            btnA.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.m));
            btnB.setTextColor(GameToolsManager.getInstance().getContext().getResources().getColor(ColorIds.n));
            btnA.setEnabled(true);
            btnB.setEnabled(true);
            // Each support button sends SupportTeamRequest for its team, using the match ids read
            // at click time. On success the main thread records the choice, adds one to that
            // team's count locally, redraws and collapses the panel. On failure it shows the
            // server message.
            btnA.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatPresenter7 != null && chatPresenter7.getCurrentContact() != null) {
                        showProgressDialog(GameToolsManager.getInstance().getContext().getResources().getString(ResourceIds2.z0));
                        SupportTeamRequest scene = new SupportTeamRequest(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, currentMatch.eId, currentMatch.mId, currentMatch.aid);
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject resp, Object extra) {
                                dismissProgressDialog();
                                if (errType == 0 && errCode == 0) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            currentMatch.supTeamId = currentMatch.aid;
                                            currentMatch.aSupNum += 1;
                                            refreshMatchPanel();
                                            toggleMatchPanel(false);
                                        }
                                    });
                                } else {
                                    TGTToast.showToast(errMsg + "");
                                }
                            }
                        });
                        SceneCenter.getInstance().sendInBackground(scene);
                    }
                }
            });
            btnB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chatPresenter7 != null && chatPresenter7.getCurrentContact() != null) {
                        showProgressDialog(GameToolsManager.getInstance().getContext().getResources().getString(ResourceIds2.z0));
                        SupportTeamRequest scene = new SupportTeamRequest(AccountMgr.getInstance().getCurrentGameInfo().f_gameId, currentMatch.eId, currentMatch.mId, currentMatch.bid);
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int i, int i1, String s, JSONObject jsonObject, Object o) {
                                dismissProgressDialog();
                                if (i == 0 && i1 == 0) {
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            currentMatch.supTeamId = currentMatch.bid;
                                            currentMatch.bSupNum += 1;
                                            refreshMatchPanel();
                                            toggleMatchPanel(false);
                                        }
                                    });
                                } else {
                                    TGTToast.showToast(s + "");
                                }
                            }
                        });
                        SceneCenter.getInstance().sendInBackground(scene);
                    }
                }
            });
        }

        // The collapsed panel repeats the bar using its own width dimension. Unlike the expanded
        // panel, with no support yet it stays visible and draws a full green bar with no
        // indicator.
        View vsContainerC = matchPanelCollapsed.findViewById(IdRes4.la);
        View greenProgressC = matchPanelCollapsed.findViewById(IdRes4.ia);
        View redProgressC = matchPanelCollapsed.findViewById(IdRes4.ja);
        ImageView matchIndicatorC = matchPanelCollapsed.findViewById(IdRes4.g3);
        if (matchIndicatorC.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) matchIndicatorC.getDrawable()).start();
        }
        if (supPercentA < 0) {
            vsContainerC.setVisibility(View.VISIBLE);
            matchIndicatorC.setVisibility(View.INVISIBLE);
            if (greenProgressC.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) greenProgressC.getLayoutParams();
                p.weight = 1;
                greenProgressC.setLayoutParams(p);
            }
            if (redProgressC.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) redProgressC.getLayoutParams();
                p.weight = 0;
                redProgressC.setLayoutParams(p);
            }
        } else {
            vsContainerC.setVisibility(View.VISIBLE);
            if (supPercentA == 0) {
                matchIndicatorC.setVisibility(View.INVISIBLE);
                if (greenProgressC.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) greenProgressC.getLayoutParams();
                    p.weight = 0;
                    greenProgressC.setLayoutParams(p);
                }
                if (redProgressC.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) redProgressC.getLayoutParams();
                    p.weight = 1;
                    redProgressC.setLayoutParams(p);
                }
            } else if (supPercentA >= 1000) {
                matchIndicatorC.setVisibility(View.INVISIBLE);
                if (greenProgressC.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) greenProgressC.getLayoutParams();
                    p.weight = 1;
                    greenProgressC.setLayoutParams(p);
                }
                if (redProgressC.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) redProgressC.getLayoutParams();
                    p.weight = 0;
                    redProgressC.setLayoutParams(p);
                }
            } else {
                matchIndicatorC.setVisibility(View.VISIBLE);
                float progress = (float) (supPercentA * 1.0 / 1000);
                if (greenProgressC.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) greenProgressC.getLayoutParams();
                    p.weight = progress;
                    greenProgressC.setLayoutParams(p);
                }
                if (redProgressC.getLayoutParams() instanceof LinearLayout.LayoutParams) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) redProgressC.getLayoutParams();
                    p.weight = 1 - progress;
                    redProgressC.setLayoutParams(p);
                }
                if (matchIndicatorC.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) matchIndicatorC.getLayoutParams();
                    p.leftMargin = (int) (progress * GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.l) - GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.k) / 2.0f);
                }
            }
        }
    }

    /**
     * Skips input setup when the contact's admin flag is above 0.
     */
    private void focusInput(final EditText editText) {
        if (editText == null) return;
        BaseChatPresenter p = chatPresenter7;
        if (p != null && p.getCurrentContact() != null && p.getCurrentContact().f_belongToAdmin > 0) {
            return;
        }
        setupInputEditText(editText);
    }

    @Override
    protected void setupCustomView(View rootView) {
        super.setupCustomView(rootView);
        setupActionBar();
        // Scrolls to the newest message only when the keyboard's visibility actually changes and
        // the list is shown with an adapter.
        KeyboardObserver.register(getActivity(), new KeyboardObserver.Listener() {
            @Override
            public void onKeyBoardEvent(boolean visible, int keyboardHeight) {
                if (keyboardVisible != visible) {
                    if (primaryListView != null
                            && primaryListView.getVisibility() == View.VISIBLE
                            && primaryListView.getAdapter() != null) {
                        scrollToBottom();
                    }
                    keyboardVisible = visible;
                }
            }
        });

        // Needs gameItem, which onViewCreated sets before calling this method.
        bindGameFunctionButtons(rootView, gameItem, this);
        primaryUnreadBadge = rootView.findViewById(IdRes4.V7);
        primaryUnreadBadge.setOnClickListener(this);
        primaryListView = rootView.findViewById(IdRes4.E6);
        topLoadEnabled = true;
        // Header row above the messages; because of it, positions elsewhere are shifted by one.
        View headerView = LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.resIdK0, null);
        primaryListView.addHeaderView(headerView);
        messageAdapter = new ChatMsgAdapter();
        primaryListView.setAdapter(messageAdapter);
        primaryListView.setOnScrollListener(topScrollListener);
        // Touching the list closes the emoji panel and refocuses the input, then returns false so
        // the list still scrolls.
        primaryListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideEmojiPanel();
                KeyboardUtil.requestInputFocus(inputEditText);
                return false;
            }
        });
        inputEditText = rootView.findViewById(IdRes4.z1);
        inputEditText.setOnClickListener(this);
        inputEditText.setOnKeyListener(deleteKeyListener);
        inputEditText.addTextChangedListener(mentionWatcher);
        sendButton = rootView.findViewById(IdRes4.b1);
        sendButton.setOnClickListener(this);
        sendButton.setEnabled(false);
        imagePager = rootView.findViewById(IdRes4.sd);
        pageIndicator = rootView.findViewById(IdRes4.qd);
        emojiToggle = rootView.findViewById(IdRes4.i4);
        emojiToggle.setOnClickListener(this);
        moreToggle = rootView.findViewById(IdRes4.m4);
        moreToggle.setOnClickListener(this);
        extraPanel = rootView.findViewById(IdRes4.rd);
        sendImageButton = rootView.findViewById(IdRes4.n4);
        sendImageButton.setOnClickListener(this);
        // The activity root must be a CustomRootLayout with this id, or the call below throws.
        CustomRootLayout root = getActivity().findViewById(IdRes4.s1);
        root.setOnTouchInterceptor(rootTouchListener);
        sendVoiceButton = rootView.findViewById(IdRes4.l4);
        hallContainer = rootView.findViewById(IdRes4.k1);
        groupInfoView = rootView.findViewById(IdRes4.E5);
        loadingView = rootView.findViewById(IdRes4.C2);
        matchPanel = rootView.findViewById(IdRes4.K6);
        matchPanelCollapsed = rootView.findViewById(IdRes4.J6);
        // Tapping the expanded panel collapses it; tapping the collapsed bar toggles the expanded
        // one.
        matchPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMatchPanel(false);
            }
        });
        matchPanelCollapsed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (matchPanel.getVisibility() == View.VISIBLE) {
                    toggleMatchPanel(false);
                } else {
                    toggleMatchPanel(true);
                }
            }
        });
        rootView.findViewById(IdRes4.f4).setOnClickListener(this);
        rootView.findViewById(IdRes4.m4).setOnClickListener(this);
        rootView.findViewById(IdRes4.B1).setOnClickListener(this);
        rootView.findViewById(IdRes4.h4).setOnClickListener(this);
        rootView.findViewById(IdRes4.j1).setOnClickListener(this);
        photoSendButton = rootView.findViewById(IdRes4.C1);
        photoSendButton.setOnClickListener(this);
        photoSendButton.setEnabled(false);
        moreToggle = rootView.findViewById(IdRes4.m4);
        moreToggle.setOnClickListener(this);
        emojiPanel = rootView.findViewById(IdRes4.g7);
        horizontalScrollView = rootView.findViewById(IdRes4.d5);
        emptyView = rootView.findViewById(IdRes4.e5);
        horizontalScrollView.setSpacing(DensityUtil.dp2px(getActivity(), 3.0f));
        imagePaths = new ArrayList<>();
        inputHelper = new PictureSelectAdapter(getActivity(), imagePaths);
        inputHelper.setOnSelectListener(inputListener);
        horizontalScrollView.setListAdapter(inputHelper);
        horizontalScrollView.setOnItemClickListener(imageClickListener);
        inputEditText.setOnFocusChangeListener(focusChangeListener);
        inputEditText.addTextChangedListener(simpleTextWatcher);
        if (GameManager.isGatherGame()) {
            rootView.findViewById(IdRes4.X6).setVisibility(View.GONE);
        }
        // League data delivered before the view existed is applied now that the views can be
        // found.
        if (leagueData != null) {
            refreshLeagueInfo(leagueData);
        }
    }

    /**
     * Restores the scroll position plus one for the header row. If the restored position is the
     * last message while unread messages are counted, the unread badge and count are cleared; for
     * example, with 10 messages that is position 9.
     */
    @Override
    public void refreshList(int type, int position, int offset) {
        setShowNickname(showNickname);
        if (position >= 0) {
            primaryListView.setSelectionFromTop(position + 1, offset);
            int size = chatPresenter7.getMainMessages().size();
            if (size == 0) {
                return;
            }
            if (chatPresenter7.getUnreadMainCount() > 0) {
                int bottom = size - 1;
                if (bottom == position) {
                    primaryUnreadBadge.setVisibility(View.GONE);
                    chatPresenter7.setUnreadMainCount(0);
                }
            }
        }
    }

    @Override
    protected void onAppForeground() {
        if (getActivity() != null) {
            // Runs room entry again, so returning to the foreground asks the server for the room
            // once more.
            initFromIntent(getActivity().getIntent());
        }
    }

    /**
     * Reads the unread count from the presenter rather than the argument; counts above 99 show as
     * "99+".
     */
    @Override
    public void updateUnreadBadge(int count) {
        if (chatPresenter7 != null && chatPresenter7.getUnreadMainCount() > 0) {
            primaryUnreadBadge.setVisibility(View.VISIBLE);
            if (chatPresenter7.getUnreadMainCount() > 99) {
                primaryUnreadBadge.setText("99+");
            } else {
                primaryUnreadBadge.setText(chatPresenter7.getUnreadMainCount() + "");
            }
        } else {
            primaryUnreadBadge.setVisibility(View.GONE);
        }
    }

    @Override
    protected void loadHistory(int type, BaseChatPresenter.LoadCallback callback, int count) {
        BaseChatPresenter p = chatPresenter7;
        p.loadMoreFriendMessages(callback, count, p.getSelfRole(), p.getFriendShip(), p.getCurrentContact());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String imagePath;
        // Other results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            // Red-packet screens return under 1000, 2000 or 3000; the order is sent as a message
            // and reported. This path dereferences the result intent and gameItem without null
            // checks.
            if (requestCode == 1000
                    || requestCode == 2000
                    || requestCode == 3000) {
                sendPkgOrder(data.getStringExtra("PKG_ORDER_ID"), data.getStringExtra("PKG_MSG"));
                ChatEventReporter.reportRoleEvent21812(gameItem.f_gameId, chatContactId);
            } else if (requestCode == 10000) {
                imagePath = ImageUtils.getPickedImagePath(getActivity().getApplicationContext(), data);
                if (!TextUtils.isEmpty(imagePath)) {
                    if (isPanelShown()) {
                        CollectionUtils.removeIf(imagePaths, s -> isSameText(imagePath, s));
                        imagePaths.add(0, imagePath);
                        inputHelper.setSelectedIndex(0);
                        horizontalScrollView.scrollToPosition(0);
                    } else {
                        sendImageUrl(imagePath);
                    }
                }
            } else if (requestCode == 10001) {
                sendImageUrl(pendingText);
            } else if (requestCode == 6) {
                int index = data.getIntExtra("CHAT_IMG_SELECTED_INDEX", -1);
                if (index >= 0 && index < imagePaths.size()) {
                    if (isPanelShown()) {
                        inputHelper.setSelectedIndex(index);
                    } else {
                        sendImageUrl(imagePaths.get(index));
                    }
                }
            }
        }
    }

    @Override
    public void onPermissionGranted() {
        chatPresenter7.shareDistanceLocation((BaseActivity) getActivity(),
                chatPresenter7.getSelfRole(), chatPresenter7.getFriendShip(),
                chatPresenter7.getCurrentContact(), false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // A click that only clears a checked toggle is consumed here.
        if (clearCheckedToggle(id)) {
            return;
        }
        String tag = null;
        boolean sent;
        // Send button. A negative f_duration mutes non-admin users. A leading tag span is cut off
        // with everything before it and sent as "tagContent". A selected image goes out together
        // with the text. After a successful send, a duration above 1 stores the send time in
        // seconds under the per-room key and starts the cooldown that onResume restores.
        if (id == IdRes4.b1) {
            int originalLengthUpdated =
                    leagueData != null && leagueData.getStatus() == 1 ? 1 : 0;
            if (originalLengthUpdated > 0) {
                StatReporter.reportEvent("700", "25036");
            }
            int duration = chatPresenter7.getCurrentContact().f_duration;
            if (duration < 0 && chatPresenter7.getCurrentContact().f_belongToAdmin < 1) {
                showToast("暂时无法发言哦");
                return;
            }
            Editable editable = inputEditText.getText();
            String origin = editable.toString();
            if (isPanelShown()) {
                GoWallTagSpan span = InputBarController.findTagSpan(editable);
                if (span != null) {
                    int spanEndIndex = editable.getSpanEnd(span);
                    tag = span.getText();
                    origin = origin.substring(spanEndIndex);
                    InputBarController.removeLinkByText(links, tag);
                }
                String imagePath = inputHelper.getSelectedPath();
                Log.d("PrivateChatFragmentTag", " origin:" + origin);
                String content = replaceLinksWithText(origin, links);
                if (!TextUtils.isEmpty(imagePath)) {
                    sent = sendMessageWithType(content, links, imagePath, buildExtraParams(tag));
                } else {
                    sent = sendMessageWithExtra(content, links, 1, buildExtraParams(tag));
                }
            } else {
                sent = sendMessageWithExtra(replaceLinksWithText(origin, links), links, 1, buildExtraParams(null));
            }
            if (sent) {
                linkSpansBackup.clear();
                links.clear();
                inputHelper.clearSelection();
                inputEditText.getText().clear();
                if (duration > 1 && chatPresenter7.getCurrentContact().f_belongToAdmin < 1) {
                    msgCountingDown = true;
                    MmkvPrefs prefs = MmkvPrefs.getDefault();
                    prefs.putLongCommit(
                            "KEY_LAST_SEND_TIME" + chatRoleId,
                            System.currentTimeMillis() / 1000L);
                    startMsgCountdown(duration);
                }
                KeyboardUtil.requestInputFocus(inputEditText);
                resetInputToggles();
                if (extraPanel.getVisibility() == View.VISIBLE) {
                    extraPanel.setVisibility(View.GONE);
                    scrollToBottom();
                    emojiToggle.setChecked(false);
                }
            }
        } else if (id == IdRes4.z1) {
            resetInputToggles();
        } else if (id == IdRes4.V7) {
            // The unread badge jumps to the last message, which is size - 1 plus one for the
            // header row. The same jump is posted at 10, 50 and 100 ms, and then the badge and
            // unread count are cleared.
            Runnable toBottom = new Runnable() {
                @Override
                public void run() {
                    if (chatPresenter7 != null
                            && chatPresenter7.getMainMessages() != null
                            && primaryListView != null) {
                        primaryListView.setSelectionFromTop(chatPresenter7.getMainMessages().size() - 1 + 1, 0);
                    }
                }
            };
            mainHandler.postDelayed(toBottom, 10L);
            mainHandler.postDelayed(toBottom, 50L);
            mainHandler.postDelayed(toBottom, 100L);
            primaryUnreadBadge.setVisibility(View.GONE);
            chatPresenter7.setUnreadMainCount(0);
        } else if (id == IdRes4.i4) {
            // Toggles the extra panel. Opening it hides the emoji panel and checks the toggle;
            // closing it only clears input focus.
            if (extraPanel.getVisibility() == View.VISIBLE) {
                KeyboardUtil.clearInputFocus(inputEditText);
            } else {
                KeyboardUtil.requestInputFocus(inputEditText);
                emojiPanel.setVisibility(View.GONE);
                extraPanel.setVisibility(View.VISIBLE);
                emojiToggle.setChecked(true);
            }
            ChatEventReporter.reportGameEvent21426(gameItem != null ? gameItem.f_gameId : 0);
            onToggleChecked(emojiToggle);
        } else if (id == IdRes4.f4) {
            if (!RoleManager.getInstance().checkFunctionLimit(2, chatPresenter7.getSelfRole())) {
                showToast(getResources().getString(ResourceIds2.m0));
                return;
            }
            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoSendEnabled) {
                showToast((photoCountdownSeconds) + "秒后才能继续发图哦");
                return;
            }
            hideEmojiPanel();
            GameHelperPermissionHelper.requestCameraPermission(getActivity(),
                    new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                        }

                        @Override
                        public void onGranted() {
                            openImagePicker();
                        }
                    });
            resetInputToggles();
        } else if (id == IdRes4.B1) {
            if (!canSendImage()) {
                showToast("暂时无法发送图片哦");
                return;
            }
            if (!photoSendEnabled) {
                showToast((photoCountdownSeconds) + "秒后才能继续发图哦");
                return;
            }
            chatPresenter7.pickImage(getActivity(), this, true);
        } else if (id == IdRes4.m4) {
            if (!RoleManager.getInstance().checkFunctionLimit(1, chatPresenter7.getSelfRole())) {
                showToast(getResources().getString(ResourceIds2.m0));
                return;
            }
            GameHelperPermissionHelper.requestStoragePermission(getActivity(),
                    new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onResult(boolean granted) {
                            refreshMoreToggle();
                        }

                        @Override
                        public void onGranted() {
                            toggleEmojiPanel();
                        }
                    });
            onToggleChecked(moreToggle);
        } else if (id == IdRes4.h4) {
            hideEmojiPanel();
            requestLocationPermission();
        } else if (id == IdRes4.n4) {
            hideEmojiPanel();
            // Red-packet button: fetches red-packet info with the flag set to true, and only
            // reports the event when a friendship exists.
            requestRedPacketInfo(gameItem,
                    true,
                    1,
                    chatPresenter7.getSelfRole(),
                    chatRoleId,
                    chatPresenter7.getFriendShip(),
                    chatPresenter7.getCurrentContact());
            if (chatPresenter7.getFriendShip() == null) {
                return;
            }
            ChatEventReporter.reportRoleEvent21802(gameItem.f_gameId, chatContactId);
        } else if (id == IdRes4.C1) {
            String imagePath = inputHelper.getSelectedPath();
            if (TextUtils.isEmpty(imagePath)) {
                showToast("请选择图片");
                return;
            }

            sendImage(imagePath, buildExtraParams(null));
            inputHelper.clearSelection();
        } else if (id == IdRes4.l4) {
            showBattleDialogForRole(chatContactId, chatRoleId);
        } else if (id == IdRes4.j1) {
            sendPlainMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceIds4.resIdZ2, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Properties props = new Properties();
        props.put("stayTime", System.currentTimeMillis() - enterTime);
        StatReporter.endEvent("540", "22635", props);
        if (!isClosingDuplicate
                && chatPresenter7 != null
                && chatPresenter7.getCurrentContact() != null
                && chatPresenter7.getFriendShip() != null
                && !needRestartRoom) {
            Contact contact = chatPresenter7.getCurrentContact();
            List<RoleFriendShip> list = RoleFriendShipManager.getInstance().getShipByContact(contact.f_roleId);
            if (list != null && list.size() > 0) {
                StringBuilder sb = new StringBuilder("");
                for (int i = 0; i < list.size(); i++) {
                    sb.append(list.get(i).f_belongToRoleId);
                    if (i < list.size() - 1) {
                        sb.append("|");
                    }
                }
                SetGroupOnlineScene scene = new SetGroupOnlineScene(sb.toString(), contact.f_roleId, 0, 0,
                        gameItem != null ? gameItem.f_gameId : 0, 0L, 0);
                SceneCenter.getInstance().sendInBackground(scene);
            }
        }
        PageChatPresenter p = chatPresenter7;
        if (p != null) {
            p.shutdownExecutor();
        }

        // Unregistering is wrapped so a failure is only logged and the rest of teardown still
        // runs.
        try {
            LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext()).unregisterReceiver(sessionReceiver);
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }

        long id = chatRoleId;
        if (isGroupChat()) {
            id = groupContact.f_roleId;
        }
        if (chatPresenter7 != null && chatPresenter7.getFriendShip() != null
                && RoleFriendShip.isChatGroup(chatPresenter7.getFriendShip()) && gameItem != null) {
            clearSessionNewMsg(10, id, gameItem.f_gameId);
        } else {
            clearSessionNewMsg(0, id, chatContactId);
        }

        if (!isClosingDuplicate && !needRestartRoom) {
            IMClient.getInstance().joinGroup(chatRoleId + "", null);
        }
        if (needRestartRoom && chatPresenter7 != null && chatPresenter7.getCurrentContact() != null
                && chatPresenter7.getFriendShip() != null && getActivity() != null
                && getActivity().getIntent() != null) {
            RoleFriendShip groupShip = RoleFriendShipManager.getInstance().getShipByRoleContact(
                    chatPresenter7.getFriendShip().f_belongToRoleId, chatPresenter7.getFriendShip().f_roleId);
            ChatActivity.startChatWithExtra(getActivity(), chatContactId, chatRoleId,
                    getActivity().getIntent().getLongExtra("imageGroupId", 0L),
                    getActivity().getIntent().getStringExtra("groupOnlineNum"),
                    groupShip != null ? groupShip : chatPresenter7.getFriendShip(),
                    getActivity().getIntent().getBundleExtra("KEY_SHARE_BUNDLE"));
        }

        if (matchPanel != null) {
            ImageView matchIndicator = matchPanel.findViewById(IdRes4.g3);
            if (matchIndicator != null && matchIndicator.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) matchIndicator.getDrawable()).start();
            }
        }
        if (matchPanelCollapsed != null) {
            ImageView matchIndicatorC = matchPanelCollapsed.findViewById(IdRes4.g3);
            if (matchIndicatorC != null && matchIndicatorC.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) matchIndicatorC.getDrawable()).start();
            }
        }

        KeyboardObserver.unregister(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        StatReporter.startEvent("22636", "540");
        // Until a room is bound, none of the cooldown state below is restored.
        if (!isChatReady()) {
            return;
        }
        if (chatPresenter7 != null) {
            switchCurrentRole(chatPresenter7.getSelfRole());
        }
        if (chatPresenter7 != null && chatPresenter7.getCurrentContact() != null) {
            MmkvPrefs prefs = MmkvPrefs.getDefault();
            String msgKey = "KEY_LAST_SEND_TIME" + chatRoleId;
            long lastMessageTime = prefs.getLong(msgKey);
            // Message cooldown left = contact f_duration minus the seconds since the last send.
            // For example, 30 s with a send 12 s ago resumes an 18 s countdown. At zero or below,
            // sending is re-enabled, and the button is enabled if text is present and the emoji
            // panel is hidden.
            long timeLapsed = System.currentTimeMillis() / 1000L - lastMessageTime;
            int remaining = (int) (chatPresenter7.getCurrentContact().f_duration - timeLapsed);
            if (remaining > 0) {
                msgCountingDown = true;
                startMsgCountdown(remaining);
                sendEnabled = false;
            } else {
                msgCountingDown = false;
                sendButton.setText("发送");
                if (inputEditText.getText().length() > 0 && emojiPanel.getVisibility() != View.VISIBLE) {
                    sendButton.setEnabled(true);
                }
                sendEnabled = true;
            }
            // Photo cooldown uses the same arithmetic with f_photoDuration and its own per-room
            // key.
            msgKey = "KEY_LAST_PHOTO_SEND_TIME" + chatRoleId;
            lastMessageTime = prefs.getLong(msgKey);
            timeLapsed = System.currentTimeMillis() / 1000L - lastMessageTime;
            remaining = (int) (chatPresenter7.getCurrentContact().f_photoDuration - timeLapsed);
            if (remaining > 0) {
                photoCountingDown = true;
                startPhotoCountdown(remaining);
                photoSendEnabled = false;
            } else {
                photoCountingDown = false;
                photoSendButton.setText("发送");
                photoSendEnabled = true;
                if (!TextUtils.isEmpty(inputHelper.getSelectedPath())) {
                    photoSendButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears both countdown flags; onResume recomputes them from the stored send times.
        msgCountingDown = false;
        photoCountingDown = false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. gameItem must be set before the views and room entry use it. The
        // receiver is registered before the room request goes out. refreshMatchPanel needs the
        // panels found by setupCustomView. The input panel is built last from views that
        // setupCustomView found.
        gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        mentionMode = true;
        setupCustomView(view);
        handleShareIntent(getActivity().getIntent());
        IntentFilter intentFilter = new IntentFilter("ACTION_PKG_SEND_SUCCESS_BY_LICENSE");
        sessionReceiver = new SessionOrderReceiver();
        LocalBroadcastManager.getInstance(GameToolsManager.getInstance().getContext())
                .registerReceiver(sessionReceiver, intentFilter);
        initFromIntent(getActivity().getIntent());
        focusInput(inputEditText);
        enterTime = System.currentTimeMillis();
        lastTouchResetTimeMs = enterTime;
        registerCloseDuplicate();
        refreshMatchPanel();
        if (firstLoad) {
            firstLoad = false;
            if (currentMatch != null && !TextUtils.equals(currentMatch.supTeamId, currentMatch.aid) && !TextUtils.equals(currentMatch.supTeamId, currentMatch.bid)) {
                if (matchPanel.getVisibility() != View.VISIBLE) {
                    toggleMatchPanel(true);
                }
            }
        }
        initInputPanel();
    }

    private void initInputPanel() {
        inputPanel = new InputBarController(getContext(), inputEditText
                , (ViewGroup) findViewOrNull(IdRes4.P3), photoSendButton);
    }

    /**
     * Sends a red-packet order broadcast as a message, but only when it targets the current room.
     */
    private class SessionOrderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            long roleId = intent.getLongExtra("PKG_RECEIVE_ROLE_ID", -1L);
            if (roleId != chatRoleId) return;
            String orderId = intent.getStringExtra("PKG_ORDER_ID");
            String pkgMsg = intent.getStringExtra("PKG_MSG");
            sendPkgOrder(orderId, pkgMsg);
        }
    }

    private void sendPkgOrder(String orderId, String pkgMsg) {
        // Sends the order id and message as a text message through the presenter, which must
        // already exist.
        chatPresenter7.sendTextMessage(orderId, pkgMsg
                , chatPresenter7.getSelfRole()
                , chatPresenter7.getFriendShip()
                , chatPresenter7.getCurrentContact());
    }

    /**
     * Shows the league topic as a preview in the input panel; refreshLeagueInfo passes "" when
     * there is no league data.
     */
    private void updateLeagueStatus(String content) {
        Log.d("PageChatFragment", "");
        if (inputPanel != null) {
            inputPanel.showPreview(content);
        }
    }

    /**
     * Queries unread official messages on the thread pool and shows them on the main thread, only
     * when any exist.
     */
    private void loadOfficialMessages() {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (chatPresenter7 == null || chatPresenter7.getFriendShip() == null) {
                    return;
                }

                final List<MsgInfo> messages = MsgParser.queryUnreadOfficialMessages(chatPresenter7.getFriendShip().f_roleId, chatPresenter7.getFriendShip().f_belongToRoleId);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (messages != null && messages.size() > 0) {
                            showOfficialMessages(messages);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isTopLoading(int action) {
        return isTopLoading;
    }

    /**
     * Handler given to the hall view. Code 1234501 toggles the overlay. Code 1234502 carries a
     * room entry: a volume of 1 or more opens a room-full dialog whose retry button calls
     * switchRoom, and a lower volume switches at once.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1234501:
                    if (hallView != null) {
                        toggleHallView();
                    }
                    break;
                case 1234502:
                    if (msg.obj != null && msg.obj instanceof HallChatFragment.ChatGroupEntry) {
                        if (getFragmentManager() == null) return;
                        final HallChatFragment.ChatGroupEntry item = (HallChatFragment.ChatGroupEntry) msg.obj;
                        if (item.volume >= 1) {
                            final CustomDialogFragment dialog = new CustomDialogFragment();
                            dialog.setContent("提示");
                            dialog.setRichContent("你选择进入的" + item.contact.f_roleName + "人数已满啦，你可以继续等待重新进入或者选择其他未满的厅继续聊天哦~");
                            dialog.setAutoCountdown(true);
                            dialog.setCountdown(enterDelay > 0 ? enterDelay : 60);
                            dialog.setConfirmText("重试");
                            dialog.setConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                    switchRoom(item);
                                }
                            });
                            dialog.show(getFragmentManager(), "hall_dialog");
                        } else {
                            switchRoom(item);
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Opens or closes the hall overlay; it does nothing outside a group chat. Opening shows the
     * cached list at once and then refreshes it; when the refreshed list contains the current room
     * with a non-empty count string, groupName takes that room's name. Closing slides the view out
     * and clears hallView only when the animation ends, so the field stays set while it slides.
     */
    final void toggleHallView() {
        final ViewGroup container = (ViewGroup) hallContainer;
        if (container == null || groupContact == null) {
            return;
        }

        if (hallView == null) {
            ChatEventReporter.reportGroupEvent23211(groupContact.f_roleId);
            hideEmojiPanel();
            KeyboardUtil.requestInputFocus(inputEditText);

            hallView = (HallView) LayoutInflater.from(GameToolsManager.getInstance().getContext()).inflate(ResourceIds4.resIdB1, null);
            hallView.setHandler(uiHandler);
            hallView.showItems(hallList, chatRoleId);
            loadHallList(new NetEndListener() {
                @Override
                public void onNetEnd(int code, int subCode, String errMsg, JSONObject resp, Object extra) {
                    if (code == 0 && subCode == 0 && resp != null && hallView != null) {
                        hallView.setItems(hallList);
                        if (hallList != null) {
                            for (HallChatFragment.ChatGroupEntry item : hallList) {
                                if (isChatReady() && isGroupChat()) {
                                    if (item.contact != null && item.contact.f_roleId == chatPresenter7.getCurrentContact().f_roleId) {
                                        if (groupContact != null && !TextUtils.isEmpty(item.contact.f_friendGroupCountStr)) {
                                            groupName = item.contact.f_roleName;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.addView(hallView, lp);
            if (groupNameView != null) {
                groupNameView.setSelected(true);
            }
        } else {
            final Animation.AnimationListener listener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    container.removeView(hallView);
                    hallView = null;
                    if (groupNameView != null) {
                        groupNameView.setSelected(false);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
            hallView.slideOut(listener);
        }
    }

    private View hallContainer;
    /**
     * Cache kept across overlay openings. It is replaced only by a non-empty response, so a failed
     * or empty load leaves the previous rooms in place.
     */
    private List<HallChatFragment.ChatGroupEntry> hallList = new ArrayList<HallChatFragment.ChatGroupEntry>();

    /**
     * Fetches the parent group's sub-rooms, skipping entries that are not objects or whose groupId
     * is 0 or less. It then posts to the main thread, where the cache is updated and the listener
     * gets the raw result, even when the list is empty.
     */
    private void loadHallList(final NetEndListener listener) {
        if (groupContact == null) {
            return;
        }

        final SubLargeGroupsScene scene = new SubLargeGroupsScene(chatContactId, groupContact.f_roleId);
        scene.setCallback(new NetEndListener() {

            @Override
            public void onNetEnd(int code, int subCode, final String errMsg, final JSONObject resp, final Object extra) {
                final List<HallChatFragment.ChatGroupEntry> list = new ArrayList<>();
                if (code == 0 && subCode == 0 && resp != null) {
                    JSONArray items = resp.optJSONArray("data");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        if (item == null) continue;
                        long id = NumberUtils.getLong(item, "groupId");
                        if (id <= 0) continue;

                        HallChatFragment.ChatGroupEntry entry = new HallChatFragment.ChatGroupEntry();
                        Contact contact = Contact.parseGroupContact(item);
                        double volume = item.optDouble("volume");
                        entry.contact = contact;
                        entry.volume = volume;
                        list.add(entry);
                    }
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (list.size() > 0) {
                            hallList.clear();
                            hallList.addAll(list);
                        }
                        if (listener != null) {
                            listener.onNetEnd(code, subCode, errMsg, resp, extra);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Asks the server to move the current role from this room to the chosen one; SwitchCallback
     * handles the reply.
     */
    final void switchRoom(final HallChatFragment.ChatGroupEntry item) {
        if (isGroupChat() && item != null) {
            showProgressDialog("正在切换到" + item.contact.f_roleName + "...");
            ChangeSubGroupRequest request = new ChangeSubGroupRequest(chatContactId, chatRoleId, item.contact.f_roleId, 0);
            request.setCallback(new SwitchCallback(this, item));
            SceneCenter.getInstance().sendInBackground(request);
        }
    }

    @Override
    protected void switchEmojiPanel() {
        super.switchEmojiPanel();
    }

    /**
     * Hides the message list and keeps focus on the input.
     */
    public void hideChatList() {
        if (inputEditText != null) {
            KeyboardUtil.requestInputFocus(inputEditText);
        }
        if (primaryListView != null) {
            primaryListView.setVisibility(View.GONE);
        }
    }

    /**
     * Clicking the badge runs the same jump-to-bottom and unread reset as a user tap, before the
     * list is shown. The title is then rebound on the next loop of the main thread.
     */
    public void showChatList() {
        try {
            if (primaryUnreadBadge != null) {
                primaryUnreadBadge.performClick();
            }
        } catch (Exception e) {
            TLog.printStackTrace(e);
        }
        if (primaryListView != null) {
            primaryListView.setVisibility(View.VISIBLE);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                bindGroupTitle();
            }
        });
    }

    /**
     * The live page's player started or resumed: new messages fly over it as danmu.
     */
    public void onVideoPlay() {
        videoPlaying = true;
    }

    public void onVideoPause() {
        videoPlaying = false;
    }

    /**
     * Set by the live page once its player is in place; only then do messages reach the player.
     */
    public void setLiveMode(boolean liveMode) {
        this.liveMode = liveMode;
    }

    @Override
    public void onMessageUpdated(MsgInfo msgInfo, int onlineNum) {
        // Forwards a message as danmu only when both liveMode and videoPlaying are set and the
        // parent's player view is found.
        Fragment parent = getParentFragment();
        if (liveMode && videoPlaying && parent != null && parent.getView() != null) {
            PlayerView playerView = parent.getView().findViewById(IdRes4.M6);
            if (playerView != null) {
                playerView.sendDanmu(msgInfo.f_onlineNum, MsgFilter.getSummaryText(msgInfo), onlineNum);
            }
        }
    }

    @Override
    public String getChatSceneName() {
        return "LIVE_VIDEO_CHAT_SCENES";
    }

    /**
     * Stores the match at once; the redraw is posted and runs only if the fragment is still
     * attached with a view.
     */
    public void setMatch(Match match) {
        currentMatch = match;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getView() != null) {
                    refreshMatchPanel();
                }
            }
        });
    }

    /**
     * Expanding makes the full panel visible, then slides it down from the collapsed height while
     * fading it in. If it has not been measured yet, the sum of two dimensions stands in for its
     * height; for example, 200 px full and 60 px collapsed start the slide at -140. Collapsing
     * hides the full panel before its 200 ms slide-up. Calls made while an animation runs are
     * dropped.
     */
    private void toggleMatchPanel(final boolean toShow) {
        final View fromView = matchPanel;
        final View toView = matchPanelCollapsed;
        if (fromView == null || toView == null || panelAnimating) {
            return;
        }

        fromView.clearAnimation();
        toView.clearAnimation();
        if (toShow) {
            panelAnimating = true;
            fromView.setVisibility(View.VISIBLE);
            int measuredHeight = fromView.getMeasuredHeight();
            if (measuredHeight <= 0) {
                measuredHeight = (int) (GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.n) + GameToolsManager.getInstance().getContext().getResources().getDimension(TabDimenIds.j));
            }
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, -measuredHeight + toView.getMeasuredHeight(), 0f);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setRepeatCount(0);
            animationSet.setDuration(200L);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    panelAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fromView.startAnimation(animationSet);
        } else {
            panelAnimating = true;
            fromView.setVisibility(View.GONE);
            int measuredHeight = fromView.getMeasuredHeight();
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, -measuredHeight + toView.getMeasuredHeight());
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            AnimationSet animationSet = new AnimationSet(true);
            animationSet.addAnimation(translateAnimation);
            animationSet.addAnimation(alphaAnimation);
            animationSet.setRepeatCount(0);
            animationSet.setDuration(200L);
            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    panelAnimating = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            fromView.startAnimation(animationSet);
        }
    }

    /**
     * Stores the data at once, but updates views only while the fragment is attached and its list
     * exists; null data hides the bar and clears the preview.
     */
    public void refreshLeagueInfo(final LeagueInfoLoader.LeagueInfo data) {
        Log.d("PageChatFragment", "refreshLeagueInfo:" + data);
        leagueData = data;
        if (isAdded() && !isActivityGone() && !isDetached() && primaryListView != null) {
            primaryListView.post(new Runnable() {
                @Override
                public void run() {
                    if (data != null) {
                        if (leagueBar == null) {
                            ViewStub viewStub = (ViewStub) findViewOrNull(IdRes4.zg);
                            if (viewStub == null) {
                                return;
                            }
                            leagueBar = (LeagueLiveBarView) viewStub.inflate();
                        }
                        leagueBar.bind(data);
                        leagueBar.setVisibility(View.VISIBLE);
                    } else {
                        if (leagueBar != null) {
                            leagueBar.setVisibility(View.GONE);
                        }
                    }
                    updateLeagueStatus(data == null ? "" : data.getOnWallTopic());
                }
            });
        }
    }

    @Override
    public void onOfficialMessages(List<MsgInfo> msgs) {
        // The first non-empty batch creates the view; later batches make it visible again and
        // append to it.
        if (msgs != null && msgs.size() > 0) {
            if (officialMessageView != null) {
                officialMessageView.setVisibility(View.VISIBLE);
                officialMessageView.appendMessages(msgs);
            } else {
                showOfficialMessages(msgs);
            }
        }
    }

    @Override
    public void onTextEdited(Editable s) {
        super.onTextEdited(s);
        // Recomputes the send button after each edit; the same happens for onInputTextChanged.
        updateSendButton();
    }

    @Override
    public void refreshView() {
        super.refreshView();
    }

    @Override
    public void onInputTextChanged(String text) {
        super.onInputTextChanged(text);
        updateSendButton();
    }
}
