package com.tencent.gamehelper.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bili.IdRes3;
import bili.KickOutHelper;

import com.tencent.gamehelper.feedback.AppealActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user put out of a chat room is told why, and may appeal for that room. */
@RunWith(RobolectricTestRunner.class)
public class KickOutUserActivityTest {

    @Test
    public void theReasonIsShownAndTheAppealNamesTheRoom() {
        KickOutHelper.showKickOut(RuntimeEnvironment.getApplication(), "spam", 901L);
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        KickOutUserActivity activity = Robolectric.buildActivity(KickOutUserActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("appeal_dialog");
        TextView content = dialog.getDialog().findViewById(IdRes3.content);
        assertTrue(content.getText().toString().contains("【spam】"));

        dialog.getDialog().findViewById(IdRes3.confirm_button).performClick();

        Intent appeal = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppealActivity.class.getName(), appeal.getComponent().getClassName());
        assertEquals(901L, appeal.getLongExtra("GROUP_ID", 0));
        assertTrue(activity.isFinishing());
    }
}
