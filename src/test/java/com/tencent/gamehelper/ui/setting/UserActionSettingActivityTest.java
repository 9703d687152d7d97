package com.tencent.gamehelper.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.GameServer;

import bili.Router;
import bili.TestBackend;
import bili.ViewIds;
import bili.ViewIds3;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Who sees my followers: choosing "only me" sets noBeFollow on the server and the row shows it. */
@RunWith(RobolectricTestRunner.class)
public class UserActionSettingActivityTest {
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
    public void onlyMeHidesMyFollowers() throws Exception {
        server.reply("/user/getconfig", 0, 0, "", new JSONObject().put("noBeFollow", 0).put("noViewRecord", 1));
        server.reply("/user/setconfig", 0, 0, "", new JSONObject());
        Router.open(app, "myPageManager");
        Intent intent = shadowOf(app).getNextStartedActivity();
        UserActionSettingActivity activity = Robolectric.buildActivity(UserActionSettingActivity.class, intent).setup().visible().get();
        RecyclerView list = activity.findViewById(ViewIds3.setting_recyclerview);
        // the loaded settings come in first: the visits row then reads "only me"
        for (int i = 0; i < 400 && (list.getChildCount() < 2 || !"仅自己可见".equals(((TextView) list.getChildAt(1)
                .findViewById(ViewIds3.setting_value)).getText().toString())); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View followers = list.getChildAt(0);

        followers.performClick();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ((ViewGroup) menu.getContentView().findViewById(ViewIds.menuItemContainer)).getChildAt(1).performClick();

        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(100);
            for (GameServer.Received r : server.received()) {
                sent = r.path.equals("/user/setconfig") ? r : sent;
            }
        }
        assertEquals("1", sent.params.get("noBeFollow"));
        TextView value = followers.findViewById(ViewIds3.setting_value);
        for (int i = 0; i < 400 && !"仅自己可见".equals(value.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("仅自己可见", value.getText().toString());
    }
}
