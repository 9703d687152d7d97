package com.tencent.gamehelper.ui.account.deactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import bili.TestBackend;
import bili.ViewIds;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Agreed, with every condition met: the SMS check on the user's own phone comes next. */
@RunWith(RobolectricTestRunner.class)
public class DeactiveAgreementActivityTest extends TestBackend {
    @Test
    public void agreedWithConditionsMetGoesToThePhoneCheck() throws Exception {
        server.reply("/user/getuserinfo", 0, 0, "", new JSONObject().put("userId", 42).put("telNum", "13800138000"));
        server.reply("/user/checkdeluserpre", 0, 0, "", new JSONArray().put(new JSONObject().put("id", "c1").put("rst", true)));
        DeactiveAgreementActivity activity = Robolectric.buildActivity(DeactiveAgreementActivity.class).setup().get();
        ((CheckBox) activity.findViewById(ViewIds.agreeCheckBox)).setChecked(true);

        activity.findViewById(ViewIds.submitButton).performClick();

        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(PhoneCheckActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800138000", next.getStringExtra("phone"));
    }

    @Test
    public void aUserInfoReplyWithoutDataStillGoesOn() throws Exception {
        server.reply("/user/getuserinfo", 0, 0, "", null);
        server.reply("/user/checkdeluserpre", 0, 0, "", new JSONArray().put(new JSONObject().put("id", "c1").put("rst", true)));
        DeactiveAgreementActivity activity = Robolectric.buildActivity(DeactiveAgreementActivity.class).setup().get();
        ((CheckBox) activity.findViewById(ViewIds.agreeCheckBox)).setChecked(true);

        activity.findViewById(ViewIds.submitButton).performClick();

        Intent next = null;
        for (int i = 0; i < 400 && next == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(PhoneCheckActivity.class.getName(), next.getComponent().getClassName());
        assertNull(next.getStringExtra("phone"));
    }
}
