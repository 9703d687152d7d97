package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import bili.ViewIds3;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The first-run guide: a page per picture, and the last page's button ends the guide. */
@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    @Test
    public void theLastPagesButtonEndsTheGuide() {
        ArrayList<Integer> pictures = new ArrayList<>(Arrays.asList(android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_info_details));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putIntegerArrayListExtra("resIds", pictures);
        GuideActivity activity = Robolectric.buildActivity(GuideActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = activity.findViewById(ViewIds3.guideViewPager);
        assertEquals(2, pager.getAdapter().getCount());

        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View enter = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(ViewIds3.guideEnterButton);
            if (button.getVisibility() == View.VISIBLE) {
                enter = button;
            }
        }
        enter.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(1000, shadowOf(activity).getResultCode());
    }
}
