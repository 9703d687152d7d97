package com.tencent.gamehelper.stat.app;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import bili.HostContext;
import bili.HostManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The cleanup of cached behaviours removes old ones only. */
@RunWith(RobolectricTestRunner.class)
public class BehaviorCacheManagerTest {

    @Before
    public void setUp() {
        HostManager.register(new HostContext() {
            @Override public String getKey() { return "10001"; }
            @Override public long getStartTime() { return 10001L; }
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public int getMode() { return 20001; }
        });
    }

    @After
    public void tearDown() {
        HostManager.register(null);
    }

    @Test
    public void aFreshBehaviorOutlivesTheCleanupOfOldOnes() {
        BehaviorCacheManager cache = new BehaviorCacheManager(20001);
        cache.saveBehavior(new Behavior().setFeedId("9001"));

        cache.deleteOutDateBehaviors();

        assertEquals(1, cache.loadBehaviors(0, 50).size());
    }
}
