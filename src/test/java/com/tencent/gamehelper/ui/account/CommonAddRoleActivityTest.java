package com.tencent.gamehelper.ui.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Adding roles of an area and server: a tap on a role's row adds it. */
@RunWith(RobolectricTestRunner.class)
public class CommonAddRoleActivityTest extends TestBackend {
    @Test
    public void aTapOnARoleRowAddsTheRole() throws Exception {
        server.reply("/game/arearoles", 0, 0, "", new JSONArray().put(new JSONObject()
                .put("roleId", 5003).put("gameId", 20001).put("roleName", "RoleC").put("level", "8")
                .put("add", 0).put("roleText", new JSONArray().put("lv8"))));
        server.reply("/game/addrole", 0, 0, "", new JSONObject());
        Intent intent = new Intent().putExtra("game_ID", 20001L).putExtra("com/tencent/gamehelper/account", "777")
                .putExtra("KEY_AREA_ID", 1).putExtra("KEY_SERVER_ID", 12);
        CommonAddRoleActivity activity = Robolectric.buildActivity(CommonAddRoleActivity.class, intent)
                .setup().visible().get();
        ListView roles = activity.findViewById(ViewIds3.role_list);
        for (int i = 0; i < 300 && roles.getChildCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            roles.layout(0, 0, 1080, 1920);
        }

        roles.performItemClick(roles.getChildAt(0), 0, 0);
        GameServer.Received sent = waitFor("/game/addrole");
        assertEquals("5003", sent.params.get("roleId"));
        assertEquals("1", sent.params.get("type"));
    }
}
