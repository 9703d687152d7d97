/*
 * Hosts ImageScanFragment in a plain container layout with the action bar hidden, and passes each
 * key press to the fragment before default handling.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.os.Bundle;
import android.view.KeyEvent;

import bili.IdRes3;
import bili.LayoutIds4;

import com.tencent.gamehelper.BaseActivity;

public class ImageScanActivity extends BaseActivity {

    private ImageScanFragment scanFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(bili.LayoutIds4.activity_container);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        scanFragment = new ImageScanFragment();
        // commitAllowingStateLoss lets the add go through even if the state has already been
        // saved.
        getSupportFragmentManager().beginTransaction()
                .add(bili.IdRes3.fragment_container, scanFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On back, the fragment sets the result and finishes the activity; the default handling
        // still runs afterwards.
        if (scanFragment != null) {
            scanFragment.handleKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }
}
