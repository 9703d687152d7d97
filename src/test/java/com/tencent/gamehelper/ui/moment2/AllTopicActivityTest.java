package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import backend.GameServer;

import bili.IdRes2;
import bili.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All topics: a tab for every topic label the server lists, after the 全部 tab. */
@RunWith(RobolectricTestRunner.class)
public class AllTopicActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theServersLabelsBecomeTabsAfterAll() throws Exception {
        JSONArray labels = new JSONArray()
                .put(new JSONObject().put("name", "Weapons").put("id", "11").toString())
                .put(new JSONObject().put("name", "Maps").put("id", "12").toString());
        server.reply("/moment/getalltopiclabellist", 0, 0, "", new JSONObject().put("labelInfoList", labels));

        AllTopicActivity activity = Robolectric.buildActivity(AllTopicActivity.class).setup().get();
        ViewPager pager = activity.findViewById(IdRes2.allTopicViewPager);
        for (int i = 0; i < 100 && pager.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Maps", pager.getAdapter().getPageTitle(2).toString());
    }
}
