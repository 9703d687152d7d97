package com.tencent.gamehelper.ui.chat.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;

import bili.IdRes4;
import bili.MmkvPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The red packet licence: agree waits for the ticked box; ticking it and agreeing opens the single send screen for the chat
 * and keeps the licence as read.
 */
@RunWith(RobolectricTestRunner.class)
public class PkgLicenseActivityTest {

    @Test
    public void agreeingOpensTheSendScreenAndMarksTheLicenceRead() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PkgLicenseActivity.class);
        intent.putExtra("open_url", "about:blank");
        intent.putExtra("PKG_RECEIVE_ROLE_ID", 7001L);
        intent.putExtra("PKG_SEND_ROLE_ID", 7002L);
        intent.putExtra("key_chat_type", 0);
        PkgLicenseActivity activity = Robolectric.buildActivity(PkgLicenseActivity.class, intent).setup().get();

        Button agree = activity.findViewById(IdRes4.btnAgree);
        assertFalse(agree.isEnabled());
        ((CheckBox) activity.findViewById(IdRes4.cbAgree)).setChecked(true);
        assertTrue(agree.isEnabled());
        agree.performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PkgSingleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(7001L, next.getLongExtra("PKG_RECEIVE_ROLE_ID", -1));
        assertTrue(MmkvPrefs.getDefault().getBoolean("PKG_LICENSE_ALREADY_READ"));
        assertTrue(activity.isFinishing());
    }
}
