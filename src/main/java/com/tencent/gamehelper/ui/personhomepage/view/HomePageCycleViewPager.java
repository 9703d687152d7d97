/*
 * Runs a horizontal pager that can turn pages on a timer and wrap around at either end, and shares
 * touches with its parent. Construction swaps the ViewPager's internal scroller by reflection so
 * that turns can be slowed or sped up. A weakly held Handler drives the timer: each message scales
 * the scroller, turns one page, restores the scale and schedules the next message.
 * dispatchTouchEvent pauses the timer on a finger down and restarts it on the up or cancel. It
 * also decides whether the parent may take the gesture, and jumps to the opposite end when the
 * user drags past the first or last page.
 */
package com.tencent.gamehelper.ui.personhomepage.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.trinea.android.view.autoscrollviewpager.CustomDurationScroller;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class HomePageCycleViewPager extends HomePageBaseViewPager {
    private static final int AUTO_SCROLL_MESSAGE_ID = 0;
    private Handler autoScrollHandler;
    private CustomDurationScroller scroller = null;
    /**
     * Pause between automatic turns in milliseconds; the scroller's duration is added on top when
     * the next turn is scheduled.
     */
    private long autoScrollInterval = 1500;
    /**
     * 0 makes scrollToNextPage step backward; any other value steps forward.
     */
    private int scrollDirection = 1;
    private boolean loopEnabled = true;
    private boolean autoScrollEnabled = true;
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private boolean smoothScroll = true;
    /**
     * slideDurationFactor is set on the scroller only around an automatic turn, and
     * restoreDurationFactor is put back right after it, so swipes by hand run at the restore
     * factor.
     */
    private double slideDurationFactor = 1;
    private double restoreDurationFactor = 1;
    private boolean autoScrolling = false;
    /**
     * Set only when a touch interrupts a running auto-scroll, so that the matching up or cancel
     * restarts it; a touch while auto-scroll is stopped leaves it false.
     */
    private boolean resumeAutoScroll = false;
    private float currentX = 0f;
    private float downX = 0f;

    /**
     * Per-gesture tracking: absolute movement summed since the last down, used to tell vertical
     * drags from horizontal ones.
     */
    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;

    private void init() {
        autoScrollHandler = new AutoScrollHandler(this);
        initScroller();
    }

    public HomePageCycleViewPager(Context context) {
        super(context);
        init();
    }

    public HomePageCycleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void scheduleAutoScroll(long delayTimeInMills) {
        // Removing pending messages first keeps at most one turn queued, however often this is
        // called.
        autoScrollHandler.removeMessages(AUTO_SCROLL_MESSAGE_ID);
        autoScrollHandler.sendEmptyMessageDelayed(AUTO_SCROLL_MESSAGE_ID, delayTimeInMills);
    }

    // Replaces ViewPager's private scroller so the scroll duration can be scaled.
    private void initScroller(){
        try {
            Class<?> viewpager = ViewPager.class;
            Field scroller = viewpager.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = viewpager.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);

            this.scroller = new CustomDurationScroller(getContext(),(Interpolator)interpolator.get(null));
            scroller.set(this, this.scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);

        // Pausing on down and resuming on up means the timer never turns a page under the user's
        // finger.
        if (autoScrollEnabled) {
            if (action == MotionEvent.ACTION_DOWN && autoScrolling) {
                resumeAutoScroll = true;
                stopAutoScroll();
            } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && resumeAutoScroll) {
                resumeAutoScroll = false;
                startAutoScroll();
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            totalDeltaX = 0;
            totalDeltaY = 0;
            lastX = ev.getX();
            lastY = ev.getY();
        }
        // Example: moves summing 10 px across and 12 px down give 12 > 11 (10 × 1.1), so the
        // parent is allowed to intercept and scroll vertically.
        if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float x = ev.getX();
            float y = ev.getY();
            totalDeltaX += Math.abs(x - lastX);
            totalDeltaY += Math.abs(y - lastY);
            lastX = x;
            lastY = y;
            // Mostly vertical drags are left to the parent.
            if (totalDeltaY > totalDeltaX * 1.1f) {
                getParent().requestDisallowInterceptTouchEvent(false);
                return super.dispatchTouchEvent(ev);
            }
        }
        if (scrollState == ViewPager.SCROLL_STATE_DRAGGING || scrollState == ViewPager.SCROLL_STATE_SETTLING) {
            currentX = ev.getX();
            if(ev.getAction() == MotionEvent.ACTION_DOWN) {
                downX = currentX;
            }
            int current = getCurrentItem();
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            // && binds tighter than ||: the match is a rightward or zero drag on the first page,
            // or a leftward or zero drag on the last page.
            if (current == 0 && (downX <= currentX) || current == (count - 1) && (downX >= currentX)) {
                if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    if (count > 1) {
                        // Jumps to the mirrored page: with 5 pages, page 0 goes to 4 and page 4
                        // goes to 0, which gives a wrap-around while dragging.
                        setCurrentItem(count - current - 1, smoothScroll);
                    }
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return super.dispatchTouchEvent(ev);
            }
        }
        // In every other case the parent is kept from intercepting, so the pager keeps the
        // horizontal gesture.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    public void scrollToNextPage() {
        PagerAdapter adapter = getAdapter();
        int currentItem = getCurrentItem();
        if (adapter == null) {
            return;
        }
        int totalCount = adapter.getCount();
        if (totalCount <= 1) {
            return;
        }
        // Example: 3 pages, current 2, forward direction gives 3, which equals the count and wraps
        // to 0 when looping is on; otherwise the page stays put.
        int nextItem = scrollDirection == 0 ? currentItem - 1 : currentItem + 1;
        if (nextItem < 0) {
            if (loopEnabled) {
                setCurrentItem(totalCount - 1, smoothScroll);
            }
        } else if (nextItem == totalCount) {
            if (loopEnabled) {
                setCurrentItem(0, smoothScroll);
            }
        } else {
            // Inner steps always animate; only the wrap-around jumps follow smoothScroll.
            setCurrentItem(nextItem, true);
        }
    }

    public void setLoopEnabled(boolean loopEnabled) {
        this.loopEnabled = loopEnabled;
    }

    private static class AutoScrollHandler extends Handler {
        /**
         * A weak reference keeps queued messages from holding the view alive; a collected pager
         * simply ends the loop.
         */
        private final WeakReference<HomePageCycleViewPager> pagerRef;

        public AutoScrollHandler(HomePageCycleViewPager pager) {
            this.pagerRef = new WeakReference<>(pager);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case AUTO_SCROLL_MESSAGE_ID:
                    HomePageCycleViewPager pager = pagerRef.get();
                    if (pager != null) {
                        if (pager.scroller != null) {
                            pager.scroller.setScrollDurationFactor(pager.slideDurationFactor);
                        }
                        pager.scrollToNextPage();
                        if (pager.scroller != null) {
                            pager.scroller.setScrollDurationFactor(pager.restoreDurationFactor);
                        }
                        // Waiting for the interval plus the scroller's reported duration makes the
                        // next turn start after the current animation.
                        pager.scheduleAutoScroll(pager.autoScrollInterval + (pager.scroller == null ? 0 : pager.scroller.getDuration()));
                    }
                    break;
            }
        }
    }

    public void startAutoScroll() {
        autoScrolling = true;
        // The division and multiplication apply only to the duration term: delay = interval +
        // duration / slide × restore. With both factors at 1 and a 250 ms duration, this gives
        // 1500 + 250 = 1750 ms.
        scheduleAutoScroll((long) (autoScrollInterval + (scroller == null ? 0 : scroller.getDuration()) / slideDurationFactor * restoreDurationFactor));
    }

    public void stopAutoScroll() {
        autoScrolling = false;
        // Drops the queued turn; a scroll animation already running still finishes.
        autoScrollHandler.removeMessages(AUTO_SCROLL_MESSAGE_ID);
    }
}
