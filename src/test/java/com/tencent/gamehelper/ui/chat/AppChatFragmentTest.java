package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.nz.R;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Chatting with an app friend: a typed message goes to the server addressed to the friend. */
@RunWith(RobolectricTestRunner.class)
public class AppChatFragmentTest {
    private GameServer server;
    private ActivityController<BaseActivity> host;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = TestBackend.start(app, "42");
        // The account manager outlives other tests: no game of theirs stays chosen.
        AccountMgr.getInstance().setCurrentGame(0, false);
        AppContactStorage.getInstance().addOrUpdate(contact(42, "Me"));
        AppContactStorage.getInstance().addOrUpdate(contact(77, "Friend"));
        AppFriendShip ship = new AppFriendShip();
        ship.f_userId = 77;
        ship.f_belongToUserId = 42;
        ship.f_type = 0;
        AppFriendShipStorage.getInstance().addOrUpdate(ship);
    }

    @After
    public void tearDown() {
        // The chat's presenter listens to app events until the screen is destroyed.
        if (host != null) {
            host.destroy();
        }
        server.close();
    }

    @Test
    public void aTypedMessageIsSentToTheFriend() throws Exception {
        server.reply("/game/sendmessage", 0, 0, "", new JSONObject());
        Intent intent = new Intent().putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 77L);
        host = Robolectric.buildActivity(BaseActivity.class, intent).setup();
        BaseActivity activity = host.get();
        AppChatFragment page = new AppChatFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        ((EditText) page.getView().findViewById(R.id.chat_msg_input)).setText("hello");
        page.getView().findViewById(R.id.chat_action_send).performClick();
        // The request leaves from the queue's own thread; the main looper is not run, so the list
        // does not draw the new row.
        GameServer.Received sent = null;
        for (int i = 0; i < 400 && sent == null; i++) {
            Thread.sleep(50);
            for (GameServer.Received received : server.received()) {
                if ("/game/sendmessage".equals(received.path)) {
                    sent = received;
                }
            }
        }

        assertNotNull(sent);
        assertEquals("hello", sent.params.get("message"));
        assertEquals("77", sent.params.get("toUserId"));
        assertEquals("", ((EditText) page.getView().findViewById(R.id.chat_msg_input)).getText().toString());
    }

    private static AppContact contact(long userId, String nickname) {
        AppContact contact = new AppContact();
        contact.f_userId = userId;
        contact.f_nickname = nickname;
        return contact;
    }
}
