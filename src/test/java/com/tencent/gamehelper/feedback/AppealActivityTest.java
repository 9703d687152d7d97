package com.tencent.gamehelper.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;

import com.tencent.gamehelper.global.NetTools;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An appeal against a kick is sent with its reason and the room, and the screen closes once it is taken. */
@RunWith(RobolectricTestRunner.class)
public class AppealActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        // The network state the app reads once its SDKs start after the privacy consent.
        NetTools.getInstance().init(app);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void theAppealIsSentWithItsReasonAndRoom() throws Exception {
        server.reply("/game/appealkickoutuser", 0, 0, "", null);
        Intent intent = new Intent().putExtra("GROUP_ID", 901L);
        AppealActivity activity = Robolectric.buildActivity(AppealActivity.class, intent).setup().visible().get();
        ((EditText) activity.findViewById(IdRes.Ck)).setText("没有刷屏");

        activity.findViewById(IdRes.Ak).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (GameServer.Received r : server.received()) {
            sent = r.path.equals("/game/appealkickoutuser") ? r : sent;
        }
        assertEquals("没有刷屏", sent.params.get("reason"));
        assertEquals("901", sent.params.get("groupId"));
        assertTrue(activity.isFinishing());
    }
}
