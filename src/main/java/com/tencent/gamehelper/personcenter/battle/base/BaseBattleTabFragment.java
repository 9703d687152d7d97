/*
 * An abstract base fragment for battle tabs on a person home page. onCreate builds the subclass
 * adapter and registers with EventBus. onCreateView binds the list, refresh and network state
 * views, registers for role-area changes and shows the parent's role card data. Role card JSON
 * reaches the subclass through updateRoleCard, either from the parent's RoleModel or from a
 * RoleCardRequest sent when the role area changes. Pull-to-refresh and account broadcasts all go
 * through reloadData2, which asks a NormalRoleCardPresenter to prepare its roles. Each
 * registration is paired with a removal in onDestroyView or onDestroy.
 */
package com.tencent.gamehelper.personcenter.battle.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.BaseRoleCardPresenter;
import bili.EmptyHelper;
import bili.EventBus;
import bili.EventCenter;
import bili.GameEventListener;
import bili.LayoutIds;
import bili.NetEndListener;
import bili.NetStateHelper;
import bili.NormalRoleCardPresenter;
import bili.MiscUtils;
import bili.RoleCardRequest;
import bili.SceneCenter;
import bili.Subscribe;
import bili.ViewIds3;
import bili.ScrollableViewProvider;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleModel;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.skin.SkinSwipeRefreshLayout;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseBattleTabFragment extends HomePageBaseFragment implements ScrollableViewProvider, GameEventListener {

    private static final String TAG = BaseBattleTabFragment.class.getSimpleName();
    /**
     * Created in onCreate, which runs before onCreateView, so bindViews can attach it to the list.
     */
    protected ArrayAdapter adapter;
    /**
     * Created in bindViews, so showEmptyState and showErrorState work only after onCreateView.
     */
    protected NetStateHelper stateHelper;
    private View tipBar;
    private BaseBattleEmptyView emptyView;
    protected SkinSwipeRefreshLayout refreshLayout;
    protected ListView listView;

    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            reloadData2();
        }
    };

    /**
     * Runs after a role card request finishes and hands the work to the UI thread. errCode and
     * errType are not checked. The full response goes to updateRoleCard with refresh set to true
     * only when it has a "data" object.
     */
    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int errCode, int errType, String msg, final org.json.JSONObject jsonObj,
                             Object saveData) {
            ThreadPool.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (jsonObj == null)
                        return;
                    org.json.JSONObject data = jsonObj.optJSONObject("data");
                    if (data != null) {
                        data.optString("roleName");
                        data.optString("roleIcon");
                        MiscUtils.getLong(data, "roleId");
                        updateRoleCard(jsonObj.toString(), true);
                    }
                }
            });
        }
    };

    /**
     * Must run before refreshRoleData, because that method and the state methods use
     * refreshLayout, stateHelper and emptyView.
     */
    private void bindViews(View view) {
        View networkErrorView = view.findViewById(ViewIds3.net_error);

        tipBar = view.findViewById(ViewIds3.tip_bar);
        tipBar.setVisibility(View.GONE);

        refreshLayout = (SkinSwipeRefreshLayout) view.findViewById(ViewIds3.swipe_refresh);
        refreshLayout.setOnRefreshListener(refreshListener);

        listView = view.findViewById(ViewIds3.list_view);
        emptyView = new BaseBattleEmptyView(getActivity());
        // The empty view is added as a list header, so it scrolls with the list above the adapter
        // rows. It stays invisible until showEmptyState shows its container.
        listView.addHeaderView(emptyView);
        listView.setAdapter(adapter);

        // 网络状态交互处理辅助类
        LinearLayout loadingLayout = view.findViewById(ViewIds3.loading_layout);
        stateHelper = new NetStateHelper(getActivity(), loadingLayout, networkErrorView);
        // The loading state shows until showEmptyState or showErrorState switches it.
        stateHelper.showLoading();

        // The first tip text is the home page's signature, if one exists.
        if (getParentHomePage() != null && getParentHomePage().getHomePageInfo() != null) {
            onSubtitleChanged(getParentHomePage().getHomePageInfo().signature);
        }
    }

    @Override
    public void onSubtitleChanged(String subtitle) {
        if (tipBar != null && !TextUtils.isEmpty(subtitle)) {
            tipBar.setVisibility(View.VISIBLE);
            ((TextView) tipBar.findViewById(ViewIds3.tip_text)).setText(subtitle);
            tipBar.findViewById(ViewIds3.tip_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSubtitleChanged(null);
                }
            });
        } else if (tipBar != null) {
            tipBar.setVisibility(View.GONE);
        }
    }

    /**
     * After 300 ms, calls prepareRoles when the parent's presenter is a NormalRoleCardPresenter.
     * In either case the refresh spinner stops. No data is loaded here directly.
     */
    protected void reloadData2() {
        ThreadPool.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                BaseRoleCardPresenter presenter = null;
                if (getParentHomePage() != null) {
                    presenter = getParentHomePage().getPresenter();
                }
                if (presenter != null && presenter instanceof NormalRoleCardPresenter) {
                    ((NormalRoleCardPresenter) presenter).prepareRoles();

                    refreshLayout.setRefreshing(false);
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 300);
    }

    public SwipeRefreshLayout getRefreshLayout() {
        return refreshLayout;
    }

    /**
     * Reports whether the page belongs to the current user (isSelf). It expects a parent home
     * page.
     */
    public boolean isRoleBound() {
        HomePageInfo info = getParentHomePage().getHomePageInfo();
        return info != null && info.isSelf();
    }

    /**
     * Refreshes role data first. Logging is skipped when there is no parent or the activity is
     * gone.
     */
    public void logRoleModeList() {
        refreshRoleData(true);
        HomePageBaseFragment parent = getParentHomePage();
        if (parent == null || isActivityGone())
            return;
        List<Role> modeList = parent.getRoles();
        TLog.d(TAG, "roleModeList:" + modeList);
    }

    /**
     * 绑定了游戏角色/没有绑定游戏角色
     */
    private void refreshRoleData(boolean refresh) {
        // With a RoleModel, its roleCardJSon goes to updateRoleCard and pull-to-refresh is
        // enabled. Without one, the empty state is shown. An early return skips stopping the
        // spinner.
        HomePageBaseFragment parent = getParentHomePage();
        if (parent == null || isActivityGone()) {
            return;
        }

        RoleModel roleModel = parent.getRoleModel();
        if (roleModel != null) {
            updateRoleCard(roleModel.roleCardJSon, refresh);
            refreshLayout.setEnabled(true);
        } else {
            showEmptyState();
        }

        refreshLayout.setRefreshing(false);
    }

    /**
     * On the user's own page, a message and a Bind button that opens account management. On
     * another user's page, only the message. Pull-to-refresh is disabled because there is nothing
     * to reload.
     */
    protected void showEmptyState() {
        stateHelper.showContent();

        emptyView.showContainer();
        if (isRoleBound()) {
            emptyView.showMessage("你还没有绑定账号\n暂无数据~");
            emptyView.showActionButton("绑定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchAccountManage();
                }
            });
        } else {
            emptyView.showMessage("TA还没有绑定账号\n暂无数据~");
            emptyView.hideActionButton();
        }
        refreshLayout.setEnabled(false);
    }

    /**
     * Shows the network error view, whose retry action calls reloadData2. Pull-to-refresh is
     * disabled while the error is shown.
     */
    public void showErrorState() {
        stateHelper.showNetError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadData2();
            }
        });
        refreshLayout.setEnabled(false);
    }

    /**
     * Subclasses render the role card JSON. refresh tells them whether this is a reload.
     */
    protected abstract void updateRoleCard(String json, boolean refresh);


    @Override
    public void eventProc(EventId id, Object event) {
        if (isActivityGone() || getParentHomePage() == null) {
            return;
        }

        switch (id) {
            // Expects an Object[] of {roleId, areaId, ownerId} as Longs, then a String, with at
            // least four entries. For example, {7L, 3L, 42L, "1"} on a page whose ownerId is 42
            // requests the card for role 7 in area 3.
            case ON_ROLE_AREA_CHANGED: {
                if (event == null) {
                    return;
                }
                Object[] args = (Object[]) event;
                if (args.length <= 3) {
                    return;
                }

                if (getParentHomePage().getHomePageInfo() == null) {
                    return;
                }
                HomePageInfo info = getParentHomePage().getHomePageInfo();
                if (args[0] instanceof Long && args[1] instanceof Long && args[2] instanceof Long) {
                    if (((Long) args[2]).longValue() != info.ownerId) {
                        return;
                    }
                    final long roleId = ((Long) args[0]).longValue();
                    long areaId = ((Long) args[1]).longValue();
                    try {
                        Integer.parseInt((String) args[3]);
                    } catch (Exception e) {

                    }
                    // On the user's own page the request is sent with 0 as the third id. On
                    // another user's page, the matching role is first made current in the
                    // presenter, and the current account role id is sent instead.
                    if (isRoleBound()) {
                        LegacyNetScene roleCardRequest = new RoleCardRequest(info.pageCount, roleId, 0L, areaId, 4);
                        roleCardRequest.setCallback(netCallback);
                        SceneCenter.getInstance().sendInBackground(roleCardRequest);
                        return;
                    }
                    HomePageBaseFragment parent = getParentHomePage();
                    if (parent != null) {
                        List<Role> roles = parent.getRoles();
                        if (roles != null && !roles.isEmpty()) {
                            // Every role with a matching id sets the index, so the last match
                            // wins.
                            for (int i = 0; i < roles.size(); i++) {
                                if (roles.get(i).f_roleId == roleId && parent.getPresenter() != null)
                                    parent.getPresenter().setCurRoleIndex(i);
                            }
                        }
                    }

                    LegacyNetScene roleCardRequest = new RoleCardRequest(info.pageCount, roleId, AccountMgr.getInstance().getCurrentRoleId(), areaId, 4);
                    roleCardRequest.setCallback(netCallback);
                    SceneCenter.getInstance().sendInBackground(roleCardRequest);
                }
            }
            break;
            default:
                break;
        }
    }

    @Override
    public View getView3() {
        return listView;
    }

    /**
     * 监听qq的登录状态
     */
    @Subscribe(topic = "id_login_qq_status_changed")
    public void onBroadcastLoginState(Map<String, Object> map) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadData2();
            }
        });
    }

    /**
     * 监听绑定角色消息
     */
    @Subscribe(topic = "Account_Bind_Game_Role")
    public void onGameRoleBound(Map<String, Object> map) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadData2();
            }
        });
    }

    /**
     * 监听绑定steamAccount消息
     */
    @Subscribe(topic = "Account_Bind_Steam_Account")
    public void onSteamAccountBound(Map<String, Object> map) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadData2();
            }
        });
    }

    /**
     * 监听解除绑定消息
     */
    @Subscribe(topic = "Account_Bind_Delete_Bind")
    public void onSteamAccountUnBound(Map<String, Object> map) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                reloadData2();
            }
        });
    }

    @Override
    public void loadContent() {
    }

    @Override
    public HomePageBaseFragment.PanelListener getPanelListener() {
        return null;
    }

    @Override
    public HomePageBaseFragment.SlideListener getSlideListener() {
        return null;
    }

    @Override
    public void notifyChildrenData(Object obj) {
        ThreadPool.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                logRoleModeList();
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = createAdapter();
        EventBus.getInstance().register(this);
        // EventBus is released in onDestroy. The role-area observer is registered with the view.
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(LayoutIds.fragment_battle_tab, container, false);
        bindViews(view);
        // This observer is released in onDestroyView, so each new view registers it again.
        EventCenter.getInstance().registerObserver(EventId.ON_ROLE_AREA_CHANGED, this);

        // Stays false unless the presenter is a NormalRoleCardPresenter that reports a bound game.
        // The value becomes the refresh flag for the first updateRoleCard call.
        boolean isBindGame = false;
        if (getParentHomePage() != null && getParentHomePage().getPresenter() != null && getParentHomePage().getPresenter() instanceof NormalRoleCardPresenter) {
            isBindGame = ((NormalRoleCardPresenter) getParentHomePage().getPresenter()).isBindGame();
        }
        refreshRoleData(isBindGame);

        return view;
    }

    /**
     * Always false for this base fragment.
     */
    public boolean isAutoRefreshEnabled() {
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void notifyTabChanged(int pageId) {
        if (getParentHomePage() != null) {
            BaseRoleCardPresenter presenter = this.getParentHomePage().getPresenter();
            if (presenter != null) {
                Role role = presenter.getRoleModel(pageId);
                HomePageInfo info = getParentHomePage().getHomePageInfo();
                if (role != null && info != null) {
                    EventCenter.getInstance().postEvent(EventId.ON_ROLE_LIST_CHANGE_ROLE, role.f_roleId, info.ownerId);
                }
            }
        }
        notifyChildrenData(null);
    }

    public abstract ArrayAdapter createAdapter();

    protected EmptyHelper emptyHelper = new EmptyHelper();

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventCenter.getInstance().removeObserver(EventId.ON_ROLE_AREA_CHANGED, this);
    }
}
