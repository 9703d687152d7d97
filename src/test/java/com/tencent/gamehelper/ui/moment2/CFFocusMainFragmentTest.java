package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import bili.IdRes2;
import bili.Ids;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The followed tab of the CF moments shows two pages, circles and friends, each with its tab. */
@RunWith(RobolectricTestRunner.class)
public class CFFocusMainFragmentTest {
    @Test
    public void itShowsTheCircleAndFriendTabs() {
        CFFocusMainFragment page = new CFFocusMainFragment();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.setUserVisibleHint(true);

        ViewPager pager = page.getView().findViewById(IdRes2.cfFocusViewPager);
        assertEquals(2, pager.getAdapter().getCount());
        android.view.ViewGroup tabs = page.getView().findViewById(Ids.tab_container);
        assertEquals(2, tabs.getChildCount());
        assertEquals("圈子", ((TextView) tabs.getChildAt(0).findViewById(Ids.tab_title)).getText().toString());
        assertEquals("好友", ((TextView) tabs.getChildAt(1).findViewById(Ids.tab_title)).getText().toString());
    }
}
