/*
 * Draws a gauge: a thin circular arc open at the bottom, a ring of short ticks inside it, the
 * ticks up to the current percentage redrawn in a progress color, and a percentage label by the
 * last filled tick. onMeasure works out the circle's bounds, radius and sweep from the view size,
 * margin, textSize and startAngle, and onDraw uses them, so drawing relies on a prior measure. A
 * main-thread Handler can step progress toward targetProgress by 2 per message, redrawing each
 * time. Subclasses can change the protected fields and paint more in onDrawExtra.
 */
package com.tencent.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条
 */
public class CycleHotView extends View {

    /**
     * Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at density
     * 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp){
        return (int) (dp * getDensity(context) + 0.5f);
    }

    /**
     * margin, textSize, arcInset, tickInset, tickLength and tickStrokeWidth are in dp and
     * converted with dpToPx where used; angles are degrees clockwise from 3 o'clock, as Canvas
     * uses.
     */
    protected float margin = 10;
    protected float textSize = 10f;

    protected int arcInset = 5;
    /**
     * Start of the arc. onMeasure derives sweepAngle from it so the arc is mirror-symmetric about
     * the vertical axis: a start of 150 gives a sweep of 240, ending at 30 degrees.
     */
    protected int startAngle = 150;
    protected int sweepAngle = 0;
    /**
     * Percentage from 0 to 100 used by drawTicks; each 25 points move one entry along
     * progressColors.
     */
    protected int progress = 0;
    protected int trackColor = 0x26ffffff;
    protected int tickColor = 0x3f000000;
    protected int tickInset = 5;
    protected int tickLength = 10;
    protected int tickStrokeWidth = 1;
    /**
     * Milliseconds between animation steps.
     */
    protected int animationDelay = 100;

    protected int[] progressColors = new int[]{-1464804, -530162, -6559228, -15540046, -11731458};

    protected RectF bounds = new RectF();
    protected float diameter;

    private Paint arcPaint = new Paint();
    private Paint tickPaint = new Paint();
    protected Paint progressPaint = new Paint();
    private Paint textPaint = new Paint();
    protected float radius;
    protected int viewWidth;
    protected int viewHeight;
    private int animatedProgress = 0;
    private int targetProgress = 0;
    /**
     * Runs on the main looper, so invalidate is called on the UI thread. Each message 1 adds 2 to
     * animatedProgress, clamps it at targetProgress and reschedules itself until they match; a
     * target of 5 from 0 goes 2, 4, 5 over three steps. When already at or above the target it
     * only redraws.
     */
    private Handler animationHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (animatedProgress < targetProgress) {
                    animatedProgress += 2;
                    animatedProgress = animatedProgress > targetProgress ? targetProgress : animatedProgress;
                    progress = animatedProgress;
                    animationHandler.sendEmptyMessageDelayed(1, animationDelay);
                }
                invalidate();
            }
        }
    };

    public CycleHotView(Context context) {
        super(context);
    }

    public CycleHotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CycleHotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws the track arc, then end-cap ticks arcInset long at the start angle and at its mirror.
     * 180 - startAngle for starts in 90-180, and 540 - startAngle for 180-270, are exactly where
     * the arc ends, for example 30 for a start of 150. Other start angles get only the start tick.
     */
    private void drawArc(Canvas canvas) {
        arcPaint.setColor(trackColor);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(2);
        canvas.drawArc(bounds, startAngle, sweepAngle, false, arcPaint);

        float inRadius = radius;
        float outRadius = radius - dpToPx(getContext(), arcInset);
        drawTick(canvas, arcPaint, startAngle, inRadius, outRadius);
        if (startAngle > 90 && startAngle < 180) {
            drawTick(canvas, arcPaint, 180 - startAngle, inRadius, outRadius);
        } else if (startAngle > 180 && startAngle < 270) {
            drawTick(canvas, arcPaint, 540 - startAngle, inRadius, outRadius);
        }
    }

    /**
     * Base ticks run every 2 degrees from 5 past the start to 3 before the end, each tickLength
     * long inside a tickInset gap from the circle. With start 150 and sweep 240 that is 155, 157
     * up to 385, 116 ticks, with i ending at 387.
     */
    private void drawTicks(Canvas canvas) {
        tickPaint.setColor(tickColor);
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(dpToPx(getContext(), tickStrokeWidth));
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(dpToPx(getContext(), tickStrokeWidth));
        float outRadius = radius - dpToPx(getContext(), tickInset);
        float inRadius = outRadius - dpToPx(getContext(), tickLength);
        // curProgress is the angle the progress reaches; integer division floors it.
        int finalProgress = startAngle + 5 + sweepAngle - 8;
        int curProgress = startAngle + 5 + sweepAngle * progress / 100;

        // A solid color is picked by quarter, so progress 50 gives index 2. With no color table or
        // zero progress, the paint uses the sweep gradient instead.
        if (progressColors != null && progress > 0) {
            int colorIndex = progress / 25;
            if (colorIndex > progressColors.length) {
                colorIndex = progressColors.length;
            }
            progressPaint.setShader(null);
            progressPaint.setColor(progressColors[colorIndex]);
        } else {
            progressPaint.setShader(createSweepGradient());
        }

        boolean drawText = false;
        int i = startAngle + 5;
        while (i < finalProgress) {
            drawTick(canvas, tickPaint, i, outRadius, inRadius);
            if (i < curProgress) {
                // sp turns the tick angle back into a truncated percentage of the sweep. For
                // progress 50 with sweep 240, tick 271 gives 50 and gets the label, and tick 273
                // gives 51 and stays unfilled.
                int sp = (int) ((i - startAngle) * 100f / sweepAngle);
                if (sp <= progress) {
                    drawTick(canvas, progressPaint, i, outRadius, inRadius);
                    if (sp == progress) {
                        drawPercentText(canvas, i, sp);
                        drawText = true;
                    }
                }
            }
            // Makes i land exactly on finalProgress when one degree remains, which ends the loop;
            // i then marks the end of the tick range for the fallback label.
            if (i + 1 == finalProgress) {
                i ++;
            } else {
                i += 2;
            }
        }
        // When no tick matched the progress exactly, the label goes at the end of the tick range.
        if (!drawText && progress > 0) {
            drawPercentText(canvas, i, progress);
        }
    }

    /**
     * Draws a radial line at the given angle between two distances from the circle's center. Each
     * quadrant branch works out to x = cx + r·cos θ and y = cy + r·sin θ, with y growing downward.
     * Angles are reduced mod 360, but a negative angle matches no branch and draws nothing.
     * Endpoints are truncated to whole pixels.
     */
    private void drawTick(Canvas canvas, Paint paint, int degrees, float inRadius, float outRadius) {
        degrees = degrees % 360;
        if (degrees >= 90 && degrees < 180) {
            double radians = (degrees - 90) * (Math.PI / 180);
            float cos = (float) Math.sin(radians);
            float sin = (float) Math.cos(radians);
            canvas.drawLine((int) (bounds.left + radius - cos * inRadius), (int) (bounds.top + radius + sin * inRadius), (int) (bounds.left + radius - cos * outRadius), (int) (bounds.top + radius + sin * outRadius), paint);
        } else if (degrees >= 0 && degrees < 90) {
            double radians = degrees * (Math.PI / 180);
            float sin = (float) Math.sin(radians);
            float cos = (float) Math.cos(radians);
            canvas.drawLine((int) (bounds.left + radius + cos * inRadius), (int) (bounds.top + radius + sin * inRadius), (int) (bounds.left + radius + cos * outRadius), (int) (bounds.top + radius + sin * outRadius), paint);
        } else if (degrees >= 180 && degrees < 270) {
            double radians = (degrees - 180) * (Math.PI / 180);
            float sin = (float) Math.sin(radians);
            float cos = (float) Math.cos(radians);
            canvas.drawLine((int) (bounds.left + radius - cos * inRadius), (int) (bounds.top + radius - sin * inRadius), (int) (bounds.left + radius - cos * outRadius), (int) (bounds.top + radius - sin * outRadius), paint);
        } else if (degrees >= 270 && degrees < 360) {
            double radians = (degrees - 270) * (Math.PI / 180);
            float sin = (float) Math.sin(radians);
            float cos = (float) Math.cos(radians);
            canvas.drawLine((int) (bounds.left + radius + sin * inRadius), (int) (bounds.top + radius - cos * inRadius), (int) (bounds.left + radius + sin * outRadius), (int) (bounds.top + radius - cos * outRadius), paint);
        }
    }

    /**
     * Puts text such as "50%" at the point on the outer circle at that angle. On the left half (90
     * to 270 degrees) it shifts left by its own width so it extends outward, away from the circle;
     * the y value is the text baseline.
     */
    private void drawPercentText(Canvas canvas, int degrees, int progress) {
        int size = dpToPx(getContext(), textSize);
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(size);
        String percentText = String.format("%d%%", progress);
        float textWidth = textPaint.measureText(percentText);
        degrees = degrees % 360;
        if (degrees >= 90 && degrees < 180) {
            double radians = (degrees - 90) * (Math.PI / 180);
            float cos = (float) Math.sin(radians);
            float sin = (float) Math.cos(radians);
            canvas.drawText(percentText, (int) (bounds.left + radius - cos * radius - textWidth), (int) (bounds.top + radius + sin * radius), textPaint);
        } else if (degrees >= 0 && degrees < 90) {
            double radians = degrees * (Math.PI / 180);
            float sin = (float) Math.sin(radians);
            float cos = (float) Math.cos(radians);
            canvas.drawText(percentText, (int) (bounds.left + radius + cos * radius), (int) (bounds.top + radius + sin * radius), textPaint);
        } else if (degrees >= 180 && degrees < 270) {
            double radians = (degrees - 180) * (Math.PI / 180);
            float sin = (float) Math.sin(radians);
            float cos = (float) Math.cos(radians);
            canvas.drawText(percentText, (int) (bounds.left + radius - cos * radius - textWidth), (int) (bounds.top + radius - sin * radius), textPaint);
        } else if (degrees >= 270 && degrees < 360) {
            double radians = (degrees - 270) * (Math.PI / 180);
            float sin = (float) Math.sin(radians);
            float cos = (float) Math.cos(radians);
            canvas.drawText(percentText, (int) (bounds.left + radius + sin * radius), (int) (bounds.top + radius - cos * radius), textPaint);
        }
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Gradient centered on the circle; the position array gives each color's stop as a fraction of
     * one turn starting at 3 o'clock.
     */
    protected SweepGradient createSweepGradient() {
        int[] colors = new int[]{-11731458, -1464804, -1464804, -530162, -6559228, -15540046, -11731458};
        return new SweepGradient(bounds.left + (bounds.right - bounds.left) / 2f, bounds.top + (bounds.bottom - bounds.top) / 2f, colors, new float[]{0, 0.2f, 0.3f, 0.5f, 0.7f, 0.8f, 1});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Adds anti-aliasing and bitmap filtering to every paint drawn on this canvas.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        drawArc(canvas);
        drawTicks(canvas);
        // Hook drawn last, on top of the gauge.
        onDrawExtra(canvas);
    }

    protected void onDrawExtra(Canvas canvas) {}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured size follows the default rules; the rest of this method only works out the
        // circle geometry that onDraw uses.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        viewHeight = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        int padding = dpToPx(getContext(), margin);
        // Padding is at least textSize + 3 dp, so the percentage label has room around the circle.
        if (margin == 0 || margin < textSize + 3) {
            padding = dpToPx(getContext(), textSize + 3);
        }
        int statusBarHeight = dpToPx(getContext(), margin);
        // In a wide view the height limits the circle, otherwise the width.
        if (viewWidth > viewHeight) {
            diameter = viewHeight - (statusBarHeight + padding);
        } else {
            diameter = viewWidth - padding * 2;
        }
        float radius = diameter / 2f;
        // Fits the arc, not the full circle, into the available length. An arc starting at 150
        // reaches sin 30 = 0.5 radius below the center, so its height is 1.5 r and r = available /
        // 1.5. At density 1 in a 400 × 300 view: padding 13, statusBarHeight 10, available 277, r
        // 184.67, full diameter 369.33.
        if (startAngle > 90 && startAngle <= 180) {
            radius = (float) (diameter / (1 + Math.sin((180 - startAngle) * (Math.PI / 180))));
        } else if (startAngle > 180 && startAngle < 270) {
            radius = (float) (diameter / (1 - Math.sin((startAngle - 180) * (Math.PI / 180))));
        }
        diameter = radius * 2;
        // Caps the full diameter by the other dimension less padding.
        if (viewWidth > viewHeight) {
            if (diameter > viewWidth - padding * 2) {
                diameter = viewWidth - padding * 2;
            }
        } else if (diameter > viewHeight - padding * 2) {
            diameter = viewHeight - (statusBarHeight + padding);
        }
        // Moves the circle down so its top sits about (statusBarHeight + padding) / 2 below the
        // view's top, letting the open bottom pass below. In the example, diffH is (int)(184.67 -
        // 138) = 46, so the top goes from -34.67 to 11.33 and the lowest arc point is at 288.3,
        // inside the 300 height.
        int diffH = (int) (diameter / 2f - (viewHeight - (statusBarHeight + padding)) / 2);
        if (diffH < 0) {
            diffH = 0;
        }
        bounds.left = (viewWidth - diameter) / 2f;
        bounds.top = (viewHeight - diameter) / 2f;
        bounds.right = bounds.left + diameter;
        bounds.bottom = bounds.top + diameter;
        bounds.offset(0, diffH);

        // Both non-default branches give 540 - 2 × startAngle, so the arc ends at the start's
        // mirror angle; a start of 150 gives a sweep of 240.
        if (startAngle > 90 && startAngle <= 180) {
            sweepAngle = 360 - startAngle + (180 - startAngle);
        } else if (startAngle > 180 && startAngle < 270) {
            sweepAngle = 360 - startAngle - (startAngle - 180);
        } else {
            sweepAngle = 360 - startAngle;
        }

        // The radius field uses the capped diameter, not the local fitted radius.
        this.radius = diameter / 2f;
    }
}
