/*
 * Lets a parent ViewGroup pass vertical drags to a descendant named by an XML attribute. The
 * parent calls findTarget once its children exist. It then sends its intercept and dispatch calls
 * through interceptTouch and dispatchTouch. Once a move goes mostly vertical past the system touch
 * slop and the target does not report canIntercept, the helper sends the target a synthetic down
 * and sets intercepting. From then on dispatchTouch forwards each event to the target. A null
 * return from either method means the helper makes no decision.
 */
package com.tencent.wegame.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import bili.StyleableIds;

public class NestedTouchHelper {

	private final Context context;
	private final AttributeSet attrs;
	private final ViewGroup parent;

	private int targetId;
	private TouchTarget target;

	private int touchSlop;
	private float downX;
	private float downY;
	private boolean intercepting;

	public interface TouchTarget {
		void onTouchDown();
		boolean canIntercept();
		boolean dispatchTouchEvent(MotionEvent event);
	}

	public NestedTouchHelper(Context context, AttributeSet attrs, ViewGroup parent) {
		this.context = context;
		this.attrs = attrs;
		this.parent = parent;

		if (attrs != null) {
			TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.NESTED_TOUCH_ATTRS);
			// The id is 0 when the attribute is absent; findTarget keeps a view only if it
			// implements TouchTarget.
			targetId = ta.getResourceId(StyleableIds.TARGET_ID, 0);
			ta.recycle();
		}

		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void findTarget() {
		View v = parent.findViewById(targetId);
		if (v instanceof TouchTarget) {
			target = (TouchTarget) v;
		}
	}

	public Boolean interceptTouch(MotionEvent event) {
		Boolean result = false;
		if (target == null) {
			return null;
		}

		int action = event.getActionMasked();
		float x = event.getX();
		float y = event.getY();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			// Each gesture starts out not intercepting, so forwarding left over from an earlier
			// gesture stops here.
			intercepting = false;
			target.onTouchDown();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaX = Math.abs(downX - x);
			float deltaY = Math.abs(downY - y);
			// A vertical drag past the slop is handed over to the target unless it reports canIntercept()
			if (!(deltaX > deltaY && deltaX > touchSlop)
					&& deltaY > deltaX && deltaY > touchSlop && !target.canIntercept()) {
				intercepting = true;
				// The copy becomes a down event so the target starts its own gesture at this
				// point; it is recycled once dispatched.
				MotionEvent e = MotionEvent.obtain(event);
				e.setAction(MotionEvent.ACTION_DOWN);
				target.dispatchTouchEvent(e);
				e.recycle();
				result = true;
			}
			break;
		default :
			break;
		}
		return result;
	}

	public Boolean dispatchTouch(MotionEvent event) {
		if (target != null && intercepting) {
			target.dispatchTouchEvent(event);
			return true;
		}

		return null;
	}
}
