package com.tencent.gamehelper.video.vicontroller.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import bili.GameToolsManager;
import bili.PlaybackListener2;
import bili.PlayerListener;

import com.tencent.gamehelper.global.NetTools;
import com.tencent.gamehelper.video.ConfigVideo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The app's TVK player path: TVKManager, the SDK's player manager and its player wrapper. */
@RunWith(RobolectricTestRunner.class)
public class TVKManagerTest {
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    public void aVideoIdThatCannotBeResolvedShowsTheLoadError() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GameToolsManager.getInstance().init(app);
        NetTools.getInstance().init(app);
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
        manager.setErrorListener(new PlaybackListener2.NoOpListener() {
            @Override
            public void onError(int what, String message) {
                events.add("onError " + what);
            }
        });
        manager.getView();
        manager.release();

        // No video-info service answers for the id: the player wrapper ends the open in an error.
        manager.start();
        for (int i = 0; i < 100 && !events.contains("onError 2"); i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        assertTrue(events.toString(), events.contains("onError 2"));
        assertEquals("error 视频加载出错（错误码：101001）", events.get(0));
    }
}
