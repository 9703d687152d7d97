/*
 * A GridView that asks to be as tall as all of its rows during measurement, instead of a scrolling
 * window. Both short constructors chain into the three-argument one with the platform grid style.
 */
package com.tencent.gamehelper.ui.moment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 自定义GridView
 */
public class CustomGridView extends GridView {
	/**
	 * 在文件中使用的构造方法
	 */
	public CustomGridView(Context context, AttributeSet attrs) {
		this(context,attrs,android.R.attr.gridViewStyle);

	}

	/**
	 * 不在文件中使用的构造方法
	 * @param context Context
	 */
	public CustomGridView(Context context){
		this(context,null);
	}
	
	/** 
     *  
     * 设置不滚动 
     */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MeasureSpec stores its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// that fits. With AT_MOST, the grid reports its full content height.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public CustomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
