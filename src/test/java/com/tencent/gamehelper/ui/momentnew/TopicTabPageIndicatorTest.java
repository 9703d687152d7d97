package com.tencent.gamehelper.ui.momentnew;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes2;
import bili.IndicatorStyles;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A topic's tabs (最新 / 最热) take their words' colours from the style the page applies. */
@RunWith(RobolectricTestRunner.class)
public class TopicTabPageIndicatorTest {

    @Test
    public void theAppliedStyleColoursTheSelectedAndTheOtherTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "最新" : "最热";
            }
        });
        TopicTabPageIndicator indicator = new TopicTabPageIndicator(activity, null);
        indicator.applyStyle(IndicatorStyles.defaultStyle);
        indicator.setViewPager(pager);
        indicator.setCurrentTab(1);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) indicator.getChildAt(0)).getChildAt(0);
        TextView latest = tabs.getChildAt(0).findViewById(IdRes2.tab_title);
        TextView hot = tabs.getChildAt(1).findViewById(IdRes2.tab_title);
        assertEquals(Color.parseColor("#333333"), latest.getCurrentTextColor());
        assertEquals(Color.parseColor("#FAFAFA"), hot.getCurrentTextColor());
    }
}
