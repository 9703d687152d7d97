/*
 * Shows a list of titled, ready-made views in a ViewPager. setPages stores the list reference
 * without copying and notifies the pager. The pager then adds each page view when it is
 * instantiated and removes it when it is destroyed. With no pages the count is zero.
 */
package com.tencent.gamehelper.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DetailPagerAdapter extends PagerAdapter {

    public static class PageEntry {
        public String title;
        public View view;

        public PageEntry(String title, View view) {
            this.title = title;
            this.view = view;
        }
    }

    private List<PageEntry> pages;

    @Override
    public int getCount() {
        if (pages == null) {
            return 0;
        }
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the list directly and relies on the pager asking only for positions below
        // getCount.
        PageEntry page = pages.get(position);
        // A null entry or a null title gives an empty title.
        if (page != null && page.title != null) {
            return page.title;
        }
        return "";
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageEntry page = pages.get(position);
        if (page != null && page.view != null) {
            container.addView(page.view);
            return page.view;
        }
        // For a null entry or view, nothing is added to the container and null is returned.
        return null;
    }

    public void setPages(List<PageEntry> pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }
}
