package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import backend.GameServer;

import bili.IdRes;
import bili.ServerUrl;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.webview.MainMobileActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Choosing the edition: PC opens the main screen, mobile opens the web edition at the server's address. */
@RunWith(RobolectricTestRunner.class)
public class SelectAreaActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        JSONObject entry = new JSONObject().put("skipURL", "https://m.example.com/nz");
        server.reply("/game/getskipurl", 0, 0, "", new JSONObject().put("content",
                new JSONObject().put("appGameList", new JSONObject().put("data", new JSONArray().put(entry)))));
    }

    @After
    public void tearDown() {
        AccountMgr.getInstance().setCurrentGame(0, false);
        ServerUrl.isMobile = false;
        server.close();
    }

    @Test
    public void pcOpensTheMainScreen() {
        SelectAreaActivity activity = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();

        activity.findViewById(IdRes.pcButton).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(ServerUrl.isMobile);
    }

    @Test
    public void mobileOpensTheWebEditionAtTheServersAddress() throws Exception {
        SelectAreaActivity activity = Robolectric.buildActivity(SelectAreaActivity.class).setup().get();
        for (int i = 0; i < 400 && !"https://m.example.com/nz".equals(ServerUrl.mobileUrl); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        activity.findViewById(IdRes.mobileButton).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainMobileActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("open_url").startsWith("https://m.example.com/nz"));
        assertTrue(ServerUrl.isMobile);
    }
}
