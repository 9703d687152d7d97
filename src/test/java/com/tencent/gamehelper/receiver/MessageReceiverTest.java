package com.tencent.gamehelper.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.tencent.android.tpush.XGPushTextMessage;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pushed maintenance notice for a zone, while its maintenance is on, is shown as a notification. */
@RunWith(RobolectricTestRunner.class)
public class MessageReceiverTest {

    @Test
    public void zoneMaintenancePushIsShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis() / 1000;
        JSONObject param = new JSONObject().put("gameId", 20001).put("operateTime", now - 60).put("delay", 3600);
        JSONObject custom = new JSONObject().put("action", "areaOperate").put("notify", 1).put("gameId", 20001)
                .put("param", param.toString());

        new MessageReceiver().onTextMessage(app, new XGPushTextMessage("区服维护", "微信1区维护中", custom.toString()));
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("区服维护", shadowOf(shown.get(0)).getContentTitle().toString());
    }
}
