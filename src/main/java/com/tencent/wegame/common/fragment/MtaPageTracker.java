package com.tencent.wegame.common.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.List;

/**
 * Whether a fragment's page is on screen, for page reports and refreshes. The page is visible
 * while it is the selected page (its user-visible hint) and its parent page is visible; it is
 * shown while it is also resumed. Each change is told to the fragment (onMtaStateChanged) and the
 * visibility to its child pages (onMtaVisibilityChanged).
 */
public class MtaPageTracker {
    /** The fragment side of the tracker. */
    public interface MtaPageCallback {
        /** Sets the framework's hint without the fragment's own tracking. */
        void applyUserVisibleHint(boolean isVisibleToUser);

        boolean isMtaVisible();

        void onMtaVisibilityChanged(boolean visible);

        void onMtaStateChanged(boolean visible, boolean shown);
    }

    private final Fragment fragment;
    private final MtaPageCallback callback;
    private boolean ready;
    private boolean resumed;
    private boolean userVisibleHint = true;
    private boolean parentVisible = true;
    private boolean lastVisible;
    private boolean lastShown;

    public MtaPageTracker(Fragment fragment, MtaPageCallback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /** The fragment's activity is created: the page can be asked about from now on. */
    public boolean isReady() {
        return ready;
    }

    public boolean isVisible() {
        return userVisibleHint && parentVisible;
    }

    public boolean isShown() {
        return resumed && isVisible();
    }

    public void onActivityCreated() {
        ready = true;
        Fragment parent = fragment.getParentFragment();
        if (parent instanceof MtaPageCallback) {
            parentVisible = ((MtaPageCallback) parent).isMtaVisible();
        }
        update();
    }

    public void onResume() {
        resumed = true;
        update();
    }

    public void onPause() {
        resumed = false;
        update();
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        userVisibleHint = isVisibleToUser;
        update();
    }

    /** The parent page became visible or hidden. */
    public void onVisibilityChanged(boolean visible) {
        parentVisible = visible;
        update();
    }

    private void update() {
        if (!ready) {
            return;
        }
        boolean visible = isVisible();
        boolean shown = isShown();
        if (visible == lastVisible && shown == lastShown) {
            return;
        }
        boolean visibilityChanged = visible != lastVisible;
        lastVisible = visible;
        lastShown = shown;
        callback.onMtaStateChanged(visible, shown);
        if (visibilityChanged && fragment.isAdded()) {
            FragmentManager children = fragment.getChildFragmentManager();
            List<Fragment> fragments = children.getFragments();
            for (Fragment child : fragments) {
                if (child instanceof MtaPageCallback) {
                    ((MtaPageCallback) child).onMtaVisibilityChanged(visible);
                }
            }
        }
    }
}
