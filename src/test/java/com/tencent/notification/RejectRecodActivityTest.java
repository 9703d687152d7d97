package com.tencent.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bili.ViewIds3;

import com.tencent.gamehelper.storage.RejectedMsgStorage;
import com.tencent.gamehelper.storage.StorageTestDb;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The shielded messages screen lists each stored message with its sender and counts them. */
@RunWith(RobolectricTestRunner.class)
public class RejectRecodActivityTest {
    @Test
    public void aShieldedMessageIsListedAndCounted() throws Exception {
        StorageTestDb.open();
        RejectedMessage message = new RejectedMessage();
        message.f_phone_number = "10086";
        message.f_username = "Bob";
        message.f_msg_str = "see you";
        message.f_msg_time = System.currentTimeMillis();
        RejectedMsgStorage.getInstance().add(message);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RejectRecodActivity.class)
                .putExtra("rejectType", RejectRecordFragment.RejectType.message);
        RejectRecodActivity activity = Robolectric.buildActivity(RejectRecodActivity.class, intent).setup().visible().get();
        ListView list = activity.findViewById(ViewIds3.reject_list);
        for (int i = 0; i < 400 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("屏蔽手机短信", activity.getTitleView().getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Bob(10086)", ((TextView) row.findViewById(ViewIds3.name)).getText().toString());
        assertEquals("see you", ((TextView) row.findViewById(ViewIds3.memo)).getText().toString());
        assertTrue(((TextView) activity.findViewById(ViewIds3.reject_summary)).getText().toString().contains("共累计1"));
    }
}
