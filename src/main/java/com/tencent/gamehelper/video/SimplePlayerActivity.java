/*
 * Full-screen playlist player launched through start(), which packs the start index, the target
 * size and a playlist string into the intent. onCreate builds the PlayerView, binds its listeners
 * and creates the player. It then hands the view to a PlaylistController, which receives the size
 * and the playlist. Each stop callback advances the controller to the next item, back sends
 * EVENT_BACK, and onDestroy reports the final position as EVENT_POSITION before stopping and
 * releasing. The screen stays on while the activity exists, and pause and resume follow the
 * activity lifecycle.
 */
package com.tencent.gamehelper.video;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import bili.LayoutRes;
import bili.PlaylistController;
import bili.ViewIds;
import bili.VideoEvents;
import bili.LifecycleListener;
import bili.BackListener;

import com.tencent.gamehelper.BaseActivity;

public class SimplePlayerActivity extends BaseActivity {

    protected PlayerView playerView;
    private PlaylistController controller;

    /**
     * No videotype extra is put here, so onCreate falls back to VC_VIDEO_TYPE_REP (3) for
     * activities opened this way.
     */
    public static void start(Context context, int start, int width, int height, String playInfo) {
        Intent intent = new Intent(context, SimplePlayerActivity.class);
        intent.putExtra("start", start);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        intent.putExtra("playInfo", playInfo);
        context.startActivity(intent);
    }

    protected void initPlayerListeners() {
        playerView.setControlListener(new LifecycleListener() {
            @Override
            public void onPause2() {

            }

            @Override
            public void onError() {

            }

            @Override
            public void onStart2() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStop2() {
                // controller is assigned only after createPlayer, so a stop raised before then
                // finds it null and is skipped.
                if (controller!=null) {
                    controller.next();
                }
            }

            @Override
            public void onReset() {
            }

            @Override
            public void onComplete() {

            }
        });
        playerView.setBackListener(new BackListener() {
            @Override
            public void onBack() {
                VideoEvents.getInstance().send(VideoEvents.EVENT_BACK, 0, null);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.SIMPLE_PLAYER);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getSupportActionBar().hide();

        Intent intent = getIntent();
        int start = intent.getIntExtra("start", 0);
        int width = intent.getIntExtra("width", 0);
        int height = intent.getIntExtra("height", 0);
        int videoType = intent.getIntExtra("videotype", ConfigVideo.VC_VIDEO_TYPE_REP);
        String playInfo = intent.getStringExtra("playInfo");

        playerView = findViewById(ViewIds.PLAYER_VIEW);
        playerView.setActivity(this);
        playerView.setVideoType(videoType).setBackSmall(false);
        initPlayerListeners();
        playerView.createPlayer();

        // The controller is created after createPlayer and the listener binding, and adjustForSize
        // runs before setPlayList, so the size is applied before the playlist at index start is
        // set.
        controller = new PlaylistController(playerView);
        playerView.adjustForSize(width, height);
        controller.setPlayList(playInfo, start);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Bundle data = new Bundle();
        // The position is read before stop and release, while the player still holds it.
        data.putLong("position", playerView.getPosition());
        VideoEvents.getInstance().send(VideoEvents.EVENT_POSITION, 0, data);
        playerView.stop();
        playerView.release();
    }

    @Override
    public void onPause(){
        super.onPause();
        playerView.pause();
    }

    @Override
    public void onResume(){
        super.onResume();
        playerView.resume();
    }
}
