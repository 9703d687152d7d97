/*
 * Plays live video directly in the activity's own PlayerView, without a fragment. onCreate
 * configures the view, binds the listener and then calls play2. The listener shows play_cover on
 * pause and hides it on start. onStop stops playback and onDestroy releases the player, so a
 * stopped activity keeps its player until it is destroyed.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;
import android.view.View;

import bili.LayoutRes;
import bili.ViewIds3;
import bili.LifecycleListener;

import com.tencent.gamehelper.BaseActivity;

public class LiveActivity3 extends BaseActivity {
    private PlayerView playerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_live3);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        playerView = findViewById(ViewIds3.player_view);
        playerView.setMarginEnabled(true);
        playerView.setActivity(this);
        bindPlayerListener();
        playerView.play2();
    }

    private void bindPlayerListener() {
        // Only pause and start act: they toggle play_cover, which is looked up in the activity's
        // layout on each call, and the other callbacks are left empty.
        playerView.setControlListener(new LifecycleListener() {
            @Override
            public void onPause2() {
                findViewById(ViewIds3.play_cover).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStart2() {
                findViewById(ViewIds3.play_cover).setVisibility(View.GONE);
            }

            @Override
            public void onStop2() {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        playerView.release();
    }

    @Override
    public void onStop(){
        super.onStop();
        playerView.stop();
    }
}
