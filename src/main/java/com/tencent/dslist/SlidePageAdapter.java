/*
 * Shows a list of PageItem as pager pages, inflating and binding a fresh ConvertViewHolder per
 * position. With more than one page it reports Integer.MAX_VALUE positions and maps each onto a
 * page by modulo, so the pager can keep scrolling. A page's view is matched to its holder by
 * comparing the holder with the view's tag under ViewIds.view_holder_tag.
 */
package com.tencent.dslist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import bili.ConvertViewHolder;
import bili.ViewIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据ViewHolder的SlidePageAdapter
 */
public class SlidePageAdapter extends PagerAdapter {
    protected final List<PageItem> pages;
    protected final Context context;

    public SlidePageAdapter(Context context) {
        this(context, new ArrayList<>());
    }

    public SlidePageAdapter(Context context, List<PageItem> pages) {
        // The list is copied, so later changes to the caller's list are not seen.
        this.pages = new ArrayList<>();
        this.context = context;
        if (pages != null) {
            this.pages.addAll(pages);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        int childCount = container.getChildCount();
        // Removes only the first child whose tag matches the holder; the view is not kept for
        // reuse.
        for (int index = 0; index < childCount; ++index) {
            View child = container.getChildAt(index);
            if (isViewFromObject(child, object)) {
                container.removeView(child);
                break;
            }
        }
    }

    @Override
    public int getCount() {
        int pageCount = getPageCount();
        return (pageCount > 1) ? Integer.MAX_VALUE : pageCount;
    }

    public int getPageCount() {
        return this.pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int pageCount = getPageCount();
        // With three pages, position 7 shows page 7 % 3 = 1.
        PageItem page = getPage(position % pageCount);
        if (page == null) {
            return null;
        }
        ConvertViewHolder holder = ConvertViewHolder.obtain(this.context, null, container, page.getLayoutResId(), position, ViewIds.view_holder_tag);
        container.addView(holder.getConvertView());
        // No view is reused here, so recycled is passed as false.
        page.bindView(holder, position, getCount(), false);
        return holder;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (object != null) && (view != null) && object.equals(view.getTag(ViewIds.view_holder_tag));
    }

    public PageItem getPage(int position) {
        if ((position < 0) || (position >= this.pages.size())) {
            return null;
        }
        return this.pages.get(position);
    }
}
