/*
 * Builds randomized two-segment rising paths for floating views, plus a random rotation offset.
 * Subclasses supply animate, which places and runs the view. Every path starts at style.startX,
 * bottomOffset pixels above the bottom of the view passed in. It climbs by an amount that grows
 * with a shared counter and the caller's multiplier. FloatStyle carries the pixel sizes, timing
 * and layout size, read from a styled-attribute array with resource fallbacks.
 */
package com.tencent.gamehelper.ui.chat.liveroom;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import bili.ResIdHolder;
import bili.StyleableIds;
import bili.TabDimenIds;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class FloatAnimatorBase {
    protected final FloatStyle style;
    private final Random random;

    public FloatAnimatorBase(FloatStyle style) {
        this.style = style;
        this.random = new Random();
    }

    /**
     * Random.nextInt needs horizontalRange of at least 3 and verticalRange of at least 1, and
     * wobbleDivisor must be nonzero. Example: counter 2, amplitude 100, i 2 and a random vertical
     * 50 give a rise of 30+200+50=280. Divisor 4 gives a wobble of 70. With a height of 900, the
     * first curve ends at y 760 and the second at y 620.
     */
    public Path createPath(AtomicInteger counter, View view, int i) {
        int nextInt = random.nextInt(style.horizontalRange);
        int nextInt2 = random.nextInt(style.horizontalRange);
        int height = view.getHeight() - style.bottomOffset;
        int intValue = counter.intValue() * 15;
        int nextInt3 = (intValue + (style.amplitude * i)) + random.nextInt(style.verticalRange);
        int i2 = nextInt3 / style.wobbleDivisor;
        int nextInt4 = (nextInt + random.nextInt(style.horizontalRange / 3)) * 1;
        int nextInt5 = nextInt2 + random.nextInt(style.horizontalRange / 3);
        Path path = new Path();
        path.moveTo((float) style.startX, (float) height);
        path.cubicTo((float) style.startX, (float) (height - i2), (float) nextInt4, (float) (height - (nextInt3 / 2) + i2), (float) nextInt4, (float) (height - (nextInt3 / 2)));
        // Starts a new contour exactly where the first curve ended, so the two curves meet without
        // a gap.
        path.moveTo((float) nextInt4, (float) (height - (nextInt3 / 2)));
        path.cubicTo((float) nextInt4, (float) (height - (nextInt3 / 2) - i2), (float) nextInt5, (float) ((i2) + height - nextInt3), (float) nextInt5, (float) (height - nextInt3));
        return path;
    }

    /**
     * Uniform in [-14.3, 14.3); HeartFloatAnimator uses it as the final rotation in degrees.
     */
    public float nextOffset() {
        return (28.6f * random.nextFloat()) - 14.3f;
    }

    public abstract void animate(View view, ViewGroup group);

    public static class FloatStyle {
        public int startX;
        public int bottomOffset;
        public int horizontalRange;
        public int verticalRange;
        public int amplitude;
        public int wobbleDivisor;
        public int duration;
        public int index;
        public int width;
        public int height;

        /**
         * f and f2 are the fallbacks for startX and bottomOffset, and the other sizes fall back to
         * dimension resources. Dimensions are truncated to whole pixels, so 12.8 becomes 12.
         */
        public static FloatStyle fromAttributes(TypedArray typedArray, float f, float f2, int i, int i2, int i3) {
            FloatStyle floatStyle = new FloatStyle();
            Resources resources = typedArray.getResources();
            floatStyle.startX = (int) typedArray.getDimension(StyleableIds.floatStartX, f);
            floatStyle.bottomOffset = (int) typedArray.getDimension(StyleableIds.floatBottomOffset, f2);
            floatStyle.horizontalRange = (int) typedArray.getDimension(StyleableIds.floatHorizontalRange, resources.getDimensionPixelOffset(TabDimenIds.floatHorizontalRange));
            floatStyle.amplitude = (int) typedArray.getDimension(StyleableIds.floatAmplitude, resources.getDimensionPixelOffset(TabDimenIds.floatAmplitude));
            floatStyle.verticalRange = (int) typedArray.getDimension(StyleableIds.floatVerticalRange, resources.getDimensionPixelOffset(TabDimenIds.floatVerticalRange));
            floatStyle.wobbleDivisor = typedArray.getInteger(StyleableIds.floatWobbleDivisor, resources.getInteger(ResIdHolder.secondResId));
            floatStyle.index = i;
            floatStyle.width = i2;
            floatStyle.height = i3;
            floatStyle.duration = typedArray.getInteger(StyleableIds.floatDuration, resources.getInteger(ResIdHolder.firstResId));
            return floatStyle;
        }
    }
}
