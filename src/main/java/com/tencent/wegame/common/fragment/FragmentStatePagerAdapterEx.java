/*
 * Fragment pager adapter that remembers the fragment last made primary, and that catches
 * exceptions thrown while destroying items or restoring saved state, printing their stack traces
 * instead of letting them propagate.
 */
package com.tencent.wegame.common.fragment;

import android.os.Parcelable;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.tencent.gamehelper.base.ui.FragmentStatePagerAdapterFixxedCrash;

public abstract class FragmentStatePagerAdapterEx extends FragmentStatePagerAdapterFixxedCrash {

    private Fragment primaryFragment;

    public FragmentStatePagerAdapterEx(FragmentManager fm) {
        super(fm);
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Any exception from the base removal is printed and dropped, so paging continues.
        try {
            super.destroyItem(container, position, object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    public Fragment getPrimaryFragment() {
        return primaryFragment;
    }

    @Override
    public void restoreState(@Nullable Parcelable state, @Nullable ClassLoader loader) {
        // A failed restore is printed and dropped, and the adapter carries on without the saved
        // state.
        try {
            super.restoreState(state, loader);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public Parcelable saveState() {
        return super.saveState();
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);

        // The cast assumes every item is a Fragment; getPrimaryFragment returns null until the
        // first call here.
        primaryFragment = (Fragment)object;
    }
}
