/*
 * Lists chat-room contact categories for the current role and game, and joins or leaves
 * recommended IM groups as the fragment is shown, hidden or stopped. onViewCreated builds the
 * views and subscribes to events, which runs refreshRoomList at once, then sends a RoomListScene
 * after 500 ms. Account and storage events rerun refreshRoomList on the UI thread; it reads
 * categories from categoryProvider and flattens them into adapter rows on a background task
 * through buildListItems. Hot-room contacts arrive through ON_STG_HOT_GROUP_CONTACT_MOD into
 * hotContacts, which is locked while written because the row builder reads it off the UI thread.
 * isFirstLoad picks where recommended rows come from: the bundled recommendContact until the first
 * pull-to-refresh or role switch, and hotContacts after that.
 */
package com.tencent.gamehelper.ui.contact;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.AsyncTaskRunner;
import bili.ChatRoomContactProvider;
import bili.ColorIds;
import bili.ContactListAdapter;
import bili.ContactSectionItem;
import bili.DebugEnvironment;
import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.GameToolsManager;
import bili.IdRes4;
import bili.MmkvPrefs;
import bili.NetResponseHandler;
import bili.RecommendGroup;
import bili.ResourceIds4;
import bili.RoomListScene;
import bili.SceneCenter;
import bili.StatReporter;

import com.tencent.android.tpush.TCloudPushMgr;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppModule;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleFriendShipManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactCategory;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.role.components.RoleSwitchTextView;
import com.tencent.gamehelper.role.components.RoleSwitchView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.imsdk.v2.V2TIMCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;

/**
 * Receives account and storage events, pull-to-refresh, and role picks from the header; onEmpty
 * and onError2 are left empty.
 */
public class ChatRoomContactFragment extends BaseContactFragment implements GameEventListener,
        SwipeRefreshLayout.OnRefreshListener, RoleSwitchView.RoleSwitchCallback {

    /**
     * Argument keys read in onCreateView; ROOM_TYPE_CHAT_ROOM is the roomType value that turns on
     * the role header and the recommended rows.
     */
    public static String ROOM_TYPE_KEY = "room_type";
    public static String HOT_ROOM_KEY = "hot_room";
    public static int ROOM_TYPE_CHAT_ROOM = 0x1;
    private static final String TAG = "ChatRoomContactFragment";

    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private View emptyView;
    private ContactListAdapter adapter;
    private EventSubscriptions eventManager;

    private boolean mIsEnterRoom = false; // 是否进入过推荐大群
    private boolean mIsVisibleToUser = false; // 界面是否可见
    /**
     * Read from the arguments bundle; stays 0 when no bundle is given, which keeps recommended
     * rows and the role header off.
     */
    private int roomType = 0;
    /**
     * True until the first pull-to-refresh or role switch; buildHotRoomCategories uses it to pick
     * recommendContact over hotContacts.
     */
    private boolean isFirstLoad = true;
    /**
     * Never reassigned, so it also serves as the lock between eventProc, requestRefresh and the
     * background row builder.
     */
    private ArrayList<Contact> hotContacts = new ArrayList<>(0);
    /**
     * Comes from HOT_ROOM_KEY in the arguments and may be null.
     */
    private Contact recommendContact;

    public ChatRoomContactFragment() {
        // Set here so the provider exists before onViewCreated first calls refreshRoomList.
        categoryProvider = new ChatRoomContactProvider();
    }

    /**
     * Adds recommended rooms only for chat-room type with a recommendation to show. isHeader true
     * inserts them at index 0 in their order, false appends them. Returns true only if at least
     * one row was added: if allItems already holds a category whose contact has recommendContact's
     * f_roleId, nothing is added and the result is false.
     */
    private boolean appendRecommendCategories(boolean isHeader, List<Object> allItems) {
        boolean addRecommend = false;
        if (isRecommendRoomShown() && roomType == ROOM_TYPE_CHAT_ROOM) {
            ArrayList<ContactCategory> categories = buildHotRoomCategories(allItems);
            if (categories != null && categories.size() > 0) {
                if (!isHeader) {
                    allItems.addAll(categories);
                } else {
                    allItems.addAll(0, categories);
                }
                addRecommend = true;
            }
        }
        return addRecommend;
    }

    private void addRoleSwitchHeader() {
        // The role picker in this header reports back through onRoleSwitch.
        View roleHeader = LayoutInflater.from(getActivity()).inflate(ResourceIds4.tg_role_msg_head, null);
        RoleSwitchTextView roleSwitchTextView = roleHeader.findViewById(IdRes4.role_switch_more_view);
        roleSwitchTextView.setTextTint(getResources().getColor(ColorIds.tg_primary_color));

        int gameId = AccountMgr.getInstance().getCurrentSubGame().f_gameId;
        long userId = AccountMgr.getInstance().getMyselfUserId();
        // Starts from the role last used by the friend-contact module for the current sub game.
        Role role = RoleManager.getLastUsedRole(gameId, AppModule.Message_FriendContact.getModuleName());

        roleSwitchTextView.setRoleSource(AppModule.Message_FriendContact.getModuleName());
        roleSwitchTextView.setUserId(userId);
        roleSwitchTextView.setGameId(gameId);
        roleSwitchTextView.setRole(role);
        listView.addHeaderView(roleHeader);
        roleSwitchTextView.setRoleListener(this);
        roleSwitchTextView.setExtras("chat_room", null);
        roleSwitchTextView.updateView();
    }

    /**
     * Fetches the room list in the background at most once per role id, remembered in MMKV under
     * HAVE_GOT_CHAT_GROUP_ plus the id.
     */
    private void requestChatGroups() {
        long roleId = 0;
        Role currentRole = resolveCurrentRole();
        if (null != currentRole) {
            roleId = currentRole.f_roleId;
        }
        GameItem currentGameInfo = AccountMgr.getInstance().getCurrentGameInfo();
        int gameId = currentGameInfo != null ? currentGameInfo.f_gameId : 0;
        // Under CFIP the game id comes from the role, so it is 0 when there is no role.
        if (GameManager.isCFIP()) {
            gameId = currentRole != null ? currentRole.f_gameId : 0;
        }
        boolean isHaveGotChatGroup = MmkvPrefs.getDefault().getBoolean("HAVE_GOT_CHAT_GROUP_" + roleId);
        // Role id 0 never sends; the flag is committed before sending, so repeated account-switch
        // events for the same role do not send again.
        if (!isHaveGotChatGroup && roleId > 0) {
            MmkvPrefs.getDefault().putBooleanCommit("HAVE_GOT_CHAT_GROUP_" + roleId, true);
            RoomListScene scene = new RoomListScene(roleId, gameId);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    /**
     * False outside CFIP; under CFIP true when a bundled recommended contact exists or hotContacts
     * is not empty.
     */
    private boolean isRecommendRoomShown() {
        if (GameManager.isCFIP()) {
            if (recommendContact != null) {
                return true;
            }
            if (hotContacts != null && !hotContacts.isEmpty()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works on categories as last loaded. Each category contact whose friendship with the current
     * role has f_type 16 is a room to join or quit, with its f_roleId as the group id. With no
     * current role the list is empty and no IM call is made, but mIsEnterRoom is still updated.
     */
    private void enterOrExitRecommendRoom(boolean isEnter) {
        TLog.i(TAG, "enterOrExitRecommendRoom " + isEnter);
        mIsEnterRoom = isEnter;
        Role role = resolveCurrentRole();
        List<Contact> contacts = new ArrayList<>();
        if (role != null) {
            for (ContactCategory category : categories) {
                Contact contact = category.con;
                if (contact != null) {
                    RoleFriendShip shipByRoleContact = RoleFriendShipManager.getInstance().getShipByRoleContact(role.f_roleId, contact.f_roleId);
                    if (shipByRoleContact != null && shipByRoleContact.f_type == 16) {
                        contacts.add(contact);
                    }
                }
            }
        }
        if (isEnter) {
            for (Contact contact : contacts) {
                String roomId = String.valueOf(contact.f_roleId);
                V2TIMCallback callback = createGroupCallback(roomId, isEnter);
                TCloudPushMgr.getInstance().joinGroup(roomId, "", callback);
            }
        } else {
            for (Contact contact : contacts) {
                String roomId = String.valueOf(contact.f_roleId);
                V2TIMCallback callback = createGroupCallback(roomId, isEnter);
                TCloudPushMgr.getInstance().quicGroup(roomId, callback);
            }
        }
    }

    /**
     * On first load the only candidate is recommendContact; afterwards it is a snapshot of
     * hotContacts. A candidate is dropped when any ContactCategory already in allItems has a
     * contact with the same f_roleId. Example: hot ids 5 and 7 with a category for 7 already
     * present gives one new category, for 5. Candidates are checked only against allItems, so two
     * equal ids in hotContacts both come back.
     */
    private ArrayList<ContactCategory> buildHotRoomCategories(List<Object> allItems) {
        ArrayList<ContactCategory> categories = new ArrayList<>(0);
        if (isFirstLoad) {
            if (recommendContact != null) {
                boolean hasAdd = true;
                for (Object obj : allItems) {
                    if (!(obj instanceof ContactCategory)) {
                        continue;
                    }
                    ContactCategory category = (ContactCategory) obj;
                    if (category == null) {
                        continue;
                    }
                    if (category.con != null && category.con.f_roleId == recommendContact.f_roleId) {
                        hasAdd = false;
                        break;
                    }
                }
                if (hasAdd) {
                    ContactCategory category = new ContactCategory();
                    // chatRoomType 1 marks these as single chat-room rows.
                    category.chatRoomType = 1;
                    category.con = recommendContact;
                    categories.add(category);
                }
            }
        } else {
            if (hotContacts != null && hotContacts.size() > 0) {
                for (Contact hotContact : copyHotContacts()) {
                    if (null == hotContact) {
                        continue;
                    }
                    boolean hasAdd = true;
                    for (Object obj : allItems) {
                        if (!(obj instanceof ContactCategory)) {
                            continue;
                        }
                        ContactCategory category = (ContactCategory) obj;
                        if (category == null) {
                            continue;
                        }
                        if (category.con != null && category.con.f_roleId == hotContact.f_roleId) {
                            hasAdd = false;
                            break;
                        }
                    }
                    if (hasAdd) {
                        ContactCategory category = new ContactCategory();
                        category.chatRoomType = 1;
                        category.con = hotContact;
                        categories.add(category);
                    }
                }
            }
        }
        return categories;
    }

    private List<Contact> copyHotContacts() {
        synchronized (hotContacts) {
            // Copies under the lock so the loop is not disturbed when eventProc refills the list
            // on another thread.
            return new ArrayList<>(hotContacts);
        }
    }

    /**
     * Returns null unless the app is a debuggable build. The IM calls then receive null.
     */
    private static V2TIMCallback createGroupCallback(String groupId, boolean isEnter) {
        if (!DebugEnvironment.isDebuggable(GameToolsManager.getInstance().getContext())) {
            return null;
        }
        V2TIMCallback callback = null;
        if (isEnter) {
            // built but not handed out; joining goes on without a callback
            new V2TIMCallback() {

                @Override
                public void onError(int i, String s) {
                    TLog.i(TAG, "applyJoinGroup onError i:" + i + ", s:" + s);
                }

                @Override
                public void onSuccess() {
                    TLog.i(TAG, "applyJoinGroup onSuccess:" + groupId);
                }
            };

        } else {
            // Only logs the result together with the group id.
            callback = new V2TIMCallback() {

                @Override
                public void onError(int i, String s) {
                    TLog.i(TAG, "quitGroup onError i:" + i + ", s:" + s);
                }

                @Override
                public void onSuccess() {
                    TLog.i(TAG, "quitGroup onSuccess:" + groupId);
                }
            };
        }
        return callback;
    }

    private void registerEvents() {
        // Unsubscribed in onDestroyView, so these subscriptions live as long as the view.
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_ACCOUNT_SWITCH, this);

        eventManager.subscribe(EventId.ON_STG_ROLEFRIENDSHIP_ADD, this);
        eventManager.subscribe(EventId.ON_STG_ROLEFRIENDSHIP_MOD, this);
        eventManager.subscribe(EventId.ON_STG_ROLEFRIENDSHIP_DEL, this);
        eventManager.subscribe(EventId.ON_STG_CONTACT_MOD, this);
        eventManager.subscribe(EventId.ON_RECOMMEND_CHAT_ROOM_UPDATE, this);

        eventManager.subscribe(EventId.ON_STG_HOT_GROUP_CONTACT_MOD, this);
        // Fills the list from local data at once instead of waiting for the first event.
        refreshRoomList();
    }

    /**
     * Needs gameItem from init or onCreateView, and under CFIP a BaseActivity host because of the
     * cast.
     */
    private void initViews(View parentView) {
        refreshLayout = parentView.findViewById(IdRes4.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        emptyView = parentView.findViewById(IdRes4.emptyView);

        listView = parentView.findViewById(IdRes4.contact_list_view);
        listView.setNestedScrollingEnabled(true);
        adapter = new ContactListAdapter(getActivity());
        adapter.setRole(resolveCurrentRole());
        adapter.setGame(gameItem);
        listView.setAdapter(adapter);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Under CFIP the padding is cleared, the title is set, chat-room type gets the role
        // header, and the role's war zone is shown as subtitle.
        if (GameManager.isCFIP()) {
            parentView.findViewById(IdRes4.content).setPadding(0, 0, 0, 0);
            BaseActivity baseActivity = (BaseActivity) getActivity();
            baseActivity.setTitle("找人玩");
            if (roomType == ROOM_TYPE_CHAT_ROOM) {
                addRoleSwitchHeader();
            }

            Role role = resolveCurrentRole();
            if (null != role) {
                TextView subTitleView = baseActivity.getSubTitleView();
                if (null != subTitleView) {
                    subTitleView.setVisibility(View.VISIBLE);
                    subTitleView.setText(role.f_warZone);
                }
            }
        }
    }

    /**
     * Inserts the recommended rows at the top, then the section header at index 0 above them,
     * giving header, recommended rows, then the rest. The header uses a fixed chatRoomId of 1 and
     * no enter action.
     */
    private void addRecommendHeader(List<Object> allItems) {
        boolean addRecommend = false;
        if (isRecommendRoomShown()) {
            if (roomType == ROOM_TYPE_CHAT_ROOM) {
                addRecommend = appendRecommendCategories(true, allItems);
                if (addRecommend) {
                    ContactSectionItem recommended = new ContactSectionItem();
                    recommended.title = "推荐";
                    recommended.showEnter = false;
                    recommended.chatRoomId = 1L;
                    allItems.add(0, recommended);
                }
            }
        }
    }

    /**
     * CFIP and DNFIP take the current sub game; other games take the current game info.
     */
    public static ChatRoomContactFragment newInstance() {
        ChatRoomContactFragment ChatRoomContactFragment = new ChatRoomContactFragment();
        GameItem gameItem = null;
        if (GameManager.isCFIP() || GameManager.isDNFIP()) {
            gameItem = AccountMgr.getInstance().getCurrentSubGame();
        } else {
            gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        }
        ChatRoomContactFragment.init(null, null, gameItem);
        return ChatRoomContactFragment;
    }

    public static ChatRoomContactFragment newInstanceForGame(GameItem gameItem) {
        ChatRoomContactFragment keyHeroFragment = new ChatRoomContactFragment();
        keyHeroFragment.init(null, null, gameItem);
        return keyHeroFragment;
    }

    /**
     * Runs on the background task from loadCategories. Every category needs a non-null con,
     * because its f_roleId becomes the header's chatRoomId.
     */
    private List<Object> buildListItems(List<ContactCategory> categories) {
        boolean recommendAdded = false;
        List<Object> allItems = new ArrayList<>();
        // 构建category+contactList 列表，如果某个category没有contact则只显示category
        for (ContactCategory category : categories) {
            // Each category after the first is set apart by a footer under CFIP or a divider
            // elsewhere; under CFIP a footer also leads the first category.
            if (allItems.size() > 0) {
                ContactSectionItem divider = new ContactSectionItem();
                if (GameManager.isCFIP()) {
                    divider.isFooter = true;
                } else {
                    divider.isDivider = true;
                }
                allItems.add(divider);
            } else {
                if (allItems.size() == 0 && GameManager.isCFIP()) {
                    ContactSectionItem divider = new ContactSectionItem();
                    divider.isFooter = true;
                    allItems.add(divider);
                }
            }
            ContactSectionItem item = new ContactSectionItem();
            item.title = category.name;
            item.showEnter = categoryProvider.acceptsContact(category.con);
            item.chatRoomId = category.con.f_roleId;
            allItems.add(item);
            category.mThumbList = categoryProvider.getCategoriesFor(category.con);
            if (category.mThumbList.size() > 0) {
                // The first thumb decides the layout. Chat rooms become individual rows, and
                // anything else is grouped into one RecommendGroup.
                if (category.mThumbList.get(0).chatRoomType == 1) {
                    for (int i = 0; i < category.mThumbList.size(); i++) {
                        allItems.add(category.mThumbList.get(i));
                        // Outside CFIP a footer goes between thumbs, never after the last.
                        if (!GameManager.isCFIP() && i != category.mThumbList.size() - 1) {
                            ContactSectionItem divider = new ContactSectionItem();
                            divider.isFooter = true;
                            allItems.add(divider);
                        }
                    }
                    // Places the recommended rooms right after this category's rows. A later
                    // chat-room category calls it again, but the rooms are now in allItems, so
                    // that call adds nothing.
                    appendRecommendCategories(false, allItems);
                    recommendAdded = true;
                } else {
                    RecommendGroup thumb = new RecommendGroup();
                    thumb.items = category.mThumbList;
                    allItems.add(thumb);
                }
            }
        }
        // With no chat-room category, the recommended rooms go to the top under their own header
        // instead.
        if (!recommendAdded) {
            addRecommendHeader(allItems);
        }
        // Outside CFIP the list always ends with a divider.
        if (!GameManager.isCFIP()) {
            ContactSectionItem listItem = new ContactSectionItem();
            listItem.isDivider = true;
            allItems.add(listItem);
        }
        return allItems;
    }

    /**
     * The provider gets the current role, and as source type the role's game id under CFIP when a
     * role exists, otherwise gameItem's id.
     */
    private void refreshRoomList() {
        Role role = resolveCurrentRole();
        categoryProvider.setRole(role);
        if (GameManager.isCFIP() && role != null) {
            categoryProvider.setSourceType(role.f_gameId);
        } else {
            categoryProvider.setSourceType(gameItem.f_gameId);
        }
        // Outside new-common mode a missing role empties the list rather than loading anything.
        boolean b = role == null && !GameManager.getInstance().isNewCommon();
        if (b) {
            categories.clear();
            List<Object> allItems = new ArrayList<>();
            adapter.setItems(allItems);
        } else {
            loadCategories();
        }
    }

    /**
     * Replaces the inherited categories with the provider's result. Non-empty: rows are built off
     * the UI thread and given to the adapter in the callback. Empty: the adapter is cleared, and
     * only non-chat-room types swap to the empty view with its text.
     */
    private void loadCategories() {
        categories = categoryProvider.getCategories();
        if (categories != null && categories.size() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            AsyncTaskRunner.execute((Activity) getContext(),
                    new AsyncTaskRunner.BackgroundTask<List<ContactCategory>, List<Object>>(categories) {
                        @Override
                        public List<Object> doInBackground(List<ContactCategory> input) {
                            return buildListItems(input);
                        }
                    }, new AsyncTaskRunner.AsyncCallback<List<Object>>() {
                        @Override
                        public void run(List<Object> result) {
                            adapter.setItems(result);
                        }
                    });
        } else {
            if (roomType != ROOM_TYPE_CHAT_ROOM) {
                listView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                TextView textView = emptyView.findViewById(IdRes4.emptyTextView);
                textView.setText("该列表没有聊天室数据");
            }
            categories.clear();
            List<Object> allItems = new ArrayList<>();
            adapter.setItems(allItems);
        }
    }

    /**
     * New-common mode needs only gameItem; otherwise role and gameItem are both required. If
     * either check fails, the spinner stops, a debug toast names the missing value and nothing is
     * sent.
     */
    private void requestRefresh() {
        Role role = resolveCurrentRole();
        String debugMessage = null;
        if (GameManager.getInstance().isNewCommon()) {
            if (gameItem == null) {
                debugMessage = "mGameItem == null";
            }
        } else {
            if (role == null || gameItem == null) {
                debugMessage = "role == null || mGameItem == null";
            }
        }
        if (debugMessage != null) {
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
            TGTToast.showDebugToast(debugMessage);
            return;
        }
        long roleId = role != null ? role.f_roleId : 0;
        int gameId = gameItem.f_gameId;
        // The same game-id rule as refreshRoomList, so request and provider agree.
        if (GameManager.isCFIP() && role != null) {
            gameId = role.f_gameId;
        }

        RoomListScene scene = new RoomListScene(roleId, gameId);
        // Whatever the result, the response only stops the spinner, and only while the fragment is
        // still attached.
        scene.setCallback(new NetResponseHandler() {
            @Override
            public void onResult(int sceneId, int errCode, String errMsg, JSONObject jsonBody, Object extra) {
                if (getActivity() != null && refreshLayout != null) {
                    refreshLayout.setRefreshing(false);
                }
            }
        });
        scene.doScene();
        // Drops the held hot rooms once the request is out, so rows built before the next
        // hot-group event carry none.
        synchronized (hotContacts) {
            hotContacts.clear();
        }
    }

    /**
     * Does nothing for a null role; otherwise needs a BaseActivity host.
     */
    private void updateSubTitle(Role role) {
        if (null == role) {
            return;
        }
        BaseActivity baseActivity = (BaseActivity) getActivity();
        TextView subTitleView = baseActivity.getSubTitleView();
        if (null != subTitleView) {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(role.f_warZone);
        }
    }

    @Override
    public void onRoleSwitch(Role role) {
        this.role = role;
        gameItem = GameManager.getInstance().getGameItemById(this.role.f_gameId);
        updateSubTitle(role);
        requestRefresh();
        isFirstLoad = false;
    }

    @Override
    public void eventProc(EventId eventId, Object param) {
        switch (eventId) {
            case ON_ACCOUNT_SWITCH:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestChatGroups();
                            refreshRoomList();
                        }
                    });
                }
                break;
            case ON_STG_ROLEFRIENDSHIP_ADD:
            case ON_STG_ROLEFRIENDSHIP_MOD:
            case ON_STG_ROLEFRIENDSHIP_DEL:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRoomList();
                        }
                    });
                }
                break;
            case ON_STG_CONTACT_MOD:
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            refreshRoomList();
                        }
                    });
                }
                break;
            case ON_RECOMMEND_CHAT_ROOM_UPDATE: {
                if (getActivity() != null && param != null && param instanceof MsgInfo) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MsgInfo msgInfo = (MsgInfo) param;
                            // Passes the message's group id and text to the adapter for that
                            // room's row, with no reload.
                            adapter.addRoleMessage(msgInfo.f_receiveGroupId, msgInfo.f_content);
                        }
                    });
                }
                break;
            }
            case ON_STG_HOT_GROUP_CONTACT_MOD: {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (null != param && param instanceof ArrayList) {
                        // Only stored; the rows change on the next refreshRoomList.
                        ArrayList<Contact> list = (ArrayList<Contact>) param;
                        synchronized (hotContacts) {
                            hotContacts.clear();
                            hotContacts.addAll(list);
                        }
                    }
                }
                break;
            }
            default:
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (GameManager.getInstance().isNewCommon()) {
            role = RoleManager.getInstance().getLastUsedRole(gameItem.f_gameId, "Message-ChatRoom");
        } else {
            if (GameManager.isCFTypeGatherGame()) {
                Bundle bundle = getArguments();
                if (bundle != null) {
                    Serializable serializable = bundle.getSerializable("game_role");
                    int gameId = bundle.getInt("game_id", GameManager.isCFIP() ? 1001 : GameIdMapping.platformId);
                    roomType = bundle.getInt(ROOM_TYPE_KEY);
                    recommendContact = (Contact) bundle.getSerializable(HOT_ROOM_KEY);
                    isFirstLoad = true;
                    if (serializable instanceof Role) {
                        role = (Role) serializable;
                        gameItem = GameManager.getInstance().getGameItemById(role.f_gameId);
                    }
                    gameItem = GameManager.getInstance().getGameItemById(gameId);
                }
            } else {
                role = AccountMgr.getInstance().getCurrentRole();
            }
        }
        return inflater.inflate(ResourceIds4.contact_fragment_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Undoes registerEvents so events stop reaching the dead view.
        eventManager.unsubscribeAll();
        if (adapter != null) {
            adapter.setShowFlag(true);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Notices are resumed while the screen is paused or hidden and paused while it is resumed
        // or visible, as in setUserVisibleHint.
        if (adapter != null) {
            adapter.resumeNotices();
        }
    }

    @Override
    public void onRefresh() {
        requestRefresh();
        isFirstLoad = false;
    }

    @Override
    public void onError2(int i, String s) {

    }

    @Override
    public void onResume() {
        super.onResume();

        TLog.i(TAG, "mIsEnterRoom:" + mIsEnterRoom + ", mIsVisibleToUser:" + mIsVisibleToUser);
        // Rejoins only when visible and not already joined, for example after onStop left the
        // rooms.
        if (!mIsEnterRoom && mIsVisibleToUser) {
            enterOrExitRecommendRoom(true);
        }

        if (adapter != null) {
            adapter.pauseNotices();
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        TLog.i(TAG, "onStop " + mIsVisibleToUser);
        // Leaves the rooms and clears mIsEnterRoom whether or not the page was visible, so the
        // next visible onResume joins again.
        enterOrExitRecommendRoom(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views first, because registerEvents' immediate refresh uses the adapter and list views.
        initViews(view);
        registerEvents();

        ThreadPool.executeDelayed(new Runnable() {
            @Override
            public void run() {
                requestRefresh();
            }
        }, 500);

        Properties properties = new Properties();
        // The page-view report carries the room type.
        properties.put("roomtype", roomType);
        StatReporter.report("501", "23250", properties);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Joins the rooms when the page becomes visible and leaves them when it is hidden, and
        // records the state for onResume.
        if (isVisibleToUser) {
            mIsVisibleToUser = true;
            enterOrExitRecommendRoom(true);
        } else {
            mIsVisibleToUser = false;
            enterOrExitRecommendRoom(false);
        }
        if (adapter != null) {
            if (isVisibleToUser) {
                adapter.pauseNotices();
            } else {
                adapter.resumeNotices();
            }
        }
        TLog.i(TAG, "setUserVisibleHint" + "：" + mIsVisibleToUser);
    }

    @Override
    public void onEmpty() {
    }
}
