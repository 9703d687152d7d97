package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import bili.ResId;
import bili.UiStringIds;

import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.SessionStorage;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A self-made group's settings: the members the server gives, its notice, and the add-member slot that opens the picker. */
@RunWith(RobolectricTestRunner.class)
public class ChatSettingActivityTest extends MomentTestSupport {
    @Test
    public void membersNoticeAndTheAddSlotShow() throws Exception {
        Contact group = new Contact();
        group.f_roleId = 8001L;
        group.f_roleName = "Team Eight";
        group.f_groupType = 1000;
        group.f_gameId = 20001;
        group.f_owner = 10002L;
        ContactStorage.getInstance().addOrUpdate(group);
        RoleFriendShipStorage.getInstance().addOrUpdate(RoleFriendShip.getGroupShip(group, 5001L, false));
        JSONArray members = new JSONArray()
                .put(new JSONObject().put("roleId", 5001).put("roleName", "RoleA"))
                .put(new JSONObject().put("roleId", 7001).put("roleName", "RoleB"));
        server.reply("/game/groupinfo", 0, 0, "", new JSONObject()
                .put("info", new JSONObject().put("groupId", 8001).put("groupName", "Team Eight").put("groupType", 1000))
                .put("members", members));
        server.reply("/game/getgroupnotice", 0, 0, "", new JSONObject()
                .put("notice", "Practice at 8pm").put("noticeTime", 1700000000).put("managerName", "Bob"));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class)
                .putExtra("chat_group_id", 8001L);
        ChatSettingActivity activity = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().visible().get();
        TextView count = activity.findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_COUNT);
        String two = activity.getString(UiStringIds.group_member_number, 2);
        TextView notice = activity.findViewById(ResId.CHAT_ANNOUNCE_TEXT);
        MomentTestSupport.until(() -> two.equals(count.getText().toString()) && "Practice at 8pm".equals(notice.getText().toString()));
        assertEquals(two, count.getText().toString());
        assertEquals("Practice at 8pm", notice.getText().toString());

        GridView grid = activity.findViewById(ResId.CHAT_SUB_MEMBER_GRID);
        assertEquals(3, grid.getAdapter().getCount());
        View slot = grid.getAdapter().getView(2, null, grid).findViewById(ResId.ADD_GROUP_MEMBER);
        assertEquals(View.VISIBLE, slot.getVisibility());
        slot.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvokeGroupChatActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("REQUEST_ADD_MEMBER", false));
        assertEquals(8001L, picker.getLongExtra("KEY_CHATTING_FRINED_ROLE_ID", 0));
    }
    /** A chat room (group type 20100) entered as a sub-hall takes the hall layout: its online members fill the
     * hall grid, and its count opens the members. */
    @Test
    public void roomShipGivesTheHallsMemberEntry() throws Exception {
        Contact room = new Contact();
        room.f_roleId = 9101L;
        room.f_roleName = "Room A";
        room.f_groupType = 20100;
        room.f_gameId = 20001;
        room.f_friendGroupCountStr = "3人在线";
        ContactStorage.getInstance().addOrUpdate(room);
        RoleFriendShip ship = RoleFriendShip.getGroupShip(room, 5001L, true);
        ship.f_type = 12;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        server.reply("/game/specialonlines", 0, 0, "", new JSONObject().put("onlineNum", 2).put("list", new JSONArray()
                .put(new JSONObject().put("roleId", 7001).put("nickname", "Friend B"))
                .put(new JSONObject().put("roleId", 7003).put("nickname", "Friend C"))));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class)
                .putExtra("chat_group_id", 9101L);
        ChatSettingActivity activity = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(ResId.CHAT_TYPE_SUB_HALL).getVisibility());
        TextView online = activity.findViewById(ResId.CHAT_HALL_NUMBER);
        MomentTestSupport.until(() -> "2人在线".equals(online.getText().toString()));
        assertEquals(2, ((GridView) activity.findViewById(ResId.CHAT_HALL_GRID)).getAdapter().getCount());
        TextView count = activity.findViewById(ResId.CHAT_SUB_ONLINE_MEMBER_COUNT);
        assertEquals("3人在线", count.getText().toString());
        count.performClick();
        Intent members = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatMembersActivity.class.getName(), members.getComponent().getClassName());
        assertEquals(0, members.getIntExtra("CHAT_MEMBER_TYPE", -1));
    }

    /** A room entered as a sub-hall keeps its own mute: muted, it shows muted when opened again. */
    @Test
    public void aMutedRoomShowsMutedWhenOpenedAgain() throws Exception {
        Contact room = new Contact();
        room.f_roleId = 9101L;
        room.f_roleName = "Room A";
        room.f_groupType = 20100;
        room.f_gameId = 20001;
        ContactStorage.getInstance().addOrUpdate(room);
        RoleFriendShip ship = RoleFriendShip.getGroupShip(room, 5001L, true);
        ship.f_type = 12;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        // The sessions of the room and of its hall.
        for (long id : new long[] {9101L, 9001L}) {
            Session session = new Session();
            session.f_roleId = id;
            session.f_belongRoleId = 5001L;
            SessionStorage.getInstance().addOrUpdate(session);
        }
        server.reply("/game/setmessage", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity.class)
                .putExtra("chat_group_id", 9101L).putExtra("CHAT_HALL_PARENT_ROLE_ID", 9001L);

        ChatSettingActivity activity = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().visible().get();
        activity.findViewById(ResId.CHAT_NOTIFY_BOX).performClick();
        MomentTestSupport.until(() -> {
            ContactProperties saved = ContactPropertiesManager.getInstance().getContactProperties(9101L, 5001L, 0);
            return saved != null && saved.f_notifyState == 1;
        });
        activity.finish();

        ChatSettingActivity again = Robolectric.buildActivity(ChatSettingActivity.class, intent).setup().visible().get();
        assertTrue(((CheckBox) again.findViewById(ResId.CHAT_NOTIFY_BOX)).isChecked());
    }
}
