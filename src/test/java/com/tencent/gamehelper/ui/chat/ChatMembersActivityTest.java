package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import bili.IdRes4;
import bili.ResourceIds2;

import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** A circle admin long-presses a member's row, picks the removal in its popup and confirms: the member is kicked. */
@RunWith(RobolectricTestRunner.class)
public class ChatMembersActivityTest extends MomentTestSupport {
    @Test
    public void anAdminRemovesAMemberByLongPress() throws Exception {
        JSONArray members = new JSONArray()
                .put(new JSONObject().put("userId", 10001).put("roleId", 5001).put("nickname", "Me").put("identity", 1))
                .put(new JSONObject().put("userId", 10002).put("roleId", 7002).put("nickname", "Bob").put("identity", 0));
        server.reply("/circle/users", 0, 0, "", new JSONObject().put("list", members).put("hasMore", 0));
        server.reply("/circle/leave", 0, 0, "", true);
        ChatMembersActivity.start(RuntimeEnvironment.getApplication(), 301L, 2, true, true, 20001);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatMembersActivity activity = Robolectric.buildActivity(ChatMembersActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(IdRes4.lv_members);
        MomentTestSupport.until(() -> MomentTestSupport.withText(list, "Bob") != null);

        for (int i = 0; i < list.getChildCount(); i++) {
            if (MomentTestSupport.withText(list.getChildAt(i), "Bob") != null) {
                list.getChildAt(i).performLongClick();
            }
        }
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(IdRes4.popup_item).performClick();
        MomentTestSupport.until(() -> activity.getSupportFragmentManager().findFragmentByTag("circle_del") != null);
        DialogFragment confirm = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("circle_del");
        MomentTestSupport.withText(confirm.getDialog().getWindow().getDecorView(), activity.getString(ResourceIds2.remove_member_confirm_button)).performClick();
        String removed = activity.getString(ResourceIds2.remove_member_success);
        MomentTestSupport.until(() -> removed.equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("10002", MomentTestSupport.request(server, "/circle/leave").get("friendUserId"));
        assertEquals(removed, ShadowToast.getTextOfLatestToast());
    }
}
