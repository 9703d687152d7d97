/*
 * Wraps another PagerAdapter so a ViewPager can scroll through its pages endlessly. With two or
 * more source pages it reports a count of 1,000,000 and maps every position back through
 * toRealPosition before delegating creation and removal. With zero or one page the source count is
 * used unchanged. The looping flag changes only what getIndicatorCount and getIndicatorPosition
 * report.
 */
package com.tencent.gamehelper.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import bili.IndicatorSource;

/**
 * 支持循环滚动的PagerAdapter<br/>
 * 注意：在实现过程中，adapter是作为一个未发生变化的数据源。
 */
public class CyclePagerAdapter extends PagerAdapter implements IndicatorSource {

    private PagerAdapter adapter;
    private boolean looping = false;//是否循环

    /**
     * @param pagerAdapter 数据源
     */
    public CyclePagerAdapter(PagerAdapter pagerAdapter) {
        if (pagerAdapter == null) {
            throw new IllegalArgumentException("adapter can not be null");
        }

        adapter = pagerAdapter;
    }


    @Override
    public int getCount() {
        //当只有一张时，不支持无限循环
        if (adapter.getCount() <= 1) {
            return adapter.getCount();
        }

        //设置一个比较大的值，这样就可以实现无限循环了。
        return 1000000;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return adapter.isViewFromObject(view, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        return adapter.instantiateItem(container, toRealPosition(position));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        adapter.destroyItem(container, toRealPosition(position), object);
    }

    public int toRealPosition(int position) {
        int realCount = adapter.getCount();

        if (realCount == 0) {
            return 0; // avoid divide by zero
        }

        // Example: with 3 source pages, position 7 maps to 1, so the pages repeat as 0, 1, 2, 0,
        // 1, 2.
        return position % realCount;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    /**
     * 有效数据
     */
    @Override
    public int getIndicatorCount() {
        // While looping with exactly four source pages, only two indicator positions are reported,
        // and getIndicatorPosition takes the position modulo 2, so position 5 gives 1.
        if (looping && adapter.getCount() == 4) {
            return 2;
        }

        return adapter.getCount();
    }

    @Override
    public int getIndicatorPosition(int position) {
        if (looping && adapter.getCount() == 4) {
            return position % 2;
        }

        return toRealPosition(position);
    }
}
