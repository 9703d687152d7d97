/*
 * Paged comment list that loads from two requests at once: a hot-comment request and a paged
 * normal-comment request. The bound CommentListAdapter builds both, and both are sent in the
 * background. Each response callback marks its own done flag and merges parsed items into the
 * adapter on the UI thread. It then notifies the load callback and the external callback with a
 * Bundle. In that Bundle, ACTION_CHECK_EMPTY is true only once both requests have finished, and a
 * retry callback is attached on failure. bindCommentAdapter must come before scrolling or
 * refreshing, since every listener reads adapter2. Pull-to-refresh and retries go through
 * resetAndLoad, which resets paging and flags and then resends both requests.
 */
package com.tencent.gamehelper.ui.information.comment;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LoadListener;
import bili.NetEndListener;
import bili.RefreshCallback;
import bili.SceneCenter;
import bili.StatsReporter;

import com.tencent.common.util.Callback;
import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.pagerlistview.PageListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class CommentListView extends PageListView {
    static final String TAG = CommentListView.class.getSimpleName();

    /**
     * Set by the first successful response after a reset, which clears the old items. Later
     * responses then append instead of clearing again.
     */
    private boolean hasLoadedFirst;
    /**
     * True from binding until either request succeeds. While it is true, reaching the end reloads
     * cached normal comments instead of requesting a page.
     */
    private boolean initialLoad;
    /**
     * firstLoadDone tracks the normal request and secondLoadDone the hot request. resetAndLoad
     * clears both.
     */
    private boolean firstLoadDone;
    private boolean secondLoadDone;

    /**
     * A set, so registering the same listener twice keeps it only once.
     */
    private Set<OnScrollListener> scrollListeners = new HashSet<>();
    private boolean disableIntercept = false;

    /**
     * The list holds a single scroll listener, so this one fans every event out to all registered
     * listeners.
     */
    private OnScrollListener dispatchScrollListener = new OnScrollListener(){

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (scrollListeners != null) {
                for (OnScrollListener l : scrollListeners) {
                    l.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollListeners != null) {
                for (OnScrollListener l : scrollListeners) {
                    l.onScrollStateChanged(view, scrollState);
                }
            }
        }
    };
    private CommentListAdapter adapter2;

    /**
     * Loading more only starts after a touch scroll, so scroll callbacks fired by layout alone do
     * not trigger it. resetAndLoad clears it again.
     */
    private boolean userScrolled = false;
    private OnScrollListener loadMoreScrollListener = new OnScrollListener() {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if( !userScrolled )
                return;
            //滚动到最后一个item时加载下一页
            int last = getLastVisiblePosition();
            int lastItemIndex = CommentListView.this.getAdapter().getCount() - 1;
            // Once the adapter reports the last page, the footer is dropped and no further
            // requests go out.
            if (visibleItemCount > totalItemCount || adapter2.lastPage) {
                if (adapter2.lastPage) {
                    adapter2.removeFooter();
                }
                return;
            }
            // loadingMore blocks duplicate requests while one is pending. It is cleared when the
            // page request ends.
            if ((last == lastItemIndex) && !adapter2.loading) {
                if( adapter2.getCount() > 0 )
                    adapter2.addFooter();
                adapter2.loading = true;
                if( initialLoad ){
                    reloadList();
                }else{
                    requestPage();
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                userScrolled = true;
            }
        }
    };

    public CommentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(dispatchScrollListener);
    }

    /**
     * Sends nothing when the adapter returns no request.
     */
    private void sendHotRequest(){
        LegacyNetScene hotScene = adapter2.createCommentListRequest();
        if( hotScene != null ) {
            hotScene.setCallback(hotCommentCallback);
            SceneCenter.getInstance().sendInBackground(hotScene);
        }
    }

    /**
     * Fills the list from cached normal comments instead of the network and drops the loading
     * footer.
     */
    private void reloadList(){
        adapter2.loadCachedNormalComments();
        adapter2.removeFooter();
        adapter2.notifyDataSetChanged();
    }

    public void addScrollListener(OnScrollListener l){
        scrollListeners.add(l);
    }

    private NetEndListener commentCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int flag, final int errorCode, final String errorMsg, final JSONObject responseData, final Object userData) {
            // Marked done even on failure, so the empty check can still complete after an error.
            firstLoadDone = true;
            if (flag == 0 && errorCode == 0) {
                initialLoad = false;
                // Parsing happens on the callback thread; only changes to the adapter are posted
                // to the UI thread.
                final List comments = adapter2.parseItems(responseData);
                adapter2.lastPage = adapter2.isLastPage(responseData);
                if( activity != null ) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter2.removeFooter();
                            adapter2.removeFooter();

                            // Only page 1 after a reset clears the list, and only if the hot
                            // response has not already done so. This replaces stale items instead
                            // of duplicating them.
                            if (adapter2.page == 1 && !hasLoadedFirst) {
                                adapter2.clearItems();
                                hasLoadedFirst = true;
                            }

                            adapter2.addItems(comments);
                            adapter2.notifyDataSetChanged();
                            adapter2.loading = false;
                            // The page advances only when items came back, so an empty response
                            // requests the same page next time.
                            if (comments.size() > 0) {
                                adapter2.page++;
                            }
                        }
                    });
                }
            }else{
                // Clearing loading on failure lets a later scroll retry the request.
                adapter2.loading = false;
                TGTToast.showToast(activity, errorMsg, Toast.LENGTH_SHORT);
            }
            // Runs on both success and failure. It is posted after the merge runnable, so on
            // success the adapter already holds the new items when listeners are told.
            if( activity != null ) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCallback.onFinish();
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ACTION_CHECK_EMPTY", firstLoadDone && secondLoadDone);
                            // The retry callback is attached only when page 1 failed and the hot
                            // request has also finished.
                            if( (flag != 0 || errorCode != 0) && adapter2.page == 1 && secondLoadDone ) {
                                bundle.putSerializable("ACTION_CHECK_EXCEPTION", exceptionCallback);
                            }
                            callback.onNetEnd(flag, errorCode, errorMsg, responseData, bundle);
                        }
                    }
                });
            }
        }
    };

    private NetEndListener hotCommentCallback = new NetEndListener() {
        @Override
        public void onNetEnd(final int flag, final int errorCode, final String errorMsg, final JSONObject responseData, final Object userData) {
            secondLoadDone = true;
            if( flag == 0 && errorCode == 0 ){
                initialLoad = false;
                // Hot comments are parsed differently and added by type; the page counter is not
                // touched.
                final List comments = adapter2.parseCommentResponse(responseData);
                if( activity != null ){
                    activity.runOnUiThread(new Runnable(){
                        @Override
                        public void run() {
                            // Whichever of the two responses succeeds first clears the old items.
                            if (!hasLoadedFirst) {
                                adapter2.clearItems();
                                hasLoadedFirst = true;
                            }

                            adapter2.addCommentsByType(comments);
                            adapter2.notifyDataSetChanged();
                            adapter2.loading = false;
                        }
                    });
                }
            }
            if( activity != null ){
                activity.runOnUiThread(new Runnable(){
                    @Override
                    public void run() {
                        loadCallback.onFinish();
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("ACTION_CHECK_EMPTY", firstLoadDone && secondLoadDone);
                            // When the hot request fails, the retry callback is attached once the
                            // normal request has finished, whatever the page.
                            if( (flag != 0 || errorCode != 0) && firstLoadDone ) {
                                bundle.putSerializable("ACTION_CHECK_EXCEPTION", exceptionCallback);
                            }
                            callback.onNetEnd(flag, errorCode, errorMsg, responseData, bundle);
                        }
                    }
                });
            }
        }
    };

    private SwipeRefreshLayout refreshLayout;
    private RefreshCallback pullRefreshListener;

    /**
     * A pull clears hasLoadedFirst, notifies the refresh callback and swaps in pageLoadListener.
     * setLoadCallback then calls resetAndLoad, so the pull reloads both requests.
     */
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            refreshLayout.setRefreshing(true);
            hasLoadedFirst = false;
            refreshLayout.setRefreshing(true);
            if( pullRefreshListener != null )
                pullRefreshListener.onRefreshStart();
            adapter2.onPostLoad();
            setLoadCallback(pageLoadListener);
        }
    };

    public void setRefreshView(SwipeRefreshLayout refreshView, RefreshCallback refreshCallback){
        this.refreshLayout = refreshView;
        refreshLayout.setOnRefreshListener(refreshListener);
        this.pullRefreshListener = refreshCallback;
    }

    /**
     * Invoked as loadCallback after each response to stop the spinner. Because both responses call
     * it, it runs twice per refresh.
     */
    private LoadListener pageLoadListener = new LoadListener() {
        @Override
        public void onFinish() {
            refreshLayout.setRefreshing(false);
            if( pullRefreshListener != null )
                pullRefreshListener.onRefreshStop();
            adapter2.onPreLoad();
        }
    };

    /**
     * Put in the callback bundle so the receiver can retry by running resetAndLoad.
     */
    private Callback exceptionCallback = new Callback() {
        @Override
        public void callback(Object... objects) {
            resetAndLoad();
        }
    };

    /**
     * Starts over at page 1 with an empty filter and clears the progress flags before sending both
     * requests. initialLoad is left unchanged.
     */
    public void resetAndLoad(){
        adapter2.page = 1;
        adapter2.filterType = "";

        hasLoadedFirst = false;
        userScrolled = false;
        firstLoadDone = false;
        secondLoadDone = false;

        sendHotRequest();
        requestPage();
    }

    /**
     * Must run before any request, because it stores the adapter that every listener uses. It also
     * adds the load-more listener, marks the initial load and sends both requests.
     */
    public void bindCommentAdapter(CommentListAdapter adapter){
        super.bindAdapterMode(adapter, true);
        addScrollListener(loadMoreScrollListener);
        adapter2 = adapter;
        initialLoad = true;
        adapter.onAttached();
        sendHotRequest();
        requestPage();
    }

    public void setDisableIntercept(boolean disableIntercept) {
        this.disableIntercept = disableIntercept;
    }

    /**
     * Replacing the load callback always triggers a full reload.
     */
    @Override
    public void setLoadCallback(LoadListener loadCallback) {
        this.loadCallback = loadCallback;
        resetAndLoad();
    }

    @Override
    public void requestPage() {
        LegacyNetScene scene = adapter2.createRequest();
        if( scene != null ){
            scene.setCallback(commentCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    @Override
    protected void measureChild(View child, int widthMeasureSpec, int heightMeasureSpec) {
        super.measureChild(child, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (disableIntercept) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        for( int i = 0; i < getChildCount(); ++i ){
            if( StatsReporter.isViewVisible(getChildAt(i), heightMeasureSpec) ){
                break;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
