/*
 * Builds the slide-menu page for the current game: its name, background image, a function list
 * parsed from the game's config, and a profile area. Depending on the game's f_role flag, the
 * profile area shows either the main role's card or a pager of accounts. The flow runs
 * onViewCreated, then initViews, loadContent and setCurrentGame, which fills the list and calls
 * showRoleFrame; that in turn calls refreshMainRoleCard or setupAccountPager. Storage events reach
 * eventProc and re-run showRoleFrame or setCurrentGame. The refresh button runs up to three
 * requests on a pool thread and stops its spin when they end. currentGame, accounts and
 * currentAccountIndex are shared by all these paths, and currentGame becomes null in
 * onDestroyView.
 */
package com.tencent.gamehelper.ui.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import bili.AppHelper;
import bili.DensityUtil;
import bili.DrawableIds3;
import bili.EventSubscriptions;
import bili.GameButtonsScene;
import bili.GameEventListener;
import bili.GetChatRolesRequest;
import bili.HomePageAdapter;
import bili.ImageLoadOptions;
import bili.ImageViewLoader;
import bili.LayoutIds;
import bili.AndroidLogger;
import bili.NetEndListener;
import bili.RoleCardRequest;
import bili.SceneCenter;
import bili.ViewIds3;
import bili.AccountStatisticsReporter;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.ComplexRoleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RoleCardManager;
import com.tencent.gamehelper.manager.RoleManager;
import com.tencent.gamehelper.manager.SimpleProtocolFileCache;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleCard;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.account.AccountManageActivity;
import com.tencent.gamehelper.ui.account.AccountManageActivity2;
import com.tencent.gamehelper.ui.adapter.AccountAdapter;
import com.tencent.gamehelper.ui.rolecard.BaseRoleCardView;
import com.tencent.gamehelper.ui.rolecard.RoleCardActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlideMenuContentFragment extends BaseContentFragment implements GameEventListener {

    /**
     * 游戏名字
     */
    private TextView gameNameView;
    /**
     * 背景图片
     */
    private ImageView backgroundImage;
    /**
     * 账户列表
     */
    private ViewPager accountPager;
    /**
     * 游戏账户
     */
    protected List<Role> accounts;
    /**
     * Starts as an empty item so early reads are non-null; setCurrentGame replaces it only when
     * GameManager finds the id, and onDestroyView sets it to null, which the async callbacks check
     * before touching views.
     */
    private GameItem currentGame = new GameItem();
    private ListView functionListView;
    /**
     * Created in initViews; setCurrentGame, through setFunctionList, feeds it the parsed
     * functions, and onDestroy clears them.
     */
    private HomePageAdapter functionAdapter;
    private ProgressBar loadingProgress;
    private EventSubscriptions eventRegistry;
    /**
     * 页码
     */
    private TextView pageIndicator;
    /**
     * 当前选择的account下角标
     */
    private int currentAccountIndex = 0;

    /**
     * Points at the same view as the role-data refresh button, so setCurrentGame, onDestroyView
     * and the delayed stop after a refresh can clear its spin animation.
     */
    private View refreshView;

    /**
     * Bound to the main looper so runnables posted from event callbacks or pool threads touch
     * views on the UI thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 背景图片加载选项
     */
    private ImageLoadOptions imageOptions = new ImageLoadOptions().setPlaceholder(DrawableIds3.c1);
    /**
     * 广播处理器
     */
    private BroadcastReceiver gridUpdateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (functionAdapter != null) {
                functionAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    @SuppressLint("InflateParams")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout params are not applied here;
        // the fragment system attaches the view later.
        View rootView = inflater.inflate(LayoutIds.h6, null);

        // Subscribes to role and game storage events; eventProc handles them, and onDestroyView
        // drops every subscription through unsubscribeAll.
        eventRegistry = new EventSubscriptions();
        eventRegistry.subscribe(EventId.ON_STG_ROLE_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_MOD, this);
        eventRegistry.subscribe(EventId.ON_STG_ROLE_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_GAME_ADD, this);
        eventRegistry.subscribe(EventId.ON_STG_GAME_DEL, this);
        eventRegistry.subscribe(EventId.ON_STG_GAME_MOD, this);
        AccountStatisticsReporter.onSlideMenuCreated();
        return rootView;
    }

    private MainActivity getMainActivity() {
        return (MainActivity) getActivity();
    }

    /**
     * Builds a fresh adapter over the accounts list from showRoleFrame and restores the account
     * saved for this game. Restoring compares each account's f_uin with the stored string and
     * takes the first match. If nothing matches, currentAccountIndex keeps its earlier value,
     * which showRoleFrame has reset to 0. The page indicator is updated even when the pager is
     * null, and in that case updatePageIndicator does nothing.
     */
    private void setupAccountPager(int gameId) {
        AccountAdapter accountAdapter = new AccountAdapter(getActivity(), accounts);
        if (accountPager != null) {
            accountPager.setAdapter(accountAdapter);
            if (accounts.size() > 0) {
                // The key is built from currentGame.f_gameId, the same key that onPageSelected
                // writes, so a game with id 7 uses "key_current_selected_account_7".
                String uin = UserConfigManager.getInstance().getString("key_current_selected_account_" + currentGame.f_gameId);
                if (!TextUtils.isEmpty(uin)) {
                    for (int i = 0; i < accounts.size(); i++) {
                        Role account = accounts.get(i);
                        if (TextUtils.equals(account.f_uin, uin)) {
                            currentAccountIndex = i;
                            break;
                        }
                    }
                    if (currentAccountIndex < accounts.size()) {
                        // currentAccountIndex already equals the target page here, so if
                        // onPageSelected fires it sees no change and does not write the selection
                        // back.
                        accountPager.setCurrentItem(currentAccountIndex);
                    }
                }

            }
        }
        updatePageIndicator();
    }

    @Override
    public void onDestroy() {
        // The receiver is registered in onViewCreated; if that never happened, unregisterReceiver
        // throws IllegalArgumentException, which is caught and printed so destruction continues.
        try {
            getActivity().unregisterReceiver(gridUpdateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AccountStatisticsReporter.onSlideMenuDestroyed();
        functionAdapter.setFunctions(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Drops the background drawable and view references so the destroyed view hierarchy is not
        // kept alive by this fragment.
        backgroundImage.setBackgroundResource(0);
        backgroundImage = null;
        accountPager.setAdapter(null);
        accountPager = null;
        // Nulling currentGame makes the pending handlers and network callbacks that check it skip
        // their view work after the view is gone.
        currentGame = null;

        eventRegistry.unsubscribeAll();

        refreshView.clearAnimation();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews needs getView(), which is only non-null once onCreateView has returned, so it
        // runs here and not in onCreateView.
        initViews();
        getActivity().registerReceiver(gridUpdateReceiver, new IntentFilter("UPDATE_GRIDVIEW_ACTION"));
    }

    /**
     * Switches the page to the game with the given id. An unknown id returns early, leaving the
     * previous game shown. With needRefresh, it first asks the server in the background for the
     * game's buttons. It then loads the background, resolves the function list for the current
     * pageIndex, sets the name, and rebuilds the profile area with a forced role-card refresh.
     */
    private void setCurrentGame(int gameId, boolean needRefresh) {
        AndroidLogger.info("", "SlideMenuContentFragment setCurrentGame" + " gameId = " + gameId);
        // Stops any refresh spin left over from the previously shown game before switching.
        refreshView.clearAnimation();
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) {
            return;
        }
        if (needRefresh) {
            GameButtonsScene scene = new GameButtonsScene(gameId, pageIndex);
            SceneCenter.getInstance().sendInBackground(scene);
        }

        this.currentGame = gameItem;
        ImageViewLoader.loadWithOptions(currentGame.f_background, backgroundImage, imageOptions);

        String gameStr = currentGame.f_gameConfig;
        AndroidLogger.log("gameStr==" + gameStr);

        // A config that is a JSON object is keyed by page: with pageIndex 2 the value under "2" is
        // used, and a missing key yields "", which gives an empty list. A config that is not a
        // JSON object makes the constructor throw, and the raw string is parsed as an array below.
        try {
            JSONObject object = new JSONObject(gameStr);
            Integer pageKey = pageIndex;
            String pageKeyString = pageKey.toString();
            gameStr = object.optString(pageKeyString, "");
        } catch (Exception e) {
            // 不是按页面区分的配置，直接按原始配置解析
        }

        if (TextUtils.isEmpty(gameStr)) {
            setFunctionList(new ArrayList<HomePageFunction>());
        } else {
            // Expects a JSON array whose entries are read with getString and each turned into one
            // HomePageFunction. If parsing fails, the exception is printed and the function list
            // is left as it was, but the name and profile area below are still updated.
            try {
                List<HomePageFunction> functions = new ArrayList<>();
                JSONArray arr = new JSONArray(gameStr);
                for (int i = 0; i < arr.length(); i++) {
                    HomePageFunction function = new HomePageFunction(arr.getString(i));
                    functions.add(function);
                }
                setFunctionList(functions);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        gameNameView.setText(currentGame.f_gameName);
        showRoleFrame(currentGame.f_gameId, true);
        if (getMainActivity() != null) {
            AppHelper.setKeepScreenState(getMainActivity(), false);
        }
    }

    /**
     * Shows the one-based page over the adapter count; current item 0 of 3 accounts gives "(1/3)".
     * Any failure, such as a pager with no adapter, is caught and printed.
     */
    private void updatePageIndicator() {
        try {
            if (accountPager != null && pageIndicator != null) {
                int count = accountPager.getAdapter().getCount();
                String indicator = "(" + (accountPager.getCurrentItem() + 1) + "/" + count + ")";
                pageIndicator.setText(indicator);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-empty list shows the view bound as functionListView and hides the other view. A null
     * or empty list does the reverse and leaves the adapter's old functions in place, since they
     * are hidden anyway.
     */
    public void setFunctionList(List<HomePageFunction> functions) {
        if (functions != null && functions.size() > 0) {
            getView().findViewById(ViewIds3.Zh).setVisibility(View.VISIBLE);
            getView().findViewById(ViewIds3.u5).setVisibility(View.GONE);
            functionAdapter.setFunctions(functions);
        } else {
            getView().findViewById(ViewIds3.Zh).setVisibility(View.GONE);
            getView().findViewById(ViewIds3.u5).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds the views and the shared click and page listeners, then calls loadContent. All later
     * methods rely on these fields, so this must run before any of them.
     */
    protected void initViews() {
        gameNameView = (TextView) getView().findViewById(ViewIds3.Vk);
        accountPager = (ViewPager) getView().findViewById(ViewIds3.Qk);
        pageIndicator = (TextView) getView().findViewById(ViewIds3.mf);

        functionListView = (ListView) getView().findViewById(ViewIds3.Zh);
        functionAdapter = new HomePageAdapter(getActivity(), this);
        functionListView.setAdapter(functionAdapter);

        backgroundImage = (ImageView) getView().findViewById(ViewIds3.Nk);

        View menuButton = getView().findViewById(ViewIds3.Uk);
        View discussionButton = getView().findViewById(ViewIds3.Tk);
        View myFollowButton = getView().findViewById(ViewIds3.ll);
        View lastAccountButton = getView().findViewById(ViewIds3.hf);
        View nextAccountButton = getView().findViewById(ViewIds3.if__2);
        View addAccountButton = getView().findViewById(ViewIds3.L);
        View updateAccountButton = getView().findViewById(ViewIds3.M);
        View updateRoleDataBtn = getView().findViewById(ViewIds3.fg);

        accountPager.setOnPageChangeListener(pageChangeListener);

        loadingProgress = (ProgressBar) getView().findViewById(ViewIds3.fh);
        // Kept as refreshView so the spin started on this button can be stopped from places that
        // do not have the clicked view.
        refreshView = updateRoleDataBtn;

        menuButton.setOnClickListener(clickListener);
        discussionButton.setOnClickListener(clickListener);
        myFollowButton.setOnClickListener(clickListener);
        updateAccountButton.setOnClickListener(clickListener);
        getView().findViewById(ViewIds3.W8).setOnClickListener(clickListener);
        lastAccountButton.setOnClickListener(clickListener);
        nextAccountButton.setOnClickListener(clickListener);
        addAccountButton.setOnClickListener(clickListener);
        updateRoleDataBtn.setOnClickListener(clickListener);

        // Loads the current game right away, requesting its buttons from the server.
        loadContent();
    }

    /**
     * Reloads this game's accounts and resets the selected index to 0 before choosing which
     * profile area to show. It returns without changes when the game id is unknown or the view has
     * been destroyed. boolCompleteRefresh is passed on as needRefresh for the role card.
     */
    public void showRoleFrame(int gameId, boolean boolCompleteRefresh) {
        AndroidLogger.info("test", "@@@@@@@@@@@@@@@@showRoleFrame");
        GameItem gameItem = GameManager.getInstance().getGameItemById(gameId);
        if (gameItem == null) {
            return;
        }
        View contentView = getView();
        if (contentView == null) {
            return;
        }
        accounts = RoleManager.getInstance().getAccountsByGameId(gameId);
        currentAccountIndex = 0;
        // 如果该游戏以用户角色作为档案，则需要显示主角色相关信息
        if (gameItem.f_role) {
            contentView.findViewById(ViewIds3.dh).setVisibility(View.VISIBLE);
            contentView.findViewById(ViewIds3.Ne).setVisibility(View.GONE);
            Role mainRole = null;
            List<Role> roles = RoleManager.getInstance().getRolesByGameId(gameId);
            if (roles != null) {
                // When several roles are flagged as main, the loop keeps the last one.
                for (Role role : roles) {
                    if (role.f_isMainRole) {
                        mainRole = role;
                    }
                }
            }
            refreshMainRoleCard(mainRole, boolCompleteRefresh);
        } else
        // 如果该游戏以账号作为用户档案，则需要显示账号相关信息
        {
            contentView.findViewById(ViewIds3.dh).setVisibility(View.GONE);
            contentView.findViewById(ViewIds3.Ne).setVisibility(View.VISIBLE);
            setupAccountPager(gameId);
            // When accounts exist, the view whose click opens account management is made invisible
            // and the other view is made visible; with no accounts this is reversed. INVISIBLE
            // keeps the layout space in both cases.
            if (accounts != null && accounts.size() > 0) {
                contentView.findViewById(ViewIds3.L).setVisibility(View.INVISIBLE);
                contentView.findViewById(ViewIds3.s).setVisibility(View.VISIBLE);
            } else {
                contentView.findViewById(ViewIds3.L).setVisibility(View.VISIBLE);
                contentView.findViewById(ViewIds3.s).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void eventProc(EventId eventId, Object data) {
        switch (eventId) {
            case ON_STG_ROLE_ADD:
            case ON_STG_ROLE_MOD:
            case ON_STG_ROLE_DEL:
            {
                if (visibleOnStart) // 只在前台时更新
                {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (null != currentGame)
                            {
                                // Passes false, so the cached role card is reused and the server
                                // is only asked when no card is cached.
                                showRoleFrame(currentGame.f_gameId, false);
                            }
                        }
                    });
                }
                break;
            }
            case ON_STG_GAME_MOD:
            {
                if (!visibleOnStart) {
                    break;
                }

                if (getActivity() == null) {
                    break;
                }

                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The event payload is cast to a list of GameItem; a payload of
                            // another type throws ClassCastException, which is caught and printed
                            // below.
                            List<GameItem> gameItems = (List<GameItem>) data;
                            // 重新加载当前游戏的配置
                            for (GameItem gameItem : gameItems) {
                                // 另外，这里比较了 game config
                                if (null != currentGame && gameItem.f_gameId == currentGame.f_gameId && !gameItem.f_gameConfig.equals(currentGame.f_gameConfig)) {
                                    AndroidLogger.info("", "ON_STG_GAME_MOD");
                                    // Passes false so a config-only change does not send another
                                    // buttons request.
                                    setCurrentGame(currentGame.f_gameId, false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            }
        }
    }

    /**
     * 显示刷新的角色数据
     */
    private void refreshMainRoleCard(Role mainRoleItem, boolean needRefresh) {
        if (currentGame == null) {
            return;
        }

        getView().findViewById(ViewIds3.eh).setOnClickListener(null);

        if (mainRoleItem == null) // 没有角色
        {
            if (!SimpleProtocolFileCache.getInstance().hasGetChatRole(currentGame.f_gameId)) {
                getView().findViewById(ViewIds3.eh).setVisibility(View.INVISIBLE);
                getView().findViewById(ViewIds3.M).setVisibility(View.INVISIBLE);
                loadingProgress.setVisibility(View.VISIBLE);
            } else {
                getView().findViewById(ViewIds3.eh).setVisibility(View.INVISIBLE);
                getView().findViewById(ViewIds3.M).setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.INVISIBLE);
            }
        } else // 有角色
        {
            getView().findViewById(ViewIds3.eh).setVisibility(View.VISIBLE);
            // 在角色数据回来前，置空监听器。
            getView().findViewById(ViewIds3.eh).setOnClickListener(null);
            getView().findViewById(ViewIds3.M).setVisibility(View.GONE);
            loadingProgress.setVisibility(View.VISIBLE);

            RoleCard roleCard = RoleCardManager.getInstance().getRoleCardByRoleId(mainRoleItem.f_roleId, mainRoleItem.f_gameId);
            if (roleCard != null) {
                showMainRoleData(roleCard.f_jsonData);
            } else {
                // 先显示默认数据
                showMainRoleData("");
            }

            if (needRefresh || roleCard == null) {
                AndroidLogger.info("test", "HomeRoleScene");
                LegacyNetScene scene = new RoleCardRequest(mainRoleItem.f_gameId, mainRoleItem.f_roleId, 3);
                // The game id is stored as the scene's tag, so the callback can drop a reply for a
                // game that is no longer shown, for example after the user switched games while
                // the request was in flight.
                scene.setObject(mainRoleItem.f_gameId); // 回调时用来核对当前游戏
                final RoleCard innerRoleCard = roleCard;
                scene.setCallback(new NetEndListener() {
                    @Override
                    public void onNetEnd(int code, int subCode, String msg, JSONObject object, Object tag) {
                        if (code == 0 && subCode == 0 && object != null) {
                            GameItem shownGame = currentGame;
                            if (tag != null && tag instanceof Integer && shownGame != null && ((Integer) tag).intValue() == shownGame.f_gameId) {
                                showMainRoleData(object.toString());
                            }
                        } else // 请求失败且没有缓存时，显示默认状态
                        {
                            // On failure a cached card stays on screen; only when nothing was
                            // cached is the empty loading state shown again.
                            if (innerRoleCard == null)
                            {
                                showMainRoleData("");
                            }
                        }
                    }
                });
                SceneCenter.getInstance().sendInBackground(scene);
            }
        }
    }

    /**
     * 显示基本的角色数据，如数据和其他信息
     */
    private void showMainRoleData(final String roleCardJsonData) {
        AndroidLogger.info("", ">>>>>>>>>>>>>>>>>>>>>showMainRoleData");
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getView() == null) {
                    return;
                }

                // 设置数据前，将隐藏“找不到角色”图片
                getView().findViewById(ViewIds3.M).setVisibility(View.INVISIBLE);

                if (TextUtils.isEmpty(roleCardJsonData)) {
                    getView().findViewById(ViewIds3.eh).setVisibility(View.INVISIBLE);
                    loadingProgress.setVisibility(View.VISIBLE);
                    return;
                }

                // The click listener is attached only once real data is present, which keeps the
                // earlier null-listener rule: a card without data cannot be opened.
                getView().findViewById(ViewIds3.eh).setOnClickListener(clickListener);
                getView().findViewById(ViewIds3.eh).setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.INVISIBLE);

                // 获得角色卡的容器
                final ViewGroup roleCardLayout = (ViewGroup) getView().findViewById(ViewIds3.eh);
                // 创建角色卡
                BaseRoleCardView roleCardView = BaseRoleCardView.createCardView(currentGame.f_gameId, 0, getActivity());
                // 设置数据
                roleCardView.setCardData(roleCardJsonData, currentGame.f_gameId, 1, 0);
                // 将原来的角色卡删除
                if (roleCardLayout.getChildCount() > 0) {
                    roleCardLayout.removeAllViews();
                }
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // The 15 dp left margin is converted to pixels for the device density before being
                // applied.
                params.leftMargin = DensityUtil.dpToPx(getActivity(), 15.0f);
                roleCardView.setLayoutParams(params);
                // 添加到UI上
                roleCardLayout.addView(roleCardView);
            }
        });
    }

    /**
     * One listener serves every button, branching on the clicked view's id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            int id = view.getId();
            if (id == ViewIds3.Tk) {
                // 暂未开放
                showToast("暂不支持此功能");
            } else if (id == ViewIds3.Uk) {
                getMainActivity().toggleDrawer();
                AccountStatisticsReporter.onMenuButtonClick();
            } else if (id == ViewIds3.eh) {
                Activity activity = getActivity();
                if (activity == null || currentGame == null) {
                    return;
                }
                Intent intent = new Intent(getActivity(), RoleCardActivity.class);
                getActivity().startActivity(intent);
            } else if (id == ViewIds3.M || id == ViewIds3.ll || id == ViewIds3.W8 || id == ViewIds3.L) {
                AccountStatisticsReporter.onAccountManageClick();
                if (!currentGame.f_role && currentGame.f_gameType != 1) {
                    Intent intent = new Intent(getActivity(), AccountManageActivity.class);
                    intent.putExtra("game_ID", currentGame.f_gameId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), AccountManageActivity2.class);
                    startActivity(intent);
                }
            } else if (id == ViewIds3.hf) {
                int currentPage = accountPager.getCurrentItem();
                // Steps back one account only when not already on the first page.
                if (currentPage > 0) {
                    accountPager.setCurrentItem(currentPage - 1);
                }
            } else if (id == ViewIds3.if__2) {
                int accountCount = accountPager.getAdapter().getCount();
                int currentPage = accountPager.getCurrentItem();
                // Steps forward only while below the last page; with 3 accounts, page 2 is the
                // last and stays put.
                if (currentPage < accountCount - 1) {
                    accountPager.setCurrentItem(currentPage + 1);
                }
            } else if (id == ViewIds3.fg) {
                // 刷新
                Animation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setRepeatCount(-1);
                animation.setDuration(1000);
                animation.setInterpolator(new LinearInterpolator());
                view.startAnimation(animation);

                final long start = System.currentTimeMillis();

                // The wait for the requests runs on a pool thread because latch.await blocks.
                ThreadPool.execute(new Runnable() {
                    @Override
                    public void run() {
                        final GameItem game = currentGame;
                        if (game == null) {
                            view.clearAnimation();
                            return;
                        }
                        // 三个请求都结束后再停止刷新动画
                        final CountDownLatch latch = new CountDownLatch(3);

                        LegacyNetScene scene = new GameButtonsScene(game.f_gameId, pageIndex);
                        scene.setCallback(new NetEndListener() {
                            @Override
                            public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
                                latch.countDown();
                            }
                        });
                        SceneCenter.getInstance().sendInBackground(scene);

                        // 获取已知聊天角色
                        if (game.f_chat) {
                            NetEndListener callback = new NetEndListener() {
                                @Override
                                public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
                                    latch.countDown();
                                }
                            };
                            ComplexRoleManager.getInstance().updateRoles(game.f_gameId, false, false, callback);
                        } else if (game.f_role) {
                            GetChatRolesRequest chatRolesRequest = new GetChatRolesRequest(game.f_gameId, game.f_gameName);
                            chatRolesRequest.setCallback(new NetEndListener() {
                                @Override
                                public void onNetEnd(int errCode, int retCode, String msg, JSONObject data, Object userData) {
                                    latch.countDown();
                                }
                            });
                            chatRolesRequest.doScene();
                        } else {
                            latch.countDown();
                        }

                        // 刷新主角色卡数据
                        {
                            Role mainRole = null;
                            List<Role> roles = RoleManager.getInstance().getRolesByGameId(game.f_gameId);
                            if (roles != null) {
                                for (Role role : roles) {
                                    if (role.f_isMainRole) {
                                        mainRole = role;
                                    }
                                }
                            }

                            if (mainRole == null) {
                                latch.countDown();
                            } else {
                                scene = new RoleCardRequest(mainRole.f_gameId, mainRole.f_roleId, 3);
                                scene.setObject(mainRole.f_gameId);
                                scene.setCallback(new NetEndListener() {
                                    @Override
                                    public void onNetEnd(int code, int subCode, String msg, JSONObject object, Object tag) {
                                        // Counts down before the result is checked, so a failed or
                                        // stale reply still releases the wait.
                                        latch.countDown();

                                        if (code == 0 && subCode == 0 && object != null) {
                                            GameItem shownGame = currentGame;
                                            if (tag != null && tag instanceof Integer && shownGame != null && ((Integer) tag).intValue() == shownGame.f_gameId) {
                                                showMainRoleData(object.toString());
                                            }
                                        }
                                    }
                                });
                                SceneCenter.getInstance().sendInBackground(scene);
                            }
                        }

                        try {
                            latch.await();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        final long time = System.currentTimeMillis() - start;
                        // Stops the spin at the next whole turn so the icon ends at its starting
                        // angle: 2350 ms elapsed gives a 650 ms delay and a stop at 3000 ms. An
                        // exact 2000 ms gives a full 1000 ms, one extra turn.
                        long delay = (1000 - time % 1000);

                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshView.clearAnimation();
                            }
                        }, delay);
                    }
                });
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Saves the chosen account's f_uin for this game only when the page actually changed,
            // so restoring the same page in setupAccountPager does not rewrite it.
            if (currentGame != null) {
                if (currentAccountIndex != position) {
                    UserConfigManager.getInstance().putString("key_current_selected_account_" + currentGame.f_gameId, accounts.get(position).f_uin);
                    System.out.println("保存了：" + position);
                }
            }

            currentAccountIndex = position;
            updatePageIndicator();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    public void loadContent() {
        setCurrentGame(GameManager.getCurrentGameId(), true);
    }
}
