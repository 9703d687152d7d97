package com.tencent.gamehelper.video.vicontroller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bili.GameToolsManager;
import bili.VideoPlayerListener;
import bili.PlayerListener;

import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's TVK player path: TVKManager, the SDK's player manager and its player wrapper. */
@RunWith(RobolectricTestRunner.class)
public class TVKManagerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        GameToolsManager.getInstance().init(app);
        NetTools.getInstance().init(app);
    }

    @Test
    public void aVideoIdThatCannotBeResolvedShowsTheLoadError() throws Exception {
        ConfigVideo config = new ConfigVideo();
        config.f_source = ConfigVideo.VC_VIDEO_SOURCE_TVK;
        config.f_videoId = "v0012abcd";
        TVKManager manager = new TVKManager(app, config);
        manager.setPlayerListener(new PlayerListener() {
            @Override
            public void showError(int code, String message) {
                events.add("error " + message);
            }
        });
        manager.setErrorListener(new VideoPlayerListener.NoOpListener() {
            @Override
            public void onError(int what, String message) {
                events.add("onError " + what);
            }
        });
        manager.getView();
        manager.prepare();

        // No video-info service answers for the id: the player wrapper ends the open in an error.
        manager.start();
        for (int i = 0; i < 400 && !events.contains("onError 2"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(events.toString(), events.contains("onError 2"));
        assertEquals("error 视频加载出错（错误码：101001）", events.get(0));
    }

    @Test
    public void aPauseAskedForWhilePreparingHoldsTheVideoOncePrepared() throws Exception {
        ConfigVideo config = new ConfigVideo();
        config.f_source = ConfigVideo.VC_VIDEO_SOURCE_URL;
        // The server's play lines: one address per resolution.
        config.f_playUrl = "[{\"resolution\":\"hd\",\"securityUrl\":\"https://video.example.com/clip.mp4\"}]";
        TVKManager manager = new TVKManager(app, config);
        manager.setPlayerListener(new PlayerListener() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }
        });
        manager.getView();

        manager.start();
        // Asked while the video is still being prepared: once prepared it starts on its own
        // (autoPlay), and the manager holds it again.
        manager.pause();
        for (int i = 0; i < 400 && !events.contains("prepared"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Thread.sleep(100);

        assertEquals("prepared", events.get(0));
        // TVKManager.isPlaying() answers with the player's pausing state, which the app's controls
        // read as "held"; isPaused() answers with its playing state.
        assertTrue(manager.isPlaying());
        assertFalse(manager.isPaused());
    }
}
