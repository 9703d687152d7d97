package com.tencent.gamehelper.base.ui;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * A FragmentStatePagerAdapter that survives finishing a page transaction after its host was torn
 * down: the failed commit is dropped instead of crashing the app.
 */
public abstract class FragmentStatePagerAdapterFixxedCrash extends FragmentStatePagerAdapter {

    public FragmentStatePagerAdapterFixxedCrash(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        try {
            super.finishUpdate(container);
        } catch (IllegalStateException | NullPointerException e) {
            // The fragment manager is already destroyed; there is nothing left to update.
        }
    }
}
