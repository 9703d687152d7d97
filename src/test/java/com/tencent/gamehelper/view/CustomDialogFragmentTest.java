package com.tencent.gamehelper.view;

import static org.junit.Assert.assertFalse;

import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;

import bili.IdRes3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CustomDialogFragmentTest {
    @Test
    public void closingTheDialogDuringItsCountdownStopsTheTicks() {
        GameHelperBaseActivity activity = Robolectric.buildActivity(GameHelperBaseActivity.class).setup().get();
        CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setAutoCountdown(true);
        dialog.setCountdown(3);
        dialog.show(activity.getSupportFragmentManager(), "countdown");
        ShadowLooper.idleMainLooper();

        dialog.getDialog().findViewById(IdRes3.cancel_button).performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);

        assertFalse(dialog.isAdded());
    }
}
