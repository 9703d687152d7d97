/*
 * A ListView that loads pages from the network through a BasePageListAdapter, adds each page to
 * the rows and asks for the next page when the last row shows. bindAdapter installs the adapter
 * and the scroll listener and requests a page; setLoadCallback restarts from page 0. netCallback
 * fills the adapter on the UI thread through activity and advances page. It then passes each reply
 * to loadCallback and to an optional listener set through setNetCallback.
 */
package com.tencent.gamehelper.view.pagerlistview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import bili.BasePageListAdapter;
import bili.LoadListener;
import bili.NetEndListener;
import bili.SceneCenter;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONObject;

public class PageListView extends ListView {
    protected BasePageListAdapter adapter;

    protected Activity activity;
    protected LoadListener loadCallback = LoadListener.DEFAULT;
    /**
     * Optional extra listener; it gets every reply after loadCallback.onFinish, on the UI thread,
     * when activity is set.
     */
    protected NetEndListener callback;

    private NetEndListener netCallback = new NetEndListener() {
        @Override
        public void onNetEnd(int type, int code, String msg, JSONObject response, Object data) {
            if(type == 0 && code == 0) {
                final List items = adapter.parseItems(response);
                // Set from the reply before the UI update; once true, onScroll only removes the
                // footer and stops requesting.
                adapter.lastPage = adapter.isLastPage(response);
                // page 0 marks the first page: onFirstPage gets the raw reply and extra data here,
                // and the UI runnable then clears the old rows.
                if (adapter.page == 0) {
                    adapter.onFirstPage(response, data);
                }
                if(activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            adapter.removeFooter();
                            if (adapter.page == 0) {
                                adapter.clearItems();
                            }
                            adapter.addItems(items);
                            adapter.notifyDataSetChanged();
                            adapter.loading = false;
                            if (items.size() > 0) {
                                // page advances only when rows came back, so an empty reply asks
                                // for the same page again next time.
                                adapter.page++;
                            }
                        }
                    });
                } else {
                    // Without an activity no rows are added, but loading is still cleared so a
                    // later scroll can request again.
                    adapter.loading = false;
                }
            } else {
                // Cleared at once so the next scroll to the end retries the same page.
                adapter.loading = false;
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
        // scroll callbacks are ignored until the user has dragged the list once
        private boolean userScrolling = false;
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (!userScrolling) return;

            int lastItem = getLastVisiblePosition();
            int realLastIndex = getAdapter().getCount() - 1;
            // Example: lastPage false, 20 rows, last visible position 19, loading false: the
            // footer is added, loading becomes true and requestPage runs.
            if (!(visibleItemCount <= totalItemCount) || adapter.lastPage) {
                if (adapter.lastPage) {
                    adapter.removeFooter();
                }
            } else {
                if (adapter.getCount() > 0) {
                    adapter.addFooter();
                }

                // loading is the in-flight guard, set here and cleared when the request ends.
                if (lastItem == realLastIndex && !adapter.loading) {
                    adapter.loading = true;
                    requestPage();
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

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadCallback(LoadListener listener) {
        loadCallback = listener;
        // Replacing the listener restarts at page 0 and sends a request, so an adapter must
        // already be bound.
        adapter.page = 0;
        requestPage();
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void bindAdapter(BasePageListAdapter adapter) {
        super.setAdapter(adapter);
        setOnScrollListener(scrollListener);
        this.adapter = adapter;
        // Runs onAttached before the first request so the adapter can prepare before createRequest
        // is called.
        this.adapter.onAttached();
        requestPage();
    }

    public void bindAdapterMode(BasePageListAdapter adapter, boolean viewMode) {
        // viewMode true only sets the adapter, with no scroll listener, no onAttached and no
        // request.
        if (viewMode) {
            super.setAdapter(adapter);
        } else {
            bindAdapter(adapter);
        }
    }

    public void setNetCallback(NetEndListener listener) {
        callback = listener;
    }

    public void requestPage() {
        // A null scene sends nothing, and loading set by onScroll then stays true.
        LegacyNetScene scene = adapter.createRequest();
        if(scene != null) {
            scene.setCallback(netCallback);
            SceneCenter.getInstance().sendInBackground(scene);
        }
    }
}
