package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tencent.gamehelper.ui.chat.FanRankingFragment;

import java.util.List;

/**
 * The tab row over the fan ranking pages: one label per rank tab, the selected one bold; a tap
 * turns the pager to its page.
 */
public class FanRankIndicator extends LinearLayout {

    public FanRankIndicator(Context context) {
        this(context, null);
    }

    public FanRankIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void bindTabs(List<FanRankingFragment.RankTab> tabs, final ViewPager viewPager) {
        removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < tabs.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(tabs.get(i).title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, pad, pad, pad);
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void selectTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == position);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
            }
        }
    }
}
