/*
 * Fragment base that can put off inflating its real layout until the fragment has been shown to
 * the user. When shouldLazyLoad is true, onCreateView inflates only a container. ensureLoad later
 * inflates getLazyLayoutId into that container once a view exists and the visibility hint is or
 * was true. contentLoaded limits this to once per view and onDestroyView resets it. With lazy
 * loading off, the lazy layout is inflated directly and setupLazyContent runs from onViewCreated.
 */
package com.tencent.gamehelper;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import bili.LayoutIds4;

import com.tencent.common.log.TLog;

/**
 *懒加载支持
 */

public abstract class LazyLoadFragment extends BaseFragment {

    /**
     * Set on the first true hint and never cleared, so content still loads if the fragment was
     * hidden again before its view existed.
     */
    private boolean hasBeenVisible;
    private boolean contentLoaded;
    protected ViewGroup contentView;
    /**
     * Inner view built by loadContent and returned by getContentView only after
     * lazyContentInflated is set.
     */
    private View lazyContentView;
    protected boolean lazyContentInflated = false;
    private boolean userVisible = false;

    /**
     * Before lazy loading finishes, this returns getView, which in lazy mode is the empty
     * container.
     */
    public View getContentView() {
        if (lazyContentInflated && shouldLazyLoad()) {
            return lazyContentView;
        }
        return getView();
    }

    protected boolean shouldLazyLoad() {
        return false;
    }

    /**
     * 0 means no lazy layout: loadContent does nothing and onCreateView falls back to the
     * superclass view.
     */
    protected int getLazyLayoutId() {
        return 0;
    }

    protected void setupLazyContent(ViewGroup contentView) {
        TLog.d(mTag, "setup...lazy...");
    }

    protected ViewGroup inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (ViewGroup) inflater.inflate(LayoutIds4.lazy_container, container, false);
    }

    protected void loadContent(View contentView) {
        int lazyLayoutId = getLazyLayoutId();
        if (lazyLayoutId > 0) {
            TLog.d(mTag, "onLoadContent...lazy...");
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false so that setupLazyContent can configure the view before the
            // following addView inserts it.
            lazyContentView = inflater.inflate(lazyLayoutId, (ViewGroup) contentView, false);
            lazyContentInflated = true;
            setupLazyContent((ViewGroup) lazyContentView);
            ((ViewGroup) contentView).addView(lazyContentView);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (shouldLazyLoad()) {
            contentView = inflateContentView(inflater, container, savedInstanceState);
            // Covers a true hint that arrived before the view existed, when ensureLoad returned
            // early because contentView was null.
            ensureLoad();
            TLog.i(mTag, "onCreateView is called...lazy..." + hashCode());
            return contentView;
        } else {
            TLog.i(mTag, "onCreateView..." + hashCode());
        }

        // Non-lazy path: an id greater than 0 inflates the whole layout at once and skips
        // super.onCreateView.
        int lazyLayoutId = getLazyLayoutId();
        if (lazyLayoutId > 0) {
            LayoutInflater contextInflater = LayoutInflater.from(getContext());
            contentView = (ViewGroup) contextInflater.inflate(lazyLayoutId, container, false);
            return contentView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing both fields makes the next created view load again and stops ensureLoad from
        // using a destroyed container.
        contentView = null;
        contentLoaded = false;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // In lazy mode, loadContent calls setupLazyContent on the inner view instead, so it must
        // not also run here.
        if (!shouldLazyLoad()) {
            setupLazyContent((ViewGroup) view);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        getUserVisibleHint();
        super.setUserVisibleHint(isVisibleToUser);

        userVisible = isVisibleToUser;
        TLog.d(mTag, "LazyLoadFragment.setUserVisibleHint: " + isVisibleToUser + " " + hashCode());
        if (userVisible) {
            hasBeenVisible = true;
        }
        // Before onCreateView sets contentView, this call only records visibility, because
        // ensureLoad returns early.
        if (shouldLazyLoad()) {
            ensureLoad();
        }
    }

    private void ensureLoad() {
        TLog.i(mTag, "ensureLoad contentLoaded=" + contentLoaded + " getUserVisibleHint=" + userVisible + " contentViewIsNull=" + (contentView == null) + " " + hashCode());
        if (!shouldLazyLoad()) {
            return;
        }
        if (contentLoaded) {
            return;
        }
        if (contentView == null) {
            return;
        }

        // For example, a hint of true followed by false still loads when the view is created
        // later, because hasBeenVisible stays set.
        if (!userVisible && !hasBeenVisible) {
            return;
        }
        // Skipping here leaves contentLoaded false, so a later hint or view creation can try
        // again.
        if (isActivityGone()) {
            return;
        }
        TLog.i(mTag, "onLoadContent" + hashCode());
        loadContent(contentView);
        // Set after loading so that a repeated hint does not add a second copy of the lazy layout
        // to the container.
        contentLoaded = true;
    }

    @Override
    public <T extends View> T findViewOrNull(int resId) {
        // Ids inside the lazy layout are found only after loading, since until then the search
        // runs on the empty container.
        View contentView = getContentView();
        if (contentView != null)
            return (T) contentView.findViewById(resId);
        else
            return null;
    }
}
