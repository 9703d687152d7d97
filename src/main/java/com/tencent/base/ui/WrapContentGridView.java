/*
 * A GridView that grows to fit all of its rows, optionally capped by a maxHeight attribute read
 * from XML.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

import bili.Styleables;

public class WrapContentGridView extends GridView {

    private int maxHeight;

	public WrapContentGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(attrs);
	}

	public WrapContentGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(attrs);
	}

	public WrapContentGridView(Context context) {
		super(context);
		readAttributes(null);
	}

	/**
	 * With no attributes maxHeight stays 0 and no cap applies; the attribute is read in pixels and
	 * defaults to 0.
	 */
	private void readAttributes(AttributeSet attrs) {
		if(attrs == null) return;

		TypedArray a = getContext().obtainStyledAttributes(attrs,
                Styleables.WrapContentGridView, 0, 0);

        maxHeight = a.getDimensionPixelSize(Styleables.WrapContentGridView_maxHeight, 0);
        a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (maxHeight > 0) {
			// With a cap such as 300px, the grid can grow up to 300px and no further.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
					MeasureSpec.AT_MOST);
		} else {
            	// Integer.MAX_VALUE >> 2 is the largest size that fits beside a MeasureSpec's two
            	// mode bits, and AT_MOST with it lets GridView measure every row rather than a
            	// single row's height.
            	heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
					MeasureSpec.AT_MOST);
			}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
