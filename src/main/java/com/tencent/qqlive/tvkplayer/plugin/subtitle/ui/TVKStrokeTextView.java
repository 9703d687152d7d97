/*
 * Draws text with a dark outline by pairing this view with a second plain TextView whose paint
 * draws strokes in translucent black. Each size, font, layout and text setter is sent to both
 * views, and measure and layout are repeated on the outline view, so both lay out the same glyphs
 * in the same bounds. On every draw the outline is painted first and the normal fill is drawn over
 * it.
 */
package com.tencent.qqlive.tvkplayer.plugin.subtitle.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.tencent.qqlive.tvkplayer.tools.baseinfo.TVKCommParams;
import com.tencent.qqlive.tvkplayer.tools.utils.TVKUtils;

public class TVKStrokeTextView extends AppCompatTextView {

    /**
     * Field initializers run only after the superclass constructor returns, so this is still null
     * if that constructor calls the overridden setters below; hence every null check.
     */
    private TextView borderText = null;

    public TVKStrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderText = new TextView(context, attrs, defStyle);
        init();
    }

    public TVKStrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderText = new TextView(context, attrs);
        init();
    }

    public TVKStrokeTextView(Context context) {
        super(context);
        borderText = new TextView(context);
        init();
    }

    /**
     * Stroke width is 3 pixels per density unit, so density 2.0 gives 6 pixels; alpha 141 of 255
     * gives a partly see-through black. Gravity is copied because the outline view is built apart
     * from this one.
     */
    public void init() {
        if (borderText != null) {
            Paint tp = borderText.getPaint();
            tp.setStrokeWidth(TVKUtils.getDensity(TVKCommParams.getApplicationContext()) * 3.0f);
            tp.setStyle(Paint.Style.STROKE);
            borderText.setTextColor(Color.argb(141, 0, 0, 0));
            borderText.setGravity(getGravity());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (borderText != null) {
            borderText.draw(canvas);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (borderText != null) {
            borderText.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (borderText != null) {
            CharSequence borderContent = borderText.getText();
            if (borderContent == null || !borderContent.equals(getText())) {
                borderText.setText(getText());
                postInvalidate();
            }
            borderText.measure(widthMeasureSpec, heightMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setEllipsize(TextUtils.TruncateAt where) {
        if (borderText != null) {
            borderText.setEllipsize(where);
        }
        super.setEllipsize(where);
    }

    @Override
    public void setGravity(int gravity) {
        if (borderText != null) {
            borderText.setGravity(gravity);
        }
        super.setGravity(gravity);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        if (borderText != null) {
            borderText.setLayoutParams(params);
        }
        super.setLayoutParams(params);
    }

    /**
     * Takes ints, which widen to the float parameters of TextView.setLineSpacing, and applies the
     * same spacing to both views.
     */
    public void setLineSpacing(int add, int mult) {
        if (borderText != null) {
            borderText.setLineSpacing(add, mult);
        }
        super.setLineSpacing(add, mult);
    }

    @Override
    public void setLines(int lines) {
        if (borderText != null) {
            borderText.setLines(lines);
        }
        super.setLines(lines);
    }

    @Override
    public void setTextSize(int unit, float size) {
        if (borderText != null) {
            borderText.setTextSize(unit, size);
        }
        super.setTextSize(unit, size);
    }

    @Override
    public void setTypeface(Typeface tf) {
        if (borderText != null) {
            borderText.setTypeface(tf);
        }
        super.setTypeface(tf);
    }

    /**
     * Sets the text on both views by hand, because TextView.setText(CharSequence) is final and
     * cannot be overridden.
     */
    public void setViewText(CharSequence text) {
        if (borderText != null) {
            borderText.setText(text);
        }
        super.setText(text);
    }

    /**
     * Char-array form; start and len select the range, applied the same way to both views.
     */
    public void setViewText(char[] text, int start, int len) {
        if (borderText != null) {
            borderText.setText(text, start, len);
        }
        super.setText(text, start, len);
    }

}
