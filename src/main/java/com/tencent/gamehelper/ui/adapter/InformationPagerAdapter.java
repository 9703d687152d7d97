/*
 * Pages a fixed list of views in a ViewPager, attaching each view on instantiation and detaching
 * it on destroy. currentPosition remembers the most recently instantiated page. With exactly three
 * views, the adapter keeps that page attached on destroy and moves an already attached view to the
 * front of the container.
 */
package com.tencent.gamehelper.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class InformationPagerAdapter extends PagerAdapter {

    private List<View> views;

    private int currentPosition = -1;

    public InformationPagerAdapter(List<View> views) {
    	this.views = views;
    }
    
    @Override
    public int getCount() {
    	if (views == null) {
    		return 0;
    	}
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	// Example with three views: after instantiateItem(2), destroyItem(2) leaves view 2 in the
    	// container, while destroyItem(0) still removes view 0.
    	if (getCount() == 3 && currentPosition == position) {
    		return;
    	}
        container.removeView(views.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	currentPosition = position;
    	View view = views.get(position);
    	// A view that is still attached is re-added at index 0 only when there are three views.
    	// Otherwise it is returned where it is.
    	if (view.getParent() == null) {
    		container.addView(view, 0);
    	} else {
    		if (getCount() == 3) {
	   			container.removeView(view);
	   			container.addView(view, 0);
    		}
    	}
        return view;
    }
}
