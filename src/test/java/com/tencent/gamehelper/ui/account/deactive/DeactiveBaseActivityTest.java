package com.tencent.gamehelper.ui.account.deactive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.widget.TextView;

import bili.GameToolsManager;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeactiveBaseActivityTest {
    @Test
    public void theTitleBarsCancelLeavesTheDeactivationWithItsResult() {
        GameToolsManager.getInstance().init(RuntimeEnvironment.getApplication());
        DeactiveConditionsListActivity activity =
                Robolectric.buildActivity(DeactiveConditionsListActivity.class, new Intent()
                        .putParcelableArrayListExtra("conditions", new ArrayList<Parcelable>())).setup().get();

        TextView cancel = activity.getFunctionView();
        assertEquals("取消", cancel.getText().toString());
        cancel.performClick();

        assertTrue(activity.isFinishing());
        assertEquals(10000, shadowOf(activity).getResultCode());
    }
}
