package com.tencent.gamehelper.personcenter.battle.base;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import bili.ViewIds3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A battle tab shows the loading state until its data comes; a failed load shows the network
 * error, and a tap on it starts the reload.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseBattleTabFragmentTest {

    public static class Tab extends BaseBattleTabFragment {
        @Override
        public ArrayAdapter createAdapter() {
            return new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        }

        @Override
        protected void updateRoleCard(String json, boolean refresh) {
        }
    }

    @Test
    public void failedLoadShowsTheNetworkErrorThatReloads() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Tab tab = new Tab();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        View loading = tab.getView().findViewById(ViewIds3.loading_layout);
        View error = tab.getView().findViewById(ViewIds3.net_error);
        assertEquals(View.VISIBLE, loading.getVisibility());

        tab.getRefreshLayout().setRefreshing(true);
        tab.showErrorState();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.VISIBLE, error.getVisibility());

        error.performClick();
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(false, tab.getRefreshLayout().isRefreshing());
    }
}
