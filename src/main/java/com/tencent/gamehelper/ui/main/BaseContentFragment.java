/*
 * A lazily loaded fragment base that tracks when its page is visible and how long each visit
 * lasts. onActivityCreated, onResume, onPause and setUserVisibleHint are forwarded to an
 * MtaPageTracker. The tracker reports back through the MtaPageCallback methods, and
 * onMtaStateChanged turns each shown period into an onStayDuration call. Subclasses supply
 * loadContent and may override onPageShow, onPageHide, onStayDuration and onBackPressed. There is
 * also a helper that pushes a header and its content down by the status-bar height in immersive
 * mode.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import bili.DimenRes;
import bili.AndroidLogger;
import bili.PageVisibilityListener;
import bili.ScreenUtils;

import com.tencent.gamehelper.LazyLoadFragment;
import com.tencent.gamehelper.base.ui.UiCallbackRegistry;
import com.tencent.wegame.common.fragment.MtaPageTracker;

/**
 * 页面内容懒加载Fragment
 */
public abstract class BaseContentFragment extends LazyLoadFragment implements PageVisibilityListener, MtaPageTracker.MtaPageCallback {
    protected int pageIndex;
    protected boolean visibleOnStart = true;
    /**
     * Start time in milliseconds of the current shown period. 0 means no period is open, so a hide
     * with no earlier show reports nothing.
     */
    private long shownSince;

    /**
     * The tracker gets this fragment as both the page and the callback, so its events come back
     * through onMtaStateChanged and onMtaVisibilityChanged.
     */
    private MtaPageTracker visibilityHelper = new MtaPageTracker(this, this);

    protected void onLazyLoad() {
    }

    @Override
    public boolean onBackPressed() {
        // By default the fragment does not consume the back press.
        return false;
    }

    public abstract void loadContent();

    @Override
    protected void setupLazyContent(ViewGroup viewGroup) {
        super.setupLazyContent(viewGroup);
    }

    /**
     * Does nothing if either view is null or the screen is not immersive. Otherwise the header
     * grows by the status-bar height and the content's top margin grows by the same amount. For
     * example, a 48px header with a 24px status bar becomes 72px and the content moves down 24px.
     * The content must use MarginLayoutParams or the cast throws, and each call adds the height
     * again.
     */
    protected void adjustForStatusBar(View fullHeader, View content) {
        if (content == null || fullHeader == null) {
            return;
        }

        if (ScreenUtils.isImmersive(getContext())) {
            ViewGroup.LayoutParams params = fullHeader.getLayoutParams();
            int statusBarHeight = getResources().getDimensionPixelSize(DimenRes.STATUS_BAR_HEIGHT);

            params.height += statusBarHeight;
            fullHeader.setLayoutParams(params);

            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
            params2.topMargin += statusBarHeight;
            content.setLayoutParams(params2);
        }
    }

    /**
     * Defers to the activity predicate registered in UiCallbackRegistry. With none registered,
     * back is not intercepted.
     */
    public boolean shouldInterceptBack(Activity activity) {
        UiCallbackRegistry.ActivityPredicate predicate = UiCallbackRegistry.getInstance().getActivityPredicate();
        if (predicate != null) {
            return predicate.matches(activity);
        }
        return false;
    }

    public boolean isPageReady() {
        return visibilityHelper.isReady();
    }

    @Override
    public boolean isPageShown() {
        return visibilityHelper.isShown();
    }

    protected void onPageHide() {
        AndroidLogger.log("VisibleHint", this.getClass().toString() + " hide");
    }

    protected void onPageShow() {
        AndroidLogger.log("VisibleHint", this.getClass().toString() + " show");
    }

    @Override
    public void applyUserVisibleHint(boolean visibleHint) {
        // Calls the parent setter directly, so unlike setUserVisibleHint below it fires neither
        // onPageShow/onPageHide nor the tracker.
        super.setUserVisibleHint(visibleHint);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        visibilityHelper.onActivityCreated();
    }

    @Override
    public void onPause() {
        super.onPause();
        visibilityHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        visibilityHelper.onResume();
    }

    public void setVisibleOnStart(boolean visibleOnStart) {
        this.visibleOnStart = visibleOnStart;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Show fires only when the hint is true and the fragment is resumed, so a true hint
        // arriving before resume fires nothing here. Hide fires on any false hint.
        if (getUserVisibleHint() && isResumed()) {
            onPageShow();
        } else if (!getUserVisibleHint()) {
            onPageHide();
        }
        visibilityHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean isMtaVisible() {
        return visibilityHelper.isVisible();
    }

    @Override
    public void onMtaVisibilityChanged(boolean isShown) {
        visibilityHelper.onVisibilityChanged(isShown);
    }

    /**
     * Times each stay: from the moment the page is shown to the moment it stops being shown, when
     * onStayDuration gets the milliseconds.
     */
    @Override
    public void onMtaStateChanged(boolean visible, boolean shown) {
        if (shown) {
            shownSince = System.currentTimeMillis();
        } else if (shownSince > 0) {
            long time = System.currentTimeMillis() - shownSince;
            shownSince = 0;
            onStayDuration(time);
        }
    }

    /**
     * The page was shown for time milliseconds; pages that report their stay override this.
     */
    public void onStayDuration(long time) {
    }

}
