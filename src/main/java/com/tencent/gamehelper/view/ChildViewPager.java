/*
 * A ViewPager that lets a nested ViewPager take horizontal drags until that inner pager reaches
 * its first or last page. It also keeps a SwipeRefreshLayout parent from intercepting touches.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class ChildViewPager extends ViewPager {

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
		// For a nested pager, scrolling is refused only at its edges. At page 0 a rightward drag
		// (dx > 0) returns false, as does a leftward drag on the last page. For example, with 3
		// pages, current page 2 and dx -5, it returns false, so this outer pager takes the drag.
		// The inner pager's adapter must be set, since getCount is read from it.
		if (v != this && v instanceof ViewPager) {
			ViewPager viewPager = (ViewPager) v;
			int currentItem = viewPager.getCurrentItem();
			int itemCount = viewPager.getAdapter().getCount();
			return !((currentItem == 0 && dx > 0) || (currentItem == itemCount
					- 1 && dx < 0));
		}
		// Views other than nested pagers use the standard ViewPager check.
		return super.canScroll(v, checkV, dx, x, y);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// On every touch, asks a SwipeRefreshLayout parent not to intercept, so horizontal drags
		// reach the pager.
		View parent = (View)getParent();
		if (parent instanceof SwipeRefreshLayout) {
			((SwipeRefreshLayout)parent).requestDisallowInterceptTouchEvent(true);
		}

		return super.onTouchEvent(event);
	}
}
