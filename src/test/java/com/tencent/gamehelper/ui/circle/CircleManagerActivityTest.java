package com.tencent.gamehelper.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import bili.ViewIds3;

import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A circle's settings: leaving the circle, once confirmed, goes to the server and closes the page. */
@RunWith(RobolectricTestRunner.class)
public class CircleManagerActivityTest extends MomentTestSupport {
    @Test
    public void leavingTheCircleIsSentOnceConfirmed() throws Exception {
        server.reply("/circle/setting", 0, 0, "", new JSONObject().put("name", "上分小分队").put("userNum", "128").put("isOwner", 0));
        server.reply("/circle/leave", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CircleManagerActivity.class)
                .putExtra("CIRCLE_MANAGER_KEY", 301L).putExtra("CIRCLE_MANAGER_GAMEID", 20001);

        CircleManagerActivity activity = Robolectric.buildActivity(CircleManagerActivity.class, intent).setup().visible().get();
        activity.findViewById(ViewIds3.quit_view).performClick();
        MomentTestSupport.until(() -> activity.getSupportFragmentManager().findFragmentByTag("circle_quit") != null);
        Dialog confirm = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("circle_quit")).getDialog();
        MomentTestSupport.withText(confirm.getWindow().getDecorView(), "确认").performClick();
        MomentTestSupport.until(activity::isFinishing);

        assertEquals("301", MomentTestSupport.request(server, "/circle/leave").get("cleId"));
        assertTrue(activity.isFinishing());
    }
}
