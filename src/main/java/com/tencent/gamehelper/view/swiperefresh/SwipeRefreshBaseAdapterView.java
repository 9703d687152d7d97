/*
 * Adds AbsListView handling to the swipe-refresh frame. It listens to the list's scrolling, starts
 * a load-more once the last row is on screen, and keeps a footer view that subclasses attach or
 * detach in updateFooterVisibility. The content view comes from a subclass override of
 * createRefreshableView, so initAdapterView, which runs after the base constructor, can cast it to
 * AbsListView.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.LayoutIds;

public abstract class SwipeRefreshBaseAdapterView<V extends AbsListView>
        extends SwipeRefreshBaseView
        implements AbsListView.OnScrollListener {

    /**
     * Receives each scroll callback after this class has handled it.
     */
    private AbsListView.OnScrollListener scrollListener;
    /**
     * Whether the footer is currently attached, so subclasses add or remove it only once.
     */
    protected boolean footerAdded = false;
    protected ViewGroup footerView;
    protected BaseAdapter adapter;
    /**
     * -1 means no footer background. Any other value is applied when the footer is created or
     * shown.
     */
    protected int backgroundResId = -1;

    public SwipeRefreshBaseAdapterView(@NonNull Context context) {
        super(context);
        initAdapterView();
    }

    public SwipeRefreshBaseAdapterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAdapterView();
    }

    public SwipeRefreshBaseAdapterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAdapterView();
    }

    @Override
    public void setLoadListener(RefreshLoadListener loadListener) {
        super.setLoadListener(loadListener);
        // The base setLoadListener stores nothing, so the listener is kept here.
        this.loadListener = loadListener;
    }

    @Override
    protected V createRefreshableView() {
        return null;
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // This is true once the last row is visible: first 10, 5 visible and total 15 gives 15 >=
        // 15. An empty list (0 + 0 >= 0) also qualifies, so a load-more can fire before any data
        // arrives.
        if (firstVisibleItem + visibleItemCount >= totalItemCount) {
            if (loadListener != null && !loadingMore && loadListener.hasMore(SwipeRefreshBaseAdapterView.this)) {
                loadingMore = true;
                loadListener.onLoadMore(SwipeRefreshBaseAdapterView.this);
                updateFooterVisibility(loadingMore);
            }
        }

        if (scrollListener != null) {
            scrollListener.onScroll(absListView, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(absListView, scrollState);
        }
    }

    protected ViewGroup createFooterView() {
        ViewGroup footer = (ViewGroup) LayoutInflater.from(getContext()).inflate(LayoutIds.pullrefresh_footer_view, (ViewGroup) contentView, false);
        if (backgroundResId != -1) {
            footer.setBackgroundResource(backgroundResId);
        }
        return footer;
    }

    protected void initAdapterView() {
        footerView = createFooterView();
        ((AbsListView) contentView).setOnScrollListener(this);
    }

    public void setAdapter5(BaseAdapter baseAdapter) {
        // The footer is attached before setAdapter and detached after, so the list sees a footer
        // when it takes the adapter. The effect depends on the subclass's updateFooterVisibility.
        updateFooterVisibility(true);
        this.adapter = baseAdapter;
        ((AbsListView) contentView).setAdapter(this.adapter);
        updateFooterVisibility(false);
    }
    
    public void updateFooterVisibility(boolean isVisible){
        // Only applies the background when showing; hiding is left to subclasses.
        if(isVisible){
            if(backgroundResId != -1 && footerView != null){
                footerView.setBackgroundResource(backgroundResId);
            }
        }
    }
}
