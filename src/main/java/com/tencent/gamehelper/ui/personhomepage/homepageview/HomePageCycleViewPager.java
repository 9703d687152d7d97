/*
 * A pager that can advance itself on a timer and arbitrates touch between itself and its parent.
 * initScroller swaps ViewPager's private scroller for a CustomDurationScroller through reflection,
 * and startAutoScroll and stopAutoScroll post and clear message 0 on a ScrollHandler.
 * dispatchTouchEvent pauses auto-scrolling while a finger is down, hands mostly vertical drags to
 * the parent, and in scroll modes 1 and 2 decides what a drag past the first or last page does.
 */
package com.tencent.gamehelper.ui.personhomepage.homepageview;

import android.content.Context;
import android.os.Handler;
import androidx.core.view.MotionEventCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.Interpolator;

import cn.trinea.android.view.autoscrollviewpager.CustomDurationScroller;

import java.lang.reflect.Field;

public class HomePageCycleViewPager extends HomePageBaseViewPager{
	long intervalMillis = 1500;
	private float lastTouchX;
	private float lastTouchY;
	private float accumulatedDy; 
	private float downX2;
	private int direction = 1;//滚动方向  0：,1,：右
	private boolean loopEnabled = true;//是否循环滚动
	//控制是否触摸打断自动滚动 默认情况为true
	private boolean touchHandlingEnabled = true;
	private boolean smoothScroll = true;
	// 滚动模式: 0.不处理 1.到边界时滚动到另一端 2.到边界时交给父容器处理
	private int scrollMode = 0;

	double durationBase = 1;
	double durationMultiplier = 1;

	private boolean autoScrolling = false;//正在滚动
	private boolean resumePending = false;//当在滚动的时候触摸，则等待恢复

	// 触摸时
	private float currentX = 0;
	private float downX = 0;

	
	CustomDurationScroller scroller = null;
	
	

	private Handler handler;

	public HomePageCycleViewPager(Context context) {
		super(context);
		initHandler();
	}

	public HomePageCycleViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandler();
	}
	
	private void initHandler() {
		handler = new ScrollHandler(this);
		initScroller();
	}
	
	public void startAutoScroll() {
		autoScrolling = true;
		int duration = scroller == null ? 0 : scroller.getDuration();
		// First delay is the interval plus the scaled scroll duration: a 250 ms duration with both
		// factors at 1 gives 1500 + 250 = 1750 ms; with no scroller the duration term is 0.
		long first = (long) (intervalMillis + duration/durationBase*durationMultiplier);
		scheduleNext(first);
	}
	
	public void stopAutoScroll() {
		autoScrolling = false;
		handler.removeMessages(0);
	}
	
	private void scheduleNext(long delay) {
		// Clearing first keeps at most one pending message, so repeated starts do not stack.
		handler.removeMessages(0);
		handler.sendEmptyMessageDelayed(0, delay);
	}
	
	private void initScroller() {
		try {
			// If the fields cannot be read the exception is printed and scroller stays null,
			// leaving the stock scroller and a zero duration term.
			Field mScroller = ViewPager.class.getDeclaredField("mScroller");
			mScroller.setAccessible(true);
			Field sInterpolator = ViewPager.class.getDeclaredField("sInterpolator");
			sInterpolator.setAccessible(true);
			
			scroller = new CustomDurationScroller(getContext(), (Interpolator)sInterpolator.get(null));
			mScroller.set(this, scroller);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 移动到下一个item
	 */
	public void moveToNextItem() {
		PagerAdapter adapter = getBaseAdapter();
		int currentItem = getCurrentIndex();
		if (adapter == null) return;
		int count = adapter.getCount();
		if (count <= 1) {
			return;
		} else {
			// Direction 0 steps left and any other value steps right; past either end loopEnabled
			// wraps, e.g. count 4 at index 3 moving right goes to 0, while without looping the
			// page stays put. Middle steps always animate; only wrap jumps follow smoothScroll.
			int nextItem = (direction == 0) ? currentItem - 1 : currentItem + 1;
			if (nextItem < 0) {
				if (loopEnabled) {
					setCurrentIndex(count - 1, smoothScroll);
				}
			} else if (nextItem == count){
				if (loopEnabled) {
					setCurrentIndex(0, smoothScroll);
				}
			} else {
				Log.i("ABC", "nextItem=" +nextItem);
				setCurrentIndex(nextItem, true);
			}
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		int action = MotionEventCompat.getActionMasked(ev);
       //自动滚动的时候触摸ViewPager控件
		if (touchHandlingEnabled) {
			// A press pauses scrolling only if it was running, and resumePending makes the
			// matching release restart it.
			if (action == MotionEvent.ACTION_DOWN  && autoScrolling) {
				resumePending = true;
				stopAutoScroll();
			} else if (ev.getAction() == MotionEvent.ACTION_UP && resumePending) {
				resumePending = false;
				startAutoScroll();
			}
		}
		
		
		// 记录按下点
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			accumulatedDy = 0;
			downX2 = 0;
			lastTouchX = ev.getX();
			lastTouchY = ev.getY();
		}

		// 计算Y滑动是否远大于X
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			float dX, dY;
			float midX2 = ev.getX(), midY = ev.getY();
			dX = Math.abs(midX2 - lastTouchX);
			dY = Math.abs(midY - lastTouchY);
			downX2 += dX;
			accumulatedDy += dY;
			lastTouchX = midX2;
			lastTouchY = midY;
			// Path lengths are summed over the gesture; if vertical travel exceeds 1.1 times
			// horizontal the parent may intercept, e.g. 30 vertical against 20 horizontal gives 30
			// > 22.
			if (accumulatedDy > downX2 * 1.1f) {
				getParent().requestDisallowInterceptTouchEvent(false);
				return super.dispatchTouchEvent(ev);
			}

		}


			// 获取到顶/到底时 点与点间的间距 
			if (scrollMode == 2 || scrollMode == 1) {

				currentX = ev.getX();
				if (ev.getAction() == MotionEvent.ACTION_DOWN) {
					downX = currentX;
				}
				int currentPosition = getCurrentIndex();
				PagerAdapter adapter = getBaseAdapter();
				// A drag pushes past an edge when on the first page with the finger at or right of
				// the press point, or on the last page at or left of it.
				int count = adapter == null ? 0 : adapter.getCount();
				// 如果是到顶且继续向右滑，或者是到底且继续向左滑，才认为这应该释放给上级处理
				if (currentPosition == 0 && downX <= currentX
						|| currentPosition == count - 1 && downX >= currentX) {

					// 不处理当前的触摸事件
					if (scrollMode == 2) {
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						// 滚动到对立的方向，并处理TouchEvent
						if (count > 1) {
							// Mode 1 jumps to the mirrored page: with 5 pages, index 0 goes to 4
							// and index 4 goes to 0.
							setCurrentIndex(count - currentPosition - 1,
									smoothScroll);
						}
						getParent().requestDisallowInterceptTouchEvent(true);
					}
					return super.dispatchTouchEvent(ev);
				}
			}
		

		// Every other gesture keeps the parent from intercepting.
		getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}
	
	public void setLoopEnabled(boolean looping) {
		this.loopEnabled = looping;
	}

}
