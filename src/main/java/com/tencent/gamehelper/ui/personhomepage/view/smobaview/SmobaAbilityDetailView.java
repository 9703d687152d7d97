/*
 * Draws a radar chart made of a nested-polygon grid with spokes, a value text and label at each
 * outer vertex, and a filled polygon whose vertices sit at each value's share of the radius.
 * onDraw does nothing until labels, values and valueTexts are all non-null. It then derives stroke
 * width, spacing, the radius and a downward center shift from screen density and the first label's
 * measured height. It calls drawGrid, drawLabels and drawDataPolygon in that order, so the data
 * polygon paints over the grid. The paints, text sizes, spacing and rotationDegrees are static, so
 * every instance shares them.
 */
package com.tencent.gamehelper.ui.personhomepage.view.smobaview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import bili.DensityUtil;

/**
 * 能力雷达图.
 */
public class SmobaAbilityDetailView extends View {
    /**
     * These are parallel arrays indexed by spoke. valueTexts needs at least as many entries as
     * labels, and values are on the 0 to 100 scale that computePolygonPoints divides by.
     */
    private String[] labels;
    private float[] values;
    private String[] valueTexts;
    private float strokeWidth;
    private static int rotationDegrees = 0;

    private static float labelTextSize = 10f;
    private static float valueTextSize = 12f;
    private static float spacing = 0; //px
    private static final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Moves the chart center below the view's middle by the first label's text height. onDraw sets
     * it before any geometry helper reads it.
     */
    private float topOffset = 0;
    static {

        gridPaint.setColor(0xFFEE6049);
        gridPaint.setStyle(Paint.Style.STROKE);
    }

    private static final TextPaint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    static {
        labelPaint.setColor(0xFF9A9A9A);
    }

    private static final TextPaint valuePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

    static {
        valuePaint.setColor(0xFF494949);
        valuePaint.setFakeBoldText(true);
    }

    private static float dipToPx(Context context, float dipValue) {
        return DensityUtil.dipToPx(context, dipValue);
    }

    public SmobaAbilityDetailView(Context context) {
        super(context);
    }

    public SmobaAbilityDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmobaAbilityDetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs at least five labels, because the fill gradient reads the fifth outer vertex. The same
     * path is drawn twice, first as an outline and then as a gradient fill.
     */
    private void drawDataPolygon(float radius, Canvas canvas) {
        float[][] pots = new float[labels.length][2];
        this.computePolygonPoints(radius, pots);

        Path path = new Path();
        for (int i = 0; i < labels.length; i++) {
            if (i == 0) {
                path.moveTo(pots[i][0], pots[i][1]);
            } else {
                path.lineTo(pots[i][0], pots[i][1]);
            }
        }
        path.close();
        int arbgColor = 0xFFE8C489;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(arbgColor);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);

        // 填充图形
        arbgColor = 0xD9C88C51;
        paint.setColor(arbgColor);
        paint.setStyle(Paint.Style.FILL);

        // The gradient runs from outer vertex 4 to a point at vertex 1's y, midway in x between
        // vertices 1 and 2. With six labels and no extra rotation, that runs from the upper-left
        // vertex toward the lower right.
        float[] points = buildVertices(radius);
        float sx = points[8];
        float sy = points[9];
        float ex = (points[2] + points[4]) / 2F;
        float ey = points[3];
        Shader shader = new LinearGradient(sx, sy, ex, ey, new int[] { 0xD9E8C489, 0xD9C88C51 }, null, Shader.TileMode.REPEAT);
        paint.setShader(shader);
        canvas.drawPath(path, paint);
    }

    /**
     * 计算多边形每个顶点的坐标值，用数组保存，这样可以用于自定义绘图
     */
    private void computePolygonPoints(double radius, float[][] pots) {
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F + topOffset;
        Matrix matrix = new Matrix();
        float rotation = 360F / labels.length;
        // The matrix starts with rotationDegrees and gains one 360/n step before each vertex is
        // mapped. So vertex i lies (i + 1) steps clockwise from straight up: with six labels,
        // vertex 0 is at 60 degrees and vertex 5 is at the top. The grid, spoke and vertex helpers
        // all use this scheme.
        matrix.postRotate(rotationDegrees, cx, cy);

        float[] ratios = values;

        // When more than one value is at most 2, it uses a copy with every value raised by 5, so
        // {0, 1, 50} gives {5, 6, 55}. A single small value is drawn unchanged.
        int pendingAnimationCount = 0;
        for (int i = 0; i < labels.length; i++) {
            if (values[i] <= 2) {
                pendingAnimationCount++;
            }
        }
        if (pendingAnimationCount > 1) {
            ratios = new float[labels.length];
            for (int i = 0; i < labels.length; i++) {
                ratios[i] = values[i] + 5;
            }
        }
        for (int i = 0; i < labels.length; i++) {
            // The ratio is capped at 1, so a value above 100 stops on the outer ring, while 55
            // sits at 0.55 of the radius.
            float ratio = ratios[i] / 100;
            if (ratio > 1) ratio = 1;
            float xy[] = new float[] { cx, (float) (cy - ratio * radius) };
            matrix.postRotate(rotation, cx, cy);
            matrix.mapPoints(xy);
            pots[i][0] = xy[0];
            pots[i][1] = xy[1];
        }
    }

    private void drawLabels(float radius, Canvas canvas) {
        float[] points = buildVertices(radius);
        final int vgap = (int) dipToPx(getContext(), 5);
        double angle = Math.toRadians(360F / labels.length);
        // Sets the value paint to a dip-based size here, replacing the sp-based size that onDraw
        // used when measuring.
        valuePaint.setTextSize(dipToPx(getContext(), valueTextSize));
        labelPaint.setTextSize(dipToPx(getContext(), labelTextSize));
        for (int i = 0; i < labels.length; i++) {
            Rect rect = new Rect();
            labelPaint.getTextBounds(labels[i], 0, labels[i].length(), rect);
            // Shifts the bounds to start at 0,0 so that width() and height() give the label's
            // size.
            rect.right = rect.right - rect.left;
            rect.bottom = rect.bottom - rect.top;
            rect.top = 0;
            rect.left = 0;
            int point = i * 2;
            float x = points[point];
            float y = points[point + 1];
            double cos = Math.sin(angle);
            double sin = Math.cos(angle);
            // Indexes 0 to 5 each get their own nudge by spacing or by the label size. Any index
            // from 6 up is drawn at the vertex itself.
            switch (i) {
                case 0:
                    x = x + spacing;
                    break;
                case 1:
                    y = (float) (y + spacing * sin) + rect.height();
                    break;
                case 2:
                    x = x - rect.width() - spacing;
                    y = (float) (y + spacing * sin) + rect.height();
                    break;
                case 3:
                    x = x - rect.width() - spacing;
                    break;
                case 4:
                    x = x - rect.width() / 2F;
                    y -= rect.height();
                    break;
                case 5:
                    x = (float) (x + spacing * cos);
                    y -= spacing;
                    break;
            }
            String value = valueTexts[i];
            Rect valueRect = new Rect();
            valuePaint.getTextBounds(value, 0, value.length(), valueRect);
            // offsetX centers the value over the label. offsetY is half of the value height plus
            // the 5dp gap, placing the value baseline that far above y and the label baseline that
            // far below.
            float offsetX = (rect.width() - valueRect.width()) / 2F;
            float offsetY = (valueRect.height() + vgap) / 2F;
            canvas.drawText(value, x + offsetX, y - offsetY, valuePaint);
            canvas.drawText(labels[i], x, y + offsetY, labelPaint);
        }
    }

    /**
     * 绘制背景网格
     */
    private void drawGrid(float radius, Canvas canvas) {
        // Draws rings at the full, three-quarter and half radius, with none at one quarter. Spokes
        // of 1.5dp then join the center to each outer vertex.
        float gap = radius / 4;
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 3; i > 0; i--) {
            Path path = buildGridPath((i + 1) * gap);
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(dipToPx(getContext(), 1));
            p.setColor(0xF4DDDDDD);
            canvas.drawPath(path, p);
        }
        // 绘制从中心出来的线
        float[] linePoints = buildAxisLines(radius);
        Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(dipToPx(getContext(), 1.5f));
        linePaint.setColor(0xF4DDDDDD);
        linePaint.setStyle(Paint.Style.STROKE);
        canvas.drawLines(linePoints, linePaint);
    }

    /**
     * 生成多边形path
     */
    private Path buildGridPath(float radius) {
        Path path = new Path();
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F + topOffset;
        Matrix matrix = new Matrix();
        float rotation = 360F / labels.length;
        matrix.postRotate(rotationDegrees, cx, cy);
        for (int i = 0; i < labels.length; i++) {
            float[] xy = new float[] { cx, cy - radius };
            matrix.postRotate(rotation, cx, cy);
            matrix.mapPoints(xy);
            if (i == 0) {
                path.moveTo(xy[0], xy[1]);
            } else {
                path.lineTo(xy[0], xy[1]);
            }
        }
        path.close();
        return path;
    }

    /**
     * 辅助方法：方法返回画从中心到边界的线的Array
     */
    private float[] buildAxisLines(float radius) {
        // Stores four floats per spoke, center then outer vertex, which are the start and end
        // pairs that drawLines expects.
        float[] points = new float[labels.length * 4];
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F + topOffset;
        Matrix matrix = new Matrix();
        float rotation = 360F / labels.length;
        matrix.postRotate(rotationDegrees, cx, cy);
        for (int i = 0; i < labels.length; i++) {
            float[] xy = new float[] { cx, cy - radius };
            matrix.postRotate(rotation, cx, cy);
            matrix.mapPoints(xy);
            points[i * 4] = cx;
            points[i * 4 + 1] = cy;
            points[i * 4 + 2] = xy[0];
            points[i * 4 + 3] = xy[1];
        }
        return points;
    }

    private float[] buildVertices(float radius) {
        float[] points = new float[labels.length * 2];
        float cx = getWidth() / 2F;
        float cy = getHeight() / 2F + topOffset;
        Matrix matrix = new Matrix();
        float rotation = 360F / labels.length;
        matrix.postRotate(rotationDegrees, cx, cy);
        for (int i = 0; i < labels.length; i++) {
            float[] xy = new float[] { cx, cy - radius };
            matrix.postRotate(rotation, cx, cy);
            matrix.mapPoints(xy);
            points[i * 2] = xy[0];
            points[i * 2 + 1] = xy[1];
        }
        return points;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (labels == null || values == null || valueTexts == null) {
            return;
        }
        Context ctx = getContext();
        strokeWidth = 1.5f * ctx.getResources().getDisplayMetrics().density;
        spacing = 10f * ctx.getResources().getDisplayMetrics().density;
        float valueSize = valueTextSize * ctx.getResources().getDisplayMetrics().scaledDensity;
        Rect preRect = new Rect();
        valuePaint.setTextSize(valueSize);
        valuePaint.getTextBounds(labels[0], 0, labels[0].length(), preRect);
        // Leaves room for two rows of text height plus value size. With a height of 300, a text
        // height of 20 and a value size of 24, the radius is (300 - 88) / 2 = 106.
        float radius = (getHeight() - ((preRect.height() + valueSize) * 2)) / 2;
        topOffset = preRect.height();
        drawGrid(radius, canvas);
        drawLabels(radius, canvas);
        // When values is shorter than labels, only the polygon is skipped; the grid and labels
        // still draw.
        if (values != null && values.length >= labels.length) drawDataPolygon(radius, canvas);
    }
}
