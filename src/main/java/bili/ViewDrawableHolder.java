/*
 * Hosts a Drawable inside a View. The view becomes the drawable's callback, the drawable's state
 * follows the view's, and its bounds are refit on the next draw once they are marked dirty.
 * Swapping in a new drawable requests a layout only when the intrinsic size changes, and it always
 * invalidates the view.
 */
package bili;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ViewDrawableHolder {
	private Context context;
	private View view;
	private int intrinsicHeight;
	private int intrinsicWidth;
	private Drawable drawable;
	private boolean boundsDirty = false;
	/**
	 * No shown method changes this, so padding is always applied.
	 */
	private boolean useViewPadding = true;

	public ViewDrawableHolder(View v, Drawable d) {
		this(v);
		setDrawable(d);
	}

	public ViewDrawableHolder(View v, int d) {
		this(v);
		setDrawableResource(d);
	}

	public ViewDrawableHolder(View v) {
		context = v.getContext();
		view = v;
	}

	private void setDrawableInternal(Drawable d) {
		View v = view;
		// Detach the old drawable so it no longer invalidates the view or schedules animation
		// frames on it.
		if (drawable != null) {
			drawable.setCallback(null);
			v.unscheduleDrawable(drawable);
		}
		drawable = d;
		if (d != null) {
			d.setCallback(v);
			if (d.isStateful()) {
				d.setState(v.getDrawableState());
			}
			intrinsicWidth = drawable.getIntrinsicWidth();
			intrinsicHeight = drawable.getIntrinsicHeight();
		} else {
			// -1 marks that there is no drawable, so a later drawable whose intrinsic size is not
			// -1 counts as a size change.
			intrinsicWidth = intrinsicHeight = -1;
		}
	}

	public void markBoundsDirty() {
		boundsDirty = true;
	}

	public void drawTo(Canvas canvas) {
		Drawable d = drawable;
		if (d == null) return;
		View v = view;
		if (boundsDirty) {
			boundsDirty = false;
			int width = v.getWidth();
			int height = v.getHeight();
			int left = 0;
			int top = 0;
			if (useViewPadding) {
				left = v.getPaddingLeft();
				top = v.getPaddingTop();
				// Example: a 100x50 view with padding of 10 on every side gets bounds (10, 10, 90,
				// 40).
				width -= v.getPaddingRight();
				height -= v.getPaddingBottom();
			}
			d.setBounds(left, top, width, height);
		}
		d.draw(canvas);
	}

	public void updateDrawableState() {
		Drawable d = drawable;
		if (d != null && d.isStateful()) {
			drawable.setState(view.getDrawableState());
		}
	}

	public Drawable getDrawable3() {
		return drawable;
	}

	public void setDrawableResource(int res) {
		setDrawable(context.getResources().getDrawable(res));
	}

	public void setDrawable(Drawable d) {
		if (drawable == d) return;
		View v = view;
		int originalWidth = intrinsicWidth, originalHeight = intrinsicHeight;
		setDrawableInternal(d);
		if (originalWidth != intrinsicWidth || originalHeight != intrinsicHeight) {
			//内容尺寸发生变化, 请求重新布局
			v.requestLayout();
		}
		boundsDirty = true;
		v.invalidate();
	}
}
