package com.tencent.gamehelper.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Process;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import bili.AccountHelper;

import com.tencent.game.pluginmanager.notification.NotificationMonitorService;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationListenerService;

/**
 * The do-not-disturb screen takes the game's package from the game's home-page function and, on
 * "start game", starts the guard service for that package: with notification access (the 通知
 * switch) a game's notification posted during the session is shielded.
 */
@RunWith(RobolectricTestRunner.class)
public class PreventActivityTest {

    @After
    public void tearDown() {
        // The current game is kept by a singleton that outlives this test's app.
        AccountMgr.getInstance().setCurrentGame(0, false);
        // So are the game session and what the shield holds.
        NotificationMonitorService.setInGame(false);
        NotificationMonitorService.getNotifications().clear();
    }

    @Test
    public void startGameStartsTheGuardForTheConfiguredGame() throws Exception {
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

        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                RuntimeEnvironment.getApplication().getPackageName() + "/" + NotificationMonitorService.class.getName());
        // The game is on the device, so its launch starts the game session.
        ComponentName gameMain = new ComponentName("com.example.game", "com.example.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gameMain);
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gameMain, launcher);
        Intent intent = new Intent().putExtra("KEY_INFORMATION_BUTTON_ID", 77);
        PreventActivity activity = Robolectric.buildActivity(PreventActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.bt_start_game).performClick();

        Intent started = Shadows.shadowOf(activity).getNextStartedService();
        assertEquals(HelperService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.game", started.getStringExtra("gamePackageName"));

        NotificationMonitorService listener = Robolectric.buildService(NotificationMonitorService.class).create().get();
        listener.onListenerConnected();
        Robolectric.buildService(HelperService.class, started).create().startCommand(0, 1);
        Notification n = new Notification.Builder(activity, "game").setContentTitle("战斗提醒").build();
        StatusBarNotification sbn = new StatusBarNotification("com.tencent.tmgp.gamem", "com.tencent.tmgp.gamem", 7, null,
                1000, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
        ((ShadowNotificationListenerService) Shadow.extract(listener)).addActiveNotification(sbn);
        listener.onNotificationPosted(sbn);
        assertTrue(NotificationMonitorService.getNotifications().containsKey("com.tencent.tmgp.gamem_7"));
        // and summed up in the app's own notification
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(Shadows.shadowOf(nm).getNotification(10002));
    }
}
