package com.tencent.gamehelper.ui.setting.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.GameServer;

import bili.GameAuthNavigator;
import bili.TestBackend;

import com.tencent.gamehelper.nz.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Game data sharing: the games' current choices are shown, and confirming them sends them back. */
@RunWith(RobolectricTestRunner.class)
public class AuthorizationActivityTest {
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
    public void confirmingSendsTheChoicesPerGame() throws Exception {
        AuthorizationActivity activity = confirmWithSetauthAnswer(true);

        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        GameServer.Received sent = server.received().get(server.received().size() - 1);
        assertEquals("/user/setauth", sent.path);
        assertEquals("{\"20001\":{\"account\":1,\"friend\":2}}", sent.params.get("data"));
    }

    @Test
    public void anAnswerOtherThanTrueAsksToRetry() throws Exception {
        AuthorizationActivity activity = confirmWithSetauthAnswer("ok");

        for (int i = 0; i < 100 && !"操作失败，请重试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("操作失败，请重试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private AuthorizationActivity confirmWithSetauthAnswer(Object answer) throws Exception {
        JSONObject game = new JSONObject().put("gameId", 20001).put("gameName", "王者").put("supportRole", 1)
                .put("auth", new JSONObject().put("account", 1).put("friend", 2));
        server.reply("/user/getauth", 0, 0, "", new JSONArray().put(game));
        server.reply("/user/setauth", 0, 0, "", answer);
        Activity home = Robolectric.setupActivity(Activity.class);
        GameAuthNavigator.navigate(home, 20001);
        Intent intent = shadowOf(home).getNextStartedActivity();
        AuthorizationActivity activity = Robolectric.buildActivity(AuthorizationActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(R.id.game_list);
        for (int i = 0; i < 400 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.findViewById(R.id.btn_confirm).performClick();
        return activity;
    }
}
