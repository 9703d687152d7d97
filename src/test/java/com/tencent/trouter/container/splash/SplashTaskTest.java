package com.tencent.trouter.container.splash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tencent.bible.app.LifecycleActivity;
import com.tencent.trouter.channel.RouterChannel;
import com.tencent.trouter.container.TRouterFragment;
import com.tencent.trouter.engine.EngineManager;

import io.flutter.embedding.engine.FlutterEngine;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * A page's splash capture: its hidden fragment goes again when the capture ends.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTaskTest {

    @Test
    public void aCaptureCutShortByAPauseLeavesNoFragmentBehind() throws Exception {
        ActivityController<LifecycleActivity> host = Robolectric.buildActivity(LifecycleActivity.class).setup().visible();
        LifecycleActivity activity = host.get();
        FrameLayout root = new FrameLayout(activity);
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        root.addView(container, 100, 100);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // The router stand-in makes its shared engine without a context, which the engine
        // stand-in can't take: the test hands it one made with the activity.
        Field shared = EngineManager.Holder.class.getDeclaredField("shared");
        Constructor<EngineManager.EngineAndChannel> made = EngineManager.EngineAndChannel.class.getDeclaredConstructor(FlutterEngine.class, RouterChannel.class);
        shared.setAccessible(true);
        made.setAccessible(true);
        shared.set(EngineManager.holder, made.newInstance(new FlutterEngine(activity), new RouterChannel()));
        SplashTask.Companion.enqueueTask(activity.getLifecycle(), "pausedHost", container.getId(), Color.WHITE, new TRouterFragment(), null);
        // The capture fragment is added, and the host pauses before the page is drawn.
        for (int i = 0; i < 20 && activity.getSupportFragmentManager().getFragments().isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }

        host.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(0, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(1, root.getChildCount());
    }
}
