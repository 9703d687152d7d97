package com.tencent.gamehelper.xgpassthrough;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PendingIntentHandleActivityTest {
    private static final String ZONE_PAGE = "com.tencent.gamehelper.ui.zone.ZoneStateActivity";

    @Test
    public void aTappedZoneNotificationOpensItsPageAndCloses() {
        Intent page = new Intent().setClassName(RuntimeEnvironment.getApplication(), ZONE_PAGE).putExtra("key_pendingintent_activity_gameid", 7);
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), PendingIntentHandleActivity.class)
                .putExtra("key_pendingintent_service_action", "ACTION_ZONE")
                .putExtra("key_pendingintent_service_intent", page.toUri(Intent.URI_INTENT_SCHEME));

        ActivityController<PendingIntentHandleActivity> controller = Robolectric.buildActivity(PendingIntentHandleActivity.class, tap).create();

        Intent started = Shadows.shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(ZONE_PAGE, started.getComponent().getClassName());
        assertEquals(7, started.getIntExtra("key_pendingintent_activity_gameid", 0));
        assertTrue(controller.get().isFinishing());
    }
}
