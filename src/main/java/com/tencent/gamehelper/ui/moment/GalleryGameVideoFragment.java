/*
 * Shows one user's game-video feed in a paged, pull-to-refresh list. On view creation it reads the
 * target user, tip text and role from the fragment arguments into requestParams, then builds the
 * list presenter and binds an empty-page placeholder to the list. It also listens, from onCreate
 * until onDestroy, for role-change events aimed at the same user; a new role is passed to the
 * presenter and the list reloads from the top.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.ColorRes;
import bili.InfoFeedAdapter;
import bili.IdRes2;
import bili.GameEventListener;
import bili.AppContext;
import bili.EventCenter;
import bili.ScrollableViewProvider;
import bili.NumberUtil;
import bili.LayoutRes;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;
import com.tencent.mars.xlog.Log;

public class GalleryGameVideoFragment extends BaseContentFragment implements ScrollableViewProvider, GameEventListener {

    private static final String TAG = GalleryGameVideoFragment.class.getSimpleName();

    /**
     * Role whose videos are listed; filled from the arguments and replaced by updateRoleId, which
     * compares against it to skip repeat events.
     */
    private long roleId;

    private int emptyTopOffset;
    private String tips;

    private View rootView;
    private FeedPageListView pageListView;
    private InfoFeedAdapter listPresenter;
    /**
     * Holds the user the feed is built for; eventProc matches its friendUserId against each
     * event's user, so it must exist before any event is handled.
     */
    private ContextWrapper requestParams;

    private SwipeRefreshLayout refreshLayout;

    public GalleryGameVideoFragment() {
    }


    /**
     * Starts from the logged-in user's id, parsed to zero on failure, but any argument bundle
     * overrides it.
     */
    private void initParams() {
        // 当前用户的id
        long currentUserID = NumberUtil.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        long userId = currentUserID;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Bundle.getLong gives 0 when the key is absent, so a bundle without "friendUserId"
            // yields user 0, not the current user.
            userId = bundle.getLong("friendUserId");
            tips = bundle.getString("param_tips");
            roleId = bundle.getLong("roleId");
        }

        requestParams = new ContextWrapper();
        // Must run before initViews, which hands this object to the presenter.
        requestParams.init(userId, 0, 2);
    }

    /**
     * Wires list, refresh layout and presenter together, then sets the empty view to a loading
     * state until the first load result arrives.
     */
    private void initViews(View rootView) {

        refreshLayout = rootView.findViewById(IdRes2.swipe_refresh_layout);

        pageListView = rootView.findViewById(IdRes2.feed_list_view);
        pageListView.setActivity(getActivity());

        listPresenter = new InfoFeedAdapter(getActivity(), pageListView, requestParams, tips, roleId);

        pageListView.setFeedAdapter(listPresenter);
        pageListView.setRefreshLayout(refreshLayout);
        pageListView.setBackgroundColor(getResources().getColor(ColorRes.page_background));

        // 空过页面
        View emptyView = rootView.findViewById(IdRes2.empty_view);
        String emptyJson = "";
        if (getArguments() != null) {
            emptyJson = getArguments().getString("PARAM_EMPTY");
        }
        //json不合法默认提示
        GalleryMainFragment.bindEmptyView("暂时还没有精彩的游戏时刻，加油！", emptyJson, emptyView.findViewById(IdRes2.tv_tips_download));

        // Lifts the empty view by emptyTopOffset; with an offset of 10 and a layout margin of 30,
        // the top margin becomes 20.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        marginLayoutParams.topMargin = marginLayoutParams.topMargin - emptyTopOffset;
        emptyView.setLayoutParams(marginLayoutParams);
        pageListView.setEmptyView(emptyView);
        emptyView.findViewById(IdRes2.loading_view).setVisibility(View.VISIBLE);
        //http 请求完成后才展示
        emptyView.findViewById(IdRes2.tv_tips_download).setVisibility(View.GONE);
        // showEmpty swaps the spinner for the hint text whatever hasData holds, so the hint only
        // appears once a request has finished.
        pageListView.setPageHandler(new LoadListener() {
            @Override
            public void showEmpty(boolean hasData) {
                emptyView.findViewById(IdRes2.loading_view).setVisibility(View.GONE);
                emptyView.findViewById(IdRes2.tv_tips_download).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Equal ids do nothing, which avoids a needless reload when several events carry the same
     * role.
     */
    private void updateRoleId(long newRoleId) {
        if (newRoleId != roleId) {
            roleId = newRoleId;
            listPresenter.setRoleId(roleId);
            // 重新加载数据
            AppContext.getInstance().getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    pageListView.refreshFromTop();
                }
            });
        }
    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_ROLE_AREA_CHANGED: {
                if (param == null) {
                    return;
                }
                Object[] data = (Object[]) param;
                // The array needs more than three elements and Long values in slots 0 to 2;
                // anything else is dropped silently.
                if (data.length <= 3 || (!(data[0] instanceof Long)) || (!(data[1] instanceof Long)) || (!(data[2] instanceof Long))) {
                    return;
                }
                // Slot 2 holds the user id here; events for another user's page are ignored.
                Long friendUserId = (Long) data[2];
                if (friendUserId != requestParams.friendUserId) {
                    return;
                }
                long roleId = ((Long) data[0]).longValue();
                updateRoleId(roleId);
                break;
            }
            case ON_ROLE_LIST_CHANGE_ROLE: {
                if (param == null) {
                    return;
                }
                Object[] data = (Object[]) param;
                // This event needs at least two elements, with the user id in slot 1.
                if (data.length <= 1 || (!(data[0] instanceof Long)) || (!(data[1] instanceof Long))) {
                    return;
                }
                Object obj = data[1];
                Long friendUserId = (Long) obj;
                if (friendUserId != requestParams.friendUserId) {
                    return;
                }
                long roleId = ((Long) data[0]).longValue();
                updateRoleId(roleId);
                break;
            }
        }
    }

    @Override
    public View getView3() {
        if (rootView != null) {
            return rootView.findViewById(IdRes2.feed_list_view);
        } else {
            return pageListView;
        }
    }

    @Override
    protected void onPageShow() {
        // The tab-change event is sent only when the view exists, so a page shown before inflation
        // stays silent.
        super.onPageShow();
        if (getView() != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.v(TAG, "OnAttach");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Observers live from onCreate to onDestroy, not with the view, so events can arrive while
        // pageListView belongs to an old view.
        EventCenter.getInstance().registerObserver(EventId.ON_ROLE_AREA_CHANGED, this);
        EventCenter.getInstance().registerObserver(EventId.ON_ROLE_LIST_CHANGE_ROLE, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(TAG, "onCreateView");
        // The root view is inflated once and reused, but initParams and initViews run on each
        // call, rebuilding the params and presenter.
        if (rootView == null) {
            rootView = inflater.inflate(LayoutRes.fragment_gallery_game_video, null);
        }

        initParams();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventCenter.getInstance().removeObserver(EventId.ON_ROLE_AREA_CHANGED, this);
        EventCenter.getInstance().removeObserver(EventId.ON_ROLE_LIST_CHANGE_ROLE, this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.v(TAG, "onDestroyView");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化时也算是显示一次
        EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
        Log.v(TAG, "onViewCreated");
    }

    @Override
    public void loadContent() {
        Log.v(TAG, "updateView");
    }
}
