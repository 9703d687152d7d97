package com.tencent.gamehelper.ui.window;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import bili.IdRes3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A popup the server attaches to a reply: its text is shown, and 知道了 closes it. */
@RunWith(RobolectricTestRunner.class)
public class DialogFloatActivityTest {

    @Test
    public void theServersTextIsShownUntilAcknowledged() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DialogFloatActivity.class)
                .putExtra("DIALOG_TEXT", "Maintenance tonight");
        DialogFloatActivity activity = Robolectric.buildActivity(DialogFloatActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog_float_activity");
        TextView content = dialog.getDialog().findViewById(IdRes3.content);
        assertEquals("Maintenance tonight", content.getText().toString());

        TextView ok = dialog.getDialog().findViewById(IdRes3.cancel_button);
        assertEquals("知道了", ok.getText().toString());
        ok.performClick();

        assertTrue(activity.isFinishing());
    }
}
