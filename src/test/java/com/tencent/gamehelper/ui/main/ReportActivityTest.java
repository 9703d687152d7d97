package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.GameServer;

import bili.SplashAdCache;
import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Reporting a user: one of the configured reasons is picked and sent, 1-based, with the game. */
@RunWith(RobolectricTestRunner.class)
public class ReportActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
    }

    @After
    public void tearDown() {
        // The current game is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentGame(0, false);
        server.close();
    }

    @Test
    public void pickedReasonIsSent() throws Exception {
        server.reply("/report/report", 0, 0, "", new JSONObject());
        SplashAdCache.getInstance().putString("REPORT_REASON", "广告_辱骂_色情");
        Activity home = Robolectric.setupActivity(Activity.class);
        ReportActivity.start(home, "7", 1, "k1");
        Intent intent = shadowOf(home).getNextStartedActivity();
        ReportActivity activity = Robolectric.buildActivity(ReportActivity.class, intent).setup().visible().get();

        ListView reasons = activity.findViewById(ViewIds3.report_reason_list);
        reasons.performItemClick(reasons.getChildAt(1), 1, 1);
        activity.getSupportActionBar().getCustomView().findViewById(ViewIds3.action_bar_right_text).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/report/report") ? r : sent;
            }
        }
        assertTrue(activity.isFinishing());
        assertEquals("7", sent.params.get("reportUserId"));
        assertEquals("2", sent.params.get("reason"));
        assertEquals("20001", sent.params.get("gameId"));
    }
}
