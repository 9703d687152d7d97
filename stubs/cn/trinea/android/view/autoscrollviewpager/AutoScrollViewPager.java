// Stand-in for trinea's AutoScrollViewPager (cn.trinea.android.view.autoscrollviewpager), which no
// registry serves: a ViewPager that, once startAutoScroll is called, turns to the next page every
// interval milliseconds (after the last it goes back to the first), with page turns
// autoScrollDurationFactor times as slow. Auto scrolling pauses while a finger is down. With
// SLIDE_BORDER_MODE_TO_PARENT, a swipe past the first or last page is left to the parent.
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class AutoScrollViewPager extends ViewPager {
    public static final int SLIDE_BORDER_MODE_NONE = 0;
    public static final int SLIDE_BORDER_MODE_CYCLE = 1;
    public static final int SLIDE_BORDER_MODE_TO_PARENT = 2;
    public static final int DEFAULT_INTERVAL = 1500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long interval = DEFAULT_INTERVAL;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean autoScroll;
    private boolean pausedByTouch;
    private float downX;
    private CustomDurationScroller scroller;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            PagerAdapter adapter = getAdapter();
            int count = adapter == null ? 0 : adapter.getCount();
            if (count > 1) {
                int item = getCurrentItem() + 1;
                setCurrentItem(item >= count ? 0 : item, item < count);
            }
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
        setUpScroller();
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setUpScroller();
    }

    // ViewPager keeps its Scroller and interpolator private; they are replaced through reflection.
    private void setUpScroller() {
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new CustomDurationScroller(getContext(),
                    (android.view.animation.Interpolator) interpolatorField.get(null));
            scrollerField.set(this, scroller);
        } catch (ReflectiveOperationException | RuntimeException e) {
            scroller = null;
        }
    }

    public void startAutoScroll() {
        startAutoScroll((int) interval);
    }

    /** Starts, with the first page turn after delayMillis. */
    public void startAutoScroll(int delayMillis) {
        autoScroll = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, delayMillis);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(next);
    }

    public void setInterval(long intervalMillis) {
        interval = intervalMillis;
    }

    public void setAutoScrollDurationFactor(double factor) {
        if (scroller != null) {
            scroller.setScrollDurationFactor(factor);
        }
    }

    public void setSlideBorderMode(int mode) {
        slideBorderMode = mode;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && autoScroll) {
            pausedByTouch = true;
            stopAutoScroll();
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && pausedByTouch) {
            pausedByTouch = false;
            startAutoScroll();
        }
        if (slideBorderMode == SLIDE_BORDER_MODE_TO_PARENT && getParent() != null) {
            if (action == MotionEvent.ACTION_DOWN) {
                downX = ev.getX();
                getParent().requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_MOVE) {
                PagerAdapter adapter = getAdapter();
                int count = adapter == null ? 0 : adapter.getCount();
                float dx = ev.getX() - downX;
                boolean pastFirst = getCurrentItem() == 0 && dx > 0;
                boolean pastLast = getCurrentItem() == count - 1 && dx < 0;
                getParent().requestDisallowInterceptTouchEvent(!(pastFirst || pastLast));
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
