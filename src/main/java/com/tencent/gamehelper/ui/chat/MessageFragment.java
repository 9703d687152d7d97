package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import bili.StatusBarUtil;
import bili.PlatformAccountInfo;
import bili.CommonDialogHelper;
import bili.SurveyManager;
import bili.StatReporter;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.Analytics;
import bili.ChatEventReporter;
import bili.GameToolsManager;
import bili.OfficialAccountsScene;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.EventCenter;
import bili.ChatGroupScene;
import bili.UserConfigRequest;
import bili.SearchIntents;
import bili.KeyboardUtil;
import bili.MmkvPrefs;
import bili.NetSceneQueue;
import bili.ResourceIds4;
import bili.ResIds3;
import bili.ViewUtil;
import bili.TabDimenIds;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.adapter.MessageFragmentAdapter;
import com.tencent.gamehelper.ui.contact.AllGameChatRoomFragment;
import com.tencent.gamehelper.ui.contact.AllGamesFriendContactFragment;
import com.tencent.gamehelper.ui.contact.ChatRoomContactFragment;
import com.tencent.gamehelper.ui.contact.FriendContactFragment;
import com.tencent.gamehelper.ui.game.CFGameSwitchIconView;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.session.SessionFragment;
import com.tencent.gamehelper.view.ContactIndicator;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.TitleNavMenu;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageFragment extends BaseContentFragment implements GameEventListener, View.OnClickListener {
    private ViewPager viewPager;
    private ContactIndicator contactIndicator;
    private View headerBackground;
    private MessageFragmentAdapter sessionAdapter;
    /**
     * This map is keyed by role id. It makes ChatGroupScene go out at most once per role for this
     * fragment instance, and both eventProc and setUserVisibleHint share it.
     */
    private HashMap<Long, Boolean> rolePushedMap = new HashMap<>();
    private View emptyView;
    private TextView emptyText;
    private EventSubscriptions eventHelper;
    private static boolean sStrangerDialogShown = false;

    /**
     * The default order is message, chat room, then friends. The index-based defaults in setupTabs
     * and eventProc depend on this order.
     */
    private JSONArray createDefaultTabs() {
        JSONArray tabs = new JSONArray();
        JSONObject tabObj1 = new JSONObject();
        try {
            tabObj1.put("id", "message");
            tabObj1.put("name", "消息");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabs.put(tabObj1);
        JSONObject tabObj2 = new JSONObject();
        try {
            tabObj2.put("id", "chat");
            tabObj2.put("name", "聊天室");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabs.put(tabObj2);
        JSONObject tabObj3 = new JSONObject();
        try {
            tabObj3.put("id", "friend");
            tabObj3.put("name", "好友");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        tabs.put(tabObj3);
        return tabs;
    }

    private void requestPlatformInfo() {
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        // The game id is 0 when no current game exists. Gather games replace it with the
        // game-tools game id.
        int gameId = gameItem != null ? gameItem.f_gameId : 0;
        if (GameManager.getInstance().isGatherGame()) {
            gameId = GameToolsManager.getInstance().getGameId();
        }
        PlatformAccountInfo myInfo = AccountMgr.getInstance().getPlatformAccountInfo();
        if (myInfo != null) {
            OfficialAccountsScene scene = new OfficialAccountsScene(myInfo.userId, gameId);
            NetSceneQueue.getInstance().sendInBackground(scene);
        }
    }

    /**
     * This falls back to the three default tabs when there is no current game, when the game has
     * no order string, or when that string is not valid JSON.
     */
    private JSONArray getTabOrder() {
        GameItem gameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameInfo == null) {
            return createDefaultTabs();
        } else if (!TextUtils.isEmpty(gameInfo.f_parentContactOrder)) {
            try {
                return new JSONArray(gameInfo.f_parentContactOrder);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return createDefaultTabs();
    }

    private final String getStrangerKeySuffix() {
        return "-" + AccountMgr.getInstance().getPlatformAccountInfo().userId;
    }

    private void setupTabs() {
        // These subscriptions are released in onDestroyView, so each view lifecycle subscribes
        // exactly once.
        eventHelper = new EventSubscriptions();
        eventHelper.subscribe(EventId.ON_GAME_SELECT_CHANGED, this);
        eventHelper.subscribe(EventId.ON_SLIDE_CLOSED, this);
        eventHelper.subscribe(EventId.ADD_TIP_ON_SESSION_TAB, this);
        eventHelper.subscribe(EventId.HIDE_TIP_ON_SESSION_TAB, this);
        eventHelper.subscribe(EventId.ON_SUB_GAME_SELECT_CHANGED, this);
        eventHelper.subscribe(EventId.ON_OPEN_DEFAULT_TAB_FROEM_MAIN, this);
        // The tab order must be read before the adapter is built. The indicator is bound to the
        // pager only after the pager has its adapter.
        JSONArray tabIds = getTabOrder();
        sessionAdapter = new MessageFragmentAdapter(getChildFragmentManager(), tabIds);
        viewPager.setAdapter(sessionAdapter);
        sessionAdapter.setViewPager(viewPager);
        contactIndicator.setViewPager(viewPager);
        contactIndicator.notifyDataSetChanged();
        viewPager.addOnPageChangeListener(pageChangeListener);
        int tabIndex = -1;
        Bundle bundle = getArguments();
        if (bundle != null) {
            String tabId = bundle.getString("MESSAGE_TO_TAB", "");
            if (!TextUtils.isEmpty(tabId)) {
                tabIndex = sessionAdapter.indexOfTab(tabId);
            }
        }
        // Tab choice runs in this order: the MESSAGE_TO_TAB argument if it resolves to a valid
        // index, then index 1 for CF-type gather games, then index 0. With the default tab order,
        // index 1 is the chat tab.
        if (tabIndex >= 0 && tabIndex < sessionAdapter.getCount()) {
            viewPager.setCurrentItem(tabIndex);
        } else if (GameManager.isCFTypeGatherGame()) {
            viewPager.setCurrentItem(1);
        } else {
            viewPager.setCurrentItem(0);
        }
        requestPlatformInfo();
    }

    /**
     * Type 0 is a stranger when it has no role friendship or the friendship type is 4. Type 1 is a
     * stranger when it has no app friendship or the type is 1. Types 8 and 9 are always strangers.
     * A null session or any other type is never a stranger.
     */
    private boolean isStrangerSession(Session session) {
        if (session != null) {
            if (session.f_sessionType == 0) {
                RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(session.f_belongRoleId, session.f_roleId);
                if (ship == null || ship.f_type == 4) {
                    return true;
                }
            } else if (session.f_sessionType == 1) {
                AppFriendShip ship = AppFriendShipManager.getInstance().getShip(session.f_roleId, session.f_belongRoleId);
                if (ship == null || ship.f_type == 1) {
                    return true;
                }
            } else if (session.f_sessionType == 8
                || session.f_sessionType == 9) {
                return true;
            }
        }
        return false;
    }

    private void refreshNewMessageTip() {
        if (contactIndicator == null || sessionAdapter == null) {
            return;
        }
        int sessionIndex = sessionAdapter.indexOfMessageTab();
        if (sessionIndex == -1) {
            return;
        }
        // The tip is cleared first so that an early return from a later lookup never leaves a
        // stale tip showing.
        contactIndicator.setTabDotVisible(sessionIndex, false);
        sessionAdapter.setTabFlag(sessionIndex, false);
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        Role role = AccountMgr.getInstance().getCurrentRole();
        PlatformAccountInfo platformAccount = AccountMgr.getInstance().getPlatformAccountInfo();
        // Gather games keep one tip flag per game. Other games append the role id directly to the
        // game id; for example, game 1006 and role 123 give "session_tab_new_message_tip_1006123".
        String saveKey = "";
        if (GameManager.getInstance().isGatherGame() && gameItem != null) {
            saveKey = "session_tab_new_message_tip_" + gameItem.f_gameId;
        } else if (role != null && gameItem != null && platformAccount != null) {
            String myRole = "" + role.f_roleId;
            saveKey = "session_tab_new_message_tip_" + gameItem.f_gameId + myRole;
        }
        boolean isShow = MmkvPrefs.getDefault().getBoolean(saveKey);
        if (isShow) {
            contactIndicator.setTabDotVisible(sessionIndex, true);
            sessionAdapter.setTabFlag(sessionIndex, true);
        } else {
            contactIndicator.setTabDotVisible(sessionIndex, false);
            sessionAdapter.setTabFlag(sessionIndex, false);
        }
    }

    private boolean hasStrangerMessages(int minCount) {
        Role role = AccountMgr.getInstance().getCurrentRole();
        if (role == null) {
            return false;
        }
        List<Session> sessions = SessionMgr.getInstance().getRoleAndPlatformSession(role, role.f_gameId);
        int totalUnread = 0;
        long nowMsec = System.currentTimeMillis();
        for (Session session : sessions) {
            // only sessions updated within the last day count
            if (nowMsec - session.f_lastMsgUpdateTime * 1000L > 86400000L) {
                continue;
            }
            if (session.f_sessionType == 0
                    || session.f_sessionType == 10) {
                int rel = -1;
                if (session.f_sessionType == 0) {
                    RoleFriendShip ship = RoleFriendShipManager.getInstance().getShipByRoleContact(session.f_belongRoleId, session.f_roleId);
                    if (ship != null) {
                        rel = ship.f_type;
                    }
                } else if (session.f_sessionType == 10) {
                    Contact contact = ContactManager.getInstance().getContact(session.f_roleId);
                    if (contact != null && contact.f_groupType > 0) {
                        rel = RoleFriendShip.getGroupShipType(contact.f_groupType, true);
                    }
                }
                // A session with a known relation counts only when that relation is 4 and
                // isStrangerSession agrees. With no relation found (rel stays -1),
                // isStrangerSession alone decides.
                if (rel >= 0) {
                    if (rel == 4
                            && isStrangerSession(session)) {
                        totalUnread += session.f_newMsg;
                    }
                } else if (isStrangerSession(session)) {
                    totalUnread += session.f_newMsg;
                }
            } else if (session.f_sessionType == 1
                    || session.f_sessionType == 8
                    || session.f_sessionType == 9) {
                if (isStrangerSession(session)) {
                    totalUnread += session.f_newMsg;
                }
            }
            // This returns as soon as the running total reaches minCount, so later sessions are
            // never examined. With minCount 0, the first recent session returns true.
            if (totalUnread >= minCount) {
                return true;
            }
        }
        return false;
    }

    private void showStrangerFolderDialog() {
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                LayoutIds.dialogStrangerFolder, null);
        CommonDialogHelper.showTwoButtonDialog(getActivity(), dialogView,
                "温馨提示", "取消", "开启",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        // This is written before the button is examined, so cancelling also stops
                        // future prompts.
                        MmkvPrefs.getDefault().putBoolean(getStrangerKeySuffix(), false);
                        if (DialogInterface.BUTTON_POSITIVE == which) {
                            LegacyNetScene scene = new UserConfigRequest(1, "strangerMessageBox");
                            showProgressDialog("正在设置");
                            scene.setCallback(new NetEndListener() {
                                @Override
                                public void onNetEnd(int errType, int errCode, String msg, JSONObject response, Object data) {
                                    // The network callback can arrive after the fragment has left
                                    // its activity. This check must stay ahead of getActivity(),
                                    // because that call is dereferenced straight away.
                                    if (isActivityGone()) {
                                        return;
                                    }
                                    final boolean succeeded = errType == 0 && errCode == 0;
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dismissProgressDialog();
                                            // The dialog is dismissed only on success. On failure
                                            // it stays open so the user can press the button
                                            // again.
                                            if (succeeded) {
                                                TGTToast.showToast("设置成功");
                                                EventCenter.getInstance().postEventWithData(EventId.ON_SESSION_FOLDER_DATA_CHANGE, null);
                                                dialog.dismiss();
                                            } else {
                                                TGTToast.showToast("设置失败");
                                            }
                                        }
                                    });
                                }
                            });
                            NetSceneQueue.getInstance().sendInBackground(scene);
                        } else {
                            dialog.dismiss();
                        }
                    }
                });
    }

    private void updateDnfBackground() {
        if (GameManager.isDNFIP()) {
            GameItem gameItem = AccountMgr.getInstance().getCurrentSubGame();
            if (headerBackground != null && gameItem != null) {
                // Only the sub-game with this id uses the alternate header. Any other sub-game
                // gets the default header, and nothing changes outside DNF-IP games.
                if (gameItem.f_gameId == 10014) {
                    headerBackground.setBackgroundResource(ResIds3.headerBgSubGame);
                } else {
                    headerBackground.setBackgroundResource(ResIds3.headerBgDefault);
                }
            }
        }
    }

    public void checkStrangerFolder() {
        // sStrangerDialogShown is static, so the prompt appears at most once per process, across
        // every instance of this fragment.
        if (sStrangerDialogShown || isActivityGone()) {
            return;
        }
        AppContact contact = AppContactManager.getInstance().getMySelfContact();
        if (contact == null) {
            return;
        }
        // The per-user key defaults to true. Pressing either dialog button writes false, so after
        // any answer this user is never prompted again.
        if (!MmkvPrefs.getDefault().getBooleanOr(getStrangerKeySuffix(), true)) {
            return;
        }
        if (MmkvPrefs.getDefault().getBoolean("KEY_STRANGER_FOLDER" + contact.f_userId)) {
            return;
        }
        // Contacts for which isV() is true skip both the unread threshold and the 24-hour
        // cool-down, so for them only the flags checked above can suppress the dialog.
        if (!contact.isV()) {
            // The threshold defaults to 60 unread stranger messages when no per-user value is
            // stored.
            int threshold = MmkvPrefs.getDefault().getIntOr(
                    "KEY_STRANGER_NOTIFY_MGS_COUNT" + contact.f_userId, 60);
            if (!hasStrangerMessages(threshold)) {
                return;
            }
            long reopenTime = MmkvPrefs.getDefault().getLongOr("KEY_STRANGER_LATEST_MSG_COUNT_CLEAR_TIME", -1L);
            // If the clear time was set within the last 24 hours, the prompt is suppressed. A
            // value of -1 or 0 means no clear time is recorded, and the cool-down does not apply.
            if (reopenTime > 0 && System.currentTimeMillis() - reopenTime < (long) 86400000) {
                return;
            }
        }
        // checkStrangerFolder is called from a background thread in setUserVisibleHint, so the
        // dialog is posted to the UI thread. The flag is checked again there because two
        // background calls can both pass the first check before either one sets it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sStrangerDialogShown) {
                    return;
                }
                sStrangerDialogShown = true;
                showStrangerFolderDialog();
            }
        });
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Any scroll hides the soft keyboard, so it does not stay open over the next page.
            KeyboardUtil.hideSoftInput(getView());
        }

        @Override
        public void onPageSelected(int position) {
            Fragment fragment = sessionAdapter.getItem(position);
            contactIndicator.notifyDataSetChanged();
            int value = 0;
            boolean isSession = fragment instanceof SessionFragment;
            String fragmentInfo = "";
            // Session polling runs only while the message tab is selected and is stopped on every
            // other tab.
            if (isSession) {
                SessionMgr.getInstance().updateSessionManual();
                SessionMgr.getInstance().setStopUpdateSession(false);
                value = 23299;
            } else {
                SessionMgr.getInstance().setStopUpdateSession(true);
            }
            if (fragment instanceof AllGamesFriendContactFragment) {
                value = 23202;
            } else if (fragment instanceof FriendContactFragment) {
                value = 23202;
            }
            if (fragment instanceof ChatRoomContactFragment) {
                value = 23298;
            } else if (fragment instanceof AllGameChatRoomFragment) {
                value = 23298;
            }
            // The reported value stays 0 when the selected page is none of the known fragment
            // types.
            StatReporter.report(Integer.toString(501), Integer.toString(value));
            if (isSession) {
                Analytics.reportEvent("click", "nz.chat.news", "0", null);
                fragmentInfo = "MessageFragment_消息";
            } else if (fragment instanceof FriendContactFragment) {
                Analytics.reportEvent("click", "nz.chat.friends", "0", null);
                fragmentInfo = "MessageFragment_好友";
            }

            if (!fragmentInfo.isEmpty()) {
                EventCenter.getInstance().postEventWithData(EventId.APM_FRAGMENT_INFO, fragmentInfo);
            }

        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    protected void initViews(View view) {
        BaseActivity activity = (BaseActivity) getActivity();
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null)
            actionBar.hide();

        final View root = view.findViewById(ResourceIds4.messageRoot);
        final View toolbar = view.findViewById(ResourceIds4.messageToolbar);
        StatusBarUtil.applyStatusBarPadding(getContext(), root, toolbar);
        headerBackground = view.findViewById(ResourceIds4.headerBackground);
        updateDnfBackground();
        TitleNavMenu navMenu = (TitleNavMenu)view.findViewById(ResourceIds4.titleNavMenu);
        navMenu.setVisibility(View.VISIBLE);
        navMenu.attachActivity(getActivity());
        viewPager = (ViewPager) view.findViewById(ResourceIds4.messageViewPager);
        // A limit of 3 keeps up to three pages on each side alive, so all three default tabs stay
        // created.
        viewPager.setOffscreenPageLimit(3);
        emptyView = view.findViewById(ResourceIds4.chatDisabledLayout);
        emptyText = (TextView)view.findViewById(ResourceIds4.chatDisabledText);
        contactIndicator = (ContactIndicator) view.findViewById(ResourceIds4.contactIndicator);
        contactIndicator.setHorizontalFadingEdgeEnabled(true);
        int textLargeSelectedSize = (int)getResources().getDimension(TabDimenIds.tabTextSelectedSize);
        int textDefaultSize = (int)getResources().getDimension(TabDimenIds.tabTextSize);
        contactIndicator.setTextSizes(textLargeSelectedSize, textDefaultSize);

        View titleSearchLayout = view.findViewById(ResourceIds4.titleSearchLayout);
        CFGameSwitchIconView titleSearchIv = (CFGameSwitchIconView)view.findViewById(ResourceIds4.titleSearch);
        if(GameManager.isCFTypeGatherGame()){
            if (!GameToolsManager.getInstance().isGame25()) {
                titleSearchIv.setVisibility(View.VISIBLE);
            }
            titleSearchIv.setSource("chat", null);
            titleSearchIv.refreshIcon();
            titleSearchLayout.setVisibility(View.GONE);
        }
        else{
            titleSearchLayout.setVisibility(View.VISIBLE);
            titleSearchLayout.setOnClickListener(this);
            titleSearchIv.setVisibility(View.GONE);
        }
        // This runs before setupTabs, so sessionAdapter is still null here and
        // refreshNewMessageTip returns early. The tip is refreshed later, through loadContent and
        // onPageShow.
        refreshChatStatus();
        View statusBarView = findViewOrNull(ResourceIds4.messageRoot);
        View toolbarView = findViewOrNull(ResourceIds4.messageToolbar);
        adjustForStatusBar(statusBarView, toolbarView);
    }

    public void refreshChatStatus() {
        // Views are reset to the enabled state first, so a role whose chat status is no longer 2
        // gets the pager back.
        viewPager.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        Role role = AccountMgr.getInstance().getCurrentRole();
        if(role != null && role.f_chatStatus == 2){
            GameItem gameItem = GameStorage.getInstance().getItemByGameId(role.f_gameId);
            viewPager.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.VISIBLE);
            if(gameItem != null && !TextUtils.isEmpty(gameItem.f_chatText)){
                // Stored text carries literal backslash escapes. For example, the six characters
                // a\nb\r become "a", a newline, "b" and a carriage return.
                String chatText = gameItem.f_chatText.replace("\\n", "\n").replace("\\r", "\r");
                emptyText.setText(chatText);
            }
        }
        refreshNewMessageTip();
    }

    @Override
    public void eventProc(EventId id, Object event) {
        Activity activity = getActivity();
        switch (id) {
            case ON_GAME_SELECT_CHANGED:
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() == null) {
                                return;
                            }
                            View msgSwitchLayout = getView().findViewById(ResourceIds4.msgSwitchLayout);
                            msgSwitchLayout.setVisibility(View.VISIBLE);
                            try {
                                if (viewPager == null) {
                                    return;
                                }
                                JSONArray tabIds = getTabOrder();
                                // After the game changes, the tabs are rebuilt from the new game's
                                // order and the pager always returns to the first tab, whatever
                                // tab was open before.
                                sessionAdapter.resetTabs(tabIds);
                                viewPager.setCurrentItem(0);
                                contactIndicator.notifyDataSetChanged();
                                if (getUserVisibleHint()) {
                                    Role role = AccountMgr.getInstance().getCurrentRole();
                                    int gameId = 0;
                                    if (AccountMgr.getInstance().getCurrentGameInfo() != null) {
                                        // For DNF-IP games, the sub-game id is sent instead of the
                                        // main game id.
                                        if (GameManager.isDNFIP()) {
                                            gameId = AccountMgr.getInstance().getCurrentSubGameId();
                                        } else {
                                            gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
                                        }
                                    }
                                    if (role != null) {
                                        Boolean isPushed = rolePushedMap.get(role.f_roleId);
                                        if (isPushed == null || !isPushed) {
                                            rolePushedMap.put(role.f_roleId, true);
                                            ChatGroupScene scene = new ChatGroupScene(role.f_roleId, gameId);
                                            NetSceneQueue.getInstance().sendInBackground(scene);
                                        }
                                    }
                                    PlatformAccountInfo myInfo = AccountMgr.getInstance().getPlatformAccountInfo();
                                    if (myInfo != null) {
                                        OfficialAccountsScene scene2 = new OfficialAccountsScene(myInfo.userId, gameId);
                                        NetSceneQueue.getInstance().sendInBackground(scene2);
                                    }
                                }
                            } catch (IllegalStateException e) {
                            }
                        }
                    });
                }
                break;
            case ADD_TIP_ON_SESSION_TAB:
            case HIDE_TIP_ON_SESSION_TAB: {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshNewMessageTip();
                        }
                    });
                }
                break;
            }
            case ON_SUB_GAME_SELECT_CHANGED: {
                ThreadPool.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isActivityGone() || getActivity() == null) {
                            return;
                        }
                        updateDnfBackground();
                    }
                });
                break;
            }
            case ON_OPEN_DEFAULT_TAB_FROEM_MAIN:
                // Event data that is not a String is ignored. A tab name that does not resolve to
                // a valid index leaves the current tab unchanged.
                if (event instanceof String) {
                    final String tabName = (String) event;
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isActivityGone() || getActivity() == null || sessionAdapter == null
                                    || viewPager == null) {
                                return;
                            }
                            int tabIndex = sessionAdapter.indexOfTab(tabName);
                            if (tabIndex >= 0 && tabIndex < sessionAdapter.getCount()) {
                                viewPager.setCurrentItem(tabIndex);
                            }
                        }
                    });
                }
                break;
            case ON_SLIDE_CLOSED: {
                break;
            }
        }
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        refreshNewMessageTip();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()== ResourceIds4.titleSearchLayout) {
            ChatEventReporter.reportEvent23219();
            SearchIntents.openSearch(getActivity(),2);
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TLog.d(mTag, "onCreateView");
        return inflater.inflate(LayoutIds.fragmentMessage, container, false);
    }

    @Override
    public void onDestroyView() {
        // This releases the subscriptions made in setupTabs.
        eventHelper.unsubscribeAll();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, because setupTabs uses the viewPager and contactIndicator
        // found there.
        initViews(view);
        setupTabs();
        SurveyManager.showIfNeeded(getActivity(), null);
    }

    @Override
    public void loadContent() {
        refreshChatStatus();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        if (getActivity() == null) {
            return;
        }
        if (isVisibleToUser) {
            Role role = AccountMgr.getInstance().getCurrentRole();
            GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
            if (gameItem != null && role != null) {
                Boolean isPushed = rolePushedMap.get(role.f_roleId);
                if (isPushed == null || !isPushed) {
                    rolePushedMap.put(role.f_roleId, true);
                    ChatGroupScene scene = new ChatGroupScene(role.f_roleId, gameItem.f_gameId);
                    NetSceneQueue.getInstance().sendInBackground(scene);
                }
            }
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    checkStrangerFolder();
                    EventCenter.getInstance().postEventWithData(EventId.ON_MESSAGE_TAB_VISIBLE, new Object());
                }
            });
        }
        super.setUserVisibleHint(isVisibleToUser);
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        if (isVisibleToUser) {
            ThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    ChatEventReporter.startTrackingEvent(21400, 501);
                    ChatEventReporter.endTrackingEvent(21400);
                }
            });
        } else if (getActivity() != null) {
            ViewUtil.updateWindowState(getActivity(), false);
        }
        if (viewPager != null && sessionAdapter != null) {
            int currentIndex = viewPager.getCurrentItem();
            int total = sessionAdapter.getCount();
            // The count check keeps getItem from being asked for an index past the current tab
            // list. Polling resumes only when the fragment is visible and the message tab is
            // current.
            if (isVisibleToUser && total > currentIndex && sessionAdapter.getItem(currentIndex) instanceof SessionFragment) {
                SessionMgr.getInstance().updateSessionManual();
                SessionMgr.getInstance().setStopUpdateSession(false);
            } else {
                SessionMgr.getInstance().setStopUpdateSession(true);
            }
        }
        try {
            int current = viewPager.getCurrentItem();
            // Visibility is forwarded to the current child page, so nested fragments receive the
            // same hint. Any exception here skips only the forwarding.
            Fragment fragment = sessionAdapter.getItem(current);
            fragment.setUserVisibleHint(isVisibleToUser);
        } catch (Exception e) {
        }
    }
}
