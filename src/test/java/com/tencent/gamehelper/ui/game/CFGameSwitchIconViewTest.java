package com.tencent.gamehelper.ui.game;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ImageView;

import bili.EventCenter;
import bili.TestBackend;

import com.tencent.gamehelper.model.GameItem;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The title's game switch icon redraws on game changes while it is shown. */
@RunWith(RobolectricTestRunner.class)
public class CFGameSwitchIconViewTest extends TestBackend {
    @Test
    public void aRemovedIconIsNotRedrawnOnAGameChange() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout page = new FrameLayout(activity);
        activity.setContentView(page);
        CFGameSwitchIconView icon = new CFGameSwitchIconView(activity);
        page.addView(icon);
        page.removeView(icon);
        Drawable shown = ((ImageView) icon.getChildAt(0)).getDrawable();

        EventCenter.getInstance().publish(new GameItem());
        // EventCenter's own thread hands events on in order: once this runs, the game item has gone.
        CountDownLatch handedOn = new CountDownLatch(1);
        ((Handler) ReflectionHelpers.getField(EventCenter.getInstance(), "handler")).post(handedOn::countDown);
        assertTrue(handedOn.await(5, TimeUnit.SECONDS));
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(shown, ((ImageView) icon.getChildAt(0)).getDrawable());
    }
}
