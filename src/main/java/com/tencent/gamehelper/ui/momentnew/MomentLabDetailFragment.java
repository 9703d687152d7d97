/*
 * Shows a feed of moments filtered by a label, with a button to post a new moment under that
 * label. onCreateView subscribes to feed events, reads labId, tagId and name from the arguments,
 * builds queryParams in initContext, and then initViews creates the adapter from those params and
 * wires up the recycler view, the pull-to-refresh layout and the footer. Like, comment, delete and
 * edit events patch the adapter in place, and list-scroll events show or hide the post button. A
 * successful return from the posting screen refreshes the list, and subscriptions are dropped in
 * onDestroyView.
 */
package com.tencent.gamehelper.ui.momentnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.EventSubscriptions;
import bili.GameEventListener;
import bili.IdRes2;
import bili.LayoutRes;
import bili.LoadListener;
import bili.RoleBindingHelper;
import bili.NetworkUtil2;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.FeedItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.ui.moment.ContextWrapper;
import com.tencent.gamehelper.ui.moment.MomentBaseFragment;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.moment2.FocusMomentRecyclerAdapter;
import com.tencent.gamehelper.ui.moment2.recycler.FeedRecyclerView;
import com.tencent.gamehelper.ui.momentnew.adapter.MomentLabDetailFeedAdapter;

import java.util.HashMap;

/**
 标签-帖子详情列表
 */
public class MomentLabDetailFragment extends MomentBaseFragment implements GameEventListener, View.OnClickListener{

    /**
     * Assigned in initViews and null before then, which is why the reload click and
     * onActivityResult check it.
     */
    protected FeedRecyclerView recyclerView;

    protected FocusMomentRecyclerAdapter feedAdapter;

    /**
     * Created in onCreateView and cleared in onDestroyView; the two calls must stay paired so each
     * view lifetime subscribes once and unsubscribes once.
     */
    protected EventSubscriptions eventManager;

    /**
     * Copied from the "labId", "tagId" and "name" arguments in onCreateView; a missing int key
     * reads as 0.
     */
    protected int labId;
    protected int tagId;
    protected String name;

    public MomentLabDetailFragment(){
    }

    /**
     * 初始化查询参数
     */
    protected void initContext() {
        // Must run before initViews, because createAdapter hands queryParams to the adapter; the
        // params carry tagId, the fixed values 0 and 5, and labId.
        queryParams = new ContextWrapper();
        queryParams.init(tagId, 0, 5);
        queryParams.labid = labId;
    }


    protected FocusMomentRecyclerAdapter createAdapter(int tagId) {
        FocusMomentRecyclerAdapter adapter;

        // tagIds 1, 2 and 3 pass through as the adapter's last argument, and any other value,
        // including the 0 read from a missing argument, falls back to 1. Example: tagId 7 builds
        // the same adapter as tagId 1.
        switch (tagId) {
            case 1:
                adapter = new MomentLabDetailFeedAdapter(getActivity(), recyclerView, queryParams, 1);
                break;

            case 2:
                adapter = new MomentLabDetailFeedAdapter(getActivity(), recyclerView, queryParams, 2);
                break;
            case 3:
                adapter = new MomentLabDetailFeedAdapter(getActivity(), recyclerView, queryParams, 3);
                break;

            default:
                adapter = new MomentLabDetailFeedAdapter(getActivity(), recyclerView, queryParams, 1);
                break;
        }


        return adapter;
    }

    public void initViews(View view) {

        // The post button is forced visible here and later toggled by ON_MOMENT_LIST_STATE events.
        final View addBtn = view.findViewById(IdRes2.start_create);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(this);

        recyclerView = (FeedRecyclerView) view.findViewById(IdRes2.feed_list);
        recyclerView.setActivity(getActivity());
        // recyclerView must already be assigned, since createAdapter passes it to the adapter's
        // constructor.
        feedAdapter = createAdapter(tagId);
        recyclerView.bindAdapter(feedAdapter);
        final SwipeRefreshLayout refreshLayout = view.findViewById(IdRes2.swipe_container);
        recyclerView.setRefreshLayout(refreshLayout);
        final View footer = view.findViewById(IdRes2.footer);
        // Initial footer state: the no-more text shows and the load-more spinner is hidden.
        footer.findViewById(IdRes2.nomore_text).setVisibility(View.VISIBLE);
        footer.findViewById(IdRes2.pg_loadmore).setVisibility(View.GONE);
        footer.findViewById(IdRes2.tx_reload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recyclerView != null) {
                    recyclerView.reloadData();
                }
            }
        });
        // showEmpty(true) swaps the footer to the spinner plus the reload link and hides the
        // no-more text; showEmpty(false) hides the whole footer.
        recyclerView.setListener(new LoadListener() {
            @Override
            public void showEmpty(boolean load) {
                if (load) {
                    footer.setVisibility(View.VISIBLE);
                    footer.findViewById(IdRes2.nomore_text).setVisibility(View.GONE);
                    footer.findViewById(IdRes2.pg_loadmore).setVisibility(View.VISIBLE);
                    footer.findViewById(IdRes2.tx_reload).setVisibility(View.VISIBLE);
                } else {
                    footer.setVisibility(View.GONE);
                }
            }

            public void onError(String error) {

            }
        });

    }

    @Override
    public void eventProc(EventId id, Object param) {
        switch (id) {
            case ON_MOMENT_LIST_STATE:
                if (param != null && param instanceof ContextWrapper) {
                    final ContextWrapper out = (ContextWrapper) param;
                    // Reacts only when the event's friendUserId matches this list's, so scroll
                    // state from other lists leaves this button alone. While the list scrolls the
                    // button is hidden, otherwise it is shown; the change is posted to the UI
                    // thread and skipped if the view is gone by then.
                    if (getActivity() != null && out.friendUserId == queryParams.friendUserId) {
                        final int visibility = out.listScroll ? View.GONE : View.VISIBLE;
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                if (getView() != null) {
                                    getView().findViewById(IdRes2.start_create).setVisibility(visibility);
                                }
                            }
                        });
                    }
                }
                break;


            // The second argument to refreshFeedItem differs per event: 2 for likes, 3 for comment
            // add or delete, and 1 for edits.
            case ON_STG_FEED_LIKE_MOD:
                if (getActivity() != null && feedAdapter != null) {
                    FeedItem feedItem = (FeedItem) param;
                    feedAdapter.refreshFeedItem(feedItem, 2);
                }

                break;

            case ON_STG_FEED_COMMENT_ADD:
            case ON_STG_FEED_COMMENT_DEL:
                if (getActivity() != null && feedAdapter != null) {
                    // Comment events carry a map whose "feed" entry holds the affected FeedItem.
                    @SuppressWarnings("unchecked")
                    HashMap<String, Object> stringObjectHashMap = (HashMap<String, Object>)param;
                    FeedItem feedItem = (FeedItem)stringObjectHashMap.get("feed");
                    feedAdapter.refreshFeedItem(feedItem, 3);
                }
                break;

            case ON_STG_FEED_ITEM_DEL:
                if (getActivity() != null && feedAdapter != null) {
                    // Delete events carry the feed id as a Long rather than a FeedItem.
                    Long objectId = (Long)param;
                    feedAdapter.removeFeedById(objectId);
                }
                break;

            case ON_STG_FEED_ITEM_MOD:
                FeedItem feedItem = (FeedItem) param;
                // Edits are applied only to feeds whose author id equals queryParams.friendUserId.
                if(feedItem.f_userId == queryParams.friendUserId){
                    if (getActivity() != null && feedAdapter != null) {
                        feedAdapter.refreshFeedItem(feedItem, 1);
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取标签id
     */
    private String getLabIdString() {
        // Returns the empty string when queryParams is null, otherwise the decimal labid, so labid
        // 42 gives "42"; the result becomes the DEFAULT_LABLES extra.
        String labIds = "";
        if (queryParams!=null) {
            labIds = String.valueOf(queryParams.labid);
        }
        return labIds;
    }

    private void openSubmitMoment() {
        // Each guard returns silently: no current game, no bound role for that game, or
        // checkPhoneBind returning true all stop before the posting screen opens.
        GameItem gameItem = AccountMgr.getInstance().getCurrentGameInfo();
        if (gameItem == null) {
            return;
        }
        int f_gameId = gameItem.f_gameId;
        boolean isBindRole = RoleBindingHelper.isBindRole(f_gameId, getActivity());
        if (!isBindRole) {
            return;
        }
        if(NetworkUtil2.checkPhoneBind(getActivity())) {
            return;
        }
        Intent intent = new Intent(getActivity(), SubmitMomentActivity.class);
        // An empty or absent "topic" argument leaves the extra unset.
        String topic = getArguments().getString("topic");
        if (!TextUtils.isEmpty(topic)) {
            intent.putExtra("topic", topic);
        }
        intent.putExtra("show_choose_tag_window", false);
        intent.putExtra("DEFAULT_LABLES", getLabIdString());
        // Request code 1 is the one onActivityResult checks before refreshing.
        startActivityForResult(intent, 1);
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == IdRes2.start_create) {
            openSubmitMoment();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Subscriptions and argument reads come before initContext and initViews, which both
        // depend on tagId and labId.
        View rootView = inflater.inflate(LayoutRes.moment_hot_layout, null);
        eventManager = new EventSubscriptions();
        eventManager.subscribe(EventId.ON_STG_FEED_LIKE_MOD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_MOD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_ITEM_DEL, this);
        eventManager.subscribe(EventId.ON_STG_FEED_COMMENT_ADD, this);
        eventManager.subscribe(EventId.ON_STG_FEED_COMMENT_DEL, this);
        eventManager.subscribe(EventId.ON_MOMENT_LIST_STATE, this);
        Bundle data = getArguments();
        labId = data.getInt("labId");
        tagId = data.getInt("tagId");
        name = data.getString("name");

        initContext();
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK for request 1, the posting screen, refreshes the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (recyclerView!=null) {
                recyclerView.startRefresh();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        eventManager.unsubscribeAll();

    }
}
