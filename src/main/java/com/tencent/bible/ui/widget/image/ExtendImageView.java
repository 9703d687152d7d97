package com.tencent.bible.ui.widget.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import bili.RoundRectBuilder;

/**
 * An ImageView that can round its corners (clipping the image to the rounded rect and drawing
 * the builder's border) and show a marker drawable (GIF, long image, count badge) in its
 * bottom-right corner over the image.
 */
public class ExtendImageView extends ImageView {

    private RoundRectBuilder roundRect;

    private Drawable marker;

    private final Path clipPath = new Path();

    private final RectF bounds = new RectF();

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ExtendImageView(Context context) {
        this(context, null);
    }

    public ExtendImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExtendImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Replaces the view's rounded rect; null draws square corners again.
     */
    public ExtendImageView setRoundRect(RoundRectBuilder builder) {
        roundRect = builder;
        invalidate();
        return this;
    }

    /**
     * Adds what the builder sets (radii, border, clipping) to the view's rounded rect.
     */
    public ExtendImageView applyRoundRect(RoundRectBuilder builder) {
        if (roundRect == null) {
            roundRect = new RoundRectBuilder();
        }
        roundRect.merge(builder);
        invalidate();
        return this;
    }

    /**
     * Shows the drawable of the resource as the marker; 0 hides the marker.
     */
    public void setMarkerResource(int resId) {
        marker = resId != 0 ? getContext().getResources().getDrawable(resId) : null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] radii = roundRect != null ? roundRect.getRadii() : null;
        bounds.set(0, 0, getWidth(), getHeight());
        if (radii != null) {
            clipPath.reset();
            clipPath.addRoundRect(bounds, radii, Path.Direction.CW);
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
        if (roundRect != null && roundRect.getBorderWidth() > 0) {
            float half = roundRect.getBorderWidth() / 2;
            bounds.inset(half, half);
            borderPaint.setColor(roundRect.getBorderColor());
            borderPaint.setStrokeWidth(roundRect.getBorderWidth());
            clipPath.reset();
            clipPath.addRoundRect(bounds, radii != null ? radii : new float[8], Path.Direction.CW);
            canvas.drawPath(clipPath, borderPaint);
        }
        if (marker != null) {
            int w = Math.min(marker.getIntrinsicWidth() > 0 ? marker.getIntrinsicWidth() : getWidth(), getWidth());
            int h = Math.min(marker.getIntrinsicHeight() > 0 ? marker.getIntrinsicHeight() : getHeight(), getHeight());
            marker.setBounds(getWidth() - w, getHeight() - h, getWidth(), getHeight());
            marker.draw(canvas);
        }
    }
}
