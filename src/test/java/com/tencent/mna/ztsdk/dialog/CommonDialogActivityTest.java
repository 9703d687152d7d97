package com.tencent.mna.ztsdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tencent.mna.ztsdk.database.DialogController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The download SDK's dialog: it shows the caller's title and buttons, and a button runs the caller's callback. */
@RunWith(RobolectricTestRunner.class)
public class CommonDialogActivityTest {

    @Test
    public void theRightButtonRunsTheCallersCallback() {
        Application app = RuntimeEnvironment.getApplication();
        final boolean[] confirmed = {false};
        DialogController.INSTANCE.showCommonDialog(app, "安装游戏？", "", "安装");
        Intent intent = Shadows.shadowOf(app).getNextStartedActivity();
        CommonDialogActivity activity = Robolectric.buildActivity(CommonDialogActivity.class, intent).create().get();
        DialogController.INSTANCE.setRightCallback(() -> {
            confirmed[0] = true;
            return null;
        });

        TextView title = activity.findViewById(R.id.com_tencent_ztsdk_text_title);
        TextView right = activity.findViewById(R.id.com_tencent_ztsdk_button_right);
        assertEquals("安装游戏？", title.getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.com_tencent_ztsdk_button_left).getVisibility());
        right.performClick();
        assertTrue(confirmed[0]);
    }
}
