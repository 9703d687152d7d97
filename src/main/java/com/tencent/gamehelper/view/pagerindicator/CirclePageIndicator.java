package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.IndicatorSource;
import bili.RealCountAdapter;

/**
 * A row of dots, one per page of the bound ViewPager (one per distinct page of a RealCountAdapter
 * that repeats its pages, or per dot of an IndicatorSource), centred; the current page's dot is
 * filled.
 */
public class CirclePageIndicator extends View implements PageIndicator {
    private final Paint pageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectedFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final float gap;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private int pageCount;
    private int currentPage;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        radius = 3 * density;
        gap = 6 * density;
        pageFill.setStyle(Paint.Style.FILL);
        pageFill.setColor(0x66FFFFFF);
        selectedFill.setStyle(Paint.Style.FILL);
        selectedFill.setColor(0xFFFFFFFF);
    }

    @Override
    public void setViewPager(ViewPager view) {
        if (viewPager == view) {
            return;
        }
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        viewPager = view;
        viewPager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    /** Counts the pages again, after the adapter changed. */
    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof RealCountAdapter) {
            pageCount = ((RealCountAdapter) adapter).getRealCount();
        } else if (adapter instanceof IndicatorSource) {
            pageCount = ((IndicatorSource) adapter).getIndicatorCount();
        } else {
            pageCount = adapter == null ? 0 : adapter.getCount();
        }
        currentPage = viewPager == null ? 0 : dotOf(viewPager.getCurrentItem());
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (getPaddingLeft() + getPaddingRight() + pageCount * 2 * radius
                + Math.max(0, pageCount - 1) * gap + 1);
        int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pageCount == 0) {
            return;
        }
        float rowWidth = pageCount * 2 * radius + (pageCount - 1) * gap;
        int inner = getWidth() - getPaddingLeft() - getPaddingRight();
        float left = getPaddingLeft() + (inner - rowWidth) / 2;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < pageCount; i++) {
            float cx = left + radius + i * (2 * radius + gap);
            canvas.drawCircle(cx, cy, radius, i == currentPage ? selectedFill : pageFill);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = dotOf(position);
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    private int dotOf(int position) {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter instanceof IndicatorSource) {
            return ((IndicatorSource) adapter).getIndicatorPosition(position);
        }
        return pageCount == 0 ? 0 : position % pageCount;
    }
}
