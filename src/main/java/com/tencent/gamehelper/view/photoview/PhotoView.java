package com.tencent.gamehelper.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

import bili.ImageLoadOptions;
import bili.ImageViewLoader;

/**
 * Shows one picture fitted to the view. It can be pinched or double-tapped to zoom (1x to 4x),
 * dragged while zoomed and turned with two fingers; a single tap is a click. Pictures come from
 * an ImgUri: its image, or its original image when asked for.
 */
public class PhotoView extends AppCompatImageView implements RotateGestureDetector.RotateListener {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    private final Matrix baseMatrix = new Matrix();
    private final Matrix userMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private final RotateGestureDetector rotateDetector;
    private boolean zoomEnabled = true;
    private float scale = 1f;
    private float rotation;
    private ImgUri imgUri;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (zoomEnabled) {
                    zoomBy((scale > MIN_SCALE ? MIN_SCALE : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (scale <= MIN_SCALE) {
                    return false;
                }
                userMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
        rotateDetector = new RotateGestureDetector(this);
    }

    /** Lets the picture be zoomed. */
    public void enableZoom() {
        zoomEnabled = true;
    }

    /** Lets the picture be zoomed, starting from the fitted picture. */
    public void initZoom() {
        enableZoom();
        reset();
    }

    /** Clears the picture for a new page. */
    public void prepare() {
        imgUri = null;
        setImageDrawable(null);
    }

    /** Back to the fitted picture: no zoom, drag or turn. */
    public void reset() {
        userMatrix.reset();
        scale = 1f;
        rotation = 0f;
        applyMatrix();
    }

    public void resetState() {
        reset();
    }

    /** Turns the picture back upright around the view's centre, keeping the zoom. */
    public void resetRotation() {
        userMatrix.postRotate(-rotation, getWidth() / 2f, getHeight() / 2f);
        rotation = 0f;
        applyMatrix();
    }

    public ImgUri getImgUri() {
        return imgUri;
    }

    public void setImgUri(ImgUri imgUri) {
        loadImage(imgUri);
    }

    public void showImage(ImgUri imgUri) {
        loadImage(imgUri);
    }

    public void loadImage(ImgUri imgUri) {
        loadImage(imgUri, false, null);
    }

    /** Loads imgUri's image, or its original image when original is set and it has one. */
    public void loadImage(ImgUri imgUri, boolean original, ImageLoadOptions options) {
        this.imgUri = imgUri;
        if (imgUri == null) {
            setImageDrawable(null);
            return;
        }
        String url = original && !TextUtils.isEmpty(imgUri.originalImage) ? imgUri.originalImage : imgUri.image;
        ImageViewLoader.load(url, this, options);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        if (scaleDetector != null) {
            updateBaseMatrix();
            reset();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBaseMatrix();
        applyMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoomEnabled) {
            scaleDetector.onTouchEvent(event);
        }
        rotateDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void onRotate(float degree, float focusX, float focusY) {
        rotation += degree;
        userMatrix.postRotate(degree, focusX, focusY);
        applyMatrix();
    }

    @Override
    public void onRotationBegin() {
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public void onRotationEnd() {
        getParent().requestDisallowInterceptTouchEvent(false);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        userMatrix.postScale(target / scale, target / scale, focusX, focusY);
        scale = target;
        if (target <= MIN_SCALE) {
            userMatrix.reset();
            userMatrix.postRotate(rotation, getWidth() / 2f, getHeight() / 2f);
        }
        applyMatrix();
    }

    /** Fits the drawable into the view, centred, keeping its aspect ratio. */
    private void updateBaseMatrix() {
        Drawable drawable = getDrawable();
        baseMatrix.reset();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF dst = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
    }

    private void applyMatrix() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(userMatrix);
        setImageMatrix(drawMatrix);
    }
}
