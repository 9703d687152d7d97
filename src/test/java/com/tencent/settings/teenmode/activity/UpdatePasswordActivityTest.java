package com.tencent.settings.teenmode.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import backend.GameServer;

import bili.IdRes;
import bili.TestBackend;
import bili.ViewIds3;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Changing the teen-mode password: the old one is checked, the new one typed twice, both sent hashed. */
@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {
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
    public void oldPasswordThenNewTwiceChangesIt() throws Exception {
        server.reply("/user/youthmodecheckpassword", 0, 0, "", new JSONObject());
        server.reply("/user/youthmodeeditpassword", 0, 0, "", new JSONObject());
        Activity home = Robolectric.setupActivity(Activity.class);
        UpdatePasswordActivity.Launcher.start(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class, intent).setup().visible().get();

        enter(activity, "1111", "请输入原密码");
        enter(activity, "2222", "设置新密码");
        enter(activity, "2222", "确认新密码");

        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        GameServer.Received sent = server.received().get(server.received().size() - 1);
        assertEquals("/user/youthmodeeditpassword", sent.path);
        // SHA-1 of "1111" and of "2222"
        assertEquals("011c945f30ce2cbafc452f39840f025693339c42", sent.params.get("oriPassword"));
        assertEquals("fea7f657f56a2a448da7d4b535ee5e279caf3d9a", sent.params.get("password"));
    }

    /** Types a password on the step whose title is shown (the step before may wait for the server). */
    private static void enter(UpdatePasswordActivity activity, String password, String title) throws Exception {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            TextView shown = activity.findViewById(ViewIds3.tv_title);
            if (shown != null && title.contentEquals(shown.getText())) {
                break;
            }
            Thread.sleep(100);
        }
        ((EditText) activity.findViewById(IdRes.et_password)).setText(password);
        activity.findViewById(ViewIds3.btn_next).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
