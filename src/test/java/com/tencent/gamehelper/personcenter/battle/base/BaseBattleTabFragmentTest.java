package com.tencent.gamehelper.personcenter.battle.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import bili.EventCenter;
import bili.ViewIds3;

import com.tencent.gamehelper.event.EventId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A battle tab shows the loading state until its data comes; a failed load shows the network
 * error, and a tap on it starts the reload. A tab whose view is made again still hears role-area
 * changes.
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

    public static class HearingTab extends Tab {
        final List<EventId> heard = Collections.synchronizedList(new ArrayList<EventId>());

        @Override
        public void eventProc(EventId id, Object event) {
            heard.add(id);
            super.eventProc(id, event);
        }
    }

    @Test
    public void aTabWhoseViewIsMadeAgainHearsRoleAreaChanges() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        HearingTab tab = new HearingTab();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();

        EventCenter.getInstance().postEvent(EventId.ON_ROLE_AREA_CHANGED, 5001L, 1L, 10001L, "1");
        // Events are delivered on EventCenter's own handler thread: wait until every looper is idle.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        assertEquals(Collections.singletonList(EventId.ON_ROLE_AREA_CHANGED), tab.heard);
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
