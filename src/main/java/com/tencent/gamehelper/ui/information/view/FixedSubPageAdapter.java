/*
 * Pages a ViewPager with one fragment per position, keeping two position-indexed lists: live
 * fragments and the saved states of destroyed ones. instantiateItem reuses the fragment at a
 * position while its stable id still matches getItemKey. Otherwise it creates one with getItem and
 * seeds it with any saved state. destroyItem saves the fragment's state and removes it. Adds and
 * removes gather in one transaction between startUpdate and finishUpdate, which commits it at
 * once. saveState and restoreState carry both lists across a rebuild of the pager.
 */
package com.tencent.gamehelper.ui.information.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.tencent.common.log.TLog;

import java.util.ArrayList;

public abstract class FixedSubPageAdapter<T extends FixedSubPageAdapter.StableIdProvider,
        FRAGMENT extends FixedSubPageAdapter.StableIdProvider> extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Pending transaction, opened lazily by instantiateItem or destroyItem and committed and
     * cleared in finishUpdate.
     */
    private FragmentTransaction curTransaction = null;

    /**
     * Index i holds the state saved when the page at position i was destroyed, or null.
     */
    private ArrayList<Fragment.SavedState> savedStates = new ArrayList<>();
    /**
     * Index i holds the live fragment for position i; null marks a destroyed or never created
     * page.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private Fragment curPrimary = null;

    /**
     * Fragments and item keys implementing this are compared by getID, which lets a position get a
     * new fragment when its content changes.
     */
    public interface StableIdProvider {
        long getID();
    }

    public FixedSubPageAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getItem(int position);
    public abstract StableIdProvider getItemKey(int position);

    @Override
    public void startUpdate(@NonNull ViewGroup container) {
        // Fragments are added to the container by its view id, so the container needs one.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Both lists are padded with nulls, so a short list just means no fragment has existed at
        // that position yet.
        if (fragments.size() > position) {
            Fragment fragment = fragments.get(position);
            if (fragment != null) {
                // A fragment without a stable id is reused for as long as it sits at this
                // position.
                if (!(fragment instanceof StableIdProvider))
                    return fragment;

                // reuse the existing fragment only while its id still matches the item at this position
                StableIdProvider f = (StableIdProvider)fragment;
                StableIdProvider k = getItemKey(position);
                // For example, a fragment with id 7 at position 2 while getItemKey(2) has id 9
                // falls through and gets a new fragment. A null key also forces a new fragment.
                if (k != null && f.getID() == k.getID())
                    return fragment;
            }
        }

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }

        Fragment fragment = getItem(position);
        // Saved state is keyed by position, not by id, and setInitialSavedState must run before
        // the fragment is added.
        if (savedStates.size() > position) {
            Fragment.SavedState fss = savedStates.get(position);
            if (fss != null) {
                fragment.setInitialSavedState(fss);
            }
        }
        // Pads so that set(position) is in range. For example, size 1 and position 3 add three
        // nulls.
        while (fragments.size() <= position) {
            fragments.add(null);
        }

        // New pages start with their menu and visible hint off; setPrimaryItem turns them on for
        // the current page.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);

        fragments.set(position, fragment);
        curTransaction.add(container.getId(), fragment);

        return fragment;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment) object;

        if (curTransaction == null) {
            curTransaction = fragmentManager.beginTransaction();
        }
        // Pads savedStates the same way. fragments.set below relies on instantiateItem having
        // already grown that list past position.
        while (savedStates.size() <= position) {
            savedStates.add(null);
        }
        // A fragment that is no longer added stores null, which also discards any older state at
        // this position.
        savedStates.set(position, fragment.isAdded() ? fragmentManager.saveFragmentInstanceState(fragment) : null);
        fragments.set(position, null);

        curTransaction.remove(fragment);
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Fragment fragment = (Fragment)object;
        // Works only on change: the old primary loses its menu and visible hint, and the new one
        // gains them.
        if (fragment != curPrimary) {
            if (curPrimary != null) {
                curPrimary.setMenuVisibility(false);
                curPrimary.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            curPrimary = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {
        if (curTransaction != null) {
            // Runs the gathered adds and removes synchronously, and does not throw if the host's
            // state was already saved.
            curTransaction.commitNowAllowingStateLoss();
            curTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page view belongs to the fragment whose root view it is.
        return object instanceof Fragment && ((Fragment)object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        // Returns null when there is nothing to save. Otherwise the Bundle holds a "states" array
        // plus one entry per added fragment under "f" and its position, for example "f2".
        Bundle state = null;
        if (savedStates.size() > 0) {
            state = new Bundle();
            Fragment.SavedState[] fss = new Fragment.SavedState[savedStates.size()];
            savedStates.toArray(fss);
            state.putParcelableArray("states", fss);
        }
        for (int i = 0; i < fragments.size(); i++) {
            Fragment f = fragments.get(i);
            if (f != null && f.isAdded()) {
                if (state == null) {
                    state = new Bundle();
                }
                String key = "f" + i;
                fragmentManager.putFragment(state, key, f);
            }
        }
        return state;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        if (state != null) {
            Bundle bundle = (Bundle) state;
            bundle.setClassLoader(loader);
            Parcelable[] fss = bundle.getParcelableArray("states");
            savedStates.clear();
            fragments.clear();
            if (fss != null) {
                for (int i = 0; i < fss.length; i++) {
                    savedStates.add((Fragment.SavedState) fss[i]);
                }
            }
            // Keys starting with "f" are fragment entries whose suffix is the position. For
            // example, "f3" goes to index 3 after padding.
            Iterable<String> keys = bundle.keySet();
            for (String key : keys) {
                if (key.startsWith("f")) {
                    int index = Integer.parseInt(key.substring(1));
                    Fragment f = fragmentManager.getFragment(bundle, key);
                    if (f != null) {
                        while (fragments.size() <= index) {
                            fragments.add(null);
                        }
                        // Restored fragments start with their menu hidden until setPrimaryItem
                        // picks the current one.
                        f.setMenuVisibility(false);
                        fragments.set(index, f);
                    } else {
                        // A key whose fragment cannot be found is logged and skipped, leaving that
                        // position null.
                        TLog.d("FragmentStatePagerAdapter", "Bad fragment at key " + key);
                    }
                }
            }

        }
    }
}
