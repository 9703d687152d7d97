/*
 * Shows a profile's game roles as a paged list, with an empty state, event-driven refreshes and a
 * one-time tip popup. onCreateView runs initData first, which reads the arguments and builds the
 * user context, and then initViews, which wires the list to the adapter and to loadCallback.
 * loadCallback decides between the empty message and the content, and after a load it may post
 * tipsRunnable. eventProc and hideSwitchListener reset paging when outside events arrive. Those
 * observers are registered in initData and removed in onDestroyView, so the two calls stay paired
 * for each created view.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.AppContext;
import bili.ColorRes4;
import bili.FloatDensityUtil;
import bili.DrawableIds3;
import bili.StateViewHelper;
import bili.EventCenter;
import bili.TypedEventListener;
import bili.GameEventListener;
import bili.GameIdMapping;
import bili.LayoutIds;
import bili.LoadListener;
import bili.MmkvPrefs;
import bili.NumberUtils;
import bili.StatReporter;
import bili.TipPopup2;
import bili.ViewIds3;
import bili.ScrollableViewProvider;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.ui.account.MyAccountManageActivity;
import com.tencent.gamehelper.ui.game.AddGameActivity;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.gamehelper.ui.moment.model.GameInfoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人主页-游戏
 */
public class GameFragment extends BaseContentFragment implements ScrollableViewProvider, GameEventListener {

    /**
     * Log tag used by every TLog call in this class.
     */
    private String tag = GameFragment.class.getSimpleName();

    private FeedPageListView pageList;
    private PersonalGameAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private StateViewHelper emptyHelper;
    /**
     * The "empty" object from the "param_config" argument; it stays null when the argument is
     * absent or not valid JSON, and the built-in Chinese messages are then used.
     */
    private JSONObject emptyConfig;

    private ContextWrapper userContext;
    private View rootView;
    private long roleId;

    /**
     * Set by the first onFinish; setUserVisibleHint posts the tip only after this, so a tip never
     * shows before the list has loaded once.
     */
    private boolean hasLoaded = false;

    private LoadListener loadCallback = new LoadListener() {
        @Override
        public void onStart() {
            LoadListener.super.onStart();
            TLog.d(tag, "onStart.");
        }

        @Override
        public void showEmpty(boolean empty) {
            // Runs on every load result; a finished page that is empty only shows the empty state
            // when the adapter also holds no items.
            TLog.d(tag, "onEmpty." + empty);
            if (isActivityGone()) {
                return;
            }
            if (empty && adapter.getCount() == 0) {
                // Equal ids mean the viewer is looking at their own profile, so the empty state
                // offers an add button; other profiles get a message with no action.
                if (userContext.friendUserId == userContext.userId) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With platformId 1002 the button opens account management with
                            // argument 1; on any other platform it opens the add-game screen with
                            // an empty list.
                            if (GameIdMapping.platformId == 1002) {
                                MyAccountManageActivity.launch(getActivity(), 1);
                            } else {
                                AddGameActivity.start(getActivity(), new ArrayList<>());
                            }
                        }
                    };
                    if(emptyConfig != null) {
                        // When emptyConfig exists, its "t" string replaces the default text but
                        // keeps the own-profile button.
                        emptyHelper.showMessage(emptyConfig.optString("t"), "添加游戏/角色", listener);
                    } else {
                        emptyHelper.showMessage("当前暂无游戏角色", "添加游戏/角色", listener);
                    }
                } else {
                    if(emptyConfig != null) {
                        emptyHelper.showConfig(emptyConfig);
                    } else {
                        emptyHelper.showMessage("当前暂无游戏角色");
                    }
                }
            } else {
                emptyHelper.showContent();
            }
        }

        @Override
        public void onFinish() {
            LoadListener.super.onFinish();
            TLog.d(tag, "onComplete.");

            //check empty
            if (adapter != null && adapter.getCount() != 0) {
                emptyHelper.showContent();
            }
            hasLoaded = true;
            if (userContext.userId == userContext.friendUserId) {
                // The flag is read again on each finish under the key "tips_" plus the signed-in
                // user's id, because tipsRunnable may have committed it since initData read it.
                tipsShown = MmkvPrefs.getDefault().getBooleanOr(String.format("tips_%d", AccountMgr.getInstance().getMyselfUserId()), false);
                if (!tipsShown) {
                    // A zero delay still defers the popup to a later main-thread message, after
                    // the list has handled this load.
                    AppContext.getInstance().getMainHandler().postDelayed(tipsRunnable, 0L);
                }
            }
        }
    };
    /**
     * Whether the tip has been shown; read from MMKV in initData, onFinish and setUserVisibleHint
     * and set by tipsRunnable.
     */
    boolean tipsShown = false;
    private Runnable tipsRunnable = new Runnable() {
        @Override
        public void run() {
            // Fragment callbacks can outlive the activity, so the popup is only built while a live
            // Activity context exists.
            if (getContext() instanceof  Activity) {
                if (((Activity) getContext()).isDestroyed()) {
                    return;
                }
                // The first popup needs the fragment to be the visible page and
                // GameManager.isNewCommon(); it then commits the flag under the signed-in user's
                // key.
                if (getUserVisibleHint() && isVisible() && GameManager.isNewCommon()) {
                    TipPopup2 popup = new TipPopup2(getContext(), DrawableIds3.K0);
                    popup.show(pageList, getView());
                    popup.setCloseVisible(true);
                    MmkvPrefs.getDefault().putBooleanCommit(String.format("tips_%d", AccountMgr.getInstance().getMyselfUserId()), true);
                }

            }
            // A second popup with the reorder hint is posted 100 ms later on the own profile. Its
            // flag is written under the key for userContext.userId, and tipsShown is set before
            // posting so that a repeat run does not queue it twice.
            if (userContext.userId == userContext.friendUserId) {
                if (GameManager.isNewCommon() && !tipsShown) {
                    tipsShown = true;
                    MmkvPrefs.getDefault().putBooleanCommit(String.format("tips_%d", userContext.userId), tipsShown);
                    AppContext.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() instanceof Activity) {
                                if (((Activity) getContext()).isDestroyed()) {
                                    return;
                                }
                                TipPopup2 popup = new TipPopup2(getContext(), "长按角色卡可进行排序管理");
                                popup.show(pageList, getView());
                            }
                        }
                    }, 100L);
                }
            }
        }
    };


    @Override
    public void loadContent() {

    }

    /**
     * Sends one stat report per stay when any loaded role has gameId 20003; the loop breaks on the
     * first match, so further matches add nothing.
     */
    @Override
    public void onStayDuration(long time) {
        super.onStayDuration(time);

        if (time > 0 && adapter != null) {
            List<GameInfoItem> gameInfoItems = adapter.getItems();
            if (gameInfoItems != null && gameInfoItems.size() > 0) {
                for (GameInfoItem gameInfoItem : gameInfoItems) {
                    if (gameInfoItem == null) continue;
                    if (gameInfoItem.gameId > 0 && gameInfoItem.gameId == 20003) {
                        StatReporter.report("590", "23186", null);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        if (id == null) {
            return;
        }
        switch (id) {
            case ON_BATTLE_ROLE_INFO_UPDATE:
            case ON_BATTLE_ROLE_RANKTYPE_UPDATE:
                if (userContext == null || userContext.userId != userContext.friendUserId) {
                    break;
                }
            case ON_REFRESH_GAME_TAB:
            case ON_OPEN_HIDE_ROLE:
            case ON_HOMEPAGE_TIPS_HIDE:
                if (pageList != null) {
                    // Events may arrive off the main thread, so the header update and paging reset
                    // are moved to the UI thread.
                    ThreadPool.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // updateHeader is called before resetPaging so the header is current
                            // before the list reloads.
                            adapter.updateHeader();
                            pageList.resetPaging();
                        }
                    });
                }

        }
    }

    /**
     * Any HideSwitchEvent posted through EventCenter reloads the list from the first page on the
     * UI thread.
     */
    TypedEventListener<HideSwitchEvent> hideSwitchListener = new TypedEventListener<HideSwitchEvent>() {
        @Override
        public void onEvent(HideSwitchEvent event) {
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TLog.d(tag, "更新战绩隐藏开关。");
                    if (pageList != null) {
                        pageList.resetPaging();
                    }
                }
            });
        }
    };

    @Override
    public View getView3() {
        if (rootView != null) {
            return rootView.findViewById(ViewIds3.H7);
        }
        return pageList;
    }

    /**
     * Marker type with no fields; only its class is used to route events to hideSwitchListener.
     */
    public static class HideSwitchEvent {

    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not applied
        // against the container.
        rootView = inflater.inflate(LayoutIds.s2, null);
        // initData must run first because initViews hands userContext and roleId to the adapter.
        initData();
        initViews(rootView);
        return rootView;
    }

    private void initViews(View view) {
        ViewGroup emptyContainer = (ViewGroup) view.findViewById(ViewIds3.K6);
        // The empty-state container is emptied and shown so StateViewHelper starts from a blank
        // container and shows the loading state at once.
        emptyContainer.setVisibility(View.VISIBLE);
        emptyContainer.removeAllViews();
        pageList = (FeedPageListView) view.findViewById(ViewIds3.H7);
        emptyHelper = new StateViewHelper(getContext(), emptyContainer, pageList);
        emptyHelper.setTopMargin(FloatDensityUtil.dipToPx(getContext(), 60.0F));
        emptyHelper.showLoading();

        refreshLayout = (SwipeRefreshLayout) view.findViewById(ViewIds3.Qj);
        pageList.setRefreshLayout(refreshLayout);
        pageList.setActivity(getActivity());
        int platformId = GameIdMapping.platformId;
        // Background colour is chosen per platform id, with ColorRes4.Z used for any id other than
        // 1002 and 1001.
        if (platformId == 1002) {
            pageList.setBackgroundColor(getResources().getColor(ColorRes4.l0));
        } else if (platformId == 1001) {
            pageList.setBackgroundColor(getResources().getColor(ColorRes4.w));
        } else {
            pageList.setBackgroundColor(getResources().getColor(ColorRes4.Z));
        }

        adapter = new PersonalGameAdapter(getActivity(), pageList, userContext);
        adapter.setRoleId(roleId);
        // The adapter gets the same StateViewHelper instance so that it can drive the empty and
        // loading states too.
        adapter.refreshHelper = emptyHelper;
        pageList.setPageHandler(loadCallback);
        pageList.setFeedAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventCenter.getInstance().removeObserver(EventId.ON_REFRESH_GAME_TAB, this);
        EventCenter.getInstance().removeObserver(EventId.ON_OPEN_HIDE_ROLE, this);
        EventCenter.getInstance().removeObserver(EventId.ON_BATTLE_ROLE_INFO_UPDATE, this);
        EventCenter.getInstance().removeObserver(EventId.ON_BATTLE_ROLE_RANKTYPE_UPDATE, this);
        EventCenter.getInstance().removeObserver(EventId.ON_HOMEPAGE_TIPS_HIDE, this);
        EventCenter.getInstance().removeGlobalListener(hideSwitchListener);
        // Resets the state view to content so a loading or empty overlay does not remain when the
        // view is torn down.
        emptyHelper.showContent();
    }

    private void initData() {
        // The default is the signed-in account's own id, but when arguments exist, getLong returns
        // 0 for a missing "friendUserId" and replaces that default.
        long friendUserId = NumberUtils.parseLongSafe(AccountMgr.getInstance().getPlatformAccountInfo().userId);

        Bundle args = getArguments();
        if (args != null) {
            friendUserId = args.getLong("friendUserId");
            roleId = args.getLong("roleId", 0L);
            String jsonRao = args.getString("param_config");
            if (!TextUtils.isEmpty(jsonRao)) {
                try {
                    emptyConfig = new JSONObject(jsonRao).optJSONObject("empty");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        userContext = new ContextWrapper();
        // userContext.userId and friendUserId, compared throughout this class to detect the own
        // profile, come from this init call.
        userContext.init(friendUserId, 0, 2);

        EventCenter.getInstance().registerObserver(EventId.ON_REFRESH_GAME_TAB, this);
        EventCenter.getInstance().registerObserver(EventId.ON_OPEN_HIDE_ROLE, this);
        EventCenter.getInstance().registerObserver(EventId.ON_BATTLE_ROLE_INFO_UPDATE, this);
        EventCenter.getInstance().registerObserver(EventId.ON_BATTLE_ROLE_RANKTYPE_UPDATE, this);
        EventCenter.getInstance().registerObserver(EventId.ON_HOMEPAGE_TIPS_HIDE, this);
        // Every registration here has a matching removal in onDestroyView; adding one without the
        // other leaves the fragment subscribed after its view is gone.
        EventCenter.getInstance().registerForClass(HideSwitchEvent.class, hideSwitchListener);

        tipsShown = MmkvPrefs.getDefault().getBooleanOr(String.format("tips_%d", userContext.userId), false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The flag is reread on each visibility change because it may have been committed by
        // tipsRunnable or elsewhere since the last read.
        tipsShown = MmkvPrefs.getDefault().getBooleanOr(String.format("tips_%d", AccountMgr.getInstance().getMyselfUserId()), false);
        if (isVisibleToUser) {
            if (hasLoaded && !tipsShown) {
                AppContext.getInstance().getMainHandler().postDelayed(tipsRunnable, 0L);
            }
        } else {
            // Hiding the page cancels only a pending tipsRunnable; the 100 ms follow-up popup it
            // may already have posted stays queued.
            AppContext.getInstance().getMainHandler().removeCallbacks(tipsRunnable);
        }
    }
}
