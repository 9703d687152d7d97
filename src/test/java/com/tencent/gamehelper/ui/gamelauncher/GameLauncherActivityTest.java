package com.tencent.gamehelper.ui.gamelauncher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.GameServer;

import bili.ButtonRegistry;
import bili.TestBackend;
import bili.ViewIds;
import bili.ViewIds3;

import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.ui.main.FragmentContainerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The game launcher opens with the game that a home button names, and opens its network check,
 * which shows the measured delays side by side.
 */
@RunWith(RobolectricTestRunner.class)
public class GameLauncherActivityTest {

    @Test
    public void theNetworkCheckShowsItsDelays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameServer server = TestBackend.start(app, "42");
        // The network state the app reads once its SDKs start after the privacy consent.
        NetTools.getInstance().init(app);
        Intent intent = new Intent().putExtra("LAUNCHER_GAME_ID", 20001);
        GameLauncherActivity launcher = Robolectric.buildActivity(GameLauncherActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        launcher.findViewById(ViewIds3.networkCheckId).performClick();

        Intent check = shadowOf(launcher).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), check.getComponent().getClassName());
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class, check)
                .setup().visible().get();
        ViewGroup details = page.findViewById(ViewIds.detail_layout);
        // The check's result comes from the diagnostics' own thread.
        for (int i = 0; i < 400 && details.getChildCount() < 2; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(details.getChildCount() >= 2);
        String first = ((TextView) details.getChildAt(0).findViewById(ViewIds.detail_title)).getText().toString();
        assertTrue(first, first.startsWith("互联网延迟"));
        server.close();
    }

    @Test
    public void aButtonsRouteHandsOnTheGamesPackage() throws Exception {
        Activity home = Robolectric.setupActivity(Activity.class);
        ButtonRegistry.handleFunction(home, new JSONObject().put("type", 10005).put("name", "启动游戏")
                .put("uri", "gameLauncher?LAUNCHER_GAME_ID=20001&LAUNCHER_GAME_PKG=com.tencent.tmgp.gamem"), null);

        Intent launcher = shadowOf(home).getNextStartedActivity();
        assertEquals(GameLauncherActivity.class.getName(), launcher.getComponent().getClassName());
        assertEquals("com.tencent.tmgp.gamem", launcher.getStringExtra("LAUNCHER_GAME_PKG"));
    }
}
