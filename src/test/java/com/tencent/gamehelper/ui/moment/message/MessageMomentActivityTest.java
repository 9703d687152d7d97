package com.tencent.gamehelper.ui.moment.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import android.view.View;
import android.widget.ListView;

import bili.IdRes2;

import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Replies and likes of my moments: each message of /moment/msglist is a row with its sender and my moment; a
 * reply's row opens my moment's page to answer it.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageMomentActivityTest extends MomentTestSupport {
    @Test
    public void eachMessageIsARow() throws Exception {
        JSONArray messages = new JSONArray()
                .put(new JSONObject().put("momentId", 901).put("userId", 10002).put("name", "Alice").put("type", 2).put("commentId", 91).put("text", "写得真好").put("timeDesc", "5分钟前"))
                .put(new JSONObject().put("momentId", 901).put("userId", 10003).put("name", "Bob").put("type", 1).put("timeDesc", "10分钟前"));
        server.reply("/moment/msglist", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", messages)
                .put("momentList", new JSONArray().put(MomentTestSupport.moment(901, 10001, "Nick777", "我的第一条动态"))));

        MessageMomentActivity activity = Robolectric.buildActivity(MessageMomentActivity.class).setup().visible().get();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "Alice") != null);

        assertNotNull(MomentTestSupport.withText(page, "我的第一条动态"));
        // Alice's comment and Bob's like, each joined to my moment
        assertEquals(2, ((ListView) activity.findViewById(IdRes2.msg_list_view)).getAdapter().getCount());
        assertNotNull(MomentTestSupport.request(server, "/moment/msglist"));
        // Alice's reply (type 2) has the reply button, with its word; it opens my moment's page to answer her comment
        View reply = MomentTestSupport.withText(page, "回复");
        assertNotNull(reply);
        reply.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.getBooleanExtra("reply", false));
        assertEquals(91, new JSONObject(started.getStringExtra("feedMsg")).getLong("commentId"));
    }

    @Test
    public void aRecreatedScreenStillListsTheMessages() throws Exception {
        JSONArray messages = new JSONArray()
                .put(new JSONObject().put("momentId", 901).put("userId", 10003).put("name", "Bob").put("type", 1).put("timeDesc", "10分钟前"));
        server.reply("/moment/msglist", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", messages)
                .put("momentList", new JSONArray().put(MomentTestSupport.moment(901, 10001, "Nick777", "我的第一条动态"))));

        // Recreated with saved state, as after a rotation
        MessageMomentActivity activity = Robolectric.buildActivity(MessageMomentActivity.class).setup(new Bundle()).get();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "Bob") != null);

        assertNotNull(activity.findViewById(IdRes2.msg_list_view));
        assertNotNull(MomentTestSupport.withText(page, "Bob"));
    }
}
