/*
 * Base list fragment that wires up a PageHost, found by ViewIds.list_view, once the root view is
 * inflated. Subclasses supply the adapter and, optionally, extra views. onViewInflated adds those
 * views in a fixed order, registers a page visibility listener that calls onListPause and
 * onListResume, and then creates and sets the adapter.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import bili.ViewIds;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public abstract class BaseListFragment extends SmartLoadFragment {
    protected View rootView;
    protected PageHost listView;
    protected BaseAdapter adapter;

    @Override
    protected void onViewInflated(View rootView) {
        this.rootView = rootView;
        // Must be assigned first, because attachHeaderView and addHeaderViews both use listView.
        this.listView = rootView.findViewById(ViewIds.list_view);
        attachHeaderView(rootView);
        addHeaderViews();
        this.listView.setCurrentItem(new PageHost.PageVisibilityListener() {
            @Override
            public void onShow() {
                onListPause();
            }

            @Override
            public void onHide() {
                onListResume();
            }
        });
        // The adapter is created only after all extra views have been added to the host.
        this.adapter = createAdapter();
        this.listView.setAdapter6(this.adapter);
    }

    protected void addHeaderViews() {
        LinkedHashMap<String, View> headerViews = createHeaderViews(this.listView.getContainer());
        if (headerViews == null) {
            return;
        }
        // Views are added in the map's insertion order; null values are skipped rather than added.
        Iterator<Map.Entry<String, View>> iterator = headerViews.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, View> entry = iterator.next();
            if (entry.getValue() == null) {
                continue;
            }
            this.listView.addHeaderView2(entry.getValue());
        }
    }

    protected void onListPause() {

    }

    protected void onListResume() {

    }

    @NonNull
    protected LinkedHashMap<String, View> createHeaderViews(ViewGroup container) {
        return new LinkedHashMap<>();
    }

    protected abstract BaseAdapter createAdapter();

    protected Context getAppContext() {
        // Returns the fragment's context, which is null while the fragment is not attached.
        return getContext();
    }

    protected View createHeaderView(View rootView) {
        return null;
    }

    /**
     * Adds the single view from createHeaderView, if there is one, through addFooterView2.
     */
    protected final void attachHeaderView(View rootView) {
        View headerView = createHeaderView(rootView);
        if (null != headerView) {
            this.listView.addFooterView2(headerView);
        }
    }

    @Override
    protected void onContentReady() {

    }
}
