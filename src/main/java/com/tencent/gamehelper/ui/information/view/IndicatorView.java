/*
 * Draws a horizontal row of dot images that follows a ViewPager's current page. setViewPager
 * registers this view as the pager's page-change listener, and onPageSelected calls refreshDots.
 * refreshDots rebuilds every dot when the dot count differs from the page count, and otherwise
 * only swaps the selected and normal images. For adapters implementing RealCountAdapter, the count
 * and positions come from its real count and real-position mapping, giving one dot per real page.
 * Dot images and margins are read from the setters each time dots are drawn.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.RealCountAdapter;
import bili.TabIconProvider;

public class IndicatorView extends LinearLayoutCompat implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private int dotResNormal;
    private int dotResSelected;
    private int dotMarginLeft;
    private int dotMarginRight;
    /**
     * Last pager position passed to onPageSelected. It starts at 0, so a first selection of 0 does
     * not refresh.
     */
    private int currentPosition;
    /**
     * Whether this view is registered on the current viewPager.
     */
    private boolean listenerAttached = false;

    public IndicatorView(Context context) {
        super(context);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The first dot gets no left margin. An adapter implementing TabIconProvider supplies each
     * dot's icon, and isCurrent is then ignored.
     */
    private ImageView createDot(int position, boolean isCurrent){
        ImageView dot;
        dot = new ImageView(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = position == 0 ? 0 : dotMarginLeft;
        params.rightMargin = dotMarginRight;
        // viewPager must be non-null here; refreshDots checks it before calling.
        PagerAdapter adapter = viewPager.getAdapter();
        if(adapter instanceof TabIconProvider){
            dot.setImageResource(((TabIconProvider) adapter).getIconRes(position));
        }else {
            dot.setImageResource(isCurrent ? dotResSelected : dotResNormal);
        }
        dot.setLayoutParams(params);
        return dot;
    }

    /**
     * Returns 0 when the pager has no adapter.
     */
    private int getRealPosition(int position){
        if (viewPager.getAdapter() == null) {
            return 0;
        }
        int mRealPosition;
        if (viewPager.getAdapter() instanceof RealCountAdapter) {
            RealCountAdapter viewPagerAdapter = (RealCountAdapter) viewPager.getAdapter();
            mRealPosition = viewPagerAdapter.getRealPosition(position);
        } else {
            mRealPosition = position;
        }
        return mRealPosition;
    }

    /**
     * Returns 0 without an adapter.
     */
    private int getPageCount(){
        if (viewPager.getAdapter() == null) {
            return 0;
        }
        if (viewPager.getAdapter() instanceof RealCountAdapter) {
            RealCountAdapter viewPagerAdapter = (RealCountAdapter) viewPager.getAdapter();
            return viewPagerAdapter.getRealCount();
        } else {
            return viewPager.getAdapter().getCount();
        }
    }

    /**
     * Does not draw dots; refreshDots must be called for that.
     */
    public void setViewPager(ViewPager viewPager) {
        setOrientation(HORIZONTAL);
        // The old pager's registration is dropped and the flag reset, so the new pager gets the
        // listener.
        if (this.viewPager != null && this.viewPager != viewPager) {
            this.viewPager.removeOnPageChangeListener(this);
            listenerAttached = false;
        }
        this.viewPager = viewPager;
        // A null pager clears the dots.
        if (viewPager == null) {
            removeAllViews();
            return;
        }
        // A pager without an adapter is stored but not listened to, so calling again after setting
        // an adapter attaches the listener.
        if (viewPager.getAdapter() == null) {
            return;
        }

        // listenerAttached is reset when the pager changes, so each pager that has an adapter gets
        // this listener once.
        if (listenerAttached == false) {
            this.viewPager.addOnPageChangeListener(this);
            listenerAttached = true;
        }
    }

    public void refreshDots(){
        if (viewPager == null) {
            return;
        }

        if (viewPager.getAdapter() == null) {
            return;
        }
        int pageCount = getPageCount();
        int childCount = getChildCount();
        // Same count: only the images change. This path uses dotResSelected and dotResNormal even
        // for a TabIconProvider adapter. For example, three dots with real position 1 make dot 1
        // selected and dots 0 and 2 normal.
        if(childCount == pageCount){
            int position = getRealPosition(viewPager.getCurrentItem());
            //修改选中状态
            for (int index = 0; index < pageCount; index++) {
                // Assumes every child is an ImageView created by createDot.
                ImageView childView = (ImageView) getChildAt(index);
                childView.setImageResource(position == index ? dotResSelected : dotResNormal);
            }
        }else {
            // Count changed: for example, three dots and five pages remove all dots and create
            // five new ones.
            removeAllViews();
            int position = getRealPosition(viewPager.getCurrentItem());
            //修改选中状态
            for (int index = 0; index < pageCount; index++) {
                ImageView dotView = createDot(index, index == position);
                addView(dotView);
                // addView turns the LinearLayout params into LinearLayoutCompat ones, which lets
                // this cast succeed, and the margins are set again on those params.
                LinearLayoutCompat.LayoutParams params = (LayoutParams) dotView.getLayoutParams();
                params.leftMargin = index == 0 ? 0 : dotMarginLeft;
                params.rightMargin = dotMarginRight;
                dotView.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Repeated callbacks for the same pager position skip the refresh.
        if (position == currentPosition) {
            return;
        }
        currentPosition = position;
        refreshDots();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setDotResNormal(int dotResNormal){
        this.dotResNormal = dotResNormal;
    }

    public void setDotResSelected(int dotResSelected){
        this.dotResSelected = dotResSelected;
    }

    public void setDotMarginLeft(int left){
        this.dotMarginLeft = left;
    }

    public void setDotMarginRight(int right){
        this.dotMarginRight = right;
    }
}
