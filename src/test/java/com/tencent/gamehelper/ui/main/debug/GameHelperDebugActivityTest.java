package com.tencent.gamehelper.ui.main.debug;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import bili.IdRes;

import com.tencent.gamehelper.ui.setting.HostSwitchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The debug screen's environment row leads to the three server environments. */
@RunWith(RobolectricTestRunner.class)
public class GameHelperDebugActivityTest {

    @Test
    public void theEnvironmentRowOpensTheEnvironmentSwitch() {
        GameHelperDebugActivity debug = Robolectric.buildActivity(GameHelperDebugActivity.class).setup().get();

        debug.findViewById(IdRes.open_host_switch).performClick();

        Intent next = shadowOf(debug).getNextStartedActivity();
        assertEquals(HostSwitchActivity.class.getName(), next.getComponent().getClassName());
        HostSwitchActivity hosts = Robolectric.buildActivity(HostSwitchActivity.class, next).setup().get();
        assertEquals("测试环境", ((Button) hosts.findViewById(IdRes.envDebugButton)).getText().toString());
    }
}
