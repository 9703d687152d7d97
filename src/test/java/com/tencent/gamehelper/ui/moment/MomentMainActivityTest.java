package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A friend's moments: the page asks for that user's moments and lists them. */
@RunWith(RobolectricTestRunner.class)
public class MomentMainActivityTest extends MomentTestSupport {
    @Test
    public void aFriendsMomentsAreListed() throws Exception {
        server.reply("/moment/usermoments", 0, 0, "", new JSONObject().put("hasMore", 0).put("list", new JSONArray()
                .put(MomentTestSupport.moment(101, 10002, "Alice", "今天上分成功"))
                .put(MomentTestSupport.moment(103, 10002, "Alice", "新皮肤到手"))));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MomentMainActivity.class)
                .putExtra("friendUserId", 10002L).putExtra("sourceType", 2).putExtra("lobby", 0);

        MomentMainActivity activity = Robolectric.buildActivity(MomentMainActivity.class, intent).setup().visible().get();
        View page = activity.getWindow().getDecorView();
        MomentTestSupport.until(() -> MomentTestSupport.withText(page, "新皮肤到手") != null);

        assertNotNull(MomentTestSupport.withText(page, "今天上分成功"));
        assertEquals("10002", MomentTestSupport.request(server, "/moment/usermoments").get("friendUserId"));
    }
}
