package com.tencent.gamehelper.ui.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.ui.chat.KickOutUserActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Asking to join a circle: the join message goes to the server, and a user put out of the circle before is shown why. */
@RunWith(RobolectricTestRunner.class)
public class CircleJoinConfirmActivityTest {
    private static final String CMD = "/circle/join";
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "10001");
    }

    @After
    public void tearDown() {
        server.close();
    }

    private CircleJoinConfirmActivity open() {
        Intent intent = new Intent().putExtra("circleId", 77L);
        return Robolectric.buildActivity(CircleJoinConfirmActivity.class, intent).setup().get();
    }

    private static void waitFor(GameServer server, Activity activity) throws InterruptedException {
        for (int i = 0; i < 400 && !activity.isFinishing() && shadowOf(activity).getNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            if (!server.received().isEmpty()) {
                Thread.sleep(300);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
    }

    @Test
    public void theJoinMessageIsSentAndTheScreenClosesWhenAccepted() throws Exception {
        server.reply(CMD, 0, 0, "已申请", null);
        CircleJoinConfirmActivity activity = open();
        activity.mEditText.setText("hi all");

        activity.getFunctionView().performClick();
        waitFor(server, activity);

        GameServer.Received request = server.received().get(0);
        assertEquals(CMD, request.path);
        assertEquals("77", request.params.get("cleId"));
        assertEquals("hi all", request.params.get("message"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aUserPutOutBeforeSeesTheServersReason() throws Exception {
        server.reply(CMD, 0, -34039, "", new JSONObject().put("kickOutReason", "spam").put("kickOutMsg", "too many ads"));
        CircleJoinConfirmActivity activity = open();

        activity.getFunctionView().performClick();
        waitFor(server, activity);

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals(KickOutUserActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("spam", shown.getStringExtra("punish_reason"));
        assertEquals("too many ads", shown.getStringExtra("punish_detail_reason"));
        assertEquals("77", shown.getStringExtra("circle_id"));
    }

    @Test
    public void aUserPutOutBeforeWithNoReasonGivenSeesTheDefaultReason() throws Exception {
        server.reply(CMD, 0, -34039, "", new JSONObject().put("kickOutMsg", "too many ads"));
        CircleJoinConfirmActivity activity = open();

        activity.getFunctionView().performClick();
        waitFor(server, activity);

        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertNotNull(shown);
        assertEquals("不当言论", shown.getStringExtra("punish_reason"));
        assertEquals("too many ads", shown.getStringExtra("punish_detail_reason"));
    }
}
