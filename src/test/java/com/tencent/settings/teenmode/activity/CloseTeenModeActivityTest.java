package com.tencent.settings.teenmode.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;
import bili.ViewIds3;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Turning teen mode off: the password is checked first, then teen mode is closed and the page goes. */
@RunWith(RobolectricTestRunner.class)
public class CloseTeenModeActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void rightPasswordClosesTeenMode() throws Exception {
        server.reply("/user/youthmodecheckpassword", 0, 0, "", new JSONObject());
        server.reply("/user/youthmodeclose", 0, 0, "", new JSONObject());
        Activity home = Robolectric.setupActivity(Activity.class);
        CloseTeenModeActivity.Companion.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        CloseTeenModeActivity activity = Robolectric.buildActivity(CloseTeenModeActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(IdRes.et_password)).setText("1234");
        activity.findViewById(ViewIds3.btn_next).performClick();

        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<String> paths = new ArrayList<>();
        for (GameServer.Received r : server.received()) {
            paths.add(r.path);
        }
        int check = paths.indexOf("/user/youthmodecheckpassword");
        assertTrue(paths.toString(), check >= 0 && check < paths.indexOf("/user/youthmodeclose"));
        assertTrue(activity.isFinishing());
    }
}
