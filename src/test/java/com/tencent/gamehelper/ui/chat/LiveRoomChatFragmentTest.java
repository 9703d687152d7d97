package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import bili.IdRes4;
import bili.ResId;
import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The live room: entered with the room's live info, it stays open and shows the stream; the
 * bag opens the room's gifts over the overlay. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatFragmentTest extends TestBackend {
    @Test
    public void roomWithLiveInfoStaysOpenAndShowsTheStream() throws Exception {
        Contact room = new Contact();
        room.f_roleId = 940L;
        room.f_roleName = "Live Show";
        room.f_groupType = 30002;
        server.reply("/game/setgrouponline", 0, 0, "", new JSONObject().put("groupId", 940L)
                .put("groupName", "Live Show").put("groupType", 30002).put("liveInfo",
                        new JSONObject().put("isAnchor", false).put("liveStatus", 1)
                                .put("playUrl", "rtmp://127.0.0.1/live/940")));
        server.reply("/game/getgiftconfig", 0, 0, "", new JSONObject().put("balance", 20).put("list",
                new JSONArray().put(new JSONObject().put("id", 1).put("name", "Rose"))));
        ChatActivity activity = ChatTestRooms.enter(room, 5L, 15);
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
