package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import backend.GameServer;

import bili.IdRes4;
import bili.TestBackend;

import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A group admin long-presses another's message and kicks its sender; the server's refusal shows. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageModerationTest extends TestBackend {
    @Test
    public void anAdminsKickAsksForTheSettingsAndShowsARefusal() throws Exception {
        Contact group = new Contact();
        group.f_roleId = 900L;
        group.f_roleName = "Raiders";
        group.f_belongToAdmin = 2;
        MsgInfo spam = new MsgInfo();
        spam.f_svrId = 9501L;
        spam.f_groupId = 900L;
        spam.f_fromRoleId = 7001L;
        spam.f_fromRoleName = "RoleB7";
        spam.f_content = "spam spam";
        spam.f_createTime = System.currentTimeMillis() / 1000;
        MsgStorage.getInstance().add(spam);
        server.reply("/game/getforbiddensetting", 0, -30001, "没有权限", new JSONObject());
        ChatActivity activity = ChatTestRooms.enter(group, 5L, 8);
        waitFor("/game/getgroupofflinemessage");
        TextView message = null;
        for (int i = 0; i < 400 && message == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            message = findText(activity.getWindow().getDecorView(), "spam spam");
        }
        message.performLongClick();

        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(IdRes4.kickItem).performClick();
        GameServer.Received asked = waitFor("/game/getforbiddensetting");
        assertEquals("7001", asked.params.get("roleId"));
        for (int i = 0; i < 400 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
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
