/*
 * A pull-to-refresh wrapper around a ScrollView subclass that forwards each scroll change to a
 * listener. When the visible bottom exactly meets the bottom of its single child, that listener
 * calls onLoadMore and sets loadingMore. After construction, a runnable given to UiThreadExecutor
 * moves the view at index 1 of this layout into the inner ScrollView and then triggers a refresh.
 */
package com.tencent.gamehelper.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.UiThreadExecutor;

/**
 * 可以检测用户滚动到底部的可刷新ScrollView视图
 */
public class SwipeRefreshScrollView extends SwipeRefreshBaseView<SwipeRefreshScrollView.ObservableScrollView> {

    public SwipeRefreshScrollView(@NonNull Context context) {
        super(context);
        setupListeners();
    }

    public SwipeRefreshScrollView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupListeners();
    }

    public SwipeRefreshScrollView(@NonNull Context context, @Nullable AttributeSet attrs,
                                  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupListeners();
    }

    private void setupListeners() {
        //观察内部的ScrollView滚动事件
        getContentView().setScrollListener(new OnScrollChangedListener() {
            @Override
            public void onScrolled(ObservableScrollView view, int l, int t, int oldl, int oldt) {
                int scrollY = view.getScrollY(); //当前滚动到的偏移量
                int surfaceHeight = view.getHeight(); //滚动显示区的高度
                int paddingTop = view.getPaddingTop();
                int paddingBottom = view.getPaddingBottom();

                // Bottom edge of the visible area in child coordinates: with scrollY 600, height
                // 1000 and no padding, dy is 1600.
                int dy = scrollY + surfaceHeight - paddingTop - paddingBottom;

                View childView = view.getChildAt(0);
                // With no child there is no content height to compare against.
                if (childView == null) {
                    return;
                }

                int childTotalHeight = childView.getHeight();
                // Equality is exact; with a child 1600 tall, a dy of 1599 does not trigger a load.
                if (dy == childTotalHeight) {
                    //滚动显示区底部已是子View最后的部分
                    loadListener.onLoadMore(SwipeRefreshScrollView.this);
                    loadingMore = true;
                }
            }
        });

        //将布局中声明的子View移入内部的ScrollView
        UiThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // With two children the one at index 1 is moved; more than two throws; with fewer
                // nothing moves but the refresh still runs.
                int childCount = getChildCount();
                Log.d("SwipeRefreshScrollView", "childcount:" + childCount + " " + getClass()
                        .getName());
                if (childCount == 2) {
                    View childView = getChildAt(1);
                    // The child is removed from this view first because an Android view can have
                    // only one parent.
                    SwipeRefreshScrollView.this.removeViewAt(1);
                    Log.d("SwipeRefreshScrollView", "childcount after remove:" + SwipeRefreshScrollView.this
                            .getChildCount() + " " + childView.getClass().getName());
                    addChildView(childView);
                } else if (childCount > 2) {
                    throw new IllegalStateException("SwipeRefeshScrollView can host only one direct child.");
                }

                //触发刷新获取数据
                triggerRefresh();
            }
        });
    }

    @Override
    protected ObservableScrollView createRefreshableView() {
        return new ObservableScrollView(getContext());
    }

    /**
     * ScrollView accepts only one direct child, so a second call throws IllegalStateException.
     */
    public void addChildView(View childView) {
        ScrollView refreshableView = getContentView();
        refreshableView.addView(childView);
    }

    /**
     * 自定义的ScrollView用于监听ScrollView内容的滚动事件
     */
    public class ObservableScrollView extends ScrollView {
        /**
         * Stays null until setScrollListener is called, and then scroll changes are not forwarded.
         */
        private OnScrollChangedListener scrollListener = null;

        public ObservableScrollView(Context context) {
            super(context);
        }

        public void setScrollListener(OnScrollChangedListener listener) {
            this.scrollListener = listener;
        }

        @Override
        protected void onScrollChanged(int l, int t, int oldl, int oldt) {
            // The base handling runs first, then the same offsets are passed to the listener.
            super.onScrollChanged(l, t, oldl, oldt);
            if (scrollListener != null) {
                scrollListener.onScrolled(this, l, t, oldl, oldt);
            }
        }

        public ObservableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public ObservableScrollView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    public interface OnScrollChangedListener {
        public void onScrolled(ObservableScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
