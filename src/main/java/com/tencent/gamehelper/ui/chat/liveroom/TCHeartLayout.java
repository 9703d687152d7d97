package com.tencent.gamehelper.ui.chat.liveroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.Random;

/**
 * The likes of a live room: each addHeart floats one coloured heart up from the bottom right
 * corner, swaying and fading out.
 */
public class TCHeartLayout extends FrameLayout {

    private static final int[] COLORS = {0xFFFF5A7A, 0xFFFFB347, 0xFF7AC8FF, 0xFFA58CFF, 0xFF6CD04C};
    private final Random random = new Random();

    public TCHeartLayout(Context context) {
        this(context, null);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public void addHeart() {
        final int size = (int) (28 * getResources().getDisplayMetrics().density);
        final HeartView heart = new HeartView(getContext(), COLORS[random.nextInt(COLORS.length)]);
        LayoutParams params = new LayoutParams(size, size);
        addView(heart, params);
        final float startX = Math.max(0, getWidth() - size * 2);
        final float startY = Math.max(0, getHeight() - size);
        final float sway = size * (random.nextFloat() - 0.5f) * 2;
        heart.setX(startX);
        heart.setY(startY);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(2500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                heart.setY(startY * (1 - t));
                heart.setX(startX + (float) Math.sin(t * Math.PI * 2) * sway);
                heart.setAlpha(1 - t);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                removeView(heart);
            }
        });
        animator.start();
    }

    private static class HeartView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path path = new Path();

        HeartView(Context context, int color) {
            super(context);
            paint.setColor(color);
            paint.setStyle(Paint.Style.FILL);
            setBackgroundColor(Color.TRANSPARENT);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float w = getWidth();
            float h = getHeight();
            path.reset();
            path.moveTo(w / 2, h * 0.9f);
            path.cubicTo(-w * 0.1f, h * 0.45f, w * 0.2f, -h * 0.1f, w / 2, h * 0.28f);
            path.cubicTo(w * 0.8f, -h * 0.1f, w * 1.1f, h * 0.45f, w / 2, h * 0.9f);
            canvas.drawPath(path, paint);
        }
    }
}
