/*
 * Draws the crop overlay above the image: a translucent dark shade over the whole view with a
 * clear hole cut in it, outlined by a white stroke. Shape 0 cuts a circle and shapes 1 and 2 a
 * rectangle. The hole's size comes from the horizontal and vertical padding set by the parent.
 * onSizeChanged keeps an off-screen mask bitmap the size of the view, and onDraw repaints that
 * mask and copies it onto the canvas.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {
    /**
     * 水平方向与View的边距
     */
    private int horizontalPadding;
    /**
     * 垂直方向与View的边距
     */
    private int verticalPadding;
    /**
     * 裁剪框的宽度
     */
    private int clipWidth;
    /**
     * 裁剪框的高度
     */
    private int clipHeight;
    /**
     * 边框的颜色，默认为白色
     */
    private int borderColor = Color.parseColor("#FFFFFF");
    /**
     * 边框的宽度
     */
    private int borderWidth = 1;

    /**
     * 0 selects a circle and 1 or 2 a rectangle; any other value shades the whole view with no
     * hole.
     */
    private int shapeType = 0;

    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private Paint borderPaint;
    private Paint shadePaint;
    private Paint clearPaint;

    public ClipImageBorderView(Context context) {
        // Both shorter constructors chain to the three-argument one, where the paints are created.
        this(context, null);
    }

    public ClipImageBorderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setShapeType(int type) {
        this.shapeType = type;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }

    public ClipImageBorderView(Context context, AttributeSet attrs, int defStyleAttr) {
        // Field initializers have run by here, so borderWidth still holds 1 and is converted just
        // below from 1dp to pixels, e.g. 3px at density 3.
        super(context, attrs, defStyleAttr);

        // 将dp转化为px
        borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, borderWidth, getResources().getDisplayMetrics());

        shadePaint = new Paint();
        shadePaint.setColor(0x55000000);

        clearPaint = new Paint();
        clearPaint.setColor(0x00000000);
        // CLEAR mode makes the covered mask pixels fully transparent, so the hole removes the
        // shade instead of painting over it.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        clearPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算裁剪框的宽度
        clipWidth = getWidth() - horizontalPadding * 2;
        clipHeight = getHeight() - verticalPadding * 2;

        // The circle's size depends only on the horizontal padding: a 1080px view with 194px
        // padding gives a 692px clip width and a 346px radius; verticalPadding has no effect for
        // shape 0.
        int radius = clipWidth / 2;
        // The mask bitmap is reused between draws, so erasing first drops the previous hole and
        // border.
        maskBitmap.eraseColor(0x00000000);
        // 给画布涂上阴影
        maskCanvas.drawRect(0, 0, getWidth(), getHeight(), shadePaint);

        if (shapeType == 0) {
            // 在裁剪框的中心画圆
            maskCanvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, clearPaint);
            // A stroke is centred on its path, so radius plus borderWidth minus 1 places it mostly
            // outside the cleared circle.
            maskCanvas.drawCircle(getWidth() / 2, getHeight() / 2, radius + borderWidth - 1, borderPaint);
        } else if (shapeType == 1 || shapeType == 2) {
            maskCanvas.drawRect((getWidth() - clipWidth) / 2, (getHeight() - clipHeight) / 2, (getWidth() + clipWidth) / 2, (getHeight() + clipHeight) / 2, clearPaint);
            maskCanvas.drawRect((getWidth() - clipWidth) / 2, (getHeight() - clipHeight) / 2, (getWidth() + clipWidth) / 2, (getHeight() + clipHeight) / 2, borderPaint);
        }
        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        if (width != oldWidth || height != oldHeight) {
            // 兼容方案在onSizeChanged方法中创建一个和view一样大小的Bitmap
            try {
                // The mask is rebuilt only when the size changes, and onDraw erases and draws into
                // this bitmap and canvas.
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError error) {
                // 但是有可能为出现OOM 就不得不降低显示质量
                maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            }
            maskCanvas = new Canvas(maskBitmap);
        }
    }
}
