package com.tencent.gamehelper.ui.chat.itemview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import bili.ChatItem;
import bili.IdRes4;
import bili.MsgParser;

import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A circle's join application, as the circle's official account sends it, shows as a card whose 同意 approves it. */
@RunWith(RobolectricTestRunner.class)
public class CircleCheckChatItemViewTest extends MomentTestSupport {
    @Test
    public void anApplicationCardApprovesTheApplicant() throws Exception {
        server.reply("/circle/approve", 0, 0, "", new JSONObject());
        JSONObject param = new JSONObject().put("ticketType", "applySend").put("cleId", 301).put("applyId", 88)
                .put("cleName", "上分小分队").put("nickname", "Bob").put("message", "带我一个");
        String links = new JSONArray().put(new JSONArray().put("").put("").put("").put(new JSONObject().put("param", param).toString())).toString();
        JSONObject message = new JSONObject().put("type", "circle").put("userId", 10001).put("accountId", 900)
                .put("messageId", 1).put("time", 1700000000L).put("links", links);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        ChatItem item = new ChatItem(MsgParser.parseOfficialMessage(message), 10001);
        ChatItemView card = ChatItemView.createItemView(item, activity);
        card.bindOfficial(item, null, null);
        card.findViewById(IdRes4.primaryButton).performClick();
        MomentTestSupport.until(() -> MomentTestSupport.request(server, "/circle/approve") != null);

        assertTrue(card instanceof CircleCheckChatItemView);
        Map<String, String> sent = MomentTestSupport.request(server, "/circle/approve");
        assertEquals("88", sent.get("applyId"));
        assertEquals("1", sent.get("result"));
    }
}
