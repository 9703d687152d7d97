package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.ListView;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A chat room's members, opened from its settings: the server's online list of the room is shown. */
@RunWith(RobolectricTestRunner.class)
public class ChatMembersActivityGroupTest extends TestBackend {
    @Test
    public void theRoomsMembersAreListed() throws Exception {
        RoleFriendShip room = new RoleFriendShip();
        room.f_belongToRoleId = 5001L;
        room.f_roleId = 9101L;
        JSONArray members = new JSONArray()
                .put(new JSONObject().put("roleId", 7001).put("nickname", "Bob").put("online", 1))
                .put(new JSONObject().put("roleId", 7003).put("nickname", "Carol"));
        server.reply("/game/grouponlines", 0, 0, "", new JSONObject().put("list", members));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatMembersActivity.class)
                .putExtra("CHAT_ROLE_FRIEND_SHIP", room)
                .putExtra("CHAT_MEMBER_TYPE", 0);
        ChatMembersActivity activity = Robolectric.buildActivity(ChatMembersActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(IdRes4.lv_members);
        MomentTestSupport.until(() -> MomentTestSupport.withText(list, "Carol") != null);

        assertEquals("9101", waitFor("/game/grouponlines").params.get("groupId"));
        assertNotNull(MomentTestSupport.withText(list, "Bob"));
        assertNotNull(MomentTestSupport.withText(list, "Carol"));
    }
}
