package com.tencent.gamehelper.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import bili.ViewIds;

import com.tencent.gamehelper.global.NetTools;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A video item opened full screen: the player screen takes the play list with the video's address
 * and plays it through the app's player.
 */
@RunWith(RobolectricTestRunner.class)
public class SimplePlayerActivityTest {

    @Test
    public void aVideoAddressPlaysFullScreen() throws Exception {
        // The app's start follows the network once the user has agreed to the privacy statement.
        NetTools.getInstance().init(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // As an information item that was already playing inline hands its video on: the server's
        // play lines, one address per resolution.
        JSONArray lines = new JSONArray().put(new JSONObject().put("resolution", "hd")
                .put("securityUrl", "https://video.example.com/clip.mp4"));
        JSONObject item = new JSONObject().put("vid", "").put("sIsUrl", 1)
                .put("playUrl", lines.toString()).put("forcePlay", 1);
        SimplePlayerActivity.start(host, 0, 0, 0, new JSONArray().put(item).toString());
        Intent intent = shadowOf(host).getNextStartedActivity();

        SimplePlayerActivity activity = Robolectric.buildActivity(SimplePlayerActivity.class, intent).setup().get();
        for (int i = 0; i < 400 && !activity.playerView.isReady(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Prepared, playing (what an inline item reads before it pauses), and the loading tip gone.
        assertTrue(activity.playerView.isStarted());
        assertTrue(activity.playerView.isReady());
        assertEquals(View.GONE, activity.findViewById(ViewIds.tipsLayout).getVisibility());
        // The full-screen timer gives the stand-in's length, and its checkbox pauses.
        TextView timer = activity.findViewById(ViewIds.tvTimer);
        assertTrue(timer.getText().toString(), timer.getText().toString().endsWith("/01:00"));
        activity.findViewById(ViewIds.cbController).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.playerView.isReady());
    }
}
