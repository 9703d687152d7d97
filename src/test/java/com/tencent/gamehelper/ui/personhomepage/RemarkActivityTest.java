package com.tencent.gamehelper.ui.personhomepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.TestBackend;
import bili.ViewIds3;

import com.tencent.gamehelper.manager.RemarkManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Setting a remark name for a friend: typed, saved on the server, then kept on the phone. */
@RunWith(RobolectricTestRunner.class)
public class RemarkActivityTest {
    private GameServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void savedRemarkReachesServerAndIsKept() throws Exception {
        server.reply("/user/addremarks", 0, 0, "", new JSONObject());
        Activity home = Robolectric.setupActivity(Activity.class);
        RemarkActivity.startForUser(home, 7);
        Intent intent = shadowOf(home).getNextStartedActivity();
        RemarkActivity activity = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(ViewIds3.remark_edit)).setText("Bob");
        activity.findViewById(ViewIds3.title_action_button).performClick();

        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        GameServer.Received sent = server.received().get(server.received().size() - 1);
        assertEquals("7", sent.params.get("friendUserId"));
        assertEquals("Bob", RemarkManager.getInstance().getRemark(7, 0));
    }
}
