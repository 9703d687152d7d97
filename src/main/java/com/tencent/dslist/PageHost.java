/*
 * Declares what a page host offers: visibility, a PageVisibilityListener with onShow and onHide, a
 * BaseAdapter with header and footer views, its container, and whether refresh is enabled.
 */
package com.tencent.dslist;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 页面宿主
 */
public interface PageHost {
    /**
     * 页面可见性监听器
     */
    interface PageVisibilityListener {
        void onShow();

        void onHide();
    }

    void setVisible(boolean waiting);

    void setCurrentItem(PageVisibilityListener listener);

    void setAdapter6(BaseAdapter adapter);

    void addHeaderView2(View headerView);

    void addFooterView2(View footerView);

    ViewGroup getContainer();

    void setRefreshEnabled(boolean enabled);
}
