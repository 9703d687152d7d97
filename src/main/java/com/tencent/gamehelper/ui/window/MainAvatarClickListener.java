package com.tencent.gamehelper.ui.window;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.ui.main.MainActivity;

/**
 * The small avatar shown in place of the back button when the screen sits in MainActivity: it
 * opens the main drawer.
 */
public class MainAvatarClickListener implements View.OnClickListener {
    private final Fragment fragment;

    public MainAvatarClickListener(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).openDrawer();
        }
    }
}
