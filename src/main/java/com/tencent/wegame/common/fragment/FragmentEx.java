/*
 * Tracks a fragment page with the analytics library, starting a session only while the fragment is
 * both resumed and marked visible to the user, and ending it on pause or when it is hidden.
 * mtaMode picks the calls: PI uses page start and end, EI_WITH_DURATION pairs a begin event with
 * an end event, EI sends one event at start, and NONE sends nothing. The mtaTracking flag lets
 * each start and stop run once per session, so onResume and setUserVisibleHint may both fire
 * without double counting. Lifecycle and visibility calls are also forwarded to an MtaPageTracker
 * helper.
 */
package com.tencent.wegame.common.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import bili.Analytics;
import bili.PageTracker;

import com.tencent.bible.app.LifecycleFragment;
import com.tencent.common.log.TLog;

import java.util.Properties;

public class FragmentEx extends LifecycleFragment implements MtaPageTracker.MtaPageCallback {
    public enum MtaMode {
        NONE,
        PI,
        EI_WITH_DURATION,
        EI
    }

    private String pageName;
    private boolean destroyed;
    /**
     * Simple class name plus this object's hashCode in hex, so a hash of 255 on FragmentEx gives
     * "FragmentExff".
     */
    public final String pageId = getClass().getSimpleName() + Integer.toHexString(this.hashCode());
    protected MtaMode mtaMode = MtaMode.NONE;
    private boolean mtaEnabled = true;
    /**
     * True between a start and its matching stop; it guards both methods against repeated calls.
     */
    private boolean mtaTracking = false;

    private MtaPageTracker mtaHelper = new MtaPageTracker(this, this);

    private void startMta() {
        if (!mtaTracking) {
            mtaTracking = true;
            if (mtaMode == MtaMode.PI) {
                PageTracker.onPageStart(getPageName());
            } else if (mtaMode == MtaMode.EI_WITH_DURATION) {
                Analytics.trackBeginEvent(getPageName(), getMtaProperties());
            } else if (mtaMode == MtaMode.EI) {
                Analytics.trackEvent(getPageName(), getMtaProperties());
            }

            // The subclass hook runs only when a session actually begins, not on repeated start
            // calls.
            onMtaStart();
        }
    }

    private void stopMta() {
        if (mtaTracking) {
            mtaTracking = false;
            if (mtaMode == MtaMode.PI) {
                PageTracker.onPageEnd(getPageName());
            } else if (mtaMode == MtaMode.EI_WITH_DURATION) {
                Analytics.trackEndEvent(getPageName(), getMtaProperties());
            }

            onMtaStop();
        }
    }


    // Calls the base setUserVisibleHint without the MTA tracking done in the override below
    @Override
    public void applyUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }


    public String getPageName() {
        // Falls back to the simple class name when the MTAPageName argument was not given or is
        // empty.
        return TextUtils.isEmpty(pageName) ? getClass().getSimpleName() : pageName;
    }

    /**
     * True once onDestroy has run, when isInvalid reports true, when no activity is attached, or
     * when that activity is finishing.
     */
    public boolean isPageFinished() {
        if (destroyed)
            return true;

        if (isInvalid()) {
            return true;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return true;
        }

        return activity.isFinishing();
    }

    public boolean isMtaPageShown() {
        return mtaHelper.isShown();
    }

    @Override
    public boolean isMtaVisible() {
        return mtaHelper.isVisible();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mtaHelper.onActivityCreated();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            pageName = bundle.getString("MTAPageName");
        }
    }

    @Override
    public void onDestroy() {
        // Set before super so that isPageFinished already returns true during the base destroy
        // work.
        destroyed = true;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();

        TLog.d("mtasdk_pi", "onPause, page:" + getPageName() + " getUserVisibleHint:" + getUserVisibleHint() + ", isResumed:" + isResumed());
        stopMta();
        mtaHelper.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        TLog.d("mtasdk_pi", "onResume, page:" + getPageName() + " getUserVisibleHint:" + getUserVisibleHint() + ", isResumed:" + isResumed());
        // A page resumed while hidden, such as an offscreen pager page, does not start tracking
        // here; a later setUserVisibleHint(true) starts it.
        if (getUserVisibleHint()) {
            startMta();
        }
        mtaHelper.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        TLog.i("mtasdk_pi", "setUserVisibleHint, page:" + getPageName() + ", visible:" + isVisibleToUser + ", isresumed:" + isResumed());

        if (isVisibleToUser) {
            // Becoming visible before resume does nothing here; onResume starts tracking when it
            // arrives.
            if (isResumed()) {
                startMta();
            }
        } else {
            stopMta();
        }

        mtaHelper.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onMtaVisibilityChanged(boolean visible) {
        mtaHelper.onVisibilityChanged(visible);
    }

    /**
     * Subclasses may supply event properties for the EI modes; the default sends none.
     */
    protected Properties getMtaProperties() {
        return null;
    }

    @Override
    public void onMtaStateChanged(boolean visible, boolean shown) {

    }

    protected void onMtaStart() {

    }

    protected void onMtaStop() {

    }
}
