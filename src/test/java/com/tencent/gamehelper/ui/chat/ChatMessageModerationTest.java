package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.RoleFriendShip;
import com.tencent.gamehelper.storage.ContactStorage;
import com.tencent.gamehelper.storage.GameStorage;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.storage.RoleFriendShipStorage;
import com.tencent.gamehelper.storage.RoleStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A group admin long-presses another's message and kicks its sender; the server's refusal shows. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageModerationTest extends TestBackend {
    @Test
    public void anAdminsKickAsksForTheSettingsAndShowsARefusal() throws Exception {
        GameItem game = new GameItem();
        game.f_gameId = 20001;
        game.f_param = "{}";
        GameStorage.getInstance().addOrUpdate(game);
        AccountMgr.getInstance().setCurrentGame(20001, false);
        Role me = new Role();
        me.f_roleId = 5L;
        me.f_roleName = "Me";
        RoleStorage.getInstance().addOrUpdate(me);
        Contact group = new Contact();
        group.f_roleId = 900L;
        group.f_roleName = "Raiders";
        group.f_belongToAdmin = 2;
        ContactStorage.getInstance().addOrUpdate(group);
        RoleFriendShip ship = new RoleFriendShip();
        ship.f_belongToRoleId = 5L;
        ship.f_roleId = 900L;
        ship.f_type = 8;
        RoleFriendShipStorage.getInstance().addOrUpdate(ship);
        MsgInfo spam = new MsgInfo();
        spam.f_svrId = 9501L;
        spam.f_groupId = 900L;
        spam.f_fromRoleId = 7001L;
        spam.f_fromRoleName = "RoleB7";
        spam.f_content = "spam spam";
        spam.f_createTime = System.currentTimeMillis() / 1000;
        MsgStorage.getInstance().add(spam);
        server.reply("/game/getforbiddensetting", 0, -30001, "没有权限", new JSONObject());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class)
                .putExtra(ChatActivity.KEY_CHAT_SCENES, ChatActivity.DEFAULT_SCENES)
                .putExtra("KEY_CHAT_CONTACT_PRIMARY_KEY", 900L)
                .putExtra("KEY_CHAT_ROLE_PRIMARY_KEY", 5L);
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().visible().get();
        waitFor("/game/getgroupofflinemessage");
        TextView message = null;
        for (int i = 0; i < 40 && message == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            message = findText(activity.getWindow().getDecorView(), "spam spam");
        }
        message.performLongClick();

        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(IdRes4.kickItem).performClick();
        GameServer.Received asked = waitFor("/game/getforbiddensetting");
        assertEquals("7001", asked.params.get("roleId"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("没有权限", ShadowToast.getTextOfLatestToast());
    }

    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
