/*
 * A tab indicator that keeps one pair of skin helpers per tab TextView and rebuilds the set each
 * time the tab data changes. notifyDataSetChanged lets the superclass rebuild the tabs, then
 * refreshTabHelpers walks the first child's children. For each TextView it reuses the TabHelper
 * already mapped to it or creates one, applies it, and finally swaps in the new map, so helpers of
 * removed tabs are dropped. New helpers are loaded with the style last passed to setDefStyleAttr.
 */
package com.tencent.gamehelper.skin.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bili.TextViewHelper;
import bili.SkinListener;
import bili.PagerIndicatorDefaults;
import bili.TabIndicatorStyler;

import com.tencent.gamehelper.view.pagerindicator.TabPageIndicator;

import java.util.HashMap;

public class GHTabPageIndicator extends TabPageIndicator implements SkinListener {

    /**
     * Keyed by tab view identity and replaced as a whole by refreshTabHelpers.
     */
    private HashMap<TextView, TabHelper> tabHelpers = new HashMap<TextView, TabHelper>();

    /**
     * Style used only for helpers created after a change. It starts at DEFAULT_TAB_STYLE and
     * follows setDefStyleAttr, while existing helpers keep the style they were loaded with.
     */
    private int currentPage = PagerIndicatorDefaults.DEFAULT_TAB_STYLE;

    /**
     * Pairs a TextViewHelper bound to one tab with a TabIndicatorStyler bound to the whole
     * indicator. setup loads both and must run before apply.
     */
    private static class TabHelper {
        TextViewHelper skinHelper;
        TabIndicatorStyler indicatorHelper;

        public TabHelper(GHTabPageIndicator indicator, TextView tabView) {
            skinHelper = new TextViewHelper(tabView);
            indicatorHelper = new TabIndicatorStyler(indicator);
        }

        public void apply() {
            skinHelper.applyBackground();
            indicatorHelper.apply();
        }

        public void setup(AttributeSet attrs, int defStyle) {
            skinHelper.load(attrs, defStyle);
            indicatorHelper.load(attrs, defStyle);
        }
    }

    public GHTabPageIndicator(Context context) {
        super(context);
    }

    public GHTabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Reuses the helper already bound to this tab, or creates one.
    private void attachTabHelper(TextView view,
                                 HashMap<TextView, TabHelper> newTabHelper) {
        // Reads the old map but writes to the new one. apply runs for reused and new helpers
        // alike, so every current tab applies its skin again on each refresh.
        TabHelper tabhelper = tabHelpers.get(view);
        if (tabhelper == null) {
            tabhelper = new TabHelper(GHTabPageIndicator.this, view);
            // With null attrs, a new helper's style comes only from currentPage.
            tabhelper.setup(null, currentPage);
        }

        newTabHelper.put(view, tabhelper);
        tabhelper.apply();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        refreshTabHelpers();
    }


    @Override
    public void setDefStyleAttr(int defStyleAttr) {
        super.setDefStyleAttr(defStyleAttr);
        currentPage = defStyleAttr;
    }

    public void refreshTabHelpers() {
        int childCount = getChildCount();
        // With no children nothing is rebuilt and the old map stays. Otherwise the first child
        // must be a ViewGroup holding the tabs, and children that are not TextViews get no helper.
        if (childCount > 0) {
            HashMap<TextView, TabHelper> newTabHelpers = new HashMap<TextView, GHTabPageIndicator.TabHelper>();
            ViewGroup tabContainer = (ViewGroup) getChildAt(0);
            childCount = tabContainer.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = tabContainer.getChildAt(i);
                if (!(child instanceof TextView)) {
                    continue;
                }
                TextView tabView = (TextView) child;

                attachTabHelper(tabView, newTabHelpers);
            }
            tabHelpers = newTabHelpers;
        }
    }
}
