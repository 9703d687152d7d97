package com.tencent.gamehelper.video.uicontroller;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import bili.GameToolsManager;
import bili.ViewIds;

import com.bilibili.biliplayersdk.BiliPlayerSDK;
import com.tencent.gamehelper.video.ConfigVideo;
import com.tencent.gamehelper.video.vicontroller.VideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The small player's controls: the play mark plays a paused bilibili video again.
 */
@RunWith(RobolectricTestRunner.class)
public class UISmallVdoLayoutTest {

    @Test
    public void thePlayMarkPlaysAPausedBiliVideoAgain() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GameToolsManager.getInstance().init(activity.getApplication());
        BiliPlayerSDK.register("app-key", "app-secret");
        ConfigVideo config = new ConfigVideo();
        config.f_source = ConfigVideo.VC_VIDEO_SOURCE_BILI;
        config.f_videoId = "BV1xx411c7mD";
        VideoPlayer player = new VideoPlayer(activity, config);
        player.getView();
        player.start();
        ShadowLooper.idleMainLooper();
        player.pause();
        UISmallVdoLayout layout = new UISmallVdoLayout(activity, config, player);

        layout.findViewById(ViewIds.ivPlay).performClick();

        assertTrue(player.isPlaying());
        layout.initViews();
    }
}
