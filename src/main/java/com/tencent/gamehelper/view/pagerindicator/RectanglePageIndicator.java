package com.tencent.gamehelper.view.pagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import bili.RealCountAdapter;

/**
 * The bar row under a news banner: one short bar per distinct banner (a looping adapter's real
 * count), laid out from the left, the current banner's bar opaque.
 */
public class RectanglePageIndicator extends View implements PageIndicator {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float barWidth;
    private final float barHeight;
    private final float barGap;
    private ViewPager viewPager;
    private int barCount;
    private int current;

    public RectanglePageIndicator(Context context) {
        this(context, null);
    }

    public RectanglePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        barWidth = 12 * density;
        barHeight = 2 * density;
        barGap = 4 * density;
        barPaint.setColor(0x4DFFFFFF);
        currentPaint.setColor(0xFFFFFFFF);
    }

    @Override
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        barCount = adapter instanceof RealCountAdapter ? ((RealCountAdapter) adapter).getRealCount()
                : adapter == null ? 0 : adapter.getCount();
        current = barCount == 0 ? 0 : viewPager.getCurrentItem() % barCount;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + barCount * barWidth
                + Math.max(0, barCount - 1) * barGap);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + barHeight);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < barCount; i++) {
            float left = getPaddingLeft() + i * (barWidth + barGap);
            canvas.drawRect(left, top, left + barWidth, top + barHeight, i == current ? currentPaint : barPaint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = barCount == 0 ? 0 : position % barCount;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
