/*
 * Adds a view to a container and moves it up a randomized path from the base class while it turns,
 * pops in and fades out, then removes it. The first ten calls each build a path and cache it under
 * keys 1 to 10, and later calls reuse one of those at random. runningCount counts animations that
 * have started but not ended. createPath multiplies it by 15, so hearts launched while others are
 * in flight rise higher.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class HeartFloatAnimator extends FloatAnimatorBase {
    /**
     * Changed only from the animation callbacks and read by the next createPath call.
     */
    final AtomicInteger runningCount = new AtomicInteger(0);
    private int shownCount = 0;
    private HashMap<Integer, Path> pathCache = null;
    Handler mainHandler = null;
    private final Random random2;

    public HeartFloatAnimator(FloatStyle floatStyle) {
        super(floatStyle);
        pathCache = new HashMap<>();
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.random2 = new Random();
    }

    @Override // com.tencent.gamehelper.ui.chat.liveroom.FloatAnimatorBase
    public void animate(View view, final ViewGroup group) {
        Path path;
        group.addView(view, new ViewGroup.LayoutParams(this.style.width, this.style.height));
        this.shownCount++;
        // after the first ten paths, reuse a cached one at random
        if (this.shownCount > 10) {
            // Math.abs of a remainder by 10 gives 0 to 9, so the key is 1 to 10, and all ten keys
            // are filled by then. For example, nextInt -23 gives -3, then 3, then key 4.
            int abs = Math.abs(this.random2.nextInt() % 10) + 1;
            path = this.pathCache.get(Integer.valueOf(abs));
        } else {
            // Measured against the group's height; the multiplier 2 doubles the amplitude term.
            path = createPath(this.runningCount, group, 2);
            this.pathCache.put(Integer.valueOf(this.shownCount), path);
        }
        final PathAnimation pathAnimation = new PathAnimation(path, nextOffset(), group, view);
        pathAnimation.setDuration((long) this.style.duration);
        pathAnimation.setInterpolator(new LinearInterpolator());
        pathAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationRepeat(Animation animation) {
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationEnd(Animation animation) {
                // Removal is deferred to a later main-thread message instead of happening inside
                // the end callback, while the running count drops right away.
                mainHandler.post(new Runnable() {
                    public void run() {
                        group.removeView(pathAnimation.targetView);
                    }
                });
                runningCount.decrementAndGet();
            }

            @Override // android.view.animation.Animation.AnimationListener
            public void onAnimationStart(Animation animation) {
                runningCount.incrementAndGet();
            }
        });
        view.startAnimation(pathAnimation);
    }

    /**
     * Linear map of d2 from [d3, d4] onto [d5, d6]; for example 0.0333 in [0, 0.0667] onto [0.2,
     * 1.1] gives about 0.65.
     */
    private static float mapRange(double d2, double d3, double d4, double d5, double d6) {
        return (float) ((((d2 - d3) / (d4 - d3)) * (d6 - d5)) + d5);
    }

    static class PathAnimation extends Animation {
        private PathMeasure pathMeasure;
        private float pathLength;
        private float totalRotation;
        private View targetView;

        public PathAnimation(Path path, float f, View view, View view2) {
            this.pathMeasure = new PathMeasure(path, false);
            this.pathLength = this.pathMeasure.getLength();
            this.targetView = view2;
            this.totalRotation = f;
            // The layer type is set on the parent group passed in,
            // not on the heart view.
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        @Override // android.view.animation.Animation
        protected void applyTransformation(float f, Transformation transformation) {
            float f2;
            Matrix matrix = transformation.getMatrix();
            // Only POSITION_MATRIX_FLAG is asked for, so the view is translated along the path
            // but not turned to its tangent.
            this.pathMeasure.getMatrix(f * this.pathLength, matrix, PathMeasure.POSITION_MATRIX_FLAG);
            this.targetView.setRotation(this.totalRotation * f);
            // The thresholds treat progress as if spread over 3000 ms. Scale rises from 0.2 to 1.1
            // until f reaches 1/15, eases back to 1.0 by f 0.1, then holds; f 0.08 gives 1.06.
            if (f * 3000.0f < 200.0f) {
                f2 = HeartFloatAnimator.mapRange((double) f, 0.0d, 0.06666667014360428d, 0.20000000298023224d, 1.100000023841858d);
            } else if (f * 3000.0f < 300.0f) {
                f2 = HeartFloatAnimator.mapRange((double) f, 0.06666667014360428d, 0.10000000149011612d, 1.100000023841858d, 1.0d);
            } else {
                f2 = 1.0f;
            }
            this.targetView.setScaleX(f2);
            this.targetView.setScaleY(f2);
            // Opacity falls linearly to 0 at the end, while rotation grows linearly to
            // totalRotation.
            transformation.setAlpha(1.0f - f);
        }
    }
}
