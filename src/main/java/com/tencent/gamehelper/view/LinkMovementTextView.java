/*
 * Scroll view wrapping a single centred TextView whose colour, size and maximum height come from
 * XML attributes, with link-aware movement so tapped links act. Its measured height grows with the
 * text up to maxHeight, after which the text scrolls. Callers reach the inner TextView only
 * through the setters here.
 */
package com.tencent.gamehelper.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import bili.ColorRes5;
import bili.DimenRes;
import com.tencent.bible.utils.thread.ThreadPool;
import bili.LinkMovementHelper;
import bili.LinkTouchMovementMethod;
import bili.StyleableRes;

public class LinkMovementTextView extends ScrollView {
    private TextView textView;
    /**
     * Upper bound in pixels for this view's height; set from the maxHeight attribute, with 200 px
     * when that attribute is missing.
     */
    private int maxHeight;

    /**
     * This constructor does not call initView, so textView stays null, which is why every setter
     * checks it.
     */
    public LinkMovementTextView(Context context) {
        super(context);
    }

    public LinkMovementTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public LinkMovementTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(21)
    public LinkMovementTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        ColorStateList textColor = null;
        int textSize = 0;
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableRes.LinkMovementTextView);
            maxHeight = ta.getDimensionPixelSize(StyleableRes.LinkMovementTextView_maxHeight, 200);
            textColor = ta.getColorStateList(StyleableRes.LinkMovementTextView_textColor);
            // Size is read in pixels and applied with COMPLEX_UNIT_PX so it is not scaled twice; 0
            // means unset and picks the default dimension.
            textSize = ta.getDimensionPixelSize(StyleableRes.LinkMovementTextView_textSize, 0);
            ta.recycle();
        }
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);

        if (textColor != null) {
            textView.setTextColor(textColor);
        } else {
            textView.setTextColor(getResources().getColor(ColorRes5.link_text_default_color));
        }

        if (textSize != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(DimenRes.link_text_default_size));
        }
        textView.setMovementMethod(LinkMovementHelper.getInstance());

        // The text fills the width and wraps its height, so the scroll view has content taller
        // than itself to scroll once the text grows long.
        ViewGroup.MarginLayoutParams mlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((FrameLayout.LayoutParams)mlp).gravity = Gravity.CENTER_HORIZONTAL;
        addView(textView, mlp);
    }

    /**
     * Turns selection off, then re-enables it through ThreadPool.runOnUiThread; because
     * setTextIsSelectable installs its own movement method, LinkTouchMovementMethod is set
     * afterwards so links still respond.
     */
    public void reenableSelection() {
        if (textView != null) {
            textView.setTextIsSelectable(false);
            ThreadPool.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setTextIsSelectable(true);
                    textView.setMovementMethod(LinkTouchMovementMethod.getInstance());
                }
            });
        }
    }

    public void setTextGravity(int gravity) {
        if (textView != null) {
            textView.setGravity(gravity);
        }
    }

    public void setTextLineSpacing(float spacing, float mul) {
        if (textView != null) {
            textView.setLineSpacing(spacing, mul);
        }
    }

    public void setContentText(CharSequence text) {
        // A null text is ignored and the current text stays.
        if (textView != null && text != null) {
            textView.setText(text);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The incoming height spec is discarded: AT_MOST maxHeight lets the view wrap its content
        // but never exceed that height, e.g. 120 px of text inside a 200 px limit measures 120.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
