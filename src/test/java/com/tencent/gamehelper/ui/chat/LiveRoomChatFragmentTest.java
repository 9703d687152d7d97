package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;


import bili.IdRes4;
import bili.ResId;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The live room: entered with the room's live info, it stays open and shows the stream; the
 * bag opens the room's gifts over the overlay. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatFragmentTest extends TestBackend {
    @Test
    public void roomWithLiveInfoStaysOpenAndShowsTheStream() throws Exception {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role me = new Role();
        me.f_roleId = 5L;
        me.f_gameId = 20001;
        me.f_roleName = "Me";
        RoleStorage.getInstance().addOrUpdate(me);
        Contact room = new Contact();
        room.f_roleId = 940L;
        room.f_roleName = "Live Show";
        room.f_groupType = 30002;
        ContactStorage.getInstance().addOrUpdate(room);
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = 5L;
        ship.f_roleId = 940L;
        ship.f_type = 15;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        server.reply("/game/setgrouponline", 0, 0, "", new JSONObject().put("groupId", 940L)
                .put("groupName", "Live Show").put("groupType", 30002).put("liveInfo",
                        new JSONObject().put("isAnchor", false).put("liveStatus", 1)
                                .put("playUrl", "rtmp://127.0.0.1/live/940")));
        server.reply("/game/getgiftconfig", 0, 0, "", new JSONObject().put("balance", 20).put("list",
                new JSONArray().put(new JSONObject().put("id", 1).put("name", "Rose"))));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.DEFAULT_SCENES)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 940L)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 5L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        waitFor("/game/setgrouponline");
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }

        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(ResId.loadingView).getVisibility());
        View stream = activity.findViewById(ResId.video_view);
        assertEquals(((View) stream.getParent()).getHeight(), stream.getHeight());

        activity.findViewById(ResId.live_bottom_viewer_bag_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View gifts = activity.findViewById(IdRes4.giftGrid);
        assertEquals(View.VISIBLE, ((View) gifts.getParent().getParent()).getVisibility());
    }
}
