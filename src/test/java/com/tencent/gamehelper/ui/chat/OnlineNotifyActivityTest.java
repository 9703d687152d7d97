package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import backend.GameServer;

import bili.TestBackend;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Online reminders for a friend with several roles: switching one role on asks the server and
 * keeps the switch on that role.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlineNotifyActivityTest {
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
    public void switchingARoleOnAsksTheServerAndKeepsTheReminder() throws Exception {
        Contact role = new Contact();
        role.f_roleId = 7001L;
        role.f_roleName = "Second role";
        ContactStorage.getInstance().addOrUpdate(role);
        ArrayList<Contact> roles = new ArrayList<>();
        roles.add(role);
        server.reply("/game/setmessage", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineNotifyActivity.class)
                .putExtra("KEY_ROLE_ID", 5L).putExtra("KEY_CONTACT_LIST", roles);
        OnlineNotifyActivity activity = Robolectric.buildActivity(OnlineNotifyActivity.class, intent).setup().visible().get();
        ListView list = findList(activity.findViewById(android.R.id.content));
        CheckBox row = (CheckBox) list.getAdapter().getView(0, null, list);
        assertFalse(row.isChecked());

        row.performClick();
        for (int i = 0; i < 400 && (server.received().isEmpty() || ContactManager.getInstance().getContact(7001L).f_noitfyOnlie != 1); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        GameServer.Received sent = server.received().get(0);
        assertEquals("/game/setmessage", sent.path);
        assertEquals("5", sent.params.get("roleId"));
        assertEquals("7001", sent.params.get("friendRoleId"));
        assertEquals("1", sent.params.get("notify"));
        assertEquals(1, ContactManager.getInstance().getContact(7001L).f_noitfyOnlie);
        assertTrue(((CheckBox) list.getAdapter().getView(0, null, list)).isChecked());
    }

    private static ListView findList(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
