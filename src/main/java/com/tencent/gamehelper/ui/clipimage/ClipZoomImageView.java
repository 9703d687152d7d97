/*
 * Displays a drawable in matrix mode behind a clip box inset by the horizontal and vertical
 * padding, lets the user pan and pinch-zoom it, and crops the box out as a bitmap. On the first
 * global layout that has a drawable, onGlobalLayout picks a base scale large enough for the image
 * to cover the box and centres the image; baseScale, doubleTapScale and viewMaxScale all derive
 * from that scale. Touch events go first to the double-tap detector, which starts an animated
 * ZoomRunnable, then to the scale detector and the drag logic in onTouch. Each matrix change
 * passes through fixTranslation before setImageMatrix, so no gap opens inside the box. Padding and
 * clip shape must be set before that first layout.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.tencent.common.log.TLog;

public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    private GestureDetector gestureDetector;
    /**
     * True while a ZoomRunnable is animating; further double taps are ignored until it finishes.
     */
    private boolean zooming;
    private boolean isDragging;
    private float lastTouchX;
    private float lastTouchY;
    private int touchSlop;
    /**
     * maxScale is static, so the value onGlobalLayout writes there is shared by every instance.
     * Each view zooms by its own viewMaxScale.
     */
    private float doubleTapScale = 2.0f;
    /**
     * Minimum zoom; onGlobalLayout sets it to the scale at which the image first covers the clip
     * box.
     */
    private float baseScale = 1.0f;
    public static float maxScale = 4.0f;
    private float viewMaxScale = 4.0f;
    /**
     * Cleared after the first onGlobalLayout that has a drawable, so the base fit is computed and
     * applied to imageMatrix once.
     */
    private boolean needsLayout = true;
    private int horizontalPadding;
    private int verticalPadding;
    private final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    private final Matrix imageMatrix = new Matrix();

    /**
     * 0 selects the square box, whose side is the width less both horizontal paddings; 1 and 2
     * select the rectangle inset by both paddings. Any other value leaves the base scale at 1 and
     * skips vertical edge clamping.
     */
    private int clipShape;

    public ClipZoomImageView(Context context) {
        this(context, null);
    }

    public ClipZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zooming) {
                    return true;
                }
                float touchX = e.getX();
                float touchY = e.getY();
                // Below the double-tap zoom, animate up to it around the tap point; at or above
                // it, animate back down to baseScale.
                if (getCurrentScale() < doubleTapScale) {
                    postDelayed(new ZoomRunnable(doubleTapScale, touchX, touchY), 16);
                    zooming = true;
                } else {
                    postDelayed(new ZoomRunnable(baseScale, touchX, touchY), 16);
                    zooming = true;
                }
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    /**
     * Zooms in 7% multiplicative steps and reposts itself every 16 ms until it reaches or passes
     * targetScale. It then applies one correcting scale so it lands exactly on the target. Example
     * from 1.0 to 2.0: 1.07^10 is about 1.967, so the eleventh step reaches about 2.105, and the
     * final factor 2/2.105 brings it back to 2.0.
     */
    private class ZoomRunnable implements Runnable {

        private float targetScale;
        private float pivotX;
        private float pivotY;
        private float scaleStep;

        public ZoomRunnable(float targetScale, float pivotX, float pivotY) {
            this.targetScale = targetScale;
            this.pivotX = pivotX;
            this.pivotY = pivotY;
            // The direction is fixed here, from the scale at construction time.
            if (getCurrentScale() < targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 1.0f - 0.07f;
            }
        }

        public void run() {
            imageMatrix.postScale(scaleStep, scaleStep, pivotX, pivotY);
            fixTranslation();
            setImageMatrix(imageMatrix);
            float currentScale = getCurrentScale();
            // Keep stepping only while still short of the target in the chosen direction.
            if ((scaleStep > 1.0f && currentScale < targetScale)
                    || (scaleStep < 1.0f && targetScale < currentScale)) {
                ClipZoomImageView.this.postDelayed(this, 16);
            } else {
                float deltaScale = targetScale / currentScale;
                imageMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);
                fixTranslation();
                setImageMatrix(imageMatrix);
                zooming = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers for layout passes so the initial fit can run once the view has a size and a
        // drawable.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if (!needsLayout) {
            return;
        }
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        // 控件的宽度
        int width = getWidth();
        // 控件的高度
        int height = getHeight();
        // 图片的宽度
        int dw = d.getIntrinsicWidth();
        // 图片的高度
        int dh = d.getIntrinsicHeight();
        // 裁剪框宽度
        int clipWidth = getWidth() - 2 * horizontalPadding;
        // 裁剪框高度
        int clipHeight = getHeight() - 2 * verticalPadding;

        // Stays 1.0 when no branch below applies, for example when a side equals the box size
        // exactly.
        float scale = 1.0f;
        // 方形裁剪：裁剪框边长为 clipWidth
        if (clipShape == 0) {
            // The first block fits to one side; the second block then overrides it for any side
            // smaller than the box. Example with a 1000-px square box and a 2000x500 image: both
            // blocks pick 1000/500 = 2.0, giving a 4000x1000 image that covers the box.
            if (dw > clipWidth && dh < clipWidth) {
                scale = (clipWidth * 1.0f) / dh;
            } else if (dh > clipWidth && dw < clipWidth) {
                scale = (clipWidth * 1.0f) / dw;
            } else if (dw > clipWidth && dh > clipWidth) {
                scale = Math.max((clipWidth * 1.0f) / dw, (clipWidth * 1.0f) / dh);
            }

            // 图片有一边小于裁剪框时，放大到能覆盖裁剪框
            if (dw < clipWidth && dh > clipWidth) {
                scale = (clipWidth * 1.0f) / dw;
            } else if (dh < clipWidth && dw > clipWidth) {
                scale = (clipWidth * 1.0f) / dh;
            } else if (dw < clipWidth && dh < clipWidth) {
                scale = Math.max((clipWidth * 1.0f) / dw, (clipWidth * 1.0f) / dh);
            }
        } else if (clipShape == 1 || clipShape == 2) {
            // 矩形裁剪
            if ((dw > clipWidth && dh < clipHeight)) {
                scale = (clipHeight * 1.0f) / dh;
            } else if ((dh > clipHeight && dw < clipWidth)) {
                scale = (clipWidth * 1.0f) / dw;
            } else if(dw > clipWidth && dh > clipHeight) {
                scale = Math.max((clipWidth * 1.0f) / dw, (clipHeight * 1.0f) / dh);
            }

            // 图片有一边小于裁剪框时，放大到能覆盖裁剪框
            if (dw < clipWidth && dh > clipHeight) {
                scale = (clipWidth * 1.0f) / dw;
            } else if (dh < clipHeight && dw > clipWidth) {
                scale = (clipHeight * 1.0f) / dh;
            } else if (dw < clipWidth && dh < clipHeight) {
                scale = Math.max((clipWidth * 1.0f) / dw, (clipHeight * 1.0f) / dh);
            }
        }
        // Double tap zooms to twice the base fit, and pinching zooms to at most four times it.
        baseScale = scale;
        doubleTapScale = scale * 2.0f;
        maxScale = scale * 4.0f;
        viewMaxScale = maxScale;
        // Centres the drawable using integer halves, then scales about the view centre so the
        // image stays centred.
        imageMatrix.postTranslate((width - dw) / 2, (height - dh) / 2);
        imageMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
        setImageMatrix(imageMatrix);
        needsLayout = false;
    }

    /** 获取当前图片的缩放值 */
    public final float getCurrentScale() {
        // Only the X scale is read; every postScale in this class uses equal X and Y factors, so
        // it stands for both axes.
        imageMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** 获取当前图片的矩形 */
    private RectF getImageRect() {
        // Maps the drawable's intrinsic bounds through imageMatrix to get its on-screen rectangle;
        // returns an empty rectangle when there is no drawable.
        Matrix matrix = imageMatrix;
        RectF rect = new RectF();
        Drawable d = getDrawable();
        if (null == d) {
            return rect;
        }
        rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        return rect;
    }

    /** 缩放或移动后进行边界控制 */
    private void fixTranslation() {
        // An axis is corrected only when the image spans at least the box on that axis (the 0.01
        // absorbs float rounding); a gap at either edge is then closed by moving that edge back to
        // the box edge. Only imageMatrix changes here, so callers still call setImageMatrix.
        RectF rect = getImageRect();
        float deltaX = 0;
        float deltaY = 0;
        int width = getWidth();
        int height = getHeight();
        // 边界检测，防止裁剪框内出现黑边
        if (rect.width() + 0.01 >= width - 2 * horizontalPadding) {
            if (rect.left > horizontalPadding) {
                deltaX = -rect.left + horizontalPadding;
            }
            if (rect.right < width - horizontalPadding) {
                deltaX = width - horizontalPadding - rect.right;
            }
        }
        if (clipShape == 0) {
            // The square box takes its vertical edges from getClipTop, not from verticalPadding.
            if (rect.height() + 0.01 >= height - getClipTop() * 2) {
                if (rect.top > getClipTop()) {
                    deltaY = -rect.top + getClipTop();
                }
                if (rect.bottom < height - getClipTop()) {
                    deltaY = height - getClipTop() - rect.bottom;
                }
            }
        } else if (clipShape == 1 || clipShape == 2) {
            if (rect.height() + 0.01 >= height - verticalPadding * 2) {
                if (rect.top > verticalPadding) {
                    deltaY = -rect.top + verticalPadding;
                }
                if (rect.bottom < height - verticalPadding) {
                    deltaY = height - verticalPadding - rect.bottom;
                }
            }
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /** 方形裁剪框的上边距 */
    private int getClipTop() {
        // Vertically centres a square whose side is the width minus both paddings. Example: a
        // 1080x1920 view with padding 40 gives side 1000 and top (1920 - 1000) / 2 = 460.
        return (getHeight() - (getWidth() - horizontalPadding * 2)) / 2;
    }

    @Override
    public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
        // Scales only when growing while below viewMaxScale or shrinking while above baseScale,
        // and clamps the factor so the result stays inside that range. Example: at 3.5 with factor
        // 1.2 and a limit of 4, the product 4.2 exceeds the limit, so the factor becomes 4/3.5,
        // about 1.143.
        float scale = getCurrentScale();
        float scaleFactor = scaleGestureDetector.getScaleFactor();
        if (getDrawable() == null) {
            return true;
        }
        // 缩放范围控制
        if ((scale < viewMaxScale && scaleFactor > 1.0f) || (scale > baseScale && scaleFactor < 1.0f)) {
            if (scaleFactor * scale < baseScale) {
                scaleFactor = baseScale / scale;
            }
            if (scaleFactor * scale > viewMaxScale) {
                scaleFactor = viewMaxScale / scale;
            }

            imageMatrix.postScale(scaleFactor, scaleFactor, scaleGestureDetector.getFocusX(),
                    scaleGestureDetector.getFocusY());
            fixTranslation();
            setImageMatrix(imageMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Returning true makes the detector deliver onScale calls for this gesture.
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {

    }

    /**
     * Compares the Euclidean distance with the system touch slop, so small finger jitter does not
     * start a drag.
     */
    private boolean isBeyondSlop(float dx, float dy) {
        double distance = Math.sqrt((dx * dx) + (dy * dy));
        return distance >= touchSlop;
    }

    /**
     * Cancels movement on any axis where the image is no larger than the clip box, then applies
     * the rest to imageMatrix; it always returns true.
     */
    private boolean isDraggable(float dx, float dy) {
        RectF rect = getImageRect();
        if (rect.width() <= getWidth() - horizontalPadding * 2) {
            dx = 0;
        }

        if (clipShape == 0) {
            if (rect.height() <= getHeight() - getClipTop() * 2) {
                dy = 0;
            }
        } else if (clipShape == 1 || clipShape == 2) {
            if (rect.height() <= getHeight() - verticalPadding * 2) {
                dy = 0;
            }
        }
        imageMatrix.postTranslate(dx, dy);
        return true;
    }

    /**
     * Pointer count of the previous event, used to detect fingers being added or lifted.
     */
    private int lastPointerCount;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // An event consumed as part of a double tap goes no further, so it is neither scaled nor
        // dragged.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        scaleDetector.onTouchEvent(event);

        float pointerX = 0;
        float pointerY = 0;
        // Drags follow the centroid of all pointers, so a two-finger pinch also pans.
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            pointerX += event.getX(i);
            pointerY += event.getY(i);
        }
        pointerX = pointerX / pointerCount;
        pointerY = pointerY / pointerCount;

        // Adding or lifting a finger makes the centroid jump, so the reference point is reset and
        // the slop test restarts; otherwise the image would move by that jump.
        if (pointerCount != lastPointerCount) {
            isDragging = false;
            lastTouchX = pointerX;
            lastTouchY = pointerY;
        }
        lastPointerCount = pointerCount;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float deltaX = pointerX - lastTouchX;
                float deltaY = pointerY - lastTouchY;
                if (!isDragging) {
                    isDragging = isBeyondSlop(deltaX, deltaY);
                }
                if (isDragging) {
                    if (getDrawable() != null) {
                        isDraggable(deltaX, deltaY);
                        fixTranslation();
                        setImageMatrix(imageMatrix);
                    }
                }
                lastTouchX = pointerX;
                lastTouchY = pointerY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Resetting to 0 makes the first event of the next gesture reset the reference
                // point.
                lastPointerCount = 0;
                break;
        }
        return true;
    }

    /**
     * 获取裁剪框内经过缩放和移动的图片
     *
     * @return 裁剪后的图片，内存不足时为 null
     */
    public Bitmap getClippedBitmap() {
        // 得到屏幕显示视图的快照
        Bitmap screenshotFrame = null;
        // Renders the whole view into an offscreen bitmap and falls back to ARGB_4444 when
        // ARGB_8888 runs out of memory; null is returned if both fail.
        try {
            screenshotFrame = Bitmap.createBitmap(getWidth(),
                    getHeight(),
                    Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                screenshotFrame = Bitmap.createBitmap(getWidth(),
                        getHeight(),
                        Bitmap.Config.ARGB_4444);
            } catch (OutOfMemoryError ee) {
                TLog.e("ClipZoomImageView", "actually, oom:" + ee.getStackTrace());
            }
        }
        if (screenshotFrame == null)
            return screenshotFrame;
        Canvas canvas = new Canvas(screenshotFrame);
        draw(canvas);
        // 得到用户选择的图片
        Bitmap resultBitmap = null;
        // Crops the clip box out of that frame using the same geometry as fixTranslation; for any
        // other clipShape the result stays null.
        if (clipShape == 0) {
            resultBitmap = Bitmap.createBitmap(screenshotFrame,
                    horizontalPadding,
                    getClipTop(),
                    getWidth() - 2 * horizontalPadding,
                    getWidth() - 2 * horizontalPadding);
        } else if (clipShape == 1 || clipShape == 2) {
            resultBitmap = Bitmap.createBitmap(screenshotFrame,
                    horizontalPadding,
                    verticalPadding,
                    getWidth() - 2 * horizontalPadding,
                    getHeight() - 2 * verticalPadding);
        }
        // The full-size frame is no longer needed once the crop has been made.
        if (screenshotFrame != null && !screenshotFrame.isRecycled()) {
            screenshotFrame.recycle();
        }
        return resultBitmap;
    }

    /**
     * These setters feed onGlobalLayout, fixTranslation and the crop; values set after the first
     * layout do not change the base fit.
     */
    public void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    public void setClipShape(int clipShape) {
        this.clipShape = clipShape;
    }

    public void setVerticalPadding(int verticalPadding) {
        this.verticalPadding = verticalPadding;
    }
}
