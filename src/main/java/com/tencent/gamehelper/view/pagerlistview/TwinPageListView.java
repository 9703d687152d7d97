/*
 * A ListView backed by a BaseTwinPageListAdapter that loads in two directions: requestNext adds
 * pages at the end through netCallback, and loadPrevious adds earlier rows at the front through
 * prependCallback. The adapter's hasMore field acts as the in-flight flag for both. It is set
 * before a request, cleared when a reply fails or is applied on the UI thread, and checked by
 * onScroll and loadPrevious to skip overlapping requests. bindAdapter clears the adapter state,
 * marks a request in flight and fetches the first page; activity must be set for results to reach
 * the list.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import bili.BaseTwinPageListAdapter;
import bili.LoadListener;
import bili.NetEndListener;
import bili.SceneCenter;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONObject;

public class TwinPageListView extends ListView {
    protected BaseTwinPageListAdapter adapter;

    protected Activity activity;
    protected LoadListener loadCallback = LoadListener.DEFAULT;
    protected NetEndListener callback;

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int type, int code, String msg, JSONObject response, Object data) {
            if(type == 0 && code == 0) {
                final List items = adapter.parseItems(response);
                // loading takes the isSuccess result; while it is true, onScroll only calls
                // onDataLoaded and sends no further request.
                adapter.loading = adapter.isSuccess(response);
                // page 0 marks the first page: onResponse gets the raw reply here, and the UI
                // runnable then clears the old rows.
                if (adapter.page == 0) {
                    adapter.onResponse(response, data);
                }
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.onDataLoaded();
                            if (adapter.page == 0) {
                                adapter.clearItems();
                            }
                            adapter.appendItems(items);
                            adapter.notifyDataSetChanged();
                            // Clears the in-flight flag so onScroll can request the next page.
                            adapter.hasMore = false;
                            if (items.size() > 0) {
                                // page advances only when rows came back, so an empty reply asks
                                // for the same page again.
                                adapter.page++;
                            }
                        }
                    });
                }
            } else {
                // Failure also clears the in-flight flag, so scrolling to the end retries.
                adapter.hasMore = false;
                TGTToast.showToast(activity, msg, 0);
            }

            // Runs for success and failure, so loadCallback and the optional listener both see
            // every reply when activity is set.
            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCallback.onFinish();
                        if(callback != null) {
                            callback.onNetEnd(type, code, msg, response, data);
                        }
                    }
                });
            }
        }
    };

    private NetEndListener prependCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int type, int code, String msg, JSONObject response, Object data) {
            if(type == 0 && code == 0) {
                final List items = adapter.parseMoreItems(response);
                // refreshing takes the hasNextPage result; while true, loadPrevious finishes its
                // listener at once without a request.
                adapter.refreshing = adapter.hasNextPage(response);
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.prependItems(items);
                            adapter.notifyDataSetChanged();
                            adapter.hasMore = false;
                            if (items.size() > 0) {
                                // Drops by one for each non-empty batch, whatever its size: a
                                // batch of 5 rows still lowers selectedIndex by 1.
                                adapter.selectedIndex--;
                            }
                        }
                    });
                }
            } else {
                adapter.hasMore = false;
                TGTToast.showToast(activity, msg, 0);
            }

            if(activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadCallback.onFinish();
                        if(callback != null) {
                            callback.onNetEnd(type, code, msg, response, data);
                        }
                    }
                });
            }
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        // scroll callbacks are ignored until the user has dragged the list again
        private boolean userScrolling = false;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!userScrolling) return;

            int lastItem = getLastVisiblePosition();
            int realLastIndex = getAdapter().getCount() - 1;
            // Continues only when all rows fit the total and loading is false; otherwise it may
            // just call onDataLoaded.
            if (!(visibleItemCount <= totalItemCount) || adapter.loading) {
                if (adapter.loading) {
                    adapter.onDataLoaded();
                }
            } else {
                if (adapter.getCount() > 0) {
                    adapter.reload();
                }

                if (lastItem == realLastIndex && !adapter.hasMore) {
                    adapter.hasMore = true;
                    requestNext();
                    // Reset after a request, so another request needs a fresh touch scroll even if
                    // the last row stays visible.
                    userScrolling = false;
                }
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                userScrolling = true;
            }
        }
    };

    public TwinPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void requestPrevious() {
        LegacyNetScene scene = adapter.createMoreRequest();
        if(scene != null) {
            scene.setCallback(prependCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }

    public void loadPrevious(LoadListener listener) {
        // A request in flight (hasMore) returns without calling the listener; refreshing finishes
        // the listener at once. Otherwise the listener replaces loadCallback, so it also gets
        // onFinish for later pages added at the end.
        BaseTwinPageListAdapter baseListAdapter3 = this.adapter;
        if (baseListAdapter3.hasMore == true) return;
        if (baseListAdapter3.refreshing) {
            listener.onFinish();
            return;
        }
        baseListAdapter3.hasMore = true;
        loadCallback = listener;
        requestPrevious();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void bindAdapter(BaseTwinPageListAdapter adapter) {
        super.setAdapter(adapter);
        setOnScrollListener(scrollListener);
        this.adapter = adapter;
        this.adapter.clearState();
        // Marked in flight before the first request so onScroll does not send a second one while
        // it runs.
        this.adapter.hasMore = true;
        requestNext();
    }

    public void setNetCallback(NetEndListener listener) {
        callback = listener;
    }

    public void requestNext() {
        // A null scene sends nothing, and hasMore set by the caller then stays true, blocking
        // later loads.
        LegacyNetScene scene = adapter.createListRequest();
        if(scene != null) {
            scene.setCallback(netCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }
}
