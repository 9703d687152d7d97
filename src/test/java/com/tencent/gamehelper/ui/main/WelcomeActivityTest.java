package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import bili.IdRes2;
import bili.MmkvPrefs;

import com.tencent.gamehelper.ui.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first screen: the privacy statement comes first; agreeing keeps the choice and leads a
 * signed-out user to the login screen, declining closes the app.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    private static View privacyButton(WelcomeActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("tgt_privacy_statement_dialog");
        return dialog.getDialog().findViewById(id);
    }

    @Test
    public void agreeingToThePrivacyStatementLeadsToLogin() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        privacyButton(activity, IdRes2.confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(MmkvPrefs.getDefault().getBooleanOr("_PrivacyStatement_1", false));
    }

    @Test
    public void decliningThePrivacyStatementClosesTheApp() {
        WelcomeActivity activity = Robolectric.setupActivity(WelcomeActivity.class);
        privacyButton(activity, IdRes2.cancel_button).performClick();

        assertTrue(activity.isFinishing());
    }
}
