package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import bili.IdRes4;
import bili.MmkvPrefs;

import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starting a group chat with a friend: two more friends are picked, the group is built and its chat opens. */
@RunWith(RobolectricTestRunner.class)
public class InvokeGroupChatActivityTest extends MomentTestSupport {
    @Test
    public void twoPickedFriendsAndThePartnerMakeTheGroup() throws Exception {
        MmkvPrefs.getDefault().putIntCommit("INVOKE_GROUP_MAX_MEMBERS", 50);
        String[] names = {"Bob", "Carol", "Dave"};
        for (int i = 0; i < names.length; i++) {
            AppContact friend = new AppContact();
            friend.f_userId = 10002L + i;
            friend.f_nickname = names[i];
            friend.f_mainRoleId = 7001L + i;
            friend.f_isInteract = 1;
            AppContactStorage.getInstance().addOrUpdate(friend);
            AppFriendShip ship = new AppFriendShip();
            ship.f_belongToUserId = 10001L;
            ship.f_userId = friend.f_userId;
            ship.f_order = i;
            AppFriendShipStorage.getInstance().addOrUpdate(ship);
        }
        server.reply("/game/buildselfgroup", 0, 0, "", new JSONObject().put("groupId", 8101)
                .put("info", new JSONObject().put("groupId", 8101).put("groupName", "Bob、Carol、Dave").put("groupType", 1000))
                .put("members", new JSONArray()));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvokeGroupChatActivity.class)
                .putExtra("REQUEST_INVOKE_GROUP_WITH_APP_FRIEND", 10002L);
        InvokeGroupChatActivity activity = Robolectric.buildActivity(InvokeGroupChatActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(IdRes4.lv_contacts);
        MomentTestSupport.until(() -> MomentTestSupport.withText(list, "Dave") != null);
        for (String name : new String[] {"Carol", "Dave"}) {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (MomentTestSupport.withText(list.getChildAt(i), name) != null) {
                    list.getChildAt(i).performClick();
                }
            }
        }
        activity.findViewById(IdRes4.tv_function).performClick();

        MomentTestSupport.until(() -> activity.isFinishing());
        assertEquals("{\"0\":[7002,7003,7001]}", MomentTestSupport.request(server, "/game/buildselfgroup").get("roleIds"));
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(8101L, chat.getLongExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 0));
    }
}
