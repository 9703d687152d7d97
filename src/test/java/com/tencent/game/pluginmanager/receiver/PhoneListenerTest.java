package com.tencent.game.pluginmanager.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.tencent.gamehelper.storage.RejectedPhoneStorage;
import com.tencent.gamehelper.storage.StorageTestDb;

import java.lang.reflect.Constructor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A call that rings while calls are shielded: where hanging up is refused (no phone service
 * here), the call is still recorded and the user is asked for the call permission.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneListenerTest {
    @Test
    public void aRingingCallIsRecordedAndAFailedHangUpAsksForThePermission() throws Exception {
        StorageTestDb.open();
        Constructor<?> make = Class.forName(PhoneListener.class.getName() + "$ShieldPhoneStateListener").getDeclaredConstructor();
        make.setAccessible(true);
        PhoneStateListener listener = (PhoneStateListener) make.newInstance();

        listener.onCallStateChanged(TelephonyManager.CALL_STATE_RINGING, "10010");

        assertEquals("10010", RejectedPhoneStorage.getInstance().getAllItem().get(0).f_phone_number);
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(manager).getNotification(1009));
    }
}
