package com.tencent.gamehelper.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import bili.ViewIds3;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** App permissions: each row tells whether the permission is granted, and a tap leads to the system settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivatePermissionSetActivityTest {

    @Test
    public void rowsShowGrantsAndOpenSettings() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        PrivatePermissionSetActivity activity = Robolectric.buildActivity(PrivatePermissionSetActivity.class).setup().visible().get();
        RecyclerView list = activity.findViewById(ViewIds3.permission_list);
        shadowOf(Looper.getMainLooper()).idle();
        View storage = list.getChildAt(0);

        storage.findViewById(ViewIds3.permission_row).performClick();

        assertEquals("去设置", ((TextView) storage.findViewById(ViewIds3.tv_state)).getText().toString());
        assertEquals("已开启", ((TextView) list.getChildAt(1).findViewById(ViewIds3.tv_state)).getText().toString());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }
}
