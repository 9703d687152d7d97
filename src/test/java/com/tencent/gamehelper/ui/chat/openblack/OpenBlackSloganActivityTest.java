package com.tencent.gamehelper.ui.chat.openblack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import bili.IdRes4;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** A team-up room's slogan: the edited text goes back, trimmed, to the room's row it came from. */
@RunWith(RobolectricTestRunner.class)
public class OpenBlackSloganActivityTest {

    @Test
    public void editedSloganGoesBackToItsRow() {
        Intent intent = new Intent().putExtra("slogan", "开黑").putExtra("slogan_hint", "口号").putExtra("item_position", 3);
        OpenBlackSloganActivity activity = Robolectric.buildActivity(OpenBlackSloganActivity.class, intent).setup().get();

        ((EditText) activity.findViewById(IdRes4.open_black_slogan)).setText("  一起上分  ");
        activity.findViewById(IdRes4.action_btnid).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("一起上分", shadow.getResultIntent().getStringExtra("slogan"));
        assertEquals(3, shadow.getResultIntent().getIntExtra("item_position", -1));
    }
}
