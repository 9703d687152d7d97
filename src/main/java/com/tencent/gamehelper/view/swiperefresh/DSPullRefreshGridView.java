/*
 * Adapts the swipe-refresh grid to the PageHost interface so a paged host can drive it.
 * setCurrentItem installs a load listener that turns a pull-to-refresh into the page listener's
 * onHide and a scroll-to-end load into its onShow. Its hasMore answers from moreAvailable, which
 * setRefreshEnabled writes. setVisible toggles the swipe gesture, and getContainer exposes the
 * grid content view.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.dslist.PageHost;

public class DSPullRefreshGridView extends SwipeRefreshGridView implements PageHost {

    /**
     * Answers hasMore for the installed load listener. It starts false, so no load-more fires
     * until setRefreshEnabled(true) is called.
     */
    private boolean moreAvailable = false;

    public DSPullRefreshGridView(@NonNull Context context) {
        super(context);
    }

    public DSPullRefreshGridView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DSPullRefreshGridView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVisible(boolean visible) {
        // Hiding stops any running spinner before disabling the swipe gesture; showing only
        // re-enables it.
        if (!visible) {
            refreshLayout.setRefreshing(false);
        }
        refreshLayout.setEnabled(visible);
    }

    @Override
    public void setCurrentItem(final PageVisibilityListener listener) {
        setLoadListener(new RefreshLoadListener() {
            @Override
            public void onRefresh(SwipeRefreshBaseView pullView) {
                if (listener != null) {
                    listener.onHide();
                }
            }

            @Override
            public void onLoadMore(SwipeRefreshBaseView pullView) {
                if (listener != null) {
                    listener.onShow();
                }
            }

            @Override
            public boolean hasMore(SwipeRefreshBaseView pullView) {
                return moreAvailable;
            }
        });
    }

    @Override
    public void setAdapter6(BaseAdapter baseAdapter) {
        // setAdapter5 attaches the footer before setting the adapter and removes it afterwards.
        setAdapter5(baseAdapter);
    }

    @Override
    public void addHeaderView2(View view) {
        getContentView().g(view);
    }

    @Override
    public void addFooterView2(View view) {
    }

    @Override
    public ViewGroup getContainer() {
        return getContentView();
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        this.moreAvailable = refreshEnabled;
    }
}
