/*
 * Shows a user's game screenshots in a FeedPageListView backed by PhotoFeedAdapter, filtered by a
 * role id. initArguments builds the ContextWrapper and reads tips and roleId before initView
 * builds the adapter, sets a default tips text and wires the empty view. Role-change events are
 * observed from onCreate to onDestroy, longer than the view lives, and eventProc passes a new role
 * id to setRoleId only when the event names this gallery's user. setRoleId updates the adapter and
 * posts listView.onResume to the main handler.
 */
package com.tencent.gamehelper.ui.moment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.ColorRes;
import bili.PhotoFeedAdapter;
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

public class GalleryGamePicFragment extends BaseContentFragment implements ScrollableViewProvider, GameEventListener {
    private View rootView;
    private SwipeRefreshLayout refreshLayout;
    private FeedPageListView listView;
    private PhotoFeedAdapter feedAdapter;
    private ContextWrapper wrapper;
    private String tips;
    private int topOffset;
    /**
     * Set from arguments, with 0 when the key is missing, and later changed only by setRoleId.
     */
    private long roleId;

    /**
     * friendUserId from arguments, when present, replaces the signed-in account id, and a missing
     * key yields 0.
     */
    private void initArguments() {
        long userId = NumberUtil.parseLongOrZero(AccountMgr.getInstance().getPlatformAccountInfo().userId);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getLong("friendUserId");
            this.tips = arguments.getString("param_tips");
            this.roleId = arguments.getLong("roleId");
        }
        this.wrapper = new ContextWrapper();
        this.wrapper.init(userId, 0, 2);
    }

    private void initView(View view) {
        this.refreshLayout = (SwipeRefreshLayout) view.findViewById(IdRes2.swipe_refresh);
        this.listView = (FeedPageListView) view.findViewById(IdRes2.gallery_list);
        this.listView.setActivity(getActivity());
        this.listView.setBackgroundColor(getResources().getColor(ColorRes.game_pic_bg));
        // An empty or null tips argument falls back to a fixed prompt text.
        if (TextUtils.isEmpty(this.tips)) {
            this.tips = "游戏截图仅保留最近300张，快点分享到动态吧";
        }
        this.feedAdapter = new PhotoFeedAdapter(getActivity(), this.listView, this.wrapper, this.tips, this.roleId);
        this.listView.setFeedAdapter(this.feedAdapter);
        this.listView.setRefreshLayout(this.refreshLayout);
        final View emptyView = view.findViewById(IdRes2.empty_view);
        GalleryMainFragment.bindEmptyView("暂时还没有精彩的游戏截图，加油！", getArguments() != null ? getArguments().getString("PARAM_EMPTY") : "", emptyView.findViewById(IdRes2.empty_content));
        // Only topMargin is adjusted, so the empty view keeps its layout height; e.g. topMargin 0
        // and topOffset 120 give -120.
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) emptyView.getLayoutParams();
        marginLayoutParams.topMargin -= this.topOffset;
        emptyView.setLayoutParams(marginLayoutParams);
        this.listView.setEmptyView(emptyView);
        emptyView.findViewById(IdRes2.loading_view).setVisibility(View.VISIBLE);
        emptyView.findViewById(IdRes2.empty_content).setVisibility(View.GONE);
        this.listView.setPageHandler(new LoadListener() {

            @Override
            public void showEmpty(boolean empty) {
                emptyView.findViewById(IdRes2.loading_view).setVisibility(View.GONE);
                emptyView.findViewById(IdRes2.empty_content).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * A repeated id returns early, leaving adapter and list alone; feedAdapter must exist, so
     * initView has to have run. listView.onResume is posted to the main handler so it runs on the
     * main thread after the current message, with the adapter already holding the new id.
     */
    private void setRoleId(long roleId) {
        if (roleId != this.roleId) {
            this.roleId = roleId;
            this.feedAdapter.setRoleId(roleId);
            AppContext.getInstance().getMainHandler().post(new Runnable() {

                public void run() {
                    GalleryGamePicFragment.this.listView.onResume();
                }
            });
        }
    }

    @Override
    public void eventProc(EventId eventId, Object obj) {
        switch (eventId) {
            // Payload is an Object[] of at least four items: [0] the new role id and [1] both
            // Long, and [2] the user id as Long; e.g. {5L, 7L, 1001L, x} with friendUserId 1001
            // calls setRoleId(5), while user 1002 returns early.
            case ON_ROLE_AREA_CHANGED:
                if (obj != null) {
                    Object[] objArr = (Object[]) obj;
                    if (objArr.length > 3 && (objArr[0] instanceof Long) && (objArr[1] instanceof Long)) {
                        Object userIdArg = objArr[2];
                        if (userIdArg instanceof Long) {
                            if (((Long) userIdArg).longValue() != this.wrapper.friendUserId) {
                                return;
                            }
                            setRoleId(((Long) objArr[0]).longValue());
                        }
                    }
                }
                break;
            // Payload needs at least two items: [0] the role id and [1] the user id, both Long.
            case ON_ROLE_LIST_CHANGE_ROLE:
                if (obj != null) {
                    Object[] objArr = (Object[]) obj;
                    if (objArr.length > 1 && (objArr[0] instanceof Long)) {
                        Object userIdArg = objArr[1];
                        if (userIdArg instanceof Long) {
                            if (((Long) userIdArg).longValue() != this.wrapper.friendUserId) {
                                return;
                            }
                            setRoleId(((Long) objArr[0]).longValue());
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void loadContent() {
    }

    /**
     * Prefers the list inside the inflated layout; before onCreateView both rootView and listView
     * are null.
     */
    @Override
    public View getView3() {
        View view = this.rootView;
        if (view != null) {
            return view.findViewById(IdRes2.gallery_list);
        }
        return this.listView;
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        if (getView() != null) {
            EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
        }
    }

    /**
     * Observers are registered here rather than with the view, so role changes also arrive while
     * no view exists; onDestroy removes them.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        EventCenter.getInstance().registerObserver(EventId.ON_ROLE_AREA_CHANGED, this);
        EventCenter.getInstance().registerObserver(EventId.ON_ROLE_LIST_CHANGE_ROLE, this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(LayoutRes.fragment_gallery, (ViewGroup) null);
        initArguments();
        initView(this.rootView);
        return this.rootView;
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
    }

    /**
     * Posts ON_GALLERY_TAB_CHANGE with 0 each time a view is created.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        EventCenter.getInstance().postEventWithData(EventId.ON_GALLERY_TAB_CHANGE, 0L);
    }
}
