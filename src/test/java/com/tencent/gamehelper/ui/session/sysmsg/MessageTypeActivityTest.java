package com.tencent.gamehelper.ui.session.sysmsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import bili.IdRes4;

import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.storage.MsgStorage;
import com.tencent.gamehelper.ui.moment.MomentTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The system messages of a role: friend requests make one row with their unread count, which opens the requests and reads them. */
@RunWith(RobolectricTestRunner.class)
public class MessageTypeActivityTest extends MomentTestSupport {
    @Test
    public void friendRequestsShowAsOneRowThatOpensThem() throws Exception {
        for (int i = 1; i <= 2; i++) {
            MsgInfo request = new MsgInfo();
            request.f_toRoleId = 5001;
            request.f_fromRoleId = 8000 + i;
            request.f_svrId = i;
            request.f_msgType = 2;
            request.f_type = 6;
            request.f_createTime = 1700000000 + i;
            request.f_content = "申请加你为好友 " + i;
            MsgStorage.getInstance().addOrUpdate(request);
        }
        Intent intent = new Intent().putExtra("roleId", 5001L);
        MessageTypeActivity activity = Robolectric.buildActivity(MessageTypeActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(IdRes4.message_type_list);
        MomentTestSupport.until(() -> list.getChildCount() == 1);

        assertEquals("2", ((TextView) list.getChildAt(0).findViewById(IdRes4.unread_count)).getText().toString());
        list.performItemClick(list.getChildAt(0), 0, 0);

        assertEquals(AddFriendActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(MsgStorage.getInstance().getSysMessageListByRoleId(5001).stream().allMatch(m -> m.f_sysMsgRead));
    }
}
