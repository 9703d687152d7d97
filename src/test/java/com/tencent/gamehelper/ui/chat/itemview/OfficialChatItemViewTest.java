package com.tencent.gamehelper.ui.chat.itemview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import bili.ChatItem;
import bili.IdRes4;

import com.tencent.gamehelper.model.MsgInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An official picture message's row keeps each picture's shape, also when the row is used again. */
@RunWith(RobolectricTestRunner.class)
public class OfficialChatItemViewTest {
    @Test
    public void aReusedRowSizesTheNextPictureToItsOwnShape() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
        OfficialChatItemView row = new OfficialChatItemView(activity);
        activity.setContentView(row);
        row.bindOfficial(new ChatItem(message(400, 300), 10001L), null, null);
        shadowOf(Looper.getMainLooper()).idle();
        row.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        View icon = row.findViewById(IdRes4.officialIcon);
        assertEquals(icon.getWidth() * 3 / 4, icon.getHeight());

        // The list hands the row back for a tall picture.
        row.bindOfficial(new ChatItem(message(400, 800), 10001L), null, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(icon.getWidth() * 2, icon.getHeight());
    }

    private static MsgInfo message(int w, int h) throws Exception {
        MsgInfo msg = new MsgInfo();
        msg.f_msgType = 3;
        msg.f_content = "Season update";
        msg.f_createTime = 1700000000L;
        JSONObject link = new JSONObject().put("icon", "http://127.0.0.1:1/off.png").put("w", w).put("h", h)
                .put("content", "Patch notes");
        msg.f_emojiLinks = new JSONArray().put(new JSONArray().put(7).put(0).put(0).put(link.toString())).toString();
        return msg;
    }
}
