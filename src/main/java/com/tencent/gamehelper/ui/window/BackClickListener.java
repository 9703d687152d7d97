package com.tencent.gamehelper.ui.window;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The back button of a screen's own title bar: closes its activity.
 */
public class BackClickListener implements View.OnClickListener {
    private final Fragment fragment;

    public BackClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().finish();
        }
    }
}
