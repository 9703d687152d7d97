package com.tencent.settings.teenmode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.GameServer;

import bili.TestBackend;
import bili.IdRes;
import bili.ViewIds3;

import com.tencent.gamehelper.nz.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Turning teen mode on: the password is typed twice into the four boxes, then sent hashed. */
@RunWith(RobolectricTestRunner.class)
public class OpenTeenModeActivityTest {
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
    public void samePasswordTwiceTurnsTeenModeOn() throws Exception {
        server.reply("/user/youthmodeopen", 0, 0, "", new JSONObject());
        OpenTeenModeActivity activity = Robolectric.buildActivity(OpenTeenModeActivity.class).setup().visible().get();

        enterPassword(activity, "1234");
        enterPassword(activity, "1234");

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (GameServer.Received r : server.received()) {
            if (r.path.equals("/user/youthmodeopen")) {
                sent = r;
            }
        }
        assertEquals("7110eda4d09e062aa5e4a390b0a572ac0d2c0220", sent.params.get("password"));
        assertTrue(activity.isFinishing());
    }

    private static void enterPassword(OpenTeenModeActivity activity, String password) {
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(IdRes.et_password)).setText(password);
        TextView lastBox = activity.findViewById(R.id.password_box_3);
        assertEquals("●", lastBox.getText().toString());
        activity.findViewById(ViewIds3.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
