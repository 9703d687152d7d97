package com.tencent.gamehelper.ui.region.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A player's battle card: once it has loaded, adding the player as a friend asks the server; the
 * card recreated from its saved state (a rotation) opens again, as one card.
 */
@RunWith(RobolectricTestRunner.class)
public class BattleCardActivityTest {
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
    public void addingThePlayerAsAFriend() throws Exception {
        server.reply("/near/getusercard", 0, 0, "", new JSONObject().put("userId", 7).put("nickname", "Ann"));
        server.reply("/user/addfriend", 0, 0, "", new JSONObject());
        Activity home = Robolectric.setupActivity(Activity.class);
        BattleCardActivity.launch(home, 7);
        Intent intent = shadowOf(home).getNextStartedActivity();
        BattleCardActivity activity = Robolectric.buildActivity(BattleCardActivity.class, intent).setup().visible().get();
        View addFriend = activity.findViewById(ViewIds3.tvAddFriend);
        for (int i = 0; i < 400 && addFriend.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        addFriend.performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/user/addfriend") ? r : sent;
            }
        }
        assertEquals("7", sent.params.get("friendUserId"));
        assertEquals("42", sent.params.get("userId"));
    }

    @Test
    public void aRecreatedCardOpensAgain() throws Exception {
        server.reply("/near/getusercard", 0, 0, "", new JSONObject().put("userId", 7).put("nickname", "Ann"));
        Activity home = Robolectric.setupActivity(Activity.class);
        BattleCardActivity.launch(home, 7);
        Intent intent = shadowOf(home).getNextStartedActivity();

        BattleCardActivity activity = Robolectric.buildActivity(BattleCardActivity.class, intent).setup().recreate().get();

        assertNotNull(activity.findViewById(ViewIds3.tvAddFriend));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }
}
