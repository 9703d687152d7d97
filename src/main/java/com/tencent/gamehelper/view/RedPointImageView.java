package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An icon that can carry a red dot in its top-right corner (something new behind it).
 */
public class RedPointImageView extends AppCompatImageView {
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int redPointState;
    private int radius;

    public RedPointImageView(Context context) {
        this(context, null);
    }

    public RedPointImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pointPaint.setColor(Color.RED);
    }

    /** 0 hides the dot; any other state shows it. */
    public void setRedPointState(int state) {
        if (redPointState != state) {
            redPointState = state;
            invalidate();
        }
    }

    /** The dot's radius in pixels; 0 keeps the default of 4dp. */
    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    /** Unread things behind the icon: the dot shows while there are any. */
    public void setRedNum(int num) {
        setRedPointState(num > 0 ? 1 : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPointState != 0) {
            float radius = this.radius > 0 ? this.radius : 4 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, pointPaint);
        }
    }
}
