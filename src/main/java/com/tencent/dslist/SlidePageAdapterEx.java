/*
 * Pager adapter for BindableItem pages that reuses page views by view type. destroyItem removes a
 * page's view and queues it under the type tag stored on it; instantiateItem polls a queued view
 * of the page's type, binds the page into it through ConvertViewHolder, re-tags type and position
 * and adds it back. In infinite mode positions map to pages by modulo.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import bili.BindableItem;
import bili.ConvertViewHolder;
import bili.ViewIds;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 根据ViewHolder的SlidePageAdapter
 */
public class SlidePageAdapterEx<T extends BindableItem> extends PagerAdapter {
    private final List<T> pages;
    /**
     * One queue per view type, indexed by type; a type outside 0 to typeCount-1 is not queued.
     */
    private final List<Queue<View>> recycledViews;
    private final boolean infinite;
    private final Context context;

    private static final int itemTagKey = ViewIds.view_holder_tag;
    private static final int typeTagKey = ViewIds.view_type_tag;
    private static final int positionTagKey = ViewIds.position_tag;

    public SlidePageAdapterEx(Context context, List<T> pages, int typeCount) {
        this(context, pages, typeCount, false);
    }

    public SlidePageAdapterEx(Context context, List<T> pages, int typeCount, boolean infinite) {
        this.pages = new ArrayList<>();
        this.recycledViews = new ArrayList<>();
        this.context = context;
        if (pages != null) {
            this.pages.addAll(pages);
        }
        this.recycledViews.clear();
        for (int index = 0; index < typeCount; ++index) {
            this.recycledViews.add(new LinkedList<View>());
        }
        this.infinite = infinite;
    }

    private T getPage(int position) {
        if ((position < 0) || (position >= this.pages.size())) {
            return null;
        }
        return this.pages.get(position);
    }

    /**
     * 获取一个复用的视图
     */
    private View obtainRecycledView(T cell) {
        if (cell == null) {
            return null;
        }
        int type = cell.getViewType();
        if (isValidType(type)) {
            // An empty queue yields null, just as an unknown type does.
            return this.recycledViews.get(type).poll();
        }
        return null;
    }

    private boolean isValidType(int type) {
        return (type >= 0) && (type < this.recycledViews.size());
    }

    /**
     * 回收改视图
     */
    private void recycleView(View view) {
        if (view == null) {
            return;
        }
        // Only views that instantiateItem tagged with an in-range Integer type are queued; others
        // are dropped.
        Object tag = view.getTag(typeTagKey);
        if (tag instanceof Integer) {
            int viewType = (int) tag;
            if (isValidType(viewType)) {
                this.recycledViews.get(viewType).offer(view);
            }
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        for (int index = 0; index < container.getChildCount(); ++index) {
            View child = container.getChildAt(index);
            if (isViewFromObject(child, object)) {
                // Removed before queuing, since a view that still has a parent cannot be added to
                // the container again.
                container.removeView(child);
                recycleView(child);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        if (!infinite) {
            return getPageCount();
        }
        int pageCount = getPageCount();
        if (pageCount <= 0) {
            return 0;
        }
        int maxCount = Integer.MAX_VALUE;
        // The count is the largest multiple of the page count that fits in an int: with 3 pages,
        // 2147483647 / 3 = 715827882, times 3 gives 2147483646, so every position maps evenly onto
        // a page.
        int multi = maxCount / pageCount;
        return multi * pageCount;
    }

    public int getPageCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int inPosition) {
        // inPosition stays with the holder and the position tag, while the page index picks and
        // binds the page.
        int position = getPageIndex(inPosition);
        T page = getPage(position);
        if (page == null) {
            return null;
        }

        View convertView = obtainRecycledView(page);
        ConvertViewHolder holder = ConvertViewHolder.obtain(this.context, convertView, container, page.getLayoutResId(), inPosition, itemTagKey);
        if (holder == null) {
            // Puts the polled view back in its queue when no holder is obtained.
            recycleView(convertView);
            return null;
        }
        int pageCount = getPageCount();
        // recycled is true exactly when a queued view was reused.
        page.bindView(holder, position, pageCount, (convertView != null));
        convertView = holder.getConvertView();
        // recycleView reads this type tag later to choose the queue.
        convertView.setTag(typeTagKey, page.getViewType());
        convertView.setTag(positionTagKey, inPosition);
        container.addView(convertView);
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (object != null) && (view != null) && object.equals(view.getTag(itemTagKey));
    }

    public int getPageIndex(int position) {
        int pageCount = getPageCount();
        if (pageCount <= 0) {
            // -1 makes getPage return null, so instantiateItem returns null when there are no
            // pages.
            return -1;
        }
        return position % pageCount;
    }
}
