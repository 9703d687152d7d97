/*
 * Shows a user's personal home page: a header with the nickname view, an optional strip of game
 * tabs, a list of role cards, and a bottom bar with send-message, add-friend and
 * remove-from-blacklist buttons. onCreateView registers for storage and game-selection events.
 * loadArguments then works out whose page this is and the relation to the logged-in user.
 * initViews wires the views and calls reloadData, which reads the current game, queues a user-info
 * request, swaps in the right nickname view and loads role cards. Role cards come from a
 * HomeInfoScene request for other users, and through game tabs or straight from
 * HomePageDataManager on the own page. Storage events are sent back to the UI thread as runnables,
 * and the crop target for avatar or role images is kept across saveState and restoreState.
 */
package com.tencent.gamehelper.ui.personhomepage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.internal.nineoldandroids.view.animation.AnimatorProxy;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.common.AppContextHolder;
import com.tencent.gamehelper.common.ConfigManager;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventListener;
import com.tencent.gamehelper.report.ReportHelper;
import com.tencent.gamehelper.util.AvatarDisplayOptions;
import bili.MiscUtils;
import com.tencent.bible.utils.NetworkUtil;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.HomeInfoScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import bili.NetSceneQueue;
import com.tencent.gamehelper.netscene.UserInfoScene;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.account.RoleManageActivity;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.clipimage.CropCallback;
import com.tencent.gamehelper.ui.clipimage.CropImageHandler;
import com.tencent.gamehelper.ui.clipimage.ImageSelectLayout;
import com.tencent.gamehelper.ui.information.TipsViewHelper;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.ui.main.SetActivity;
import com.tencent.gamehelper.ui.personhomepage.homepageview.BaseNickNameView;
import com.tencent.gamehelper.ui.personhomepage.homepageview.CFMNickNameView;
import com.tencent.gamehelper.ui.personhomepage.homepageview.CommonNickNameView;
import com.tencent.gamehelper.ui.personhomepage.homepageview.HomePageRefreshLayout;
import com.tencent.gamehelper.ui.personhomepage.item.HomePageItem;
import com.tencent.gamehelper.ui.rolecard.RoleCardListener;
import com.tencent.gamehelper.ui.skin.SkinManager;
import com.tencent.gamehelper.view.CustomDialogFragment;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Acts as the pull-to-refresh listener, the click listener for header and bottom buttons, the
 * event listener and the HomePageCallback used by the nickname view and the data manager, so most
 * inputs come back into this one instance.
 */
public class HomePageFragment extends HomePageBaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, EventListener, HomePageCallback {
    /**
     * Read from the "is_enter_from_bottom" argument. When true, filterGameItems keeps only the
     * selected game and hides the tab strip, and calcContentHeight subtracts the main activity's
     * tab bar.
     */
    boolean enterFromBottom = false;
    Activity activity;
    ListView listView;
    HomePageRefreshLayout refreshLayout;
    LinearLayout tabContent;
    HomePageDataManager roleCardLoader;
    BaseNickNameView nickNameView;

    CustomHorizontalScrollview gameListScroll;
    private int gameLevelLimit;
    private int currentGameId;
    /**
     * GameItem list that buildGameTabs turns into tabs, one view per item in this order;
     * filterGameItems fills it.
     */
    private List gameItems = new ArrayList();
    /**
     * Sum of each tab's text width plus 40dp, rebuilt on every buildGameTabs call and compared
     * with the screen width to decide whether tabs get extra padding.
     */
    private int totalGameWidth;
    /**
     * The top edge of this view on screen is used as the top of the list content area in
     * calcContentHeight.
     */
    private View measureLine;
    private TextView functionText;
    private View topLayout;
    private View bottomLayout;
    private View delBlacklistButton;
    private View addFriendButton;
    private View sendMsgButton;
    private HomePageAdapter homeAdapter;
    /**
     * Id of the user whose page is shown; set from the intent extra, or from the logged-in account
     * when the extra is missing or 0.
     */
    long userId;
    private long myUserId;
    // 0: own page, 1: friend, 2: stranger, 3: blacklisted
    private int relationType = -1;
    /**
     * Together with clickHeadOrRole, records which image is being cropped, so restoreState can
     * rebuild the matching crop callback; null means no role has been chosen.
     */
    String clickRoleId;
    /**
     * Boxed so that saveState can skip writing it while no choice has been made; false means a
     * role image, not the head image.
     */
    private Boolean clickHeadOrRole;
    private CropCallback defaultCropper;
    private CropCallback roleImageCallback;
    private ImageSelectLayout imageSelectLayout;
    private View rootView;
    private boolean isSelf;
    private View titleView;
    private TextView titleFunctionText;
    private TipsViewHelper tipsHelper;
    boolean refreshEnabled = true;
    /**
     * When true and there are no games, setupGameTabs shows action tips with a bind-role button
     * instead of plain text.
     */
    boolean showBindingHint = false;
    private EventCenter eventCenter;
    private View progressLayout;
    /**
     * Set by loadSelectedGameIds and filterGameItems; when true, setupGameTabs returns false and
     * the role-card list is shown without tabs.
     */
    boolean singleGameMode = false;

    /**
     * canChat and canAddFriend drive the send and add buttons in updateAddButtons; only the
     * nickname view for game 20003 receives them in its data bundle.
     */
    boolean canChat = false;
    boolean canAddFriend = false;
    boolean isMomentVisible = false;
    
    /**
     * Integer game ids. loadSelectedGameIds first copies them from GameManager, then buildGameTabs
     * rebuilds the list in tab order, so entry i matches the tab whose view id is i.
     */
    List selectedGameIds = new ArrayList();
    
    /**
     * Passed into every HomePageDataManager.init call; because it lives on the fragment, its
     * contents outlast a loader that is recreated when the game changes.
     */
    SparseArray roleCardMap = new SparseArray();
    
    /**
     * Index of the tab to click after the tabs are built. reloadData resets it to 0, buildGameTabs
     * points it at the selected game, and it is saved and restored with the state bundle.
     */
    int mCurItemIndex = 0;
    int reservedIndex = 0;
    int reservedCount = 0;
    
    /**
     * These listeners are built once with a reference to this fragment and shared by all requests
     * and views created later.
     */
    NetSceneCallback homeInfoCallback = new HomeInfoCallback(this);
    private View.OnClickListener tabClickListener = new GameTabClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new HomeItemClickListener(this);
    private AbsListView.OnScrollListener scrollListener = new HomeScrollListener(this);
    
    @Override
    public void onViewStateChanged(int viewState) {
        // State 1 hides the nickname buttons, the bottom bar and all three action buttons; state 2
        // rebuilds them from relationType; any other value changes nothing.
        if (viewState == 1) {
            nickNameView.hideButtons();
            bottomLayout.setVisibility(View.GONE);
            sendMsgButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            delBlacklistButton.setVisibility(View.GONE);
        } else if (viewState == 2) {
            updateActionButtons();
        }
    }

    @Override
    public void refreshFriendButtons() {
        // On the own page there are no friend buttons to refresh, so the call does nothing.
        if (userId != myUserId) {
            updateAddButtons();
            updateBottomLayoutVisibility();
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A fresh EventCenter is made on every view creation; onDestroy unregisters all of its
        // listeners.
        eventCenter = new EventCenter();
        eventCenter.register(EventId.ON_STG_APPCONTACT_ADD, this);
        eventCenter.register(EventId.ON_STG_APPCONTACT_MOD, this);
        eventCenter.register(EventId.ON_STG_APPCONTACT_DEL, this);
        eventCenter.register(EventId.ON_STG_GAME_ADD, this);
        eventCenter.register(EventId.ON_STG_GAME_MOD, this);
        eventCenter.register(EventId.ON_STG_GAME_DEL, this);
        eventCenter.register(EventId.ON_STG_ROLE_ADD, this);
        eventCenter.register(EventId.ON_STG_ROLE_MOD, this);
        eventCenter.register(EventId.ON_STG_ROLE_DEL, this);
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_ADD, this);
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_MOD, this);
        eventCenter.register(EventId.ON_STG_APPFRIENDSHIP_DEL, this);
        eventCenter.register(EventId.ON_GAME_SELECT_CHANGED, this);
        View view = inflater.inflate(R.layout.my_home_page, container, false);
        // Must run before initViews, because initViews reads isSelf and the reloadData call at its
        // end needs userId, myUserId and relationType.
        loadArguments();
        initViews(view);
        return view;
    }

    private void loadArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            enterFromBottom = arguments.getBoolean("is_enter_from_bottom", false);
        }
        
        // The viewed user comes from the host activity's intent, not from the fragment arguments.
        Intent intent = getActivity().getIntent();
        userId = intent.getLongExtra("personal_homepage_user_id", 0);
        // No user id in the intent means the page shows the logged-in user, which then takes the
        // own-page branch below.
        if (userId == 0) {
            userId = MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        }
        myUserId = MiscUtils.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        // Both flags are read before branching. The own-id check comes first and the friend check
        // before the blacklist check, so a user flagged as both friend and blacklisted gets
        // relation 1.
        boolean friend = AppFriendShipManager.getInstance().isAppFriend(userId, myUserId);
        boolean blackList = AppFriendShipManager.getInstance().isAppBlacklist(userId, myUserId);
        if (userId == myUserId) {
        	relationType = 0;
        	isSelf = true;
        } else if (friend) {
        	relationType = 1;
        } else if (blackList) {
        	relationType = 3;
        } else {
        	relationType = 2;
        }
        
        // Only visits to the own page (0) and to strangers (2) are reported; friend and blacklist
        // pages are not.
        if (relationType == 0) {
        	ReportHelper.reportVisitOwnHomePage();
        } else if (relationType == 2) {
        	ReportHelper.reportVisitOtherHomePage(userId + "");
        }
    }
    
    private void initViews(View view) {
        activity = getActivity();
        rootView = view;
        titleView = rootView.findViewById(R.id.top_fragment_title_view);
        measureLine = rootView.findViewById(R.id.measure_line);
        ((BaseActivity) activity).getSupportActionBar().hide();
        // Inside the main activity there is no back button and both small avatars get click
        // listeners; elsewhere the small avatars are hidden and back routes to onClick, which
        // finishes the activity.
        if (isMainActivity(activity)) {
            rootView.findViewById(R.id.back).setVisibility(View.GONE);
            titleView.findViewById(R.id.back).setVisibility(View.GONE);
            rootView.findViewById(R.id.tgt_id_rolecard_small_avatar).setOnClickListener(new SmallAvatarClickListener(this));
            titleView.findViewById(R.id.tgt_id_rolecard_small_avatar).setOnClickListener(new TitleSmallAvatarClickListener(this));
        } else {
            rootView.findViewById(R.id.tgt_id_rolecard_small_avatar).setVisibility(View.GONE);
            rootView.findViewById(R.id.back).setOnClickListener(this);
            titleView.findViewById(R.id.tgt_id_rolecard_small_avatar).setVisibility(View.GONE);
            titleView.findViewById(R.id.back).setOnClickListener(this);
        }
        functionText = (TextView)rootView.findViewById(R.id.tv_function);
        functionText.setOnClickListener(this);
        titleFunctionText = (TextView)titleView.findViewById(R.id.tv_function);
        titleFunctionText.setOnClickListener(this);
        titleView.findViewById(R.id.title).setOnClickListener(this);
        // The title view itself has id top_fragment_title_view, so a tap on it opens the
        // private-info screen in onClick.
        titleView.setOnClickListener(this);
        topLayout = rootView.findViewById(R.id.top_layout);
        bottomLayout = rootView.findViewById(R.id.bottom_layout);
        sendMsgButton = bottomLayout.findViewById(R.id.send_msg_btn);
        sendMsgButton.setOnClickListener(this);
        addFriendButton = bottomLayout.findViewById(R.id.add_friend_btn);
        addFriendButton.setOnClickListener(this);
        delBlacklistButton = bottomLayout.findViewById(R.id.del_blacklist_btn);
        delBlacklistButton.setOnClickListener(this);
        // Only the own page makes the header clickable and shows the settings text; on other pages
        // the header is disabled.
        if (isSelf) {
            topLayout.setOnClickListener(this);
            functionText.setVisibility(View.VISIBLE);
            titleFunctionText.setVisibility(View.VISIBLE);
        } else {
            topLayout.setEnabled(false);
            functionText.setVisibility(View.GONE);
            titleFunctionText.setVisibility(View.GONE);
        }
        imageSelectLayout = ((ImageSelectLayout)rootView.findViewById(R.id.image_select_layout));
        // Gives the image picker a reference to this fragment before any crop callback is set on
        // it.
        imageSelectLayout.attach(this);
        refreshLayout = (HomePageRefreshLayout)rootView.findViewById(R.id.swipe_container);
        View stillView = rootView.findViewById(R.id.still_layout);
        refreshLayout.setStillView(stillView);
        refreshLayout.setOnRefreshListener(this);
        listView = (ListView)rootView.findViewById(R.id.home_page_listview);
        // Touch, scroll and item-click handling for the list sits in separate listener classes
        // that hold a reference back to this fragment.
        listView.setOnTouchListener(new ListTouchListener(this));
        listView.setOnScrollListener(scrollListener);
        listView.setOnItemClickListener(itemClickListener);
        homeAdapter = new HomePageAdapter(this);
        listView.setAdapter(homeAdapter);
        progressLayout = rootView.findViewById(R.id.progress_layout);
        tipsHelper = new TipsViewHelper(getActivity().getApplicationContext(), (LinearLayout)rootView.findViewById(R.id.tips_view), refreshLayout);
        // Runs last, once every view field used by the load path has been assigned.
        reloadData();
    }

    /**
     * Keeps the header's nickname view in step with selectedGameId: game 20003 uses
     * CFMNickNameView and every other game uses CommonNickNameView. A new view is built only when
     * the current one is missing or of the other class, so repeated calls for the same game keep
     * the existing view and its state. The settings text in both title bars is set again on every
     * call.
     */
    final void refreshNickNameView() {
        Bitmap headBitmap = null;
        if (selectedGameId == 20003) {
            if (nickNameView == null || !(nickNameView instanceof CFMNickNameView)) {
                // Keeps the already loaded head bitmap when switching class, so the new view can
                // show the avatar at once.
                headBitmap = (nickNameView != null) ? nickNameView.getHeadBitmap() : null;
                nickNameView = new CFMNickNameView(getActivity());
                nickNameView.setHeadBitmap(headBitmap);
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", userId);
                bundle.putLong("my_user_id", myUserId);
                bundle.putInt("specify_id", relationType);
                bundle.putBoolean("is_moment_visible", isMomentVisible);
                bundle.putBoolean("can_chat", canChat);
                bundle.putBoolean("can_add", canAddFriend);
                nickNameView.setData(bundle);
                nickNameView.setOnClickListener(this);
                // Type 2 goes with the 20003 view and type 1 with the common view in the branch
                // below.
                nickNameView.setType(2);
                nickNameView.setCallback(this);
                // The header height grows when the moment block is visible; for example, a 100px
                // nickname area and a 60px moment area give 160px, otherwise 100px. The float sum
                // is truncated to int.
                ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
                float nickNameHeight = getResources().getDimension(R.dimen.nick_name_layout_height);
                float momentHeight = getResources().getDimension(R.dimen.home_page_moment_layout_height);
                if (isMomentVisible) {
                    layoutParams.height = (int) (nickNameHeight + momentHeight);
                } else {
                    layoutParams.height = (int) (nickNameHeight);
                }
                topLayout.setLayoutParams(layoutParams);
                ((ViewGroup) topLayout).removeAllViews();
                ((ViewGroup) topLayout).addView(nickNameView);
            }
            // For this game the function text shows a settings icon with no text; the other branch
            // shows the "setting" string on a transparent background.
            functionText.setBackgroundResource(R.drawable.action_bar_setting);
            functionText.setText("");
            titleFunctionText.setBackgroundResource(R.drawable.action_bar_setting);
            titleFunctionText.setText("");
        } else {
            if (nickNameView == null || !(nickNameView instanceof CommonNickNameView)) {
                headBitmap = (nickNameView != null) ? nickNameView.getHeadBitmap() : null;
                nickNameView = new CommonNickNameView(getActivity());
                nickNameView.setHeadBitmap(headBitmap);
                Bundle bundle = new Bundle();
                bundle.putLong("user_id", userId);
                bundle.putLong("my_user_id", myUserId);
                bundle.putInt("specify_id", relationType);
                bundle.putBoolean("is_moment_visible", isMomentVisible);
                nickNameView.setData(bundle);
                nickNameView.setOnClickListener(this);
                nickNameView.setType(1);
                nickNameView.setCallback(this);
                ViewGroup.LayoutParams layoutParams = topLayout.getLayoutParams();
                float nickNameHeight = getResources().getDimension(R.dimen.nick_name_layout_height);
                float momentHeight = getResources().getDimension(R.dimen.home_page_moment_layout_height);
                if (isMomentVisible) {
                    layoutParams.height = (int) (nickNameHeight + momentHeight);
                } else {
                    layoutParams.height = (int) (nickNameHeight);
                }
                topLayout.setLayoutParams(layoutParams);
                ((ViewGroup) topLayout).removeAllViews();
                ((ViewGroup) topLayout).addView(nickNameView);
            }
            functionText.setBackgroundResource(R.color.transparent);
            functionText.setText(R.string.setting);
            titleFunctionText.setBackgroundResource(R.color.transparent);
            titleFunctionText.setText(R.string.setting);
        }

    }
    
    /**
     * Sets the bottom buttons for the current relationType. It returns early if the views or the
     * activity are not yet set, and does nothing while relationType is still -1.
     */
    private void updateActionButtons() {
        if (rootView == null || activity == null) {
            return;
        }
        switch (relationType) {
        case 0:
            bottomLayout.setVisibility(View.GONE);
            sendMsgButton.setVisibility(View.GONE);
            addFriendButton.setVisibility(View.GONE);
            delBlacklistButton.setVisibility(View.GONE);
            break;
        case 1:
            // Friends: the send and add buttons follow canChat and canAddFriend, the
            // remove-blacklist button is hidden, and the bar appears only if a button is visible.
            sendMsgButton.setOnClickListener(this);
            delBlacklistButton.setVisibility(View.GONE);
            updateAddButtons();
            updateBottomLayoutVisibility();
            break;
        case 2:
            // Strangers: if the logged-in user already has at least MAX_APPFRIEND_NUM friendship
            // records (for example a limit of 100 and 100 records), a record of type 1 for this
            // user is written locally when none exists. That path then sets the buttons the same
            // way as for a friend.
            List<AppFriendShip> appFriendShips = AppFriendShipManager.getInstance().getAppFriendShipByUserId(myUserId);
            int count = ConfigManager.getInstance().getInt("MAX_APPFRIEND_NUM");
            if (appFriendShips != null && appFriendShips.size() >= count) {
                AppFriendShip appFriendShip = AppFriendShipManager.getInstance().getShip(userId, myUserId);
                if (appFriendShip == null) {
                    appFriendShip = new AppFriendShip();
                    appFriendShip.f_userId = userId;
                    appFriendShip.f_belongToUserId = myUserId;
                    appFriendShip.f_type = 1;
                    AppFriendShipStorage.getInstance().addOrUpdate(appFriendShip);
                }
                updateAddButtons();
                sendMsgButton.setOnClickListener(this);
                delBlacklistButton.setVisibility(View.GONE);
                updateBottomLayoutVisibility();
            } else {
                // 添加朋友按钮
                updateAddButtons();
                addFriendButton.setOnClickListener(this);
                delBlacklistButton.setVisibility(View.GONE);
                updateBottomLayoutVisibility();
            }
            break;
        case 3:
            // Blacklisted users always get the remove-blacklist button, so
            // updateBottomLayoutVisibility will always show the bar.
            delBlacklistButton.setOnClickListener(this);
            delBlacklistButton.setVisibility(View.VISIBLE);
            updateAddButtons();
            updateBottomLayoutVisibility();
            break;
        default:
            break;
        }
    }
    
    @Override
    public void reloadData() {
    	mCurItemIndex = 0;
        loadGameSelection();
        loadUserInfo();
        refreshNickNameView();
        loadRoleCards();
    }

    final void loadGameSelection() {
        // The game id stored in user config becomes both currentGameId and selectedGameId; later
        // tab clicks may change selectedGameId but not currentGameId.
        currentGameId = UserConfigManager.getInstance().getInt("key_current_selected_game_id");
        setSelectedGameId(currentGameId);
        gameLevelLimit = GameManager.getInstance().getGameLevelLimit(currentGameId);
    }
    
    private void setSelectedGameId(int gameId) {
        selectedGameId = gameId;
    }
    
    private void loadUserInfo() {
        // With no valid user id, neither the head icon nor the user-info request is started.
        if (userId <= 0) {
            return;
        }
        // The stored head icon for this user is loaded before the network request for user info is
        // queued.
        HeadIconStore headIconStore = new HeadIconStore(userId + "");
        headIconStore.load();
        final UserInfoScene p = new UserInfoScene(userId);
        p.setCallback(new UserInfoCallback(this));
        NetSceneQueue.getInstance().add(p);
    }

    final void loadRoleCards() {
        // Other users: role data comes from a HomeInfoScene answered through homeInfoCallback, and
        // a loading tip is shown until then; no tabs are built here.
        if (!isSelf) {
            tipsHelper.showLoading();
            final HomeInfoScene scene = new HomeInfoScene(userId + "");
            scene.setCallback(homeInfoCallback);
            NetSceneQueue.getInstance().add(scene);
            return;
        }
        // Own page: if setupGameTabs built tabs, clicking the current tab takes over; otherwise
        // the role-card list is shown directly.
        loadSelectedGameIds();
        if (!setupGameTabs()) {
            showRoleCardList();
        }
    }
    
    final void showRoleCardList() {
    	// The loader is recreated only when it is missing or belongs to another game; otherwise
    	// the same instance is set up again below.
    	if(roleCardLoader == null || roleCardLoader.getGameId() != selectedGameId) {
    		roleCardLoader = HomePageDataManager.create(selectedGameId, getActivity(), getActivity());
    	}
        // These casts throw ClassCastException at runtime unless this fragment implements
        // PersonHomeListener and RoleCardListener.
        roleCardLoader.setHomeListener((PersonHomeListener)this);
        roleCardLoader.setRoleCardListener((RoleCardListener) this);
        roleCardLoader.setEnterFromBottom(enterFromBottom);
        // The content height is measured at this moment from where measureLine sits on screen.
        roleCardLoader.setContentHeight(calcContentHeight());
        roleCardLoader.init(userId, myUserId, selectedGameId, this.roleCardMap);
        List viewList = new ArrayList();
        // The list always starts with a HomePageItem(12) header ahead of the loader's items;
        // refreshAdapter and refreshVisibleItems build the same layout.
        viewList.add(new HomePageItem(12));
        viewList.addAll(roleCardLoader.getItems());
        homeAdapter.setData(viewList);
        homeAdapter.notifyDataSetChanged();
        // load runs after the adapter already holds the loader's items, so the first screen shows
        // them before any loaded data arrives.
        roleCardLoader.load();
    }
    
    /**
     * Only sets the two buttons' visibility; callers must run updateBottomLayoutVisibility
     * afterwards so the bar matches.
     */
    private void updateAddButtons() {
        if (canChat) {
            sendMsgButton.setVisibility(View.VISIBLE);
        } else {
            sendMsgButton.setVisibility(View.GONE);
        }
        if (canAddFriend) {
            addFriendButton.setVisibility(View.VISIBLE);
        } else {
            addFriendButton.setVisibility(View.GONE);
        }
    }
    
    private void updateBottomLayoutVisibility() {
        // The bar stays visible while at least one of its three buttons is visible, and is hidden
        // when none is.
        if (sendMsgButton.getVisibility() == View.VISIBLE || addFriendButton.getVisibility() == View.VISIBLE || delBlacklistButton.getVisibility() == View.VISIBLE) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The skin is applied once the view tree returned from onCreateView exists.
        SkinManager.getInstance().applySkin(R.layout.my_home_page, getView());
    }
    
    /**
     * Returns true only when tabs were built and the current one was clicked; false tells
     * loadRoleCards to show the list itself. With no games it shows the binding hint when
     * showBindingHint is set, or a text tip on another user's page. On the own page without the
     * hint it shows nothing.
     */
    final boolean setupGameTabs() {
        gameListScroll = (CustomHorizontalScrollview)rootView.findViewById(R.id.game_list);
        // Must run first, since it can set singleGameMode and hide the tab strip checked below.
        filterGameItems();
        if (selectedGameIds.size() <= 0) {
            if (showBindingHint) {
                tipsHelper.showActionTips(new BindRoleClickListener(this));
            } else if (!isSelf) {
                tipsHelper.showTips("Ta还没有绑定角色");
            }
            return false;
        }
        if (singleGameMode) {
            tipsHelper.hide();
            return false;
        } else {
	        tipsHelper.hide();
	        gameListScroll.setVisibility(View.VISIBLE);
	        tabContent = (LinearLayout)rootView.findViewById(R.id.tabContent);
	        buildGameTabs();
	        // Simulates a tap on the tab at mCurItemIndex, so tabClickListener runs just as if the
	        // user had picked that tab.
	        if (getActivity() != null && tabContent.getChildAt(mCurItemIndex) != null) {
	            tabContent.getChildAt(mCurItemIndex).performClick();
	        }
	        return true;
        }
    }

    /**
     * Rebuilds the tab strip from gameItems and recomputes selectedGameIds in the same order. It
     * then sets mCurItemIndex to the tab of selectedGameId, or to 0 if that game has no tab.
     */
    private void buildGameTabs() {
        tabContent.removeAllViews();
        totalGameWidth = 0;
        selectedGameIds.clear();
        boolean currentTabAlreadySelected = false;
        for (int i = 0; i < gameItems.size(); i++) {
            selectedGameIds.add(((GameItem)gameItems.get(i)).f_gameId);
            
            View gameTabView = LayoutInflater.from(getActivity()).inflate(R.layout.game_item, tabContent, false);
            // The tab's view id is its index, which lines up with gameItems and with the rebuilt
            // selectedGameIds.
            gameTabView.setId(i);
            gameTabView.setOnClickListener(tabClickListener);
            TextView gameName = (TextView)gameTabView.findViewById(R.id.game_name);
            gameName.setText(((GameItem) gameItems.get(i)).f_gameName);
            // Only the first tab gets the larger text size; after filterGameItems that is the
            // selected game when it is present.
            if (i == 0) {
                gameName.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) getResources().getDimension(R.dimen.textsize_29px));
            }
            Rect bounds = new Rect();
            gameName.getPaint().getTextBounds(((GameItem) gameItems.get(i)).f_gameName, 
                    0, ((GameItem) gameItems.get(i)).f_gameName.length(), bounds);
            // Example: text 60px wide and 40dp equal to 80px at density 2 gives 140px for this
            // tab.
            this.totalGameWidth += bounds.width() + AvatarDisplayOptions.dp2px(getActivity(), 40);
            tabContent.addView(gameTabView);
            if (selectedGameId == ((GameItem) gameItems.get(i)).f_gameId) {
                mCurItemIndex = i;
                currentTabAlreadySelected = true;
            }
        }
        
        // spread the remaining screen width evenly over the tabs
        if (totalGameWidth < getResources().getDisplayMetrics().widthPixels) {
            // Example: a 1080px screen with 780px of tabs leaves 300px; with 3 tabs avgSpace is
            // 100, so each tab gets 50px plus 20dp of padding on both sides.
            int leftWidth = getResources().getDisplayMetrics().widthPixels - totalGameWidth;
            int avgSpace = leftWidth / gameItems.size();
            int left = AvatarDisplayOptions.dp2px(getActivity(), 20);
            for (int i = 0; i < tabContent.getChildCount(); i++) {
                tabContent.getChildAt(i).setPadding(avgSpace / 2 + left, 0, avgSpace / 2 + left, 0);
            }
        }
        // If the selected game has no tab, the first tab is marked current but selectedGameId goes
        // back to currentGameId, not to the first tab's game.
        if (!currentTabAlreadySelected) {
            mCurItemIndex = 0;
            selectedGameId = currentGameId;
        }
        // Keeps the index inside the tab range, such as a restored index that is too large after a
        // game was removed.
        if (mCurItemIndex < 0 || mCurItemIndex >= tabContent.getChildCount()) {
        	mCurItemIndex = 0;
        }
    }
    
    /**
     * Normal entry keeps, in GameManager's order, only the games whose ids are in selectedGameIds,
     * then moves the selected game to the front. Bottom entry uses the selected game alone.
     * singleGameMode is only ever set to true here; loadSelectedGameIds is where it goes back to
     * false.
     */
    private void filterGameItems() {
        List all = null;
        if (!enterFromBottom) {
            all = GameManager.getInstance().getAllGameByOrder();
            List filtered = new ArrayList();
            for (GameItem g : (List<GameItem>)all) {
                for (Integer sid : (List<Integer>)selectedGameIds) {
                    // Compares each game with every selected id, so an id listed twice would add
                    // that game twice.
                    if (g.f_gameId == sid) {
                        filtered.add(g);
                    }
                }
            }
            gameItems.clear();
            gameItems.addAll(filtered);
            // move the selected game to the front
            List gameItemsCopy = new ArrayList(gameItems);
            for (GameItem gi : (List<GameItem>)gameItems) {
                if (gi.f_gameId == selectedGameId) {
                    gameItemsCopy.remove(gi);
                    gameItemsCopy.add(0, gi);
                    break;
                }
            }
            gameItems.clear();
            gameItems.addAll(gameItemsCopy);
        } else {
            GameItem gi = GameManager.getInstance().getGameItemById(selectedGameId);
            gameItems.clear();
            gameItems.add(gi);
        }
        // With zero or one game, or on bottom entry, the tab strip is hidden and the page shows a
        // single game.
        if (gameItems.size() <= 1 || enterFromBottom) {
            gameListScroll.setVisibility(View.GONE);
            singleGameMode = true;
        }
    }
    
    /**
     * Leaves selectedGameId alone if it is among selectedGameIds; otherwise it switches to the
     * first id. An empty list changes nothing. The Integer is unboxed, so values are compared, not
     * references.
     */
    final void ensureSelectedGame() {
        Iterator<Integer> iterator = selectedGameIds.iterator();
        boolean found = false;
        while (iterator.hasNext()) {
            Integer sid = iterator.next();
            if (sid == selectedGameId) {
                found = true;
                break;
            }
        }
        if (!found && selectedGameIds.size() > 0) {
            selectedGameId = (Integer)selectedGameIds.get(0);
        }
    }

    /**
     * Height for the role-card area: screen height minus measureLine's top, minus the main tab bar
     * when entered from the bottom inside the main activity. Example: 1920px screen, line top
     * 400px, tab bar top 1780px gives 1920 - 400 - 140 = 1380px.
     */
    private int calcContentHeight() {
        int height = AppContextHolder.getInstance().getContext().getResources().getDisplayMetrics().heightPixels;
        Rect rect = new Rect();
        measureLine.getGlobalVisibleRect(rect);
        int topHeight = rect.top;
        int bottomHeight = 0;
        if (enterFromBottom && isMainActivity(activity)) {
            RadioGroup group = ((MainActivity)activity).getTabGroup();
            if (group != null) {
                group.getGlobalVisibleRect(rect);
                int bound = rect.top;
                bottomHeight = height - bound;
            }
        }
        return height - topHeight - bottomHeight;
    }
    
    @Override
    public void scrollToTop() {
        listView.setSelection(0);
    }
    
    @Override
    public boolean isRefreshing() {
        return refreshLayout.isRefreshing();
    }
    
    @Override
    public int itemViewTypeAt(int index) {
        return homeAdapter.getItemViewType(index);
    }
    
    @Override
    public Object getItemAt(int index) {
        return homeAdapter.getItem(index);
    }
    
    /**
     * Re-binds only the visible rows whose view type is in types, by calling getView with the
     * existing child view, instead of redrawing the whole list with notifyDataSetChanged. Before
     * each rebind the adapter data is set to the header plus roleCardLoader.dataList, so rows show
     * the loader's current data.
     */
    @Override
    public void refreshVisibleItems(int... types) {
        List toBeRefreshed = new ArrayList();
        int firstPos = listView.getFirstVisiblePosition();
        int lastPos = listView.getLastVisiblePosition();
        int adapterItemCount = listView.getAdapter().getCount();
        for (int type : types) {
            for (int i = firstPos; i <= lastPos && i < adapterItemCount; i++) {
                if (listView.getAdapter().getItemViewType(i) == type) {
                    toBeRefreshed.add(i);
                }
            }
        }
        for (int i = 0; i < toBeRefreshed.size(); i++) {
            int position = ((Integer)toBeRefreshed.get(i)).intValue();
            if (position < firstPos || position > lastPos) continue;
            List viewList = new ArrayList();
            viewList.add(new HomePageItem(12));
            viewList.addAll(roleCardLoader.dataList);
            homeAdapter.setData(viewList);
            // ListView children cover only the visible rows, so the child index is the adapter
            // position minus the first visible position.
            View convertView = listView.getChildAt(position - firstPos);
            listView.getAdapter().getView(position, convertView, listView);
        }
    }
    
    @Override
    public void refreshAdapter() {
        // When the loader has no data, the adapter keeps its previous list but is still told to
        // redraw.
        if (roleCardLoader.dataList.size() > 0) {
            List viewList = new ArrayList();
            viewList.add(new HomePageItem(12));
            viewList.addAll(roleCardLoader.dataList);
            homeAdapter.setData(viewList);
        }
        homeAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void showProgress() {
        // Both progress methods skip the work when the layout is missing or already in the wanted
        // state.
        if (progressLayout != null) {
            if (progressLayout.getVisibility() != View.VISIBLE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
    }
    
    @Override
    public void hideProgress() {
        if (progressLayout != null) {
            if (progressLayout.getVisibility() == View.VISIBLE) {
                progressLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Zero or one selected game sets singleGameMode and leaves selectedGameIds as it was; two or
     * more replace its contents. For example, [a] gives single mode and [a, b] copies both ids.
     */
    private void loadSelectedGameIds() {
        List<Integer> selectedList = GameManager.getInstance().getSelectedGameIdList();
        if (selectedList == null || selectedList.size() <= 1) {
            singleGameMode = true;
            return;
        }
        singleGameMode = false;
        selectedGameIds.clear();
        selectedGameIds.addAll(selectedList);
    }
    
    @Override
    public void onClick(View v) {
        Intent intent;
        // Clicks are dispatched by view id, and ids not listed here are ignored. Visit history
        // opens with type 0 for the followed layout and type 1 for both visitor counters.
        switch (v.getId()) {
        case R.id.back:
            getActivity().finish();
            break;
        case R.id.top_layout:
        case R.id.top_fragment_title_view:
            openPrivateInfo();
            break;
        case R.id.home_page_avatar:
            if (isSelf) {
                openPrivateInfo();
            } else {
                openHeadPreview(0);
            }
            break;
        case R.id.followed_layout:
            openVisitHistory(0);
            break;
        case R.id.today_num_layout:
            openVisitHistory(1);
            break;
        case R.id.total_num_layout:
            openVisitHistory(1);
            break;
        case R.id.send_msg_btn:
            openChat();
            break;
        case R.id.add_friend_btn:
            // The progress dialog is shown before the add-friend request is queued.
            showProgressDialog("正在添加好友");
            addFriend();
            break;
        case R.id.del_blacklist_btn:
        	showDelBlacklistDialog();
            break;
        case R.id.binding_role_btn:
            intent = new Intent(getActivity(), RoleManageActivity.class);
            // The role screen opens on the game read from user config, not on the tab currently
            // shown.
            intent.putExtra("current_gameId", currentGameId);
            startActivity(intent);
            break;
        case R.id.tv_function:
            openSettings();
            break;
        }
    }
    
    private void openSettings() {
        Intent intent = new Intent(getActivity(), SetActivity.class);
        intent.putExtra("game_ID", currentGameId);
        startActivity(intent);
    }
    
    /**
     * Passes the visit-history type, the viewed user's id and currentGameId to the history screen.
     */
    private void openVisitHistory(int type) {
        Intent intent = new Intent(getActivity(), VisitHistoryActivity.class);
        intent.putExtra("followed_or_visited", type);
        intent.putExtra("userId", userId);
        intent.putExtra("gameId", currentGameId);
        startActivity(intent);
    }
    
    private void openPrivateInfo() {
        Intent intent = new Intent(getActivity(), PrivateInfoActivity.class);
        startActivity(intent);
    }
    
    /**
     * Opens the head image preview with preview type 1, starting at defaultItem, and passes the
     * user id as a string.
     */
    private void openHeadPreview(int defaultItem) {
        Intent intent = new Intent(getActivity(), HeadPagerActivity.class);
        intent.putExtra("IMG_PREVIEW_TYPE", 1);
        intent.putExtra("IMG_PREVIEW_INDEX", defaultItem);
        intent.putExtra("userId", userId + "");
        startActivity(intent);
    }

	private void showDelBlacklistDialog() {
		// The dialog is only shown while the fragment is attached; its confirm listener gets the
		// dialog instance as well as this fragment.
		if (getActivity() != null) {
			CustomDialogFragment delDialog = new CustomDialogFragment();
			delDialog.setConfirmTextColor(R.color.r_btn_black_orange);
			delDialog.setTitle("取消黑名单");
			delDialog.setContent(getResources().getText(R.string.cancel_blacklist_content));
			delDialog.setConfirmListener(new CancelBlacklistClickListener(this, delDialog));
			delDialog.show(getActivity().getSupportFragmentManager(), "del_blacklist");
		}
	}
    
    /**
     * Only moves relationType to friend (1), with a success toast, or to stranger (2), and tells
     * the nickname view about the change. Own and blacklist relations are never set here, and if
     * neither check is true the relation stays as it is. It returns early when either id is not
     * positive.
     */
    final void checkFriendshipChange() {
        if (userId <= 0 || myUserId <= 0) return;
        boolean isFriend = AppFriendShipManager.getInstance().isAppFriend(userId, myUserId);
        boolean isStranger = AppFriendShipManager.getInstance().isAppStranger(userId, myUserId);
        if(isFriend) {
            relationType = 1;
            if (nickNameView != null) {
                nickNameView.onRelationChanged(this);
            }
            Toast.makeText(MainApplication.getAppContext(), "添加好友成功", Toast.LENGTH_SHORT).show();
        } else if (isStranger) {
            relationType = 2;
            if (nickNameView != null) {
                nickNameView.onRelationChanged(this);
            }
        }
    }
    
    @Override
    public void setDelButtonVisible(boolean visible) {
        if (visible) {
            delBlacklistButton.setVisibility(View.VISIBLE);
        } else {
            delBlacklistButton.setVisibility(View.GONE);
        }
    }

    /**
     * Queues the add-friend request with the viewed user's id as a string; the result comes back
     * through AddFriendCallback.
     */
    private void addFriend() {
        final AddFriendScene c = new AddFriendScene(userId + "");
        c.setCallback(new AddFriendCallback(this));
        NetSceneQueue.getInstance().add(c);
    }
    
    private void openChat() {
        if (getActivity() == null) return;
        Intent intent = new Intent(getActivity(), ChatActivity.class);
        intent.putExtra("KEY_CHAT_SCENES", "APP_CHAT_SCENES");
        intent.putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", userId);
        // The host activity is finished right after starting the chat, so leaving the chat does
        // not return to this page.
        startActivity(intent);
        getActivity().finish();
    }
    
    @Override
    public void onDestroy() {
        // Releases every event registration made in onCreateView; AnimatorProxy.clearProxy is a
        // static call, so it is not limited to this fragment's views.
        eventCenter.unregisterAll();
        AnimatorProxy.clearProxy();
        super.onDestroy();
    }
    
    @Override
    public void eventProc(EventId eventId, Object p) {
        switch (eventId) {
        case ON_STG_APPCONTACT_ADD:
        case ON_STG_APPCONTACT_MOD:
        case ON_STG_APPCONTACT_DEL:
            if (!isActive) return;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new ContactChangedRunnable(this));
            }
            break;
        case ON_STG_APPFRIENDSHIP_ADD:
        case ON_STG_APPFRIENDSHIP_DEL:
        case ON_STG_APPFRIENDSHIP_MOD:
            if (!isActive) return;
            if (getActivity() != null) {
                getActivity().runOnUiThread(new FriendShipChangedRunnable(this));
            }
            break;
            
        case ON_GAME_SELECT_CHANGED:
            if (getActivity() != null) {
                getActivity().runOnUiThread(new GameSelectChangedRunnable(this));
            }
            break;
        case ON_STG_ROLE_ADD:
        case ON_STG_ROLE_MOD:
        case ON_STG_ROLE_DEL:
            if (!isActive) return;
            if (getActivity() != null && roleCardLoader != null) {
            	final Object obj = p;
                getActivity().runOnUiThread(new RoleChangedRunnable(this, obj));
            }
            break;
        }
    }
    
    /**
     * The back press is consumed only to close a visible image picker; otherwise it is left to the
     * host.
     */
    @Override
    public boolean handleBackPress() {
        if (imageSelectLayout != null && imageSelectLayout.getVisibility() == View.VISIBLE) {
            imageSelectLayout.hide();
            return true;
        }
        return false;
    }
    
    /**
     * Returns an empty bundle before the view exists. The keys match those read in restoreState,
     * and onCropActivityResult reads the crop path back from its data bundle under the same key.
     */
    public Bundle saveState() {
        Bundle state = new Bundle();
        if (getView() == null) return state;
        state.putString("KEY_CROP_IMAGE_RESULT_PATH", imageSelectLayout.getCropImagePath());
        state.putInt("mCurItemIndex", mCurItemIndex);
        if (clickHeadOrRole != null) {
            state.putBoolean("mClickHeadOrRole", clickHeadOrRole);
        }
        if (clickRoleId != null) {
            state.putString("mClickRoleId", clickRoleId);
        }
        return state;
    }
    
    /**
     * A missing "mClickHeadOrRole" key reads as false, so the role cropper is chosen. The local
     * roleImageCallback hides the field of the same name, although getRoleCropper still updates
     * the field.
     */
    public void restoreState(Bundle state) {
        if (state == null) return;
        clickHeadOrRole = state.getBoolean("mClickHeadOrRole");
        mCurItemIndex = state.getInt("mCurItemIndex");
        CropCallback roleImageCallback;
        if (clickHeadOrRole) {
            roleImageCallback = getDefaultCropper();
        } else {
            clickRoleId = state.getString("mClickRoleId");
            roleImageCallback = getRoleCropper(clickRoleId);
        }
        if (imageSelectLayout != null) {
            imageSelectLayout.setCropCallback(roleImageCallback);
        }
    }
    
    /**
     * Builds the head-image crop callback on first use and returns that same instance afterwards.
     */
    public CropCallback getDefaultCropper() {
        if (defaultCropper == null) {
            defaultCropper = new HeadCropCallback(this);
        }
        return defaultCropper;
    }
    
    /**
     * Ignores cancelled or failed results and calls made before a crop handler exists. data must
     * not be null, since the saved crop path is read from it before the result is handed to the
     * handler.
     */
    public void onCropActivityResult(Bundle data, int requestCode, int resultCode, Intent intent) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropImageHandler cropViewImpl = imageSelectLayout.getCropHandler();
        if (cropViewImpl == null) {
            return;
        }
        String path = data.getString("KEY_CROP_IMAGE_RESULT_PATH");
        cropViewImpl.setResultPath(path);
        cropViewImpl.onActivityResult(requestCode, resultCode, intent);
    }
    
    @Override
    public void onRoleSelected(JSONObject roleInfo) {
        // Storing the role id and false here lets saveState and restoreState pick the role cropper
        // again if the activity is recreated.
        clickRoleId = roleInfo.optString("roleId");
        clickHeadOrRole = false;
        CropCallback callback = getRoleCropper(clickRoleId);
        imageSelectLayout.setCropCallback(callback).show();
    }
    
    /**
     * Builds a new RoleCropCallback on every call and keeps it in the field, replacing the
     * previous one.
     */
    public CropCallback getRoleCropper(String roleId) {
        roleImageCallback = new RoleCropCallback(this, roleId);
        return roleImageCallback;
    }
    
    @Override
    public void onRefresh() {
        // Offline: the spinner is stopped and a toast shown, and nothing reloads. Online with
        // refresh disabled, the method does nothing. Online and enabled, it needs roleCardLoader
        // to have been created.
        if (!NetworkUtil.isNetworkAvailable(MainApplication.getAppContext())) {
            refreshLayout.setRefreshing(false);
            showToast("网络不可用，请检查网络");
            return;
        }
        if (refreshEnabled) {
            refreshLayout.setRefreshing(true);
            roleCardLoader.refresh();
        }
    }
    
    @Override
    public void stopRefresh() {
        refreshLayout.setRefreshing(false);
    }
    
    @Override
    public void setRefreshEnabled(boolean enabled) {
        // Stores the flag checked by onRefresh and enables or disables the pull gesture itself.
        refreshEnabled = enabled;
        refreshLayout.setEnabled(enabled);
    }
}
