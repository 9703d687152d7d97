package com.tencent.gamehelper.ui.moment.feed;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import bili.ListAdapterBase;
import bili.LoadListener;
import bili.NetEndListener;
import bili.NotifiableMomentList;
import bili.SceneCenter;

import com.tencent.gamehelper.netscene.LegacyNetScene;
import com.tencent.gamehelper.view.TGTToast;

import java.util.List;

import org.json.JSONObject;

/**
 * A list that loads its adapter's pages: the first page when bound or refreshed, the next one
 * when the user scrolls to the end while more pages follow. Results are shown on the host
 * activity's UI thread.
 */
public class BasicPageListView extends ListView implements NotifiableMomentList {
    private ListAdapterBase adapter;
    private Activity host;
    private NetEndListener netCallback;
    private boolean loading;
    private boolean lastPage;

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !loading && !lastPage) {
                load(false, LoadListener.DEFAULT);
            }
        }
    };

    public BasicPageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHost(Activity host) {
        this.host = host;
    }

    /**
     * Told of every page's response, after the list shows it.
     */
    public void setNetCallback(NetEndListener netCallback) {
        this.netCallback = netCallback;
    }

    public void bindAdapter(ListAdapterBase adapter) {
        this.adapter = adapter;
        adapter.attach(this);
        setAdapter(adapter);
        setOnScrollListener(scrollListener);
        load(true, LoadListener.DEFAULT);
    }

    /**
     * Loads the first page again; the listener's onFinish runs when it has come back.
     */
    public void refresh(LoadListener listener) {
        if (adapter == null) {
            return;
        }
        load(true, listener);
    }

    private void load(final boolean firstPage, final LoadListener listener) {
        adapter.onLoadStart();
        LegacyNetScene scene = adapter.createRequest();
        if (scene == null) {
            listener.onFinish();
            return;
        }
        loading = true;
        scene.setCallback(new NetEndListener() {
            @Override
            public void onNetEnd(final int type, final int code, final String msg, final JSONObject response, final Object data) {
                final boolean success = type == 0 && code == 0;
                final List items = success ? adapter.parseItems(response) : null;
                final boolean last = success && adapter.isLastPage(response);
                runOnUi(new Runnable() {
                    @Override
                    public void run() {
                        loading = false;
                        if (success) {
                            lastPage = last;
                            adapter.onPageLoaded(items, firstPage, last);
                        } else {
                            TGTToast.showToast(msg);
                        }
                        listener.onFinish();
                        if (netCallback != null) {
                            netCallback.onNetEnd(type, code, msg, response, data);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendInBackground(scene);
    }

    /**
     * Shows the items again after one of them changed.
     */
    @Override
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void runOnUi(Runnable runnable) {
        if (host != null) {
            host.runOnUiThread(runnable);
        } else {
            post(runnable);
        }
    }
}
