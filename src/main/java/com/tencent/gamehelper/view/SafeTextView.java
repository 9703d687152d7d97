/*
 * Text view that hides itself when drawing its text throws StackOverflowError, so the draw pass
 * continues.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

public class SafeTextView extends TextView {

    public SafeTextView(Context context) {
        super(context);
    }

    public SafeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SafeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try{
            super.onDraw(canvas);
        }
        catch (StackOverflowError e){
            // GONE also removes it from layout, so later passes neither measure nor draw it.
            setVisibility(GONE);
            invalidate();
        }
    }

}
