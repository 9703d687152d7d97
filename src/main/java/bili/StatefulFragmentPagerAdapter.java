package bili;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pager adapter that uses a {@link Fragment} for each page. A fragment is
 * added when its page is instantiated and removed when the page is destroyed.
 *
 * <p>The host ViewPager must have a valid ID set.</p>
 *
 * <p>Subclasses need to implement {@link #createFragment(int)}.
 */
public abstract class StatefulFragmentPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Shared by every add and remove between startUpdate and finishUpdate, so one pager update
     * commits as a single transaction.
     */
    private FragmentTransaction currentTransaction = null;
    /**
     * Tracks which fragment currently has menu and user-visible hints on, so only one page is
     * marked visible at a time.
     */
    private Fragment currentPrimaryItem = null;

    /**
     * Constructor.
     * @param fm The {@link FragmentManager} that will interact with this adapter.
     */
    public StatefulFragmentPagerAdapter(FragmentManager fm) {
        this.fragmentManager = fm;
    }

    /**
     * Return the Fragment associated with a specified position.
     */
    public abstract Fragment createFragment(int position);

    @Override
    public void startUpdate(ViewGroup container) {
        // The container id is the target passed to FragmentTransaction.add, so a container without
        // an id cannot host the page fragments.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Opened lazily here or in destroyItem and closed only in finishUpdate.
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }

        // A new fragment is created on every call; nothing is cached per position.
        Fragment fragment = createFragment(position);

        Log.v("FragmentStatePagerAdapt", "Adding item #" + position + ": f=" + fragment);

        // Non primary pages are not visible.
        fragment.setMenuVisibility(false);
        fragment.setUserVisibleHint(false);
        // The fragment is only queued; its view exists after finishUpdate commits the transaction.
        currentTransaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // A null object clears the current primary page without marking another one visible.
        if (fragment != currentPrimaryItem) {
            if (currentPrimaryItem != null) {
                currentPrimaryItem.setMenuVisibility(false);
                currentPrimaryItem.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            currentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (currentTransaction != null) {
            // Runs the queued adds and removes synchronously, even after the host's state is
            // saved, so page views exist before isViewFromObject is asked.
            currentTransaction.commitNowAllowingStateLoss();
            currentTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Matches by identity against the fragment's own root view, which is null until the add
        // has been committed.
        return ((Fragment) object).getView() == view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (currentTransaction == null) {
            currentTransaction = fragmentManager.beginTransaction();
        }
        Log.v("FragmentStatePagerAdapt", "Removing item #" + position + ": f=" + object);
        currentTransaction.remove(fragment);
    }
}
