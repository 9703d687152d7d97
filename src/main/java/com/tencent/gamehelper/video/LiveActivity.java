/*
 * Shows live video by placing a LiveFragment into fragment_container.
 */
package com.tencent.gamehelper.video;

import android.os.Bundle;

import bili.LayoutRes;
import bili.ViewIds3;

import com.tencent.gamehelper.BaseActivity;

public class LiveActivity extends BaseActivity {
    private LiveFragment liveFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_live);
        // After recreation the fragment manager brings back the LiveFragment added earlier, so
        // adding another would stack a second player; that fragment hides the action bar itself.
        if (savedInstanceState!=null) {
            return;
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        liveFragment = new LiveFragment();
        // commitAllowingStateLoss does not throw if the activity state was already saved.
        getSupportFragmentManager().beginTransaction().add(ViewIds3.fragment_container, liveFragment).commitAllowingStateLoss();
    }
}
