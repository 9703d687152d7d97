/*
 * A SwipeRefreshLayout that leaves sideways drags to its children and forwards touches over the
 * top of its ListView child to separately linked views. onInterceptTouchEvent stops intercepting
 * once horizontal travel exceeds vertical travel. dispatchTouchEvent copies down, move and up
 * events to every linked view when the touch lands on list position 0 or on no item, and on
 * release sends a cancel instead when the finger moved down more than 70 pixels.
 */
package com.tencent.gamehelper.ui.personhomepage.homepageview;

import android.content.Context;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页的下拉刷新
 * 
 *
 */
public class HomePageRefreshLayout extends SwipeRefreshLayout {

	/** 联动到的view */
	private List linkedViews = new ArrayList();
	/**
	 * Set by a press over the top row and cleared on release, so linked views get an up event only
	 * after they received the down.
	 */
	private boolean childTouchActive = false;
	private float downX;
	private float downY;

	private float accumulatedDx;
	private float accumulatedDy;
	private float lastInterceptY;
	private float lastInterceptX;
	

	private float moveDx;
	private float moveDy;
	private float lastMoveX;
	private float lastMoveY;


	public HomePageRefreshLayout(Context context) {
		super(context);
	}

	public HomePageRefreshLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}


	/* 设置联动的View */
	public void setLinkedViews(View... views) {
		// Replaces the previous set; null or no arguments leave it empty, which turns forwarding
		// off.
		linkedViews.clear();
		if (views != null) {
			for (int i = 0; i < views.length; i++) {
				linkedViews.add(views[i]);
			}
		}
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				accumulatedDy = 0;
				accumulatedDx = 0;
				lastInterceptX = ev.getX();
				lastInterceptY = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float dx, dy;
				float midX = ev.getX();
				float midY = ev.getY();
				dx = Math.abs(midX - lastInterceptX);
				dy = Math.abs(midY - lastInterceptY);
				accumulatedDx += dx;
				accumulatedDy += dy;
				lastInterceptX = midX;
				lastInterceptY = midY;
				// Summed path lengths: 12 horizontal against 8 vertical returns false so children
				// keep the gesture, otherwise SwipeRefreshLayout decides.
				if (accumulatedDx > accumulatedDy) {
					return false;
				}
				break;
		}

		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x, y;
		float dX, dY;
		switch (action) {
			case MotionEvent.ACTION_DOWN:

				moveDx = moveDy = 0;
				childTouchActive = false;

				x = event.getX();
				y = event.getY();
				downX = x;
				downY = y;
				lastMoveX = x;
				lastMoveY = y;
				for (int i = 0; i < getChildCount(); i++) {
					View view = getChildAt(i);
					if (view instanceof ListView) {
						ListView child =  (ListView) view;

						//判断点击的位置是否为第一项
						int postion = child.pointToPosition((int) x, (int) y);
						// This layout's coordinates are used as the list's; -1 means no item lies
						// under the point.
						if (linkedViews != null && linkedViews.size() > 0
								&& (postion == 0 || postion == -1)) {

							childTouchActive = true;
							for (View linkedView : (List<View>) linkedViews) {
								linkedView.dispatchTouchEvent(event);
							}
						}
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				x = event.getX();
				y = event.getY();
				if (linkedViews != null && linkedViews.size() > 0
				// 保证只处理由 ACTION_DOWN 产生的事件
						&& childTouchActive) {
					childTouchActive = false;
					dX = Math.abs(x - downX);
					dY = Math.abs(y - downY);

					// 向下滑超过70，向联动view发送cancel事件
					if (y - downY > 70) {
						MotionEvent cancelMotionEvent = MotionEvent.obtain(event);
						cancelMotionEvent.setAction(MotionEvent.ACTION_CANCEL);
						for (View linkedView : (List<View>) linkedViews) {
							linkedView.dispatchTouchEvent(cancelMotionEvent);
						}
						cancelMotionEvent.recycle();
					} else if (dY <= 5 && dX <= 5 || dX > dY) {
						for (View linkedView : (List<View>) linkedViews) {
							linkedView.dispatchTouchEvent(event);
						}
					}
				}
				break;
			case MotionEvent.ACTION_MOVE:
				x = event.getX();
				y = event.getY();
				for (int i = 0; i < getChildCount(); i++) {
					View view = getChildAt(i);

					if (view instanceof ListView) {
						ListView child =  (ListView) view;
						int postion = child.pointToPosition((int) x, (int) y);
						// Moves over the top row are forwarded even without childTouchActive; once
						// horizontal travel leads, returning true skips super, so neither the
						// refresh logic nor the list sees that move.
						if (postion == 0 || postion == -1) {
							if (linkedViews != null && linkedViews.size() > 0) {
								for (View linkedView : (List<View>) linkedViews) {
									linkedView.dispatchTouchEvent(event);
								}
							}
							dX = Math.abs(x - lastMoveX);
							dY = Math.abs(y - lastMoveY);
							moveDx += dX;
							moveDy += dY;
							lastMoveX = x;
							lastMoveY = y;
							if (moveDx > moveDy) {
								return true;
							}

						}
					}
				}
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(event);
	}
}
