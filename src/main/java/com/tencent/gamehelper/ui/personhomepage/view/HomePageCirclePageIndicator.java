package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.view.pagerindicator.CirclePageIndicator;

/**
 * The dots under the home page's role cards: one per card of the cycling card pager, the current
 * card's filled; the page changes of the pager are passed on to the listener set here.
 */
public class HomePageCirclePageIndicator extends CirclePageIndicator {

    public HomePageCirclePageIndicator(Context context) {
        super(context);
    }

    public HomePageCirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageChangeListener(ViewPager.OnPageChangeListener listener) {
        setOnPageChangeListener(listener);
    }
}
