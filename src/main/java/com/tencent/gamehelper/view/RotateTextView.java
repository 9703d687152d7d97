/*
 * Text view shown tilted: after every draw it sets a -45 degree rotation and shifts itself -23 dp
 * horizontally and 3.7 dp vertically through ViewHelper, so the same fixed pose is reapplied on
 * each frame.
 */
package com.tencent.gamehelper.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import bili.DensityUtil;
import bili.StyleableAttrs;

import com.nineoldandroids.view.ViewHelper;

public class RotateTextView extends TextView {

	public RotateTextView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.textViewStyle);
		setGravity(Gravity.CENTER | Gravity.CENTER_HORIZONTAL);
		// The styled attributes are obtained and recycled without any value being read.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				StyleableAttrs.STYLEABLE_ATTRS);
		typedArray.recycle();
	}
	/**
	 * Unlike the constructor above, this one does not set centre gravity.
	 */
	public  RotateTextView( Context context){
		super(context,null);
	}
	@SuppressLint("NewApi")
	@Override  
	protected void onDraw(Canvas canvas) {  
	    super.onDraw(canvas);
	    ViewHelper.setRotation(this, -45);
	    ViewHelper.setTranslationX(this, DensityUtil.dpToPx(getContext(),-23));
	    ViewHelper.setTranslationY(this, DensityUtil.dpToPx(getContext(),3.7F));
	} 

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
       
	}

}
