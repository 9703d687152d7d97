/*
 * ListView for the discovery page that sizes itself from its content and a header held in the
 * fragment's root view. When scrollOffset is 0, which applyFunction sets, onLayout calls
 * computeScrollLimits. It stores the estimated total content height in scrollOffset and the
 * heights of the first downRow and upRow rows in scrollThreshold and maxScroll. updateLayout turns
 * those into the list height, the adapter's item height and the header animation state. onScroll
 * shifts the background for a parallax effect, and onTouchEvent declines touches in the band above
 * the first row. bindHeader and setFunctionAdapter must be called before the first layout, since
 * limit computation reads headerView and adapter.
 */
package com.tencent.gamehelper.ui.discover;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import bili.DimenRes;
import bili.HomePageAdapter2;
import bili.ViewIds3;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.gamehelper.entity.HomePageFunction;

import java.util.List;
import java.util.Map;

public class DiscoverListView extends ListView {

    /**
     * Compared with an int in getScrollLimit; the Integer is unboxed, so the value comparison
     * holds.
     */
    public static final Integer ITEM_TYPE_ROLE = 1;

    private final float rowSpacing;
    private final float itemGap;
    private final float rowExtra;
    private final float gameItemHeight;

    /**
     * Extra pixels added to the role limit when the content is shorter than the threshold.
     */
    private final float scrollStep = 5;
    private int scrollThreshold;
    /**
     * Holds the estimated content height after computeScrollLimits; 0 means the limits must be
     * recomputed on the next layout.
     */
    private int scrollOffset = 0;

    /**
     * Row counts for the threshold and the maximum scroll, 3 and 6 by default; applyFunction can
     * replace them from the function's params.
     */
    private int downRow = 3;
    private int upRow = 6;

    private int maxScroll;
    private View headerView;
    private View backgroundView;
    private boolean animationRunning;
    private HomePageAdapter2 adapter;

    public DiscoverListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        Resources resources = getResources();
        rowSpacing = resources.getDimension(DimenRes.discover_row_spacing);
        // These three dimensions are truncated to whole pixels; rowSpacing keeps its fraction.
        itemGap = (int) resources.getDimension(DimenRes.discover_item_gap);
        rowExtra = (int) resources.getDimension(DimenRes.discover_row_extra_height) + (int) resources.getDimension(DimenRes.discover_row_extra_margin);
        gameItemHeight = (int) resources.getDimension(DimenRes.discover_game_item_height);
    }

    /**
     * A type 0 group adds one item height if it has content. A type 1 group adds a grid two items
     * wide. Type 2 adds nothing. A row spacing follows every item except the last.
     */
    private int computeContentHeight() {
        float height = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 0) {
                Map<String, Object> group = (Map<String, Object>) adapter.getItem(i);
                List<Map<String, Object>> items = (List<Map<String, Object>>) group.get("content");
                if (items.size() > 0) {
                    height += gameItemHeight;
                }
                if (i < adapter.getCount() - 1) {
                    height += rowSpacing;
                }
            } else if (adapter.getItemViewType(i) == 1) {
                Map<String, Object> group = (Map<String, Object>) adapter.getItem(i);
                int h = (Integer) group.get("height");
                int lines = (int) Math.ceil(((List) group.get("content")).size() * 1.0f / 2);
                if (lines > 0) {
                    // With 5 children, h 200, itemGap 10 and rowExtra 30, this gives lines = 3 and
                    // adds 10 + 3 * 210 + 30 = 670.
                    height += itemGap + lines * (h + itemGap) + rowExtra;
                } else {
                    // An empty grid still reserves two gaps plus the extra row height.
                    height += itemGap + itemGap + rowExtra;
                }
                if (i < adapter.getCount() - 1) {
                    height += rowSpacing;
                }

            } else if (adapter.getItemViewType(i) == 2) {
                height += 0;
            }
        }
        return (int) height;
    }

    private void scrollToHeader() {
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }

        // Posted so the selection is applied after the pending layout; a detached view has no
        // handler and is left as is.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setSelectionAfterHeaderView();
            }
        });
    }

    /**
     * The header animation runs only while the content is taller than the threshold.
     */
    private void updateHeaderVisibility() {
        if (scrollOffset > scrollThreshold) {
            setAnimationRunning(true);
        } else {
            setAnimationRunning(false);
        }
    }

    public void setAnimationRunning(boolean running) {
        // Needs the header's animation view, with an AnimationDrawable background; when the view
        // is absent, nothing changes and animationRunning keeps its value.
        View bombHandView = headerView.findViewById(ViewIds3.anim_view);
        if (bombHandView == null) {
            return;
        }

        AnimationDrawable animationDrawable = ((AnimationDrawable) bombHandView.getBackground());
        if (running) {
            animationRunning = true;
            bombHandView.setVisibility(View.VISIBLE);
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        } else {
            animationRunning = false;
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
            bombHandView.setVisibility(View.GONE);
        }
    }

    /**
     * For the role type, the limit is capped at the threshold and otherwise becomes content plus
     * scrollStep: content 400 with threshold 600 gives 405. For type 0, the content is capped at
     * maxScroll. Any other type gives 0.
     */
    public int getScrollLimit(int type) {
        int y = 0;
        if (type == ITEM_TYPE_ROLE) {
            if (scrollOffset > scrollThreshold) {
                y = scrollThreshold;
            } else {
                y = (int) (scrollOffset + scrollStep);
            }
        } else if (type == 0) {
            if (scrollOffset > maxScroll) {
                y = maxScroll;
            } else {
                y = scrollOffset;
            }
        }
        return y;
    }

    /**
     * Content above the threshold, capped at the span between threshold and maxScroll and never
     * negative. Content 900, threshold 600 and maxScroll 800 give min(300, 200) = 200.
     */
    public int getExtraScrollRange() {
        int range = Math.min(scrollOffset - scrollThreshold, maxScroll - scrollThreshold);
        return Math.max(0, range);
    }

    /**
     * Counts rows in adapter order. Each non-empty type 0 group is one row; a grid is ceil(items /
     * 2) rows. Rows up to downRow add to height0, and rows up to upRow add to height1. The walk
     * stops at the first row past upRow.
     */
    public void computeScrollLimits() {
        scrollOffset = computeContentHeight();

        int gameCount = 0;
        float height0 = 0, height1 = 0;
        scrollThreshold = 0;
        maxScroll = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItemViewType(i) == 2) {
                height0 += 0;
                height1 += 0;
            } else if (adapter.getItemViewType(i) == 0) {
                Map<String, Object> group = (Map<String, Object>) adapter.getItem(i);
                List<Map<String, Object>> items = (List<Map<String, Object>>) group.get("content");
                if (items.size() == 0) {
                    continue;
                }
                gameCount = gameCount + 1;
                float h = gameItemHeight + rowSpacing;
                if (gameCount <= downRow) {
                    height0 += h;
                } else if (gameCount > downRow && gameCount <= upRow) {

                } else {
                    break;
                }
                height1 += h;
            } else if (adapter.getItemViewType(i) == 1) {
                Map<String, Object> group = (Map<String, Object>) adapter.getItem(i);
                int h = (Integer) group.get("height");
                List<Map<String, Object>> items = (List<Map<String, Object>>) group.get("content");
                int itemCount = items.size();
                if (itemCount == 0) {
                    continue;
                }
                int lines = (int) Math.ceil(itemCount * 1.0f / 2);
                int delta0 = Math.min(gameCount + lines, downRow) - gameCount;
                if (delta0 > 0) {
                    height0 += itemGap + (itemGap + h) * delta0 + rowExtra + rowSpacing;
                }
                int delta1 = Math.min(gameCount + lines, upRow) - gameCount;
                if (delta1 > 0) {
                    height1 += itemGap + (itemGap + h) * delta1 + rowExtra + rowSpacing;
                    gameCount += lines;
                } else {
                    break;
                }
            }
        }
        // Removes the spacing added after the last counted row.
        if (height0 > 0) {
            height0 = height0 - rowSpacing;
        }
        if (height1 > 0) {
            height1 = height1 - rowSpacing;
        }
        scrollThreshold = (int) height0;
        maxScroll = (int) height1;
        // The maximum can't exceed the header height minus the header bar's layout height.
        maxScroll = Math.min(maxScroll, headerView.getHeight() - headerView.findViewById(ViewIds3.header_bar).getLayoutParams().height);
        int bgHeight = headerView.getHeight() - headerView.findViewById(ViewIds3.background_image).getMeasuredHeight();
        // Values within 20 pixels of each other are snapped together, so small differences don't
        // create a tiny scroll band.
        if (Math.abs(maxScroll - scrollThreshold) < 20) {
            scrollThreshold = maxScroll;
        }
        // If the part of the header outside the background image is more than 20 pixels taller
        // than a positive threshold, that height becomes the threshold.
        if (scrollThreshold > 0 && bgHeight - scrollThreshold > 20) {
            scrollThreshold = bgHeight;
        }
        if (Math.abs(maxScroll - scrollOffset) < 20) {
            maxScroll = scrollOffset;
        }
        updateLayout();
    }

    /**
     * Resets the offset and returns the list to wrap_content, so the next layout measures it
     * freely and onLayout recomputes the limits.
     */
    public void applyFunction(HomePageFunction function) {
        scrollOffset = 0;
        if (function != null) {
            downRow = function.param.optInt("downRow", downRow);
            upRow = function.param.optInt("upRow", upRow);
        }

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(layoutParams);
        requestLayout();
    }

    public void setFunctionAdapter(HomePageAdapter2 adapter) {
        super.setAdapter(adapter);
        this.adapter = adapter;
    }

    /**
     * The list height becomes the role limit plus the extra range: threshold 600 and extra 200
     * give 800. The layout params are cast to FrameLayout, so the parent must be a FrameLayout.
     */
    public void updateLayout() {
        if (adapter == null) {
            return;
        }
        findViewById(ViewIds3.discover_list).setVisibility(View.VISIBLE);
        int extra = getExtraScrollRange();
        adapter.setItemHeight(extra);
        int h = getScrollLimit(ITEM_TYPE_ROLE);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.height = h + extra;
        setLayoutParams(params);
        requestLayout();
        // The list snaps back to the first row after the header on every resize.
        scrollToHeader();
        updateHeaderVisibility();
    }

    /**
     * Stores the header and its background image for limit computation and parallax, and installs
     * the scroll listener.
     */
    public void bindHeader(View header) {
        headerView = header;
        backgroundView = header.findViewById(ViewIds3.background_image);
        setOnScrollListener(scrollListener);
    }

    private OnScrollListener scrollListener = new OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            if (firstVisibleItem == 0) {
                View blankView = getChildAt(firstVisibleItem);
                if (blankView != null) {
                    int blankHeight = blankView.getTop();
                    // Moves the background by 0.3 of the first row's top: a top of -100 shifts it
                    // up by 30 pixels.
                    ViewHelper.setTranslationY(backgroundView, 0.3f * blankHeight);
                    // Stops the header animation once the first row scrolls above the top.
                    if (animationRunning && blankHeight < 0) {
                        setAnimationRunning(false);
                    }
                }
            }
        }
    };

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Recomputes only when the offset is 0. If the content height comes out as 0, the limits
        // are computed again on every layout.
        if (scrollOffset == 0) {
            computeScrollLimits();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While the first row is visible, touches above its top plus the extra range return false,
        // so this list does not handle them.
        if (getFirstVisiblePosition() == 0) {
            View blankView = getChildAt(0);
            int h = getExtraScrollRange();
            if (blankView != null && ev.getY() < blankView.getTop() + h) {
                return false;
            }
        }
        return super.onTouchEvent(ev);
    }
}
