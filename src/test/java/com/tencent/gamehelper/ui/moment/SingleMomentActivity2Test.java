package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import bili.IdRes2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A moment's page: it shows the moment, and a like and a typed comment go to the server. */
@RunWith(RobolectricTestRunner.class)
public class SingleMomentActivity2Test extends MomentTestSupport {
    @Test
    public void aLikeAndACommentAreSent() throws Exception {
        server.reply("/moment/detail", 0, 0, "", MomentTestSupport.moment(201, 10004, "Carol", "新地图不错"));
        server.reply("/moment/addcomment", 0, 0, "", new JSONObject().put("commentId", 3));
        server.reply("/moment/like", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SingleMomentActivity2.class)
                .putExtra("feedGameId", 20001).putExtra("feedId", 201L);

        SingleMomentActivity2 activity = Robolectric.buildActivity(SingleMomentActivity2.class, intent).setup().visible().get();
        MomentTestSupport.until(() -> MomentTestSupport.withText(activity.getWindow().getDecorView(), "新地图不错") != null);
        activity.findViewById(IdRes2.F1).performClick();
        activity.findViewById(IdRes2.A1).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(IdRes2.inputEdit)).setText("说得对");
        input.findViewById(IdRes2.sendButton).performClick();
        MomentTestSupport.until(() -> MomentTestSupport.request(server, "/moment/addcomment") != null);

        assertNotNull(MomentTestSupport.request(server, "/moment/like"));
        assertEquals("201", MomentTestSupport.request(server, "/moment/like").get("momentId"));
        assertEquals("说得对", MomentTestSupport.request(server, "/moment/addcomment").get("text"));
        assertEquals("201", MomentTestSupport.request(server, "/moment/addcomment").get("momentId"));
    }
}
