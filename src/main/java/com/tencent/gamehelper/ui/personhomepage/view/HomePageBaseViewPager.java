package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the home page cards. It keeps a number of pages on each side alive and lays pages
 * a page offset apart; a negative offset lets the neighbours of the current card show at its
 * sides. Every move to a page passes through limitTargetPosition, which subclasses override to
 * bound a jump.
 */
public class HomePageBaseViewPager extends ViewPager {

    public HomePageBaseViewPager(Context context) {
        super(context);
    }

    public HomePageBaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The page a move to position really goes to; any page by default. */
    public int limitTargetPosition(int position) {
        return position;
    }

    public int getCurrentPosition() {
        return getCurrentItem();
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(limitTargetPosition(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(limitTargetPosition(item), smoothScroll);
    }

    /** Pages kept alive on each side of the current one. */
    public void setOffscreenLimit(int pages) {
        setOffscreenPageLimit(pages);
    }

    /** Pixels between pages; negative values make them overlap. */
    public void setPageOffset(int offset) {
        setPageMargin(offset);
    }

    /** Shows the adapter's pages; the cycling subclass jumps between its ends. */
    public void setCycleAdapter(PagerAdapter adapter) {
        setAdapter(adapter);
    }
}
