package com.tencent.gamehelper.ui.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import bili.IdRes2;

import com.tencent.gamehelper.ui.moment.model.CircleLabel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Publishing: the action bar's 发表 sends a forward with its text; a picture moment without a picture is refused. */
@RunWith(RobolectricTestRunner.class)
public class SubmitMomentActivityTest extends MomentTestSupport {
    @Before
    public void replyToPublishing() throws Exception {
        server.reply("/moment/add", 0, 0, "", new JSONObject().put("momentId", 901));
    }

    private SubmitMomentActivity open(Intent intent, String text) {
        SubmitMomentActivity activity = Robolectric.buildActivity(SubmitMomentActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(IdRes2.moment_input)).setText(text);
        activity.findViewById(IdRes2.submit_button).performClick();
        return activity;
    }

    @Test
    public void aForwardIsPublishedWithItsText() throws Exception {
        JSONObject forward = new JSONObject().put("author", "Alice").put("content", "今天上分成功")
                .put("forwardId", 101).put("circleIds", "");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class)
                .putExtra("publishData", forward.toString()).putExtra("PUBLISH_MODE", 3);

        open(intent, "转发一下");
        MomentTestSupport.until(() -> MomentTestSupport.request(server, "/moment/add") != null);

        assertEquals("7", MomentTestSupport.request(server, "/moment/add").get("type"));
        assertEquals("101", MomentTestSupport.request(server, "/moment/add").get("forwardId"));
        assertEquals("转发一下", MomentTestSupport.request(server, "/moment/add").get("text"));
    }

    @Test
    public void aPictureMomentWithoutPicturesIsNotSent() throws Exception {
        open(new Intent(RuntimeEnvironment.getApplication(), SubmitMomentActivity.class), "只有文字");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();

        assertEquals(RuntimeEnvironment.getApplication().getString(bili.StringIds.need_image_tips), ShadowToast.getTextOfLatestToast());
        assertNull(MomentTestSupport.request(server, "/moment/add"));
    }

    @Test
    public void aForwardKeepsItsCircleLabel() throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        CircleLabel label = new CircleLabel();
        label.circleId = 7;
        label.circleName = "开黑圈";

        SubmitMomentActivity.startForward(from, "", "Alice", "今天上分成功", 101, "", label, 1);

        CircleLabel sent = shadowOf(from).getNextStartedActivity().getParcelableExtra("publishcirclelabel");
        assertEquals(7, sent.circleId);
    }
}
