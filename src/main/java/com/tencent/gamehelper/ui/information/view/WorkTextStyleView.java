/*
 * Panel of four text style options that turns taps into separate listener calls. Every option view
 * is wired to this view's onClick. onClick picks the matching callback by comparing view identity
 * against the stored references. When no listener is set, taps are ignored.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import bili.IdRes;
import bili.ResourceIds5;

public class WorkTextStyleView extends RelativeLayout implements View.OnClickListener {

    /**
     * May stay null. onClick returns early until a listener is set.
     */
    private OnStyleClickListener styleListener;
    private View firstOption;
    private View secondOption;
    private View thirdOption;
    private View fourthOption;

    public WorkTextStyleView(Context context) {
        super(context);
        initViews();
    }

    public WorkTextStyleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WorkTextStyleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four ids must exist in the inflated layout, or the setOnClickListener calls throw.
     */
    private void initViews() {
        View.inflate(getContext(), ResourceIds5.layoutWorkTextStyle, this);
        firstOption = findViewById(IdRes.textStyleFirst);
        secondOption = findViewById(IdRes.textStyleSecond);
        thirdOption = findViewById(IdRes.textStyleThird);
        fourthOption = findViewById(IdRes.textStyleFourth);
        firstOption.setOnClickListener(this);
        secondOption.setOnClickListener(this);
        thirdOption.setOnClickListener(this);
        fourthOption.setOnClickListener(this);
    }

    public void setOnStyleClickListener(OnStyleClickListener listener) {
        this.styleListener = listener;
    }

    /**
     * Matches by reference, not by id. A view that is not one of the four stored options is
     * ignored without any error.
     */
    @Override
    public void onClick(View v) {
        if (styleListener == null)
            return;
        if (v == firstOption)
            styleListener.onFirstOption();
        else if (v == secondOption)
            styleListener.onSecondOption();
        else if (v == thirdOption)
            styleListener.onThirdOption();
        else if (v == fourthOption)
            styleListener.onFourthOption();
    }

    /**
     * Gives one callback per option with no arguments, so the receiver cannot tell which view was
     * clicked, only which slot.
     */
    public interface OnStyleClickListener {

        void onFirstOption();

        void onSecondOption();

        void onThirdOption();

        void onFourthOption();

    }
}
