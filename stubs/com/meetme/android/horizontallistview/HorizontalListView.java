// Stand-in for the meetme HorizontalListView (com.meetme.android.horizontallistview), which no
// registry serves: an AdapterView that lays its adapter's views out in a row, left to right with
// dividerWidth pixels between them, reuses views that scroll out, scrolls with drags and flings,
// reports taps as item clicks and tells its OnScrollStateChangedListener when scrolling starts
// and stops.
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {

    public interface OnScrollStateChangedListener {
        enum ScrollState {
            SCROLL_STATE_IDLE, SCROLL_STATE_TOUCH_SCROLL, SCROLL_STATE_FLING
        }

        void onScrollStateChanged(ScrollState scrollState);
    }

    protected final Scroller scroller;
    private final GestureDetector gestureDetector;
    private final List<Queue<View>> recycled = new ArrayList<>();
    private ListAdapter adapter;
    private int dividerWidth;
    /** Scroll offset of the row's left edge, as laid out, and as asked for by the next layout. */
    protected int currentX;
    protected int nextX;
    private int maxX = Integer.MAX_VALUE;
    private int leftIndex;
    private int rightIndex = -1;
    /** Where the first child starts, relative to the left padding (0 or less). */
    private int displayOffset;
    private boolean dataChanged;
    private OnScrollStateChangedListener scrollStateListener;
    private OnScrollStateChangedListener.ScrollState scrollState =
            OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            dataChanged = true;
            requestLayout();
        }

        @Override
        public void onInvalidated() {
            reset();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return HorizontalListView.this.onDown(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                getParent().requestDisallowInterceptTouchEvent(true);
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL);
                nextX += (int) distanceX;
                requestLayout();
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int index = childIndexAt(e.getX(), e.getY());
                if (index >= 0) {
                    View child = getChildAt(index);
                    int position = leftIndex + index;
                    OnItemClickListener listener = getOnItemClickListener();
                    if (listener != null) {
                        playSoundEffect(android.view.SoundEffectConstants.CLICK);
                        listener.onItemClick(HorizontalListView.this, child, position, adapter.getItemId(position));
                    }
                    OnItemSelectedListener selected = getOnItemSelectedListener();
                    if (selected != null) {
                        selected.onItemSelected(HorizontalListView.this, child, position, adapter.getItemId(position));
                    }
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                int index = childIndexAt(e.getX(), e.getY());
                OnItemLongClickListener listener = getOnItemLongClickListener();
                if (index >= 0 && listener != null) {
                    int position = leftIndex + index;
                    listener.onItemLongClick(HorizontalListView.this, getChildAt(index), position,
                            adapter.getItemId(position));
                }
            }
        });
    }

    public void setOnScrollStateChangedListener(OnScrollStateChangedListener listener) {
        scrollStateListener = listener;
    }

    public void setDividerWidth(int width) {
        dividerWidth = width;
        requestLayout();
    }

    public int getDividerWidth() {
        return dividerWidth;
    }

    /** How far the row is scrolled, in pixels from its start. */
    public int getCurrentX() {
        return currentX;
    }

    /** Scrolls smoothly to x pixels from the row's start. */
    public void scrollTo(int x) {
        scroller.startScroll(nextX, 0, x - nextX, 0);
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
    }

    /** Scrolls back inside the row when a scroll has gone past either end. */
    protected void rebound() {
        int target = Math.max(0, Math.min(nextX, maxX));
        if (target != nextX) {
            scroller.forceFinished(true);
            scroller.startScroll(nextX, 0, target - nextX, 0);
            requestLayout();
        }
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        recycled.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            for (int i = 0; i < adapter.getViewTypeCount(); i++) {
                recycled.add(new LinkedList<>());
            }
        }
        reset();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    /** Scrolls so that the item at position is the first one shown. */
    @Override
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount()) {
            return;
        }
        int x = 0;
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < position; i++) {
            View child = adapter.getView(i, takeRecycled(i), this);
            measureChild(child, height);
            x += child.getMeasuredWidth() + dividerWidth;
            recycle(i, child);
        }
        scroller.forceFinished(true);
        nextX = x;
        requestLayout();
    }

    private void reset() {
        removeAllViewsInLayout();
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        leftIndex = 0;
        rightIndex = -1;
        displayOffset = 0;
        scroller.forceFinished(true);
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        if (dataChanged) {
            int oldX = currentX;
            reset();
            nextX = oldX;
            dataChanged = false;
        }
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
        } else if (nextX > maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        int dx = currentX - nextX;
        removeHiddenViews(dx);
        fillList(dx);
        positionChildren(dx);
        currentX = nextX;
        if (scroller.isFinished()) {
            if (scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING) {
                setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
            }
        } else {
            postOnAnimation(this::requestLayout);
        }
    }

    private void removeHiddenViews(int dx) {
        View child = getChildAt(0);
        while (child != null && child.getRight() + dx + dividerWidth <= 0) {
            displayOffset += child.getMeasuredWidth() + dividerWidth;
            recycle(leftIndex, child);
            removeViewInLayout(child);
            leftIndex++;
            child = getChildAt(0);
        }
        child = getChildAt(getChildCount() - 1);
        while (child != null && child.getLeft() + dx >= getWidth()) {
            recycle(rightIndex, child);
            removeViewInLayout(child);
            rightIndex--;
            child = getChildAt(getChildCount() - 1);
        }
    }

    private void fillList(int dx) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int count = adapter.getCount();
        View last = getChildAt(getChildCount() - 1);
        int edge = last != null ? last.getRight() + dividerWidth : getPaddingLeft() + displayOffset;
        while (edge + dx < getWidth() && rightIndex + 1 < count) {
            rightIndex++;
            if (getChildCount() == 0) {
                leftIndex = rightIndex;
            }
            View child = addChild(rightIndex, -1, height);
            edge += child.getMeasuredWidth() + dividerWidth;
            if (rightIndex == count - 1) {
                maxX = Math.max(0, currentX + edge - dividerWidth + getPaddingRight() - getWidth());
            }
        }
        View first = getChildAt(0);
        edge = first != null ? first.getLeft() - dividerWidth : getPaddingLeft() + displayOffset - dividerWidth;
        while (edge + dx > 0 && leftIndex > 0) {
            leftIndex--;
            View child = addChild(leftIndex, 0, height);
            edge -= child.getMeasuredWidth() + dividerWidth;
            displayOffset -= child.getMeasuredWidth() + dividerWidth;
        }
    }

    private View addChild(int position, int viewIndex, int height) {
        View child = adapter.getView(position, takeRecycled(position), this);
        LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        addViewInLayout(child, viewIndex, params, true);
        measureChild(child, height);
        return child;
    }

    private void measureChild(View child, int height) {
        LayoutParams params = child.getLayoutParams();
        int widthSpec = params != null && params.width > 0
                ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(Math.max(height, 0),
                        params != null && params.height == LayoutParams.WRAP_CONTENT ? MeasureSpec.AT_MOST : MeasureSpec.EXACTLY);
        child.measure(widthSpec, heightSpec);
    }

    private void positionChildren(int dx) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        displayOffset += dx;
        int left = getPaddingLeft() + displayOffset;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            child.layout(left, getPaddingTop(), left + width, getPaddingTop() + child.getMeasuredHeight());
            left += width + dividerWidth;
        }
    }

    private View takeRecycled(int position) {
        int type = adapter.getItemViewType(position);
        return type >= 0 && type < recycled.size() ? recycled.get(type).poll() : null;
    }

    private void recycle(int position, View view) {
        int type = adapter.getItemViewType(position);
        if (type >= 0 && type < recycled.size()) {
            recycled.get(type).offer(view);
        }
    }

    private int childIndexAt(float x, float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private void setScrollState(OnScrollStateChangedListener.ScrollState state) {
        if (state != scrollState) {
            scrollState = state;
            if (scrollStateListener != null) {
                scrollStateListener.onScrollStateChanged(state);
            }
        }
    }

    protected boolean onDown(MotionEvent e) {
        if (!scroller.isFinished()) {
            scroller.forceFinished(true);
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return true;
    }

    protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX == Integer.MAX_VALUE ? Integer.MAX_VALUE : maxX, 0, 0);
        setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_FLING);
        requestLayout();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            setScrollState(OnScrollStateChangedListener.ScrollState.SCROLL_STATE_IDLE);
        }
        return handled || super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return scrollState == OnScrollStateChangedListener.ScrollState.SCROLL_STATE_TOUCH_SCROLL;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (adapter != null && h != oldh) {
            dataChanged = true;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && adapter != null && adapter.getCount() > 0) {
            View child = adapter.getView(0, takeRecycled(0), this);
            measureChild(child, MeasureSpec.getSize(heightMeasureSpec));
            recycle(0, child);
            int height = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p != null;
    }
}
