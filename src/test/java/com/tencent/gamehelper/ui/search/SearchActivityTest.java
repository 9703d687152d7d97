package com.tencent.gamehelper.ui.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.TestBackend;
import bili.IdRes;

import com.tencent.bible.utils.thread.ThreadPool;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Searching: a typed keyword is sent to the server for its results, and a keyword typed on while
 * an earlier search is still on its way is searched once that search's reply comes.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void typedKeywordIsSearched() throws Exception {
        server.reply("/search/gethotwords", 0, 0, "", new JSONArray().put("英雄").put(""));
        server.reply("/search/getresults", 0, 0, "", new JSONObject().put("items", new JSONArray()).put("tabs", new JSONArray()));
        Activity home = Robolectric.setupActivity(Activity.class);
        SearchActivity.start(home, 0, -1, "");
        Intent intent = shadowOf(home).getNextStartedActivity();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();

        ((EditText) activity.findViewById(IdRes.edittext_search)).setText("英雄");

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/search/getresults") ? r : sent;
            }
        }
        assertEquals("英雄", sent.params.get("keyword"));
        assertEquals("42", sent.params.get("userId"));
    }

    @Test
    public void keywordTypedWhileASearchIsOnItsWayIsSearchedAfterIt() throws Exception {
        server.reply("/search/getresults", 0, 0, "", new JSONObject().put("items", new JSONArray()).put("tabs", new JSONArray()));
        Activity home = Robolectric.setupActivity(Activity.class);
        SearchActivity.start(home, 0, -1, "");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        EditText field = activity.findViewById(IdRes.edittext_search);
        // the background threads are held busy, so the first search stays on its way
        CountDownLatch slowNetwork = new CountDownLatch(1);
        for (int i = 0; i < 4; i++) {
            ThreadPool.submitWithPriority(() -> { try { slowNetwork.await(); } catch (InterruptedException e) { } }, ThreadPool.Priority.HIGH);
        }
        field.setText("英");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        field.setText("英雄");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        slowNetwork.countDown();

        String last = null;
        for (int i = 0; i < 100 && !"英雄".equals(last); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                last = r.path.equals("/search/getresults") ? r.params.get("keyword") : last;
            }
        }
        assertEquals("英雄", last);
    }
}
