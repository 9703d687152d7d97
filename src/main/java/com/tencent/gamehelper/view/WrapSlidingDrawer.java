/*
 * SlidingDrawer whose measured size follows its content instead of filling the parent. The
 * constructor reads orientation and topOffset from the framework drawer attributes. onMeasure then
 * sizes the handle, offers the content whatever is left along the sliding axis, and reports handle
 * plus content plus topOffset as the drawer's size.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * Modified SlidingDrawer to support desire hight without full screen.
 * 
 */
public class WrapSlidingDrawer extends SlidingDrawer {
	private int			topOffset;
	private int			bottomOffset;
	private boolean		vertical;

	public WrapSlidingDrawer(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// Both axes must be bounded, because the content's share is computed by subtracting from
		// the spec size.
		if (widthSpecMode == MeasureSpec.UNSPECIFIED
				|| heightSpecMode == MeasureSpec.UNSPECIFIED) {
			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		final View handle = getHandle();
		final View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		// Example, vertical with a 600px AT_MOST height, a 50px handle and a 20px topOffset: the
		// content is offered 530px in the same mode, and if it measures 300px the drawer reports
		// 370px tall instead of 600.
		if (vertical) {
			int height = heightSpecSize - handle.getMeasuredHeight()
					- topOffset;
			content.measure(MeasureSpec.makeMeasureSpec(widthSpecSize,
					MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, heightSpecMode));
			heightSpecSize = handle.getMeasuredHeight()
					+ content.getMeasuredHeight() + topOffset;
		} else {
			int width = widthSpecSize - handle.getMeasuredWidth() - topOffset;
			content.measure(MeasureSpec.makeMeasureSpec(width, widthSpecMode),
					MeasureSpec.makeMeasureSpec(heightSpecSize,
							MeasureSpec.EXACTLY));
			widthSpecSize = handle.getMeasuredWidth()
					+ content.getMeasuredWidth() + topOffset;
		}

		setMeasuredDimension(widthSpecSize, heightSpecSize);
	}

	public WrapSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				android.R.attr.orientation, android.R.attr.bottomOffset,
				android.R.attr.topOffset }, defStyle, 0);
		// Indexes follow the attribute array above: 0 is orientation, 1 is bottomOffset and 2 is
		// topOffset.
		topOffset = a.getDimensionPixelSize(2, 0);
		bottomOffset = a.getDimensionPixelSize(1, 0);

		// An unset orientation defaults to 1, which is treated as vertical.
		int orien = a.getInt(0,
				1);
		a.recycle();
		vertical = orien == 1;
	}

}
