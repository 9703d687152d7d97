package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.AppContactStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The settings of a chat with an app friend: turning the message reminder on asks the server and keeps it. */
@RunWith(RobolectricTestRunner.class)
public class PlatformChatSettingActivityTest {
    private GameServer server;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        AppContact me = new AppContact();
        me.f_userId = 42;
        AppContactStorage.getInstance().addOrUpdate(me);
        AppContact friend = new AppContact();
        friend.f_userId = 77;
        friend.f_nickname = "Friend";
        AppContactStorage.getInstance().addOrUpdate(friend);
    }

    @After
    public void tearDown() {
        server.close();
    }

    @Test
    public void turningTheReminderOnAsksTheServerAndKeepsIt() throws Exception {
        server.reply("/user/getshield", 0, 0, "", new JSONObject().put("shield", 0));
        server.reply("/user/setshield", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformChatSettingActivity.class)
                .putExtra("chat_setting_role", 77L);
        PlatformChatSettingActivity activity = Robolectric.buildActivity(PlatformChatSettingActivity.class, intent).setup().get();
        waitFor("/user/getshield");

        CheckBox tips = activity.findViewById(R.id.tgt_chat_setting_cb_tips);
        tips.performClick();
        GameServer.Received sent = waitFor("/user/setshield");
        for (int i = 0; i < 400 && (stored() == null || stored().f_notifyState != 1); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertNotNull(sent);
        assertEquals("77", sent.params.get("friendUserId"));
        assertEquals("1", sent.params.get("shield"));
        assertEquals(1, stored().f_notifyState);
    }

    @Test
    public void pinningWithoutOwnContactKeepsThePin() throws Exception {
        server.reply("/user/getshield", 0, 0, "", new JSONObject().put("shield", 0));
        AppContactStorage.getInstance().del(AppContactManager.getInstance().getAppContact(42));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlatformChatSettingActivity.class)
                .putExtra("chat_setting_role", 77L);
        PlatformChatSettingActivity activity = Robolectric.buildActivity(PlatformChatSettingActivity.class, intent).setup().get();
        waitFor("/user/getshield");

        CheckBox top = activity.findViewById(R.id.tgt_chat_setting_cb_make_top);
        top.performClick();

        ContactProperties pinned = ContactPropertiesManager.getInstance().getContactProperties(77, 0, 1);
        assertNotNull(pinned);
        assertTrue(pinned.f_pushTopTime > 0);
    }

    private ContactProperties stored() {
        return ContactPropertiesManager.getInstance().getContactProperties(77, 42, 1);
    }

    /** Waits for the request to path and for its reply to be handled on the main thread. */
    private GameServer.Received waitFor(String path) throws InterruptedException {
        GameServer.Received found = null;
        for (int i = 0; i < 400 && found == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (GameServer.Received received : server.received()) {
                if (path.equals(received.path)) {
                    found = received;
                }
            }
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        return found;
    }
}
