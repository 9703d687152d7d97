/*
 * Pull-to-refresh grid view that keeps a PullToRefreshHeader in step with its own events.
 * initHelper builds the helper and installs one scroll listener on the view returned by w(). Each
 * scroll callback calls the helper's onScrolled first and then repeats the call to the entries of
 * scrollListeners when that list exists. L and M pass the same Bundle to the helper's onSaveState
 * and onRestoreState. N, O, P and Q each call the matching helper method, always after the
 * superclass version has run.
 */
package com.handmark.pulltorefresh.floating_header;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.AbsListView;

import bili.PullToRefreshHeader;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import java.util.List;

public class FloatingHeaderPullRefreshGridView extends PullToRefreshGridView {

    private PullToRefreshHeader headerHelper;
    private List<AbsListView.OnScrollListener> scrollListeners;

    public FloatingHeaderPullRefreshGridView(Context context) {
        super(context);
        initHelper(null);
    }

    /**
     * Every constructor calls this only after super returns, so headerHelper is still null for
     * anything the superclass constructor triggers.
     */
    private void initHelper(AttributeSet attrs) {
        headerHelper = new PullToRefreshHeader(this, attrs);
        // AbsListView holds a single OnScrollListener, so setting another one on w() later would
        // replace this one and stop the helper updates.
        w().setOnScrollListener(new AbsListView.OnScrollListener() {

            private void updateHelper() {
                if (headerHelper != null)
                    headerHelper.onScrolled();
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                updateHelper();
                if (scrollListeners != null)
                    for (AbsListView.OnScrollListener listener : scrollListeners) {
                        listener.onScroll(view, firstVisibleItem, visibleItemCount,
                                totalItemCount);
                    }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                updateHelper();
                if (scrollListeners != null)
                    for (AbsListView.OnScrollListener listener : scrollListeners) {
                        listener.onScrollStateChanged(view, scrollState);
                    }
            }
        });
    }

    @Override
    protected void L(Bundle bundle) {
        super.L(bundle);
        headerHelper.onSaveState(bundle);
    }

    @Override
    protected void M(Bundle bundle) {
        super.M(bundle);
        headerHelper.onRestoreState(bundle);
    }

    @Override
    protected void N() {
        super.N();
        // The null check skips the helper for any call that arrives before initHelper has assigned
        // it.
        if (headerHelper != null)
            headerHelper.onPullStart();
    }

    @Override
    protected void O(boolean doScroll) {
        super.O(doScroll);
        if (headerHelper != null)
            headerHelper.onRefreshing();
    }

    @Override
    protected void P() {
        super.P();
        if (headerHelper != null)
            headerHelper.onReleaseToRefresh();
    }

    @Override
    protected void Q() {
        super.Q();
        if (headerHelper != null)
            headerHelper.onReset();
    }

    public FloatingHeaderPullRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper(attrs);
    }

    public FloatingHeaderPullRefreshGridView(Context context, Mode mode) {
        super(context, mode);
        initHelper(null);
    }

    public FloatingHeaderPullRefreshGridView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
        initHelper(null);
    }

}
