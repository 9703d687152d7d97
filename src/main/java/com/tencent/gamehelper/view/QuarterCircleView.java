/*
 * View that reads a fill color and a corner index from the theme's styled attributes. On every
 * measure it records its position and size and a bounds rectangle. On draw it sets up an
 * anti-aliased paint in the fill color.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.gamehelper.Styleable;

public class QuarterCircleView extends View {
    /**
     * Used when the attribute is not set.
     */
    private int fillColor = Color.parseColor("#e7a8ea"); //填充色
    private int corner = 0; //填充角
    private int top;
    private int left;
    private int bottom;
    private int right;
    private int width;
    private int height;
    private RectF bounds; //绘制区域

    public QuarterCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // `getIndexCount` and `getIndex` below visit only the attributes actually supplied.
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, Styleable.QuarterCircleStyleable,defStyleAttr,0);
        int n = array.getIndexCount();
        for (int i = 0; i < n; i++) {
            int attr = array.getIndex(i);
            switch (attr) {
                // The case values are positions in `QuarterCircleStyleable`: 0 is the color and 1
                // is the corner.
                case 0: // 填充色
                    fillColor = array.getColor(attr, fillColor);
                    break;
                case 1: // 填充角
                    corner = array.getInteger(attr,corner);
                    break;
            }
        }
        // The typed array must be recycled once it has been read.
        array.recycle();
    }

    public QuarterCircleView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        left = getLeft();
        right = getRight();
        top = getTop();
        bottom = getBottom();
        width = getWidth();
        height = getHeight();
        // The bounds use parent coordinates, taken from the last layout. On a measure before the
        // first layout, every value is 0.
        bounds = new RectF(left,top,left+width,top+height);
        switch (corner){
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Paint fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setAntiAlias(true); //设置抗锯齿
    }
}
