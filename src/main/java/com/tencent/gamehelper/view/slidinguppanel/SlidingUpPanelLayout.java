package com.tencent.gamehelper.view.slidinguppanel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A layout whose second child is a panel that slides up over the first. Collapsed, only the
 * bottom panelHeight pixels of the layout show the panel; expanded, the panel covers the whole
 * layout. The panel is dragged by touch unless locked; a scrollable view inside it keeps the
 * touch while it can still scroll down towards its top.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED,
        COLLAPSED,
        DRAGGING
    }

    /** Told of each move of the panel and of each change of its state. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    private final List<PanelSlideListener> listeners = new ArrayList<>();
    private final ViewDragHelper dragHelper;
    private PanelState state = PanelState.COLLAPSED;
    private int panelHeight;
    /** 0 when collapsed, 1 when expanded. */
    private float slideOffset;
    private boolean locked;
    private View scrollableView;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        listeners.add(listener);
    }

    public PanelState getPanelState() {
        return state;
    }

    /** Moves the panel at once to the given end; DRAGGING is only a state the user makes. */
    public void setPanelState(PanelState newState) {
        if (newState == null || newState == PanelState.DRAGGING || newState == state) {
            return;
        }
        slideOffset = newState == PanelState.EXPANDED ? 1f : 0f;
        requestLayout();
        changeState(newState);
    }

    /** A locked panel stays where it is; touches go to its children. */
    public void setPanelLocked(boolean locked) {
        this.locked = locked;
    }

    /** The height of the panel that shows while it is collapsed. */
    public void setPanelHeight(int height) {
        if (height == panelHeight) {
            return;
        }
        panelHeight = height;
        requestLayout();
    }

    public void setScrollableView(View view) {
        scrollableView = view;
    }

    private View getPanel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** Top of the panel for an offset: the collapsed top is the layout height less panelHeight. */
    private int panelTop(float offset) {
        int collapsedTop = getMeasuredHeight() - getPaddingBottom() - panelHeight;
        return (int) (collapsedTop - offset * (collapsedTop - getPaddingTop()));
    }

    private void changeState(PanelState newState) {
        PanelState previous = state;
        state = newState;
        for (PanelSlideListener listener : new ArrayList<>(listeners)) {
            listener.onPanelStateChanged(getPanel(), previous, newState);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int innerWidth = width - getPaddingLeft() - getPaddingRight();
        int innerHeight = height - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // The main content leaves room for the collapsed panel; the panel can fill the layout.
            int childHeight = i == 0 ? innerHeight - panelHeight : innerHeight;
            child.measure(MeasureSpec.makeMeasureSpec(innerWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(childHeight, 0), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = i == 1 ? panelTop(slideOffset) : getPaddingTop();
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (locked || getPanel() == null) {
            dragHelper.cancel();
            return false;
        }
        // An expanded panel whose list is not at its top lets the list scroll first.
        if (state == PanelState.EXPANDED && scrollableView != null && scrollableView.canScrollVertically(-1)) {
            dragHelper.cancel();
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (locked || getPanel() == null) {
            return super.onTouchEvent(ev);
        }
        dragHelper.processTouchEvent(ev);
        return true;
    }

    @Override
    public void computeScroll() {
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            return !locked && child == getPanel();
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            return Math.max(panelTop(1f), Math.min(top, panelTop(0f)));
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            return panelTop(0f) - panelTop(1f);
        }

        @Override
        public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
            int range = panelTop(0f) - panelTop(1f);
            slideOffset = range <= 0 ? 0f : (float) (panelTop(0f) - top) / range;
            for (PanelSlideListener listener : new ArrayList<>(listeners)) {
                listener.onPanelSlide(changedView, slideOffset);
            }
        }

        @Override
        public void onViewDragStateChanged(int dragState) {
            if (dragState == ViewDragHelper.STATE_DRAGGING) {
                changeState(PanelState.DRAGGING);
            } else if (dragState == ViewDragHelper.STATE_IDLE) {
                changeState(slideOffset >= 1f ? PanelState.EXPANDED : PanelState.COLLAPSED);
            }
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            // An upward fling, or a release past half way, ends expanded.
            boolean expand = yvel < 0 || (yvel == 0 && slideOffset > 0.5f);
            dragHelper.settleCapturedViewAt(releasedChild.getLeft(), panelTop(expand ? 1f : 0f));
            invalidate();
        }
    }
}
