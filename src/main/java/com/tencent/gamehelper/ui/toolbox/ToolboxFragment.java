/*
 * Renders a game's toolbox page: a role card header, scan and manage buttons, and a list of
 * function tiles driven by per-page JSON in the game's stored config. On view creation it inflates
 * the layout, subscribes to game, role and size events, and adds an overlay. It then calls
 * loadContent, which reads the page's function entry, sets the background and buttons, parses the
 * tiles and shows the main role's card. That card comes from the local cache first and may be
 * refreshed by a network request whose callback returns through showMainRoleData. Tile sizes
 * reported by events are cached per style.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import bili.DensityUtil;
import bili.DrawableIds3;
import bili.AccountStatisticsReporter;
import bili.EventSubscriptions;
import bili.GameButtonsScene;
import bili.GameEventListener;
import bili.HomePageAdapter;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.AndroidLogger;
import bili.NetEndListener;
import bili.ResourcesHelper;
import bili.RoleCardRequest;
import bili.RoleFrameHelper;
import bili.SceneCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.ui.account.AccountManageActivity;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;
import com.tencent.gamehelper.view.TitleNavMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolboxFragment extends BaseContentFragment implements GameEventListener {
    private HomePageAdapter toolboxAdapter;
    private EventSubscriptions eventManager;
    /**
     * Starts as an empty item so early null checks pass before any config loads. loadGameConfig
     * replaces it only when the stored game exists.
     */
    private GameItem gameItem = new GameItem();

    // split view group上Rect size 缓存。
    private Map<Integer, List> gridSizes = new HashMap<>();
    private ToolboxListView listView;
    private RoleFrameHelper roleFrameHelper;
    private boolean canShow = true;
    /**
     * Holds the distinct style values of the current function list. The size cache counts as
     * complete only when it holds as many entries as this set.
     */
    private Set<Integer> styles = new HashSet<>();
    private List<Role> roles;
    private ImageLoadOptions imageOptions;
    /**
     * Taken from the page function's "hasRole" param, which defaults to 1. showRoleFrame shows the
     * role area only when this and the game's f_role are both true.
     */
    private boolean hasRole;

    public ToolboxFragment() {
        // The placeholder and the error image both use the same default background.
        imageOptions = new ImageLoadOptions()
                .placeholder(DrawableIds3.toolbox_default_bg)
                .error(DrawableIds3.toolbox_default_bg);
    }

    /**
     * A missing key counts as 1 (enabled). Near-play shows only when both flags are 1. For
     * example, hasScan=0 and hasRole=1 hides scan and near-play but shows manager. INVISIBLE keeps
     * each button's layout space.
     */
    private void updateButtonVisibility(HomePageFunction homePageFunction) {
        int hasScanFunction = homePageFunction.param.optInt("hasScan", 1);
        int hasRoleFunction = homePageFunction.param.optInt("hasRole", 1);

        View btnScan = getView().findViewById(ViewIds3.btn_scan);
        View btnManager = getView().findViewById(ViewIds3.btn_manager);
        View btnNearPlay = getView().findViewById(ViewIds3.btn_near_play);

        if (hasScanFunction == 1 && hasRoleFunction == 1) {
            // 都显示 附近好友显示
            btnNearPlay.setVisibility(View.VISIBLE);
        } else {
            btnNearPlay.setVisibility(View.INVISIBLE);
        }

        if (hasScanFunction == 0) {
            btnScan.setVisibility(View.INVISIBLE);
        } else {
            btnScan.setVisibility(View.VISIBLE);
        }

        if (hasRoleFunction == 0) {
            btnManager.setVisibility(View.INVISIBLE);
        } else {
            btnManager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the tile list for this page from the game's stored config, a JSON object keyed by
     * the page index as a string. For example, page 2 reads key "2", whose value is a JSON array
     * string with one function per element. The per-page state is reset before the item lookup, so
     * it is cleared even when the game is unknown.
     */
    private void loadGameConfig(int gameId, boolean isNeedMainRole) {
        canShow = true;
        styles = new HashSet<>();
        GameItem gameItem = GameStorage.getInstance().getItemByGameId(gameId);
        if (null == gameItem) {
            return;
        }
        // Only the first load (from loadContent) asks for the game's buttons. Reloads triggered by
        // config changes skip the request.
        if (isNeedMainRole) {
            GameButtonsScene gameButtonsScene = new GameButtonsScene(gameId, this.pageIndex);
            SceneCenter.getInstance().send(gameButtonsScene);
        }

        this.gameItem = gameItem;
        String content = this.gameItem.f_gameConfig;
        try {
            JSONObject obj = new JSONObject(content);
            // A missing key yields "", which shows the empty view. If the outer object fails to
            // parse, content keeps the raw config string and the code tries it as an array below.
            content = obj.optString(Integer.valueOf(this.pageIndex).toString(), "");
        } catch (Exception e) {}
        if (TextUtils.isEmpty(content)) {
            updateFunctionList(new ArrayList<>());
        } else {
            try {
                List<HomePageFunction> functions = new ArrayList<>();
                JSONArray array = new JSONArray(content);
                for(int i = 0; i < array.length(); ++i) {
                    HomePageFunction function = new HomePageFunction(array.getString(i));
                    // On reload, the first tile's background icon replaces the page background. On
                    // the first load, loadContent has already set it from the page function.
                    if (!isNeedMainRole) {
                        if (i == 0 && !TextUtils.isEmpty(function.backgroundIcon)) {
                            loadBackground(function.backgroundIcon);
                        }
                    }
                    functions.add(function);
                    // Styles are collected before updateFunctionList runs, because that method
                    // prunes and checks the size cache against this set.
                    styles.add(function.style);
                }
                updateFunctionList(functions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows the header for the given main role. With no role, it shows a spinner while chat roles
     * are still unknown for this game, and the add-role button once they are known. With a role,
     * it shows the cached card at once and fetches a fresh one when forced or when nothing is
     * cached. Clicks on the card are cleared here and re-enabled only once data is drawn.
     */
    private void refreshRoleCard(final Role role, boolean isRefreshMainRole) {
        if (null == gameItem) {
            return;
        }

        getView().findViewById(ViewIds3.role_card_container).setOnClickListener(null);
        final ProgressBar loading = (ProgressBar) getView().findViewById(ViewIds3.role_card_loading);
        if (null == role) {
            if (!SimpleProtocolFileCache.getInstance().hasGetChatRole(gameItem.f_gameId)) {
                getView().findViewById(ViewIds3.role_card_container).setVisibility(View.INVISIBLE);
                getView().findViewById(ViewIds3.btn_add_role).setVisibility(View.INVISIBLE);
                loading.setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(ViewIds3.role_card_container).setVisibility(View.INVISIBLE);
                getView().findViewById(ViewIds3.btn_add_role).setVisibility(View.VISIBLE);
                loading.setVisibility(View.INVISIBLE);
            }
        } else {
            getView().findViewById(ViewIds3.role_card_container).setVisibility(View.VISIBLE);
            getView().findViewById(ViewIds3.role_card_container).setOnClickListener(null);
            getView().findViewById(ViewIds3.btn_add_role).setVisibility(View.GONE);
            loading.setVisibility(View.VISIBLE);

            RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(role.f_roleId, role.f_gameId);
            if (null != roleCard) {
                showMainRoleData(roleCard.f_jsonData);
            } else {
                // An empty string keeps the spinner showing until the request below answers.
                showMainRoleData("");
            }

            if (isRefreshMainRole || roleCard == null) {
                AndroidLogger.debug("test", "HomeRoleScene");
                final RoleCard card = roleCard;
                LegacyNetScene scene = new RoleCardRequest(role.f_gameId, role.f_roleId, 3);
                scene.setObject(role.f_gameId);
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(final int errCode, int subCmd, String errMsg, JSONObject json, Object arg) {
                        if (errCode == 0 && subCmd == 0 && json != null) {
                            if (arg != null && arg instanceof Integer) {
                                // Only a response whose arg is an Integer equal to the current
                                // game id is drawn, which drops results for a game no longer
                                // shown.
                                if (null != gameItem && ((Integer) arg).intValue() == gameItem.f_gameId) {
                                    showMainRoleData(json.toString());
                                }
                            }
                        } else {
                            // On failure, a cached card stays visible. Only a missing cache leads
                            // to the spinner state.
                            if (card == null) {
                                showMainRoleData("");
                            }
                        }
                    }
                });
                SceneCenter.getInstance().send(scene);
            }
        }
    }

    /**
     * Draws the role card on the UI thread, since it is also reached from the network callback. It
     * does nothing once the activity or the view is gone. Empty json means the card is hidden
     * behind the spinner. Otherwise a new card view replaces any previous one and clicking opens
     * RoleCardActivity.
     */
    private void showMainRoleData(final String json) {
        AndroidLogger.debug("", ">>>>>>>>>>>>>>>>>>>>>showMainRoleData");
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getView() == null) {
                        return;
                    }
                    ProgressBar loading = (ProgressBar) getView().findViewById(ViewIds3.role_card_loading);
                    getView().findViewById(ViewIds3.btn_add_role).setVisibility(View.INVISIBLE);
                    if (TextUtils.isEmpty(json)) {
                        getView().findViewById(ViewIds3.role_card_container).setVisibility(View.INVISIBLE);
                        loading.setVisibility(View.VISIBLE);
                    } else {
                        getView().findViewById(ViewIds3.role_card_container).setOnClickListener(clickListener);
                        getView().findViewById(ViewIds3.role_card_container).setVisibility(View.VISIBLE);
                        loading.setVisibility(View.INVISIBLE);
                        ViewGroup group = (ViewGroup) getView().findViewById(ViewIds3.role_card_container);
                        BaseRoleCardView roleCard = BaseRoleCardView.createCardView(gameItem.f_gameId, 0, getActivity());
                        roleCard.setCardData(json, gameItem.f_gameId, 1, 0);
                        // Removes the earlier card so repeated refreshes never stack card views in
                        // the container.
                        if (group.getChildCount() > 0) {
                            group.removeAllViews();
                        }

                        LinearLayout.LayoutParams allLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        allLayoutParams.gravity = Gravity.CENTER;
                        allLayoutParams.leftMargin = DensityUtil.dp2px(getActivity(), 15.0f);
                        roleCard.setLayoutParams(allLayoutParams);
                        group.addView(roleCard);
                    }
                }
            });
        }
    }

    /**
     * Shared by the scan button, the add-role button and the role card container, and dispatched
     * by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds3.btn_scan) {
                showToast("暂不支持此功能");
            } else if (id == ViewIds3.role_card_container) {
                if (getActivity() != null && gameItem != null) {
                    Intent intent = new Intent(getActivity(), RoleCardActivity.class);
                    getActivity().startActivity(intent);
                }
            } else if (id == ViewIds3.btn_add_role) {
                AccountStatisticsReporter.reportGameEvent20902();
                // Games with the role flag, or game type 1, open AccountManageActivity2 with no
                // extras. Other games open AccountManageActivity with the game id.
                if (gameItem.f_role || gameItem.f_gameType == 1) {
                    Intent intent = new Intent(getActivity(), AccountManageActivity2.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AccountManageActivity.class);
                    intent.putExtra("game_ID", gameItem.f_gameId);
                    startActivity(intent);
                }
            }
        }
    };

    /**
     * Looks the view up in the activity rather than in this fragment's layout, and skips loading
     * when the activity has no such view.
     */
    private void loadBackground(final String icon) {
        ImageView imageView = (ImageView) getActivity().findViewById(ViewIds3.page_background);
        if(null != imageView) {
            ImageViewLoader.loadWithOptions(icon, imageView, imageOptions);
        }
    }


    /**
     * Registered in onViewCreated for "UPDATE_GRIDVIEW_ACTION" and unregistered in onDestroyView.
     * It only redraws the existing tiles.
     */
    private BroadcastReceiver roleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (toolboxAdapter != null) {
                toolboxAdapter.notifyDataSetChanged();
            }
        }
    };

    public boolean isCanShow() {
        return canShow;
    }

    /**
     * Prunes the size cache to the styles currently in use. For example, cached {1,2,3} with
     * styles {1,3} keeps {1,3}. The list gets sizes now only if every style is covered; otherwise
     * it waits for ON_TOOLBOX_CHANGE_SIZE to fill the rest. An empty or null list shows the empty
     * view.
     */
    public void updateFunctionList(List<HomePageFunction> list) {
        Map<Integer, List> tempSize = gridSizes;
        gridSizes = new HashMap<>();
        for (Map.Entry<Integer, List> entry : tempSize.entrySet()) {
            Integer key = entry.getKey();
            List value = entry.getValue();
            if (styles.contains(key)) {
                gridSizes.put(key, value);
            }
        }
        if (list != null && list.size() > 0) {
            listView.setVisibility(View.INVISIBLE);
            getView().findViewById(ViewIds3.empty_view).setVisibility(View.GONE);
            getView().findViewById(ViewIds3.function_area).setVisibility(View.VISIBLE);
            toolboxAdapter.setFunctions(list);
            if (gridSizes.size() == styles.size()) {
                listView.setData(getView(), gridSizes);
            }
        } else {
            listView.setVisibility(View.GONE);
            getView().findViewById(ViewIds3.empty_view).setVisibility(View.VISIBLE);
            getView().findViewById(ViewIds3.function_area).setVisibility(View.GONE);
        }
    }

    /**
     * Wires the static views once per created view. The role card container gets its click
     * listener later, in showMainRoleData, after data arrives.
     */
    public void initViews(View rootView) {
        View roleFrame = rootView.findViewById(ViewIds3.role_frame);
        roleFrameHelper = new RoleFrameHelper(getActivity().getApplicationContext(), (LinearLayout) rootView.findViewById(ViewIds3.role_frame_content), roleFrame);

        listView = (ToolboxListView) rootView.findViewById(ViewIds3.toolbox_list);
        toolboxAdapter = new HomePageAdapter(getActivity(), this);
        listView.setAdapter(toolboxAdapter);

        rootView.findViewById(ViewIds3.title_left_button).setVisibility(View.GONE);
        rootView.findViewById(ViewIds3.title_right_button).setVisibility(View.GONE);

        rootView.findViewById(ViewIds3.btn_scan).setOnClickListener(clickListener);
        rootView.findViewById(ViewIds3.btn_add_role).setOnClickListener(clickListener);
    }

    /**
     * Called from onLazyLoad. It undoes addOverlay by removing the overlay view and hiding its
     * container.
     */
    protected void removeOverlay() {
        if(null != getActivity()) {
            ViewGroup container = (ViewGroup) getActivity().findViewById(ViewIds3.overlay_container);
            View view = container.findViewById(ViewIds3.toolbox_overlay);
            if (null != view)
                container.removeView(view);
            container.setVisibility(View.GONE);
        }
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    /**
     * Shows the role header for a game, stopping early if the game is unknown or the view is gone.
     * The manage button and card appear only when the game supports roles and the page allows
     * them. The role passed on is the last one flagged as main, since the loop does not stop at
     * the first match; with no match, null is passed and refreshRoleCard shows the spinner or
     * add-role state.
     */
    public void showRoleFrame(int gameId, boolean isRefreshMainRole) {
        AndroidLogger.debug("test", "@@@@@@@@@@@@@@@@showRoleFrame");
        GameItem itemByGameId = GameStorage.getInstance().getItemByGameId(gameId);
        if (null == itemByGameId) {
            return;
        }

        if (getView() == null) {
            return;
        }
        roles = RoleManager.getInstance().getAccountsByGameId(gameId);
        if(itemByGameId.f_role && hasRole) {
            getView().findViewById(ViewIds3.btn_manager).setVisibility(View.VISIBLE);
            Role mainRole = null;
            List<Role> accountsByGameId = RoleManager.getInstance().getRolesByGameId(gameId);
            if (accountsByGameId != null) {
                for (Role role : accountsByGameId) {
                    if (role.f_isMainRole) {
                        mainRole = role;
                    }
                }
            }
            refreshRoleCard(mainRole, isRefreshMainRole);
        } else {
            getView().findViewById(ViewIds3.btn_manager).setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Handles subscribed events, posting all view work to the UI thread. Role events redraw the
     * header from the cache without forcing a network fetch.
     */
    @Override
    public void eventProc(EventId id, final Object data) {
        switch (id) {
            case ON_TOOLBOX_CHANGE_SIZE:
                HashMap<Integer, List> map = (HashMap<Integer, List>) data;
                // Takes a snapshot of the cache before merging, so the code can tell whether the
                // event changed anything.
                Map<Integer, List> tempGridSizes = new HashMap<>();
                tempGridSizes.putAll(gridSizes);
                gridSizes.putAll(map);
                // Pushes sizes only when every style is covered and the merge changed them. For
                // example, styles {1,2}, cache {1:a} and event {2:b} give two entries that differ
                // from the snapshot, so setData runs.
                if (getActivity() != null && getView() != null && listView != null && gridSizes.size() == styles.size() && !gridSizes.equals(tempGridSizes)) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null) {
                                listView.setData(getView(), gridSizes);
                            }
                        }
                    });
                }
                break;
            case ON_STG_GAME_MOD:
                if (visibleOnStart && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                List<GameItem> gameItems = (List<GameItem>) data;
                                for (GameItem gameItem : gameItems) {
                                    if (null != ToolboxFragment.this.gameItem && gameItem.f_gameId == ToolboxFragment.this.gameItem.f_gameId) {
                                        // Reloads only when the stored config string for the shown
                                        // game differs from the one already loaded.
                                        if (!gameItem.f_gameConfig.equals(ToolboxFragment.this.gameItem.f_gameConfig)) {
                                            loadGameConfig(ToolboxFragment.this.gameItem.f_gameId, false);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    });
                }
                break;
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
                if (visibleOnStart && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (gameItem != null) {
                                showRoleFrame(gameItem.f_gameId, false);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        int currentGameId = GameManager.getCurrentGameId();
        // Forces a network refresh of the main role card each time the page is shown.
        showRoleFrame(currentGameId, true);
    }

    @Override
    protected void onLazyLoad() {
        removeOverlay();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_toolbox, container, false);
        initViews(view);
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_TOOLBOX_CHANGE_SIZE, this);
        eventManager.subscribe(EventId.ON_STG_GAME_ADD, this);
        eventManager.subscribe(EventId.ON_STG_GAME_DEL, this);
        eventManager.subscribe(EventId.ON_STG_GAME_MOD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_ADD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_MOD, this);
        eventManager.subscribe(EventId.ON_STG_ROLE_DEL, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Unsubscribes first so no event lands during teardown. Unregistering is guarded because
        // the platform throws IllegalArgumentException for a receiver that is not registered.
        eventManager.unsubscribeAll();
        listView.setLoadingVisible(false);
        toolboxAdapter.setAutoScrolling(false);
        try {
            getActivity().unregisterReceiver(roleReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The overlay goes up before content loads. onLazyLoad removes it later.
        addOverlay();
        loadContent();
        getActivity().registerReceiver(roleReceiver, new IntentFilter("UPDATE_GRIDVIEW_ACTION"));
    }

    /**
     * Loads everything for the current game and this page index. hasRole must be set before
     * showRoleFrame, which reads it. With no function entry for the page, only a no-op click
     * listener is set on the role frame, and no tiles, background or card are loaded.
     */
    @Override
    public void loadContent() {
        View titleLayout = getView();
        if (null != titleLayout) {
            TitleNavMenu navMenu = (TitleNavMenu) titleLayout.findViewById(ViewIds3.title_nav_menu);
            navMenu.setVisibility(View.VISIBLE);
            navMenu.attachActivity(getActivity());
        }

        FrameLayout.LayoutParams allLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        listView.setLayoutParams(allLayoutParams);
        listView.requestLayout();

        int currentGameId = GameManager.getCurrentGameId();
        roles = RoleManager.getInstance().getAccountsByGameId(currentGameId);
        HomePageFunction indexFunction = MainFragmentFactory.getInstance().getHomePageFunction(currentGameId, this.pageIndex);

        if (null != indexFunction) {
            hasRole = indexFunction.param.optInt("hasRole", 1) == 1;
            loadBackground(indexFunction.backgroundIcon);
            updateButtonVisibility(indexFunction);
            loadGameConfig(currentGameId, true);
            showRoleFrame(currentGameId, true);
        }
        else {
            roleFrameHelper.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        }
    }

    /**
     * The container is always made visible, but the overlay is inflated only when it is absent, so
     * repeated calls never stack overlays.
     */
    protected void addOverlay() {
        if(null != getActivity()) {
            ViewGroup container = (ViewGroup) getActivity().findViewById(ViewIds3.overlay_container);
            container.setVisibility(View.VISIBLE);
            if (null == container.findViewById(ViewIds3.toolbox_overlay)) {
                View view = View.inflate(getActivity(), LayoutIds.layout_toolbox_overlay, null);
                container.addView(view);
            }
        }
    }

    /**
     * Supplies the tile placeholder image for this fragment's activity.
     */
    public Drawable getPlaceholderDrawable() {
        return ResourcesHelper.getDrawable4(getActivity(), DrawableIds3.toolbox_placeholder);
    }
}
