package com.tencent.bible.app;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A fragment tells the registered listeners each step of its lifecycle as the step it is. */
@RunWith(RobolectricTestRunner.class)
public class LifecycleFragmentTest {
    @Test
    public void listenersHearAPageStartHideAndDestroyAsSuch() {
        final LifecycleFragment page = new LifecycleFragment();
        final List<String> heard = new ArrayList<>();
        LifecycleDispatcher.getInstance().registerFragmentCallbacks(new LifecycleDispatcher2.FragmentCallbacksAdapter() {
            @Override
            public void onFragmentStarted(Fragment fragment) {
                if (fragment == page) heard.add("started");
            }

            @Override
            public void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
                if (fragment == page) heard.add("hidden " + hidden);
            }

            @Override
            public void onFragmentDestroyed(Fragment fragment) {
                if (fragment == page) heard.add("destroyed");
            }
        });
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().hide(page).commitNow();
        activity.getSupportFragmentManager().beginTransaction().remove(page).commitNow();

        assertEquals(Arrays.asList("started", "hidden true", "destroyed"), heard);
    }
}
