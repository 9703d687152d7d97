/*
 * Runs the same live-player setup as LiveActivity3, but inside a fragment that LiveActivity hosts.
 * The view inflates layout_live. onViewCreated then hides the host's action bar, which requires
 * the host to be a BaseActivity with an action bar, configures the PlayerView, binds a listener
 * that toggles play_cover on pause and start, and calls play2. onStop stops the player and
 * onDestroy releases it.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bili.LayoutRes;
import bili.ViewIds3;
import bili.LifecycleListener;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.BaseFragment;

public class LiveFragment extends BaseFragment {
    private PlayerView playerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent drops the root element's layout_ attributes, and the
        // fragment manager attaches the returned view to the container itself.
        return inflater.inflate(LayoutRes.layout_live, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseActivity)getActivity()).getSupportActionBar().hide();
        playerView = getView().findViewById(ViewIds3.player_view);
        playerView.setMarginEnabled(true);
        playerView.setActivity(getActivity());
        bindPlayerListener();
        playerView.play2();
    }

    private void bindPlayerListener() {
        playerView.setControlListener(new LifecycleListener() {
            @Override
            public void onPause2() {
                // getView() is the fragment's inflated root, so play_cover is found inside
                // layout_live, not in the activity's layout.
                getView().findViewById(ViewIds3.play_cover).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onPrepared() {

            }

            @Override
            public void onStart2() {
                getView().findViewById(ViewIds3.play_cover).setVisibility(View.GONE);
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
