package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import androidx.fragment.app.DialogFragment;

import bili.IdRes3;
import bili.ResId;
import bili.TestBackend;

import com.tencent.gamehelper.manager.ContactPropertiesManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.AppFriendShip;
import com.tencent.gamehelper.model.ContactProperties;
import com.tencent.gamehelper.storage.AppContactStorage;
import com.tencent.gamehelper.storage.AppFriendShipStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A friend's private chat settings, opened with the own user id: deleting the friend is confirmed and sent. */
@RunWith(RobolectricTestRunner.class)
public class PrivateChatSettingActivityTest extends TestBackend {
    @Test
    public void aFriendIsDeletedAfterTheConfirmation() throws Exception {
        AppContact friend = contact(10002L, "Bob");
        friend.f_mainRoleId = 7001L;
        AppContactStorage.getInstance().addOrUpdate(friend);
        AppFriendShip ship = new AppFriendShip();
        ship.f_belongToUserId = 42L;
        ship.f_userId = 10002L;
        ship.f_type = 0;
        AppFriendShipStorage.getInstance().addOrUpdate(ship);
        server.reply("/user/delfriend", 0, 0, "", new JSONObject());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatSettingActivity.class)
                .putExtra("KEY_CHAT_RECEIVED_USER_ID", 42L)
                .putExtra("KEY_CHAT_FRIEND_USER_ID", 10002L);
        PrivateChatSettingActivity activity = Robolectric.buildActivity(PrivateChatSettingActivity.class, intent).setup().visible().get();
        assertEquals(View.VISIBLE, activity.findViewById(ResId.blacklistButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(ResId.invokeGroupButton).getVisibility());

        activity.findViewById(ResId.deleteFriendButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("del_friend_dialog");
        dialog.getDialog().findViewById(IdRes3.confirm_button).performClick();

        assertEquals("10002", waitFor("/user/delfriend").params.get("friendUserId"));
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        assertEquals(2, shadowOf(activity).getResultCode());
    }

    @Test
    public void aGameContactsReminderIsKept() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivateChatSettingActivity.class)
                .putExtra("KEY_CHAT_RECEIVED_USER_ID", 42L)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 7521L);
        PrivateChatSettingActivity activity = Robolectric.buildActivity(PrivateChatSettingActivity.class, intent).setup().visible().get();
        CheckBox notify = activity.findViewById(ResId.notifyCheckBox);
        boolean checked = !notify.isChecked();

        notify.performClick();

        ContactProperties stored = ContactPropertiesManager.getInstance().getContactProperties(7521L, 42L, 8);
        assertNotNull(stored);
        assertEquals(checked ? 1 : 0, stored.f_notifyState);
    }
}
