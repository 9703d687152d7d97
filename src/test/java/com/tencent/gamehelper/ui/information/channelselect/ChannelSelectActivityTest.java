package com.tencent.gamehelper.ui.information.channelselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Picking news channels: a tapped channel joins the user's channels, and confirming saves them. */
@RunWith(RobolectricTestRunner.class)
public class ChannelSelectActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.start(RuntimeEnvironment.getApplication(), "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void aTappedChannelIsSavedWithTheUsersChannels() throws Exception {
        server.reply("/game/getchannellist", 0, 0, "", new JSONObject().put("limit", 2)
                .put("select", new JSONArray().put(new JSONObject().put("id", 1).put("name", "News")))
                .put("cate", new JSONArray().put(new JSONObject().put("id", 5).put("name", "More")))
                .put("remain", new JSONArray().put(new JSONObject().put("id", 2).put("name", "Video").put("cateId", 5))));
        server.reply("/game/updateuserchannels", 0, 0, "", new JSONObject());
        ChannelSelectActivity activity = Robolectric.buildActivity(ChannelSelectActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(IdRes.channelRecyclerView);
        for (int i = 0; i < 400 && (list.getAdapter() == null || list.getAdapter().getItemCount() < 4); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        list.scrollToPosition(3);
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(IdRes.confirmButton).performClick();

        assertEquals("1,2", waitFor("/game/updateuserchannels").params.get("channelIds"));
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aChannelTappedWithNoChannelsOfOnesOwnIsSaved() throws Exception {
        server.reply("/game/getchannellist", 0, 0, "", new JSONObject().put("limit", 1).put("select", new JSONArray())
                .put("cate", new JSONArray().put(new JSONObject().put("id", 5).put("name", "More")))
                .put("remain", new JSONArray().put(new JSONObject().put("id", 2).put("name", "Video").put("cateId", 5))));
        server.reply("/game/updateuserchannels", 0, 0, "", new JSONObject());
        ChannelSelectActivity activity = Robolectric.buildActivity(ChannelSelectActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(IdRes.channelRecyclerView);
        for (int i = 0; i < 400 && list.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        int last = list.getAdapter().getItemCount() - 1;
        assertEquals("Video", list.findViewHolderForAdapterPosition(last).itemView.getTag());
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(IdRes.confirmButton).performClick();

        assertEquals("2", waitFor("/game/updateuserchannels").params.get("channelIds"));
    }

    private GameServer.Received waitFor(String path) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received r : server.received()) {
                if (r.path.equals(path)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing sent to " + path);
    }
}
