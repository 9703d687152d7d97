package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import bili.IdRes3;
import bili.IdRes4;
import bili.MmkvPrefs;
import bili.ResId;
import bili.ResLayout;
import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.liveroom.LiveRoomAnimationGiftView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/** The live room: entered with the room's live info, it stays open and shows the stream; the
 * bag opens the room's gifts over the overlay; the anchor's music and beauty buttons open their panels;
 * one's own gift shows its banner. */
@RunWith(RobolectricTestRunner.class)
public class LiveRoomChatFragmentTest extends TestBackend {
    @Test
    public void roomWithLiveInfoStaysOpenAndShowsTheStream() throws Exception {
        server.reply("/game/getgiftconfig", 0, 0, "", new JSONObject().put("balance", 20).put("list",
                new JSONArray().put(new JSONObject().put("id", 1).put("name", "Rose"))));
        ChatActivity activity = enterLive(940L, new JSONObject().put("isAnchor", false).put("liveStatus", 1)
                .put("playUrl", "rtmp://127.0.0.1/live/940"));

        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(ResId.loadingView).getVisibility());
        View stream = activity.findViewById(ResId.video_view);
        assertEquals(((View) stream.getParent()).getHeight(), stream.getHeight());

        activity.findViewById(ResId.live_bottom_viewer_bag_imageview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View gifts = activity.findViewById(IdRes4.giftGrid);
        assertEquals(View.VISIBLE, ((View) gifts.getParent().getParent()).getVisibility());
    }

    @Test
    public void anchorOpensTheSoundPanelAndMovesTheWhiteningLevel() throws Exception {
        ChatActivity activity = enterLive(941L, new JSONObject().put("isAnchor", true).put("liveStatus", 1)
                .put("pushUrl", "rtmp://127.0.0.1/push/941"));
        // 开始直播 on a mobile connection asks first
        activity.findViewById(ResId.btnStart).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(IdRes3.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        ArrayList<View> sound = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(sound, "选择背景音乐", View.FIND_VIEWS_WITH_TEXT);
        assertTrue(sound.isEmpty());
        activity.findViewById(ResId.live_bottom_broadcaster_scene_video_music_button).performClick();
        activity.getWindow().getDecorView().findViewsWithText(sound, "选择背景音乐", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, sound.size());

        activity.findViewById(ResId.live_bottom_broadcaster_beauty_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        TextView whitening = panel.findViewById(IdRes4.tab_live_light);
        assertEquals("美白", whitening.getText().toString());
        whitening.performClick();
        ((SeekBar) panel.findViewById(IdRes4.seek_bar)).setProgress(40);
        assertEquals(40, MmkvPrefs.getDefault().getIntOr("WHITENINGLEVEL", -1));
    }

    @Test
    public void ownGiftWithoutLinksStillShowsItsBanner() throws Exception {
        ChatActivity activity = enterLive(942L, new JSONObject().put("isAnchor", false).put("liveStatus", 1)
                .put("playUrl", "rtmp://127.0.0.1/live/942"));
        LiveRoomAnimationGiftView banner = (LiveRoomAnimationGiftView) LayoutInflater.from(activity)
                .inflate(ResLayout.gift_animation_layout, null);
        MsgInfo gift = new MsgInfo();
        gift.f_type = 39;
        gift.f_fromRoleId = 5L;
        gift.f_fromRoleName = "Me";
        banner.addGift(gift);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Me", ((TextView) banner.findViewById(IdRes4.name_text_view)).getText().toString());
    }

    /** Enters live room id, whose /game/setgrouponline reply gives this live info, and lets it settle. */
    private ChatActivity enterLive(long id, JSONObject liveInfo) throws Exception {
        Contact room = new Contact();
        room.f_roleId = id;
        room.f_roleName = "Live Show";
        room.f_groupType = 30002;
        server.reply("/game/setgrouponline", 0, 0, "", new JSONObject().put("groupId", id)
                .put("groupName", "Live Show").put("groupType", 30002).put("liveInfo", liveInfo));
        ChatActivity activity = ChatTestRooms.enter(room, 5L, 15);
        waitFor("/game/setgrouponline");
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return activity;
    }
}
