package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import backend.GameServer;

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

/** Message reminders: switching one off sends the whole set, 1 for off and 0 for on. */
@RunWith(RobolectricTestRunner.class)
public class NotifySettingActivityTest {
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
    public void switchingLikeRemindersOffIsSent() throws Exception {
        server.reply("/play/dnfforbiddenremind", 0, 0, "", new JSONObject());
        NotifySettingActivity activity = Robolectric.buildActivity(NotifySettingActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(ViewIds3.setting_recyclerview);
        shadowOf(Looper.getMainLooper()).idle();

        ((CheckBox) list.getChildAt(1).findViewById(ViewIds3.checkbox)).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/play/dnfforbiddenremind") ? r : sent;
            }
        }
        JSONObject reminders = new JSONObject(sent.params.get("remindInfos"));
        assertEquals(1, reminders.getInt("likeRemind"));
        assertEquals(0, reminders.getInt("chatRemind"));
    }
}
