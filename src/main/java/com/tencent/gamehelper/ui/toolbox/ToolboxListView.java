/*
 * Resizes the list between a two-row and a four-row height in response to vertical drags, using
 * per-row pixel heights supplied with the data. setData must run after an adapter is attached: it
 * records the adapter, root view and hint view, sizes the list to two rows and decides whether the
 * loading animation shows. dispatchTouchEvent watches each gesture, and when a drag passes the
 * swipe threshold it starts a 300 ms translation animation that moves this list and the hint view
 * together. The flags atTop, animating, animationStarted, pullUpPending and overscrolled are
 * shared by the touch handler, the animation listener and onOverScrolled, and reset clears them.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BaseInterpolator;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import bili.DensityUtil;
import bili.IntegerRes;
import bili.ViewIds3;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ToolboxListView extends ListView {

    /**
     * Row kinds, each equal to an adapter view type plus one; they are also the keys of
     * groupedItems.
     */
    public static final Integer TYPE_GRID = 1;
    public static final Integer TYPE_ITEM = 2;

    /**
     * True while a resize animation runs; every touch event is swallowed until onAnimationEnd
     * clears it.
     */
    private boolean animating = false;
    /**
     * Set when a resize starts and cleared on ACTION_DOWN, so one gesture triggers at most one
     * resize.
     */
    private boolean animationStarted = false;
    /**
     * True while the list has its two-row height; an upward drag then grows it, and a downward
     * drag at the top of the four-row list shrinks it back.
     */
    private boolean atTop = true;
    private boolean headerVisible;
    /**
     * Once set, blocks the downward shrink for the rest of the gesture; ACTION_DOWN clears it.
     */
    private boolean overscrolled = false;
    /**
     * Set when an upward drag in the four-row state is handed to the list to scroll; the next
     * overscroll or downward drag at the top turns it into overscrolled.
     */
    private boolean pullUpPending = false;

    /**
     * Pixel heights before and after the current resize, both from computeTotalHeight.
     */
    private int targetHeight;
    private int baseHeight;
    /**
     * Total rows of all entries, grid rows included, from the last computeTotalHeight; two or
     * fewer means no resize and no loading indicator.
     */
    private int itemCount;
    /**
     * Minimum vertical travel, 20 dp in pixels, before a drag resizes the list.
     */
    private int swipeThreshold;
    private int touchDownY;

    private BaseInterpolator interpolator;

    private ListAdapter adapter;
    private View hintView;
    private View rootView;

    private Point downPoint;

    /**
     * For each row kind, element 1 of the list is the pixel height of one row of that kind, and
     * computeTotalHeight multiplies it by a row count.
     */
    private Map<Integer, List> groupedItems = new HashMap();

    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
            // 动画开始时隐藏loading
            if (ToolboxListView.this.headerVisible) {
                ToolboxListView.this.setLoadingVisible(false);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            ToolboxListView.this.animating = false;
            // 展开结束后应用目标高度并清除位移
            if (ToolboxListView.this.atTop) {
                ToolboxListView.this.getLayoutParams().height = targetHeight;
                ToolboxListView.this.requestLayout();
                // Both offsets are cleared as the smaller height is applied, so neither view stays
                // shifted by the animated distance.
                ViewHelper.setTranslationY(ToolboxListView.this, 0);
                ViewHelper.setTranslationY(hintView, 0);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public ToolboxListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.swipeThreshold = DensityUtil.dpToPx(context, 20.0f);
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    /**
     * Rows a grid needs, rounded up: 7 cells in 4 columns gives ceil(1.75) = 2. The column count
     * is read through rootView, so setData must have run first.
     */
    private int countGridRows(GridView gridView) {
        final int itemCnt = gridView.getCount();
        final int rowItemCnt = this.rootView.getResources().getInteger(IntegerRes.toolboxGridColumns);
        return (int) Math.ceil(1.0 * itemCnt / rowItemCnt);
    }

    private void reset() {
        this.atTop = true;
        this.pullUpPending = false;
        this.overscrolled = false;
        this.animating = false;
        this.animationStarted = false;
        this.itemCount = 0;

    }

    /**
     * Compares absolute travel, so the argument order does not matter; an exact diagonal move
     * counts as not vertical.
     */
    private boolean isVerticalMove(Point point, Point point2) {
        int dy = Math.abs(point2.y - point.y);
        int dx = Math.abs(point2.x - point.x);
        return dy > dx;
    }

    /**
     * Posted so the selection moves after this call returns; nothing happens while the view has no
     * handler, as when it is not attached to a window.
     */
    private void scheduleSelectionReset() {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToolboxListView.this.setSelectionAfterHeaderView();
            }
        });
    }

    /**
     * Shows the loading animation only with more than two rows, that is, more than the two-row
     * height displays.
     */
    private void updateHeaderVisibility() {
        if (this.itemCount > 2) {
            setLoadingVisible(true);
        } else {
            setLoadingVisible(false);
        }
    }

    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        if (this.animating) {
            return true;
        }
        // Everything but ACTION_DOWN and ACTION_MOVE goes to the list.
        int action = motionEvent.getActionMasked() & MotionEvent.ACTION_MASK;
        // A new gesture clears the per-gesture flags and records where it started.
        if (action == MotionEvent.ACTION_DOWN) {
            this.animationStarted = false;
            this.overscrolled = false;
            this.touchDownY = (int) motionEvent.getY();
            this.downPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
            return super.dispatchTouchEvent(motionEvent);
        } else if (action == MotionEvent.ACTION_MOVE) {
            // Mostly horizontal moves go to the list unchanged.
            if (!isVerticalMove(new Point((int) motionEvent.getX(), (int) motionEvent.getY()), this.downPoint)) {
                return super.dispatchTouchEvent(motionEvent);
            }
            // With two or fewer rows, vertical moves are consumed, so the list neither scrolls nor
            // resizes.
            if (this.itemCount <= 2) {
                return true;
            }
            int top = ((ListView) this).getChildAt(0).getTop();
            // Downward drag past the threshold: shrink only in the four-row state, with the first
            // child at top 0, no resize yet in this gesture and no overscroll recorded.
            if (((int) motionEvent.getY()) - this.touchDownY > this.swipeThreshold) {
                if (!this.animating && !this.animationStarted && !this.atTop && top == 0) {
                    if (!this.pullUpPending || top != 0) {
                        if (!this.overscrolled) {
                            this.animating = true;
                            this.animationStarted = true;
                            this.atTop = true;
                            expandList();
                        }
                    } else {
                        // A pending upward pass-through drag turns this first downward drag into
                        // overscrolled, which blocks the shrink until the next ACTION_DOWN.
                        this.pullUpPending = false;
                        this.overscrolled = true;
                        return true;
                    }
                }
                // While the four-row list is not at its top, the downward drag scrolls it instead.
                if (!this.animating && !this.animationStarted && !this.atTop && top != 0) {
                    return super.dispatchTouchEvent(motionEvent);
                }
            }
            // Upward drag past the threshold: from the two-row state the list grows to four rows;
            // from the four-row state the move scrolls the list and marks pullUpPending.
            if (((int) motionEvent.getY()) - this.touchDownY < (-this.swipeThreshold) && !this.animating && !this.animationStarted) {
                if (this.atTop) {
                    this.animating = true;
                    this.animationStarted = true;
                    this.atTop = false;
                    collapseList();
                } else {
                    this.pullUpPending = true;
                    return super.dispatchTouchEvent(motionEvent);
                }
            }
            // Every other vertical move is consumed, including moves within the threshold.
            return true;
        } else {
            return super.dispatchTouchEvent(motionEvent);
        }
    }

    /**
     * Needs rootView from setData and a loadingAnim view whose background is an AnimationDrawable;
     * headerVisible keeps the last state for the animation listener.
     */
    public void setLoadingVisible(boolean visible) {
        if (this.rootView == null) {
            return;
        }
        View loadingView = this.rootView.findViewById(ViewIds3.loadingAnim);
        if (loadingView == null) {
            return;
        }
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingView.getBackground();
        if (visible) {
            this.headerVisible = true;
            loadingView.setVisibility(View.VISIBLE);
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            this.headerVisible = false;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Shrinks from the four-row to the two-row height. With a 3-row grid followed by items, 100 px
     * grid rows and 50 px item rows, base is 350 and target is 200, so both views slide down 150
     * px before the end listener applies 200 and clears the offsets.
     */
    public void expandList() {
        this.baseHeight = computeTotalHeight(4);
        this.targetHeight = computeTotalHeight(2);
        int i = this.baseHeight - this.targetHeight;
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(this.animatorListener);
        animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this, "translationY", new float[]{0.0f, i}), ObjectAnimator.ofFloat(this.hintView, "translationY", new float[]{0.0f, i})});
        animatorSet.setInterpolator(this.interpolator);
        animatorSet.setDuration(300).start();
    }

    // 按最多maxRows行计算列表高度，同时记录总行数
    public int computeTotalHeight(int maxRows) {
        List<List<Integer>> entryRows = new ArrayList();
        int heightSum = 0;
        // First pass: turn each adapter entry into a (kind, rows) pair; each grid is built through
        // getView so its rows can be counted, and each other entry counts as one row.
        for (int position = 0; position < this.adapter.getCount(); position++) {
            // View type 0 becomes TYPE_GRID and 1 becomes TYPE_ITEM; entries of any other type are
            // skipped.
            int itemType = this.adapter.getItemViewType(position) + 1;
            if (itemType == TYPE_GRID) {
                itemType = countGridRows((GridView) this.adapter.getView(position, null, this));
                heightSum += itemType;
                entryRows.add(Arrays.asList(new Integer[]{TYPE_GRID, Integer.valueOf(itemType)}));
            } else if (itemType == TYPE_ITEM) {
                heightSum++;
                entryRows.add(Arrays.asList(new Integer[]{TYPE_ITEM, Integer.valueOf(1)}));
            }
        }
        // itemCount is the total row count of all entries, whatever the cap maxRows.
        this.itemCount = heightSum;
        // Second pass: add rows up to the cap, counting item rows apart so that grid rows and item
        // rows each use their own pixel height.
        int currentH = 0;
        int countItemH = 0;
        for (List<Integer> params : entryRows) {
            int perH = params.get(1);
            int type = params.get(0);
            // Empty grids add nothing.
            if (perH == 0) {
                continue;
            }
            if (perH > 0) {
                // An entry taller than the remaining room adds maxRows, and the result is clamped to
                // maxRows below. Example with cap 4, a 3-row grid and then items: 3 grid rows plus 1
                // item row.
                if (perH < maxRows) {
                    currentH += perH;
                    if (type == TYPE_ITEM) {
                        countItemH += perH;
                    }
                    if (currentH >= maxRows) {
                        break;
                    }
                } else {
                    currentH += maxRows;
                    if (type == TYPE_ITEM) {
                        countItemH += maxRows;
                    }
                    if (currentH >= maxRows) {
                        break;
                    }
                }
            } else {
                currentH += maxRows;
                if (type == TYPE_ITEM) {
                    countItemH += maxRows;
                }
                if (currentH >= maxRows) {
                    break;
                }
            }
        }
        // The sum can overshoot: with cap 2, a 1-row grid and then a 3-row grid give 1 + 2 = 3,
        // which is clamped to 2.
        if (currentH >= maxRows) {
            currentH = maxRows;
        }
        if (countItemH >= maxRows) {
            countItemH = maxRows;
        }
        // A kind with no entry in groupedItems contributes 0 px. With cap 2, a 1-row grid and then
        // items, 100 px grid rows and 50 px item rows: 1 × 50 + 1 × 100 = 150.
        int gridRow = this.groupedItems.containsKey(TYPE_GRID) ? (Integer) this.groupedItems.get(TYPE_GRID).get(1) : 0;
        int rowItem = this.groupedItems.containsKey(TYPE_ITEM) ? (Integer) this.groupedItems.get(TYPE_ITEM).get(1) : 0;
        return (countItemH * rowItem) + ((currentH - countItemH) * gridRow);
    }

    /**
     * Grows from the two-row to the four-row height: the new height is applied at once, the list
     * and hint are offset down by the extra height, then animated back to offset 0.
     */
    public void collapseList() {
        this.baseHeight = computeTotalHeight(2);
        this.targetHeight = computeTotalHeight(4);
        int i = this.targetHeight - this.baseHeight;
        getLayoutParams().height = this.targetHeight;
        requestLayout();
        ViewHelper.setTranslationY(this, i);
        ViewHelper.setTranslationY(this.hintView, i);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(this.animatorListener);
        animatorSet.playTogether(new Animator[]{ObjectAnimator.ofFloat(this, "translationY", new float[]{i, 0.0f}), ObjectAnimator.ofFloat(this.hintView, "translationY", new float[]{i, 0.0f})});
        animatorSet.setInterpolator(this.interpolator);
        animatorSet.setDuration(300).start();
    }

    /**
     * The adapter must be attached first, and view must contain the hint view. With no adapter the
     * hint is shown but the height is left as it is.
     */
    public void setData(View view, Map<Integer, List> groupedItems) {
        // Clears flags from any earlier data, so the list starts in the two-row state.
        reset();
        this.adapter = getAdapter();
        this.groupedItems = groupedItems;
        this.rootView = view;
        this.hintView = this.rootView.findViewById(ViewIds3.toolboxHint);
        this.hintView.setVisibility(View.VISIBLE);
        if (this.adapter == null) {
            return;
        }
        int totalHeight = computeTotalHeight(2);
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = totalHeight;
        // findViewById also matches this view itself.
        findViewById(ViewIds3.toolbox_list).setVisibility(View.VISIBLE);
        setLayoutParams(layoutParams);
        requestLayout();
        scheduleSelectionReset();
        // Must follow computeTotalHeight, which sets itemCount.
        updateHeaderVisibility();
    }

    @SuppressLint("NewApi")
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (this.pullUpPending && ((ListView) this).getChildAt(0).getTop() == 0) {
            this.pullUpPending = false;
            this.overscrolled = true;
        }
    }
}
