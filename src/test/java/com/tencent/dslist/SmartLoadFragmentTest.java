package com.tencent.dslist;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.tencent.gamehelper.nz.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A list page builds its content only once the user can see it, unless asked to load at once. */
@RunWith(RobolectricTestRunner.class)
public class SmartLoadFragmentTest {
    public static class Page extends SmartLoadFragment {
        int inflated;

        @Override
        protected int getLayoutResId() {
            return R.layout.wg_activity_base;
        }

        @Override
        protected void onViewInflated(View view) {
            inflated++;
        }
    }

    private static FragmentActivity host(Page page) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return activity;
    }

    @Test
    public void aHiddenPageLoadsWhenItIsShown() {
        Page page = new Page();
        page.setUserVisibleHint(false);
        host(page);
        assertEquals(0, page.inflated);

        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(1, page.inflated);
    }

    @Test
    public void aFastLoadPageLoadsAtOnce() {
        Page page = new Page();
        Bundle args = new Bundle();
        args.putBoolean("fast_load_flag", true);
        page.setArguments(args);
        page.setUserVisibleHint(false);
        host(page);
        assertEquals(1, page.inflated);
    }
}
