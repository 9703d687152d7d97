/*
 * Swipe-refresh container that adds load-more for a list child. A swipe refresh calls the load
 * listener with true. Load-more calls it with false when four things hold: the list shows its last
 * item, no load is running, the finger has moved up by at least the touch slop, and the caller has
 * set hasMore. That check runs on each finger lift and each scroll callback. A trigger sets the
 * loading flag and adds a footer to a ListView, and the caller ends the load with
 * setLoading(false).
 */
package com.tencent.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import bili.LayoutIds;

import com.tencent.skin.SkinSwipeRefreshLayout;

public class RefreshLayout extends SkinSwipeRefreshLayout implements AbsListView.OnScrollListener {
  public interface OnLoadListener {
    void onLoad(boolean isRefresh);
  }

  private int touchDownY;
  private int touchCurrentY;
  /**
   * Read only in the AttributeSet constructor; the one-argument constructor leaves it 0, so any
   * pull of zero or more passes.
   */
  private int touchSlop;
  private boolean loading = false;
  private AbsListView listView;
  private boolean hasMore;
  private OnLoadListener loadListener;
  private View footerView;

  public RefreshLayout(Context context) {
    super(context);
    footerView = LayoutInflater.from(context).inflate(LayoutIds.loadMoreFooter, null, false);
    setupRefreshListener();
  }

  public RefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    ViewConfiguration vc = ViewConfiguration.get(context);
    touchSlop = vc.getScaledTouchSlop();

    footerView = LayoutInflater.from(context).inflate(LayoutIds.loadMoreFooter, null, false);
    setupRefreshListener();
  }

  private boolean canAutoLoad() {
    return isListAtBottom() && !loading && isPullDistanceEnough() && hasMore;
  }

  private void setupRefreshListener() {
    // Registered through super because this class's own setOnRefreshListener throws.
    super.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        if (loadListener != null) {
          loadListener.onLoad(true);
        }
      }
    });
  }

  private void bindListView() {
    // Only the first child is checked, and only if it is an AbsListView; otherwise listView stays
    // null, load-more cannot trigger, and the next layout tries again.
    if (getChildCount() > 0) {
      View childView = getChildAt(0);
      if (childView instanceof AbsListView) {
        listView = (AbsListView) childView;
        listView.setOnScrollListener(this);
      }
    }
  }

  private boolean isListAtBottom() {
    return listView != null
    && listView.getAdapter() != null
    && listView.getLastVisiblePosition() == listView.getAdapter().getCount() - 1;
  }

  // Upward pull distance since the touch went down
  private boolean isPullDistanceEnough() {
    // Example: a touch down at 800 that moves to 770, with a slop of 24, gives 30 >= 24, which is
    // enough; a downward move gives a negative value and fails.
    return touchDownY - touchCurrentY >= touchSlop;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchDownY = (int) event.getRawY();
        break;
      case MotionEvent.ACTION_MOVE:
        touchCurrentY = (int) event.getRawY();
        break;
      case MotionEvent.ACTION_UP:
        if (canAutoLoad()) {
          notifyLoad(false);
        }
        break;
    }

    // Every event still goes on to the parent, so this tracking never consumes a touch.
    return super.dispatchTouchEvent(event);
  }

  private void notifyLoad(boolean isRefresh) {
    if (loadListener != null) {
      if (!isRefresh) {
        setLoading(true);
      }

      loadListener.onLoad(isRefresh);
    }
  }

  public void setOnLoadListener(OnLoadListener loadListener) {
    this.loadListener = loadListener;
  }

  // Load-more triggers only while the caller says more pages remain.
  public void setHasMore(boolean hasMore) {
    this.hasMore = hasMore;
  }

  public void setLoading(boolean loading) {
    this.loading = loading;
    if (loading) {
      if (listView instanceof ListView) {
        ((ListView) listView).addFooterView(footerView);
      }
    } else {
      if (listView instanceof ListView) {
        ((ListView) listView).removeFooterView(footerView);
      }

      // Clearing both positions makes the pull distance 0, so with a positive slop the stale
      // values from the last gesture cannot satisfy canAutoLoad on the next scroll callback.
      touchDownY = touchCurrentY = 0;
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // The child is bound lazily on layout, after it has been added; binding also replaces the
    // list's scroll listener with this view.
    if (listView == null) {
      bindListView();
    }
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {

  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    // This check also fires while scrolling, so load-more can start before the finger lifts; the
    // loading flag blocks repeats until setLoading(false).
    if (canAutoLoad()) {
      notifyLoad(false);
    }
  }

  @Override
  public void setOnRefreshListener(OnRefreshListener listener) {
    throw new RuntimeException("You can not use this method, use setOnLoadListener instead");
  }

}
