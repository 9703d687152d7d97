package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.manager.ContactManager;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.storage.ContactStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Renaming a group from its chat settings: the server is told, and the group takes the new name. */
@RunWith(RobolectricTestRunner.class)
public class ModifyGroupNameActivityTest extends TestBackend {
    @Test
    public void theNewNameIsSentAndTheGroupRenamed() throws Exception {
        Contact group = new Contact();
        group.f_roleId = 901L;
        group.f_roleName = "Old";
        ContactStorage.getInstance().addOrUpdate(group);
        server.reply("/game/updateselfgroup", 0, 0, "", new JSONObject());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyGroupNameActivity.class)
                .putExtra("MODIFIED_GROUP_ID", 901L)
                .putExtra("MODIFIED_ROLE_ID", 5L)
                .putExtra("MODIFIED_GROUP_NAME", "Old");
        ModifyGroupNameActivity activity = Robolectric.buildActivity(ModifyGroupNameActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(IdRes4.etName)).setText("Night raid");
        activity.findViewById(IdRes4.tvFinish).performClick();
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        GameServer.Received sent = waitFor("/game/updateselfgroup");
        assertEquals("901", sent.params.get("groupId"));
        assertEquals("Night raid", sent.params.get("groupName"));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Night raid", ContactManager.getInstance().getContact(901L).f_roleName);
    }
}
