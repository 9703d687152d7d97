package com.tencent.notification;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bili.IdRes;

import com.tencent.game.pluginmanager.notification.NotificationMonitorService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The shielded notifications screen lists the notifications held back during a game, and its
 * clear button lets them all go.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {
    @After
    public void tearDown() {
        NotificationMonitorService.getNotifications().clear();
    }

    @Test
    public void heldNotificationsAreListedAndClearEmptiesTheList() {
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "game")
                .setContentTitle("Team invite").setContentText("Join us").build();
        StatusBarNotification held = new StatusBarNotification("com.example.chat", "com.example.chat", 3, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis());
        NotificationMonitorService.getNotifications().put("com.example.chat_3", held);

        NotificationListActivity activity = Robolectric.buildActivity(NotificationListActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = activity.findViewById(IdRes.list_view);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Team invite", ((TextView) row.findViewById(IdRes.title)).getText().toString());
        assertEquals("Join us", ((TextView) row.findViewById(IdRes.content)).getText().toString());

        activity.findViewById(IdRes.clear_button).performClick();

        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, NotificationMonitorService.getNotifications().size());
        assertEquals(View.VISIBLE, activity.findViewById(IdRes.empty_view).getVisibility());
    }
}
