package com.tencent.game.pluginmanager.notification;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Process;
import android.service.notification.StatusBarNotification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * The notification shield: with the switch on, another app's notification stays in the status
 * bar while the user is not in a game, and no summary of shielded notifications is posted.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorServiceTest {

    @Test
    public void outsideAGameNothingIsShielded() {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("gametools", Context.MODE_PRIVATE).edit().putBoolean("shield_notification", true).commit();
        NotificationMonitorService service = Robolectric.buildService(NotificationMonitorService.class).create().get();
        NotificationMonitorService.refreshShieldSetting();

        Notification n = new Notification.Builder(app, "chat").setContentTitle("新消息").build();
        StatusBarNotification sbn = new StatusBarNotification("com.tencent.tmgp.other", "com.tencent.tmgp.other", 7, null,
                1000, 0, n, Process.myUserHandle(), null, System.currentTimeMillis());
        service.onNotificationPosted(sbn);

        assertTrue(NotificationMonitorService.getNotifications().isEmpty());
        assertFalse(NotificationMonitorService.removeNotification(sbn));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(Shadows.shadowOf(nm).getAllNotifications().isEmpty());
    }
}
