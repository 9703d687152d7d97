/*
 * Builds the discovery page for the current game: a list of function groups parsed from the game's
 * JSON config, a background image, and a role card header. loadContent drives a full load: it
 * reads hasScan and hasRole from the page's home page function, calls loadGameConfig, which turns
 * the config into groups and passes them through setFunctionList to HomePageAdapter2, then calls
 * refreshRole. refreshRole goes through loadRoleCard to showRoleCard, which draws a cached or
 * fetched role card. Subscriptions made in onCreateView reload the config when the shown game's
 * config string changes and refresh the role on role events; onDestroyView drops them. currentGame
 * is shared by config loading, the role card and click handling.
 */
package com.tencent.gamehelper.ui.discover;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import bili.DeviceInfoHolder;
import bili.DimenRes;
import bili.DrawableIds3;
import bili.EventSubscriptions;
import bili.FlutterParam;
import bili.GameButtonsScene;
import bili.GameEventListener;
import bili.HomePageAdapter2;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.RoleCardRequest;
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
import com.tencent.gamehelper.ui.account.AccountManageActivity;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.MainFragmentFactory;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.view.TitleNavMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoverFragment extends BaseContentFragment implements GameEventListener, View.OnClickListener {
    /**
     * Created in onCreateView for each new view and emptied in onDestroyView, so subscriptions
     * live only as long as the view.
     */
    private EventSubscriptions cardEventManager;
    private HomePageAdapter2 listAdapter;
    /**
     * Starts as an empty item so onClick and the role code have an object before any config loads;
     * loadGameConfig replaces it only when the game id is known.
     */
    private GameItem currentGame = new GameItem();
    private DiscoverListView listView;

    private ImageLoadOptions backgroundOptions = new ImageLoadOptions().setPlaceholder(DrawableIds3.discover_background_default);
    protected ImageLoadOptions roleIconOptions = new ImageLoadOptions().setPlaceholder(DrawableIds3.role_icon_default);

    /**
     * Must run before any layout of the list, because DiscoverListView reads its header and
     * adapter while computing scroll limits.
     */
    private void initViews(View view) {
        listView = (DiscoverListView) view.findViewById(ViewIds3.discover_list);
        // The whole fragment root acts as the list's header host, so the list can find the header
        // bar, background image and animation view in it.
        listView.bindHeader(view);

        HomePageAdapter2 adapter = new HomePageAdapter2(getActivity());
        listAdapter = adapter;
        listView.setFunctionAdapter(adapter);
        view.findViewById(ViewIds3.role_icon).setOnClickListener(this);
        view.findViewById(ViewIds3.scan_button).setOnClickListener(this);
        backgroundOptions.prepare();
    }

    private void loadGameConfig(int gameId, boolean force) {
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) {
            return;
        }

        // Passes this page's function to the list, which takes downRow and upRow from its params
        // and resets its scroll offset so the next layout recomputes limits.
        HomePageFunction callbackButton = MainFragmentFactory.getInstance().getHomePageFunction(gameId, pageIndex);

        listView.applyFunction(callbackButton);
        // Only loadContent passes force, which also requests fresh buttons in the background;
        // config-change reloads pass false and reuse what is stored.
        if (force) {
            GameButtonsScene scene = new GameButtonsScene(gameId, pageIndex);
            SceneCenter.getInstance().sendInBackground(scene);
        }
        // Set before parsing so that eventProc later compares incoming configs against this game's
        // f_gameConfig.
        currentGame = gameItem;

        String config = currentGame.f_gameConfig;
        if (config != null) {
            try {
                // The stored config is a JSON object keyed by page index as a string; pageIndex 2
                // reads key "2". A missing key gives "", which leads to the empty state. If the
                // config is not a JSON object, the raw string is kept and parsed as an array
                // below.
                config = new JSONObject(config).optString(Integer.valueOf(pageIndex).toString(), "");
            } catch (Exception e) {
                // on parse failure the raw config is used as is
            }
        } else {
            config = "";
        }

        if (TextUtils.isEmpty(config)) {
            setFunctionList(new ArrayList<Object>());
        } else {
            try {
                Resources resources = getActivity().getResources();
                int paddingLeft = (int) resources.getDimension(DimenRes.discover_padding_horizontal);
                int paddingRight = (int)resources.getDimension(DimenRes.discover_padding_horizontal);
                int spacing = (int) resources.getDimension(DimenRes.discover_item_gap);
                // Width of one of two columns: screen width minus both paddings and one gap,
                // halved. With a screen width of 1080, paddings of 40 and a gap of 20, this gives
                // (1080 - 40 - 40 - 20) / 2 = 490.
                int halfWidth = (((DeviceInfoHolder.getInstance().getScreenSize())[0]) - paddingLeft - paddingRight - spacing) / 2;

                List<Object> groups = new ArrayList<Object>();
                // Collects every style 1 function into one shared group, which is put at the front
                // of the list once the loop ends.
                Map<String, Object> group00 = new HashMap<String, Object>();

                JSONArray array = new JSONArray(config);
                for (int i = 0; i < array.length(); i++) {
                    HomePageFunction function = new HomePageFunction(array.getString(i));
                    // Takes the background only from the first entry and only on non-forced
                    // reloads; a forced load sets the background from the page function in
                    // loadContent.
                    if (!force && i == 0 && !TextUtils.isEmpty(function.backgroundIcon)) {
                        loadBackground(function.backgroundIcon);
                    }

                    Map<String, Object> group = new HashMap<String, Object>();
                    // Only styles 1 and 6 produce rows; entries with any other style are parsed
                    // and then dropped.
                    if (function.style == 1) {
                        if (group00.size() == 0) {
                            group00.put("style", function.style);
                            group00.put("content", new ArrayList());
                        }
                        ((List) group00.get("content")).add(function);

                    } else if (function.style == 6) {
                        JSONArray buttonsArray = function.children;
                        List<Object> buttons = new ArrayList<Object>();
                        for (int j = 0; j < buttonsArray.length(); j++) {
                            buttons.add(new HomePageFunction(buttonsArray.getString(j)));
                        }
                        int height = 0;
                        try {
                            // Scales the configured aspect ratio to the column width. With w 345,
                            // h 150 and halfWidth 490, the height is 490 * (150 / 345) ≈ 213.
                            height = (int) (halfWidth * (function.h * 1.0f / function.w));
                        } catch (Exception e) {
                        }
                        group.put("style", function.style);
                        group.put("buttonId", function.buttonId);
                        group.put("name", function.name);
                        group.put("content", buttons);
                        group.put("height", height);
                        groups.add(group);
                    }
                }

                if (group00.size() > 0) {
                    // Inserting at index 0 puts the style 1 group first, wherever its entries
                    // appeared in the array.
                    groups.add(0, group00);
                }
                setFunctionList(groups);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Does nothing once the view is gone. An empty or null list hides the list and the role layout
     * and shows the empty view.
     */
    private void setFunctionList(List<Object> list) {
        if (getView() == null) {
            return;
        }
        if (list == null || list.size() <= 0) {
            // clear data and hide list
            getView().findViewById(ViewIds3.discover_list).setVisibility(View.GONE);
            getView().findViewById(ViewIds3.empty_view).setVisibility(View.VISIBLE);
            getView().findViewById(ViewIds3.role_layout).setVisibility(View.GONE);
        } else {
            // setList data and show list
            if (list.size() > 0) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("style", 2);
                // Prepends a style 2 row to the caller's list in place, so the adapter always
                // receives that row ahead of the config groups.
                list.add(0, map);
            }
            getView().findViewById(ViewIds3.discover_list).setVisibility(View.VISIBLE);
            getView().findViewById(ViewIds3.empty_view).setVisibility(View.GONE);
            listAdapter.updateData(currentGame, list);
        }
    }

    /**
     * 加载背景
     */
    private void loadBackground(String url) {
        // Looks the image up through the activity rather than the fragment view. When no such view
        // exists, the load is skipped.
        ImageView backgroundImage = (ImageView) getActivity().findViewById(ViewIds3.background_image);
        if (backgroundImage != null) {
            ImageViewLoader.loadWithOptions(url, backgroundImage, backgroundOptions);
        }
    }

    /**
     * Empty content shows only the placeholder. Otherwise it shows the card container, loads the
     * role icon from data.roleIcon and replaces any previous card view. Any failure, including a
     * missing view or malformed JSON, is caught and only printed.
     */
    private void showRoleCard(String content) {
        try {
            View placeHolder = getView().findViewById(ViewIds3.role_card_placeholder);
            if (TextUtils.isEmpty(content)) {
                placeHolder.setVisibility(View.VISIBLE);
                return;
            }

            ViewGroup cardHost = (ViewGroup) getView().findViewById(ViewIds3.role_card_container);
            cardHost.setVisibility(View.VISIBLE);
            placeHolder.setVisibility(View.GONE);

            JSONObject jsonObject = new JSONObject(content);
            JSONObject dataObj = jsonObject.getJSONObject("data");
            String roleIconUrl = dataObj.optString("roleIcon");
            ImageViewLoader.loadWithOptions(roleIconUrl, (ImageView)getView().findViewById(ViewIds3.role_icon), roleIconOptions);

            // Clears the old card first, so repeated calls from the cache and then the network
            // leave exactly one card in the container.
            if (cardHost.getChildCount() > 0) {
                cardHost.removeAllViews();
            }

            BaseRoleCardView view = BaseRoleCardView.createCardView(currentGame.f_gameId, 2, getActivity());
            view.setCardData(content, currentGame.f_gameId, 1, 0);
            cardHost.addView(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hides the card and placeholder, shows the bind hint, and resets the icon to the empty image.
     * It needs a live view; refreshRole checks for one before calling.
     */
    private void showRoleEmptyState() {
        View cardHost = getView().findViewById(ViewIds3.role_card_container);
        View placeHolder = getView().findViewById(ViewIds3.role_card_placeholder);
        View bindRoleButton = getView().findViewById(ViewIds3.role_empty_hint);
        ImageView roleIcon = (ImageView) getView().findViewById(ViewIds3.role_icon);

        cardHost.setVisibility(View.GONE);
        placeHolder.setVisibility(View.GONE);
        bindRoleButton.setVisibility(View.VISIBLE);
        roleIcon.setVisibility(View.VISIBLE);
        roleIcon.setImageResource(DrawableIds3.role_icon_empty);
    }

    /**
     * A null role shows only the placeholder until a chat role has been fetched for this game, and
     * the empty state after that. With a role, the cached card is shown at once. The network
     * request is skipped only when not forced and a cached card exists.
     */
    private void loadRoleCard(Role roleObject, boolean force) {
        if (currentGame == null) {
            return;
        }

        View cardHost = getView().findViewById(ViewIds3.role_card_container);
        View placeHolder = getView().findViewById(ViewIds3.role_card_placeholder);
        View emptyHint = getView().findViewById(ViewIds3.role_empty_hint);
        View roleIcon = getView().findViewById(ViewIds3.role_icon);

        if (roleObject == null) {
            if (!SimpleProtocolFileCache.getInstance().hasGetChatRole(currentGame.f_gameId)) {
                cardHost.setVisibility(View.GONE);
                placeHolder.setVisibility(View.VISIBLE);
                emptyHint.setVisibility(View.GONE);
                roleIcon.setVisibility(View.GONE);
            } else {
                showRoleEmptyState();
            }
        } else {
            cardHost.setVisibility(View.VISIBLE);
            // The placeholder stays visible until showRoleCard gets non-empty content and hides
            // it.
            placeHolder.setVisibility(View.VISIBLE);
            emptyHint.setVisibility(View.GONE);

            RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(roleObject.f_roleId, roleObject.f_gameId);
            if (roleCard != null && !TextUtils.isEmpty(roleCard.f_jsonData)) {
                showRoleCard(roleCard.f_jsonData);
            }

            if (!force && roleCard != null) {
                return;
            }

            LegacyNetScene roleCardRequest = new RoleCardRequest(roleObject.f_gameId, roleObject.f_roleId, 0L, 4);
            // The game id travels with the request, so the callback can drop replies meant for
            // another game.
            roleCardRequest.setObject(roleObject.f_gameId);
            roleCardRequest.setCallback(new NetEndListener() {
                @Override
                public void onNetEnd(int errCode, int retCode, final String errMsg, final JSONObject data, Object callbackObject) {
                    // Only fully successful replies with an Integer tag are used; all other
                    // replies leave the current card unchanged.
                    if (errCode == 0 && retCode == 0 && data != null && callbackObject != null && callbackObject instanceof Integer) {
                        int gid = (Integer) callbackObject;
                        if (gid == roleObject.f_gameId) {
                            Activity activity = getActivity();
                            if (activity == null) {
                                return;
                            }

                            // The card is drawn on the UI thread, because the callback may arrive
                            // on another thread.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showRoleCard(data.toString());
                                }
                            });
                        }
                    }

                }
            });
            SceneCenter.getInstance().sendInBackground(roleCardRequest);
        }
    }

    /**
     * Shows the main role of that game. An unknown game or a missing view changes nothing. Games
     * without f_role get the empty state. currentGame stays the game whose config the list shows,
     * so a newer config that arrives meanwhile still reloads the list.
     */
    public void refreshRole(int gameId, boolean autoSync) {
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) {
            return;
        }

        if (getView() == null) {
            return;
        }

        if (gameItem.f_role) {
            Role mainRole = null;
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
            if (roles != null) {
                // The loop does not stop at the first match, so if several roles are flagged as
                // main, the last one in the list wins.
                for (Role role : roles) {
                    if (role.f_isMainRole) {
                        mainRole = role;
                    }
                }
            }
            // The role header is shown before the card loads, whether or not a main role was
            // found.
            getView().findViewById(ViewIds3.role_header).setVisibility(View.VISIBLE);
            loadRoleCard(mainRole, autoSync);
        } else {
            showRoleEmptyState();
        }
    }

    @Override
    public void eventProc(EventId id, Object data) {
        switch (id) {
            case ON_STG_GAME_ADD: // 添加游戏
                break;
            case ON_STG_GAME_DEL: // 删除游戏
                break;
            case ON_STG_GAME_MOD: // 更新游戏
                // Each branch below acts only when visibleOnStart is set and an activity is still
                // attached; otherwise the event is ignored.
                if (visibleOnStart) {
                    final Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    // The work is posted to the UI thread because it touches views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Expects the event data to be a list of GameItem. A wrong type,
                                // or a game with a null config, throws inside the try and is only
                                // printed.
                                List<GameItem> games = (List<GameItem>) data;
                                for (GameItem game : games) {
                                    // Reloads only when this game's config string actually
                                    // changed. false is passed, so no button request is sent and
                                    // the background comes from the config's first entry.
                                    if (currentGame != null && game.f_gameId == currentGame.f_gameId && !game.f_gameConfig.equals(currentGame.f_gameConfig)) {
                                        loadGameConfig(currentGame.f_gameId, false);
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
                if (visibleOnStart) {
                    Activity activity = getActivity();
                    if (activity == null) {
                        return;
                    }

                    // All three role events refresh the role without forcing, so a cached card
                    // suppresses the network request.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (currentGame != null) {
                                refreshRole(currentGame.f_gameId, false);
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    protected void onPageShow() {
        // Forces the role request each time the page is shown, even when a cached card exists.
        refreshRole(GameManager.getCurrentGameId(), true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == ViewIds3.scan_button) {
            showToast("暂不支持此功能");
        } else if (id == ViewIds3.role_icon) {
            // Games with roles or of type 1 open the second account screen without extras; others
            // open the first screen with the game id under "game_ID".
            if (currentGame.f_role || currentGame.f_gameType == 1) {
                Intent intent = new Intent(getActivity(), AccountManageActivity2.class);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), AccountManageActivity.class);
                intent.putExtra("game_ID", currentGame.f_gameId);
                startActivity(intent);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_discover, container, false);
        initViews(view);

        // Subscribes this fragment for game and role changes and for game selection changes; all
        // of them are removed again in onDestroyView.
        cardEventManager = new EventSubscriptions();
        cardEventManager.subscribe(EventId.ON_STG_GAME_ADD, this);
        cardEventManager.subscribe(EventId.ON_STG_GAME_DEL, this);
        cardEventManager.subscribe(EventId.ON_STG_GAME_MOD, this);
        cardEventManager.subscribe(EventId.ON_STG_ROLE_ADD, this);
        cardEventManager.subscribe(EventId.ON_STG_ROLE_MOD, this);
        cardEventManager.subscribe(EventId.ON_STG_ROLE_DEL, this);
        cardEventManager.subscribe(EventId.ON_GAME_SELECT_CHANGED, this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cardEventManager.unsubscribeAll();
        // Stops the header frame animation so it does not keep running after the view is gone.
        listView.setAnimationRunning(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadContent();
    }

    @Override
    public void loadContent() {
        if (getView() == null) {
            return;
        }
        // The title menu is attached to the current activity on each load, before the page
        // function is checked.
        TitleNavMenu titleNavMenu = (TitleNavMenu) getView().findViewById(ViewIds3.title_nav_menu);
        titleNavMenu.attachActivity(getActivity());

        int gameId = GameManager.getCurrentGameId();
        FlutterParam function = MainFragmentFactory.getInstance().getHomePageFunction(gameId, pageIndex);
        // Without a page function, nothing else loads: the list, background and role keep their
        // previous state.
        if (function == null) {
            return;
        }

        // Defaults hide the scan button and show the role section when the params lack the keys or
        // cannot be read.
        int hasScan = 0;
        int hasRole = 1;
        try {
            hasScan = function.param.optInt("hasScan", 0);
            hasRole = function.param.optInt("hasRole", 1);
        } catch (Exception e) {
            // ignored
        }
        View button = getView().findViewById(ViewIds3.scan_button);
        button.setVisibility(hasScan != 0 ? View.VISIBLE : View.GONE);

        if (getView() == null) {
            return;
        }
        // A full load forces the button request and skips the config's background, which the next
        // line sets from the page function.
        loadGameConfig(gameId, true);
        loadBackground(function.backgroundIcon);
        // hasRole 0 hides the whole role layout and skips the role refresh; any other value shows
        // it and forces a refresh.
        if (hasRole == 0) {
            getView().findViewById(ViewIds3.role_layout).setVisibility(View.GONE);
        } else {
            getView().findViewById(ViewIds3.role_layout).setVisibility(View.VISIBLE);
            refreshRole(gameId, true);
        }
    }
}
