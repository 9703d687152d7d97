package com.tencent.gamehelper.video.vicontroller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bili.GameToolsManager;
import bili.VideoPlayerListener;
import bili.PlayerListener;

import com.bilibili.biliplayersdk.BiliPlayerSDK;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BiliPlayerManagerTest {
    private final List<String> events = new ArrayList<>();
    private Application app;
    private ConfigVideo config;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameToolsManager.getInstance().init(app);
        // MainActivity registers the SDK with the app's key before any video plays.
        BiliPlayerSDK.register("app-key", "app-secret");
    }

    private BiliPlayerManager manager(String videoId) {
        config = new ConfigVideo();
        config.f_source = ConfigVideo.VC_VIDEO_SOURCE_BILI;
        config.f_videoId = videoId;
        BiliPlayerManager manager = new BiliPlayerManager(app, config);
        manager.setPlayerListener(new PlayerListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void showTip(String tip) {
                events.add("tip " + tip);
            }

            @Override
            public void showCompletion() {
                events.add("completed");
            }
        });
        manager.setErrorListener(new VideoPlayerListener.NoOpListener() {
            @Override
            public void onError(int what, String message) {
                events.add("error " + message);
            }
        });
        return manager;
    }

    @Test
    public void videoPlaysFromPreparedToTheEnd() {
        BiliPlayerManager manager = manager("BV1xx411c7mD");
        assertNotNull(manager.getView());

        manager.start();
        ShadowLooper.idleMainLooper();

        assertEquals(VideoManager.MediaState.START, manager.getState());
        assertTrue(manager.isPlaying());
        assertEquals(3, config.qualityList.size());
        assertEquals("prepared", events.get(0));

        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        manager.pause();
        assertEquals(VideoManager.MediaState.PAUSE, manager.getState());
        assertTrue(manager.isPaused());
        assertEquals(10_000L, manager.getCurrentPosition());

        manager.resume();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("completed", events.get(events.size() - 1));
    }

    @Test
    public void videoOpenedAtAPositionPlaysFromThere() {
        BiliPlayerManager manager = manager("BV1xx411c7mD");
        manager.getView();

        manager.seekTo(20_000);
        ShadowLooper.idleMainLooper();

        assertTrue(manager.isPlaying());
        assertEquals(20_000L, manager.getCurrentPosition());
    }

    @Test
    public void videoWithoutAnIdIsReportedAsAnError() {
        BiliPlayerManager manager = manager("");
        manager.getView();

        manager.start();
        ShadowLooper.idleMainLooper();

        assertTrue(events.contains("error ERROR_NO_VIDEO"));
        assertTrue(events.contains("tip ERROR_NO_VIDEO"));
    }
}
