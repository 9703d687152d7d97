package com.tencent.gamehelper.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tencent.gamehelper.base.ui.GameHelperBaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TGTToastTest {
    @Test
    public void aScreenShowsItsMessageAsAToast() {
        GameHelperBaseActivity activity = Robolectric.buildActivity(GameHelperBaseActivity.class).setup().get();

        activity.showToast("修改成功");
        ShadowLooper.idleMainLooper();

        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyTextShowsNoToast() {
        GameHelperBaseActivity activity = Robolectric.buildActivity(GameHelperBaseActivity.class).setup().get();

        activity.showToast("");
        ShadowLooper.idleMainLooper();

        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
