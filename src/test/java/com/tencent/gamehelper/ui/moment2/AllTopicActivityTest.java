package com.tencent.gamehelper.ui.moment2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.ui.moment.feed.FeedPageListView;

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
        server.reply("/moment/getalltopiclistbylabel", 0, 0, "", new JSONObject().put("hasMore", 0).put("topicInfo",
                new JSONArray().put(new JSONObject().put("id", 61).put("name", "Season").put("icon", "").put("desc", "tips"))));

        AllTopicActivity activity = Robolectric.buildActivity(AllTopicActivity.class).setup().get();
        ViewPager pager = activity.findViewById(IdRes2.allTopicViewPager);
        for (int i = 0; i < 400 && pager.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("全部", pager.getAdapter().getPageTitle(0).toString());
        assertEquals("Maps", pager.getAdapter().getPageTitle(2).toString());
        // a label's page lists that label's topics in the list its refresh layout holds
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        ListView topics = page.findViewById(IdRes2.topic_feed_list);
        for (int i = 0; i < 400 && topics.getCount() < 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, topics.getCount());
        assertTrue(topics.getParent() == page.findViewById(IdRes2.refresh));
    }

    @Test
    public void aTopicsPictureIsFetched() throws Exception {
        server.reply("/moment/getalltopiclabellist", 0, 0, "", new JSONObject().put("labelInfoList", new JSONArray()));
        server.reply("/moment/hottopiclist", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", new JSONArray()
                .put(new JSONObject().put("id", 61).put("name", "Season").put("icon", "").put("desc", "tips")
                        .put("time", 1700000100).put("background", server.url() + "/img/t61.png"))));

        Robolectric.buildActivity(AllTopicActivity.class).setup();
        boolean fetched = false;
        for (int i = 0; i < 400 && !fetched; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received request : server.received()) {
                fetched |= request.path.equals("/img/t61.png");
            }
        }
        assertTrue(fetched);
    }

    @Test
    public void aNextPageLoadsWhenTheListRepeatsATopic() throws Exception {
        JSONArray labels = new JSONArray().put(new JSONObject().put("name", "Weapons").put("id", "11").toString());
        server.reply("/moment/getalltopiclabellist", 0, 0, "", new JSONObject().put("labelInfoList", labels));
        JSONObject season = new JSONObject().put("id", 61).put("name", "Season").put("icon", "").put("desc", "tips");
        server.reply("/moment/getalltopiclistbylabel", 0, 0, "", new JSONObject().put("hasMore", 1)
                .put("topicInfo", new JSONArray().put(season).put(season)));

        AllTopicActivity activity = Robolectric.buildActivity(AllTopicActivity.class).setup().get();
        ViewPager pager = activity.findViewById(IdRes2.allTopicViewPager);
        for (int i = 0; i < 400 && pager.getAdapter().getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        FeedPageListView topics = page.findViewById(IdRes2.topic_feed_list);
        for (int i = 0; i < 400 && topics.getCount() < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // the next page repeats topic 61 and brings topic 62
        server.reply("/moment/getalltopiclistbylabel", 0, 0, "", new JSONObject().put("hasMore", 0)
                .put("topicInfo", new JSONArray().put(season)
                        .put(new JSONObject().put("id", 62).put("name", "Maps").put("icon", "").put("desc", "new"))));
        topics.loadPage();
        for (int i = 0; i < 400 && topics.getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, topics.getCount());
    }
}
