package com.tencent.gamehelper.ui.window;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import bili.AccountHelper;

import com.tencent.gamehelper.account.Account;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.UserConfigManager;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.service.HelperService;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.StorageTestDb;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The do-not-disturb screen takes the game's package from the game's home-page function and, on
 * "start game", starts the guard service for that package.
 */
@RunWith(RobolectricTestRunner.class)
public class PreventActivityTest {

    @After
    public void tearDown() {
        // The current game is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentGame(0, false);
    }

    @Test
    public void startGameStartsTheGuardForTheConfiguredGame() {
        StorageTestDb.open();
        AccountHelper.saveAccount(new Account("12345", "10001", "tok"));
        AccountHelper.setCurrentUin("12345");
        UserConfigManager.getInstance().init();
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_isSelected = true;
        game.f_gameConfig = "{\"0\":[\"{\\\"buttonId\\\":77,\\\"name\\\":\\\"x\\\",\\\"param\\\":{\\\"packageName\\\":\\\"com.example.game\\\"}}\"]}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);

        Intent intent = new Intent().putExtra("KEY_INFORMATION_BUTTON_ID", 77);
        PreventActivity activity = Robolectric.buildActivity(PreventActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.bt_start_game).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(HelperService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.game", started.getStringExtra("gamePackageName"));
    }
}
