package com.tencent.gamehelper.ui.chat.openblack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import bili.ResId;
import bili.TestBackend;

import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.storage.RoleStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A chat's battle dialog: its 开黑 entry opens the room settings for a role that has no room yet. */
@RunWith(RobolectricTestRunner.class)
public class BattleDialogTest extends TestBackend {

    @Test
    public void openBlackOpensTheRoomSettings() {
        Role role = new Role();
        role.f_roleId = 5001;
        role.f_gameId = 20001;
        role.f_roleName = "RoleA";
        RoleStorage.getInstance().addOrUpdate(role);
        Activity chat = Robolectric.setupActivity(Activity.class);
        BattleDialog dialog = new BattleDialog(chat, chat);
        Bundle args = new Bundle();
        args.putLong("KEY_CHAT_ROLE_PRIMARY_KEY", 5001);
        dialog.setArguments(args);
        dialog.show();

        TextView openBlack = dialog.findViewById(ResId.openBlackEntry);
        assertEquals("开黑", openBlack.getText().toString());
        openBlack.performClick();
        assertEquals(OpenBlackSettingActivity.class.getName(),
                shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }
}
