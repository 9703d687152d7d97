package com.tencent.gamehelper.video;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The live screen made again from its saved state (as after a rotation) sets up its player as the
 * first time, and can then be stopped and closed.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveActivity3Test {

    @Test
    public void aLiveScreenMadeAgainCanBeStoppedAndClosed() {
        ActivityController<LiveActivity3> controller = Robolectric.buildActivity(LiveActivity3.class).setup();
        controller.recreate();
        controller.pause().stop().destroy();
    }
}
