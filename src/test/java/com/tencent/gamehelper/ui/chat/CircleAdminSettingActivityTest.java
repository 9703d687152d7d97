package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Making circle members admins: the circle's members are listed, and the picked one is made admin. */
@RunWith(RobolectricTestRunner.class)
public class CircleAdminSettingActivityTest extends TestBackend {
    @Test
    public void aPickedMemberIsMadeAdmin() throws Exception {
        JSONArray members = new JSONArray()
                .put(new JSONObject().put("userId", 71).put("roleId", 7001).put("roleName", "Ann"))
                .put(new JSONObject().put("userId", 72).put("roleId", 7002).put("roleName", "Bob"));
        server.reply("/circle/users", 0, 0, "", new JSONObject().put("list", members).put("hasMore", 0));
        server.reply("/circle/setadmin", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleAdminSettingActivity.class)
                .putExtra("circleId", 301L).putExtra("gameId", 20001);
        CircleAdminSettingActivity activity = Robolectric.buildActivity(CircleAdminSettingActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(IdRes4.lv_contacts);
        for (int i = 0; i < 400 && list.getAdapter().getCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The row of the second member, as the list shows it.
        list.getAdapter().getView(1, null, list).performClick();
        activity.findViewById(IdRes4.tv_function).performClick();
        GameServer.Received sent = waitFor("/circle/setadmin");
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("301", sent.params.get("cleId"));
        assertEquals("72", sent.params.get("friendUserIds"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
