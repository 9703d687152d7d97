/*
 * Image view that zooms and pans its picture through an image matrix. setFrame fits the image to
 * the view and makes that scale the minimum. A double tap toggles between that minimum and
 * maxScale, two-finger moves scale about the view centre, and one-finger moves pan. Each change
 * goes through scaleAround or postTranslate and then clampToBounds, which closes gaps at the image
 * edges and centres any side smaller than the view. initView reruns on each new drawable so the
 * intrinsic size stays current.
 */
package com.tencent.gamehelper.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class ScaleImageView extends ImageView implements View.OnTouchListener {
	private Matrix matrix;
	private float fitScale;
	private float minScale;
	private float maxScale = 5.0f;
	private float lastSpan;
	private boolean scaling;
	private int lastX, lastY;
	private int viewWidth, viewHeight;
	private int imageWidth, imageHeight;

	/**
	 * Reused buffer that getMatrixValue fills on each read.
	 */
	private final float[] matrixValues = new float[9];
	private GestureDetector gestureDetector;
	private Context context;

	public ScaleImageView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public ScaleImageView(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		initView();
	}

	private float getViewDiagonal() {
		
		return (float) Math.sqrt(viewWidth * viewWidth + viewHeight
				* viewHeight);
	}

	private float getSpacing(float x, float x2, float y, float y2) {
		x -= x2;
		y -= y2;
		return (float) Math.sqrt(x * x + y * y);
	}

	private void initView() {
		setScaleType(ImageView.ScaleType.MATRIX);
		if (matrix == null) {
			matrix = new Matrix();
		}
		Drawable drawable = getDrawable();

		if (drawable != null) {
			imageWidth = drawable.getIntrinsicWidth();
			imageHeight = drawable.getIntrinsicHeight();
			setOnTouchListener(this);
		}

		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener(){
	        @Override
	        public boolean onDoubleTap(MotionEvent e) {
	         
	         onDoubleTapZoom((int)e.getX(), (int)e.getY());
		       
	         clampToBounds();
	         
	         return super.onDoubleTap(e);
	        }
            
		});
		
	}

	/**
	 * Example: an image 540 px wide in a 1080 px view with tx 0. The first check moves tx to 540,
	 * the second moves it back to 0, and the centring adds 270. A second call ends at 270 again.
	 */
	public void clampToBounds() {
		int width = (int) (imageWidth * getScale());
		int height = (int) (imageHeight * getScale());
		if (getTranslateX() < -(width - viewWidth)) {
			matrix.postTranslate(-(getTranslateX() + width - viewWidth), 0);
		}
		if (getTranslateX() > 0) {
			matrix.postTranslate(-getTranslateX(), 0);
		}
		if (getTranslateY() < -(height - viewHeight)) {
			matrix.postTranslate(0, -(getTranslateY() + height - viewHeight));
		}
		if (getTranslateY() > 0) {
			matrix.postTranslate(0, -getTranslateY());
		}
		if (width < viewWidth) {
			matrix.postTranslate((viewWidth - width) / 2, 0);
		}
		if (height < viewHeight) {
			matrix.postTranslate(0, (viewHeight - height) / 2);
		}
		setImageMatrix(matrix);
	}

	/**
	 * Index 0 is the X scale entry; every scale call here is uniform, so it also stands for Y.
	 */
	protected float getScale() {
		return getMatrixValue(matrix, 0);
	}

	public float getTranslateX() {
		return getMatrixValue(matrix, 2);
	}

	protected float getTranslateY() {
		return getMatrixValue(matrix, 5);
	}

	protected float getMatrixValue(Matrix matrix, int valueIndex) {
		matrix.getValues(matrixValues);
		return matrixValues[valueIndex];
	}

	/**
	 * Above the minimum by more than 0.1, the zoom returns to the minimum; otherwise it jumps to
	 * maxScale, e.g. from a minimum of 0.54 the factor is 5 / 0.54, about 9.26.
	 */
	protected void onDoubleTapZoom(int x, int y) {
		float factor;
		if(minScale!=getScale()&& getScale()-minScale>0.1f ){
			factor = minScale / getScale(); 
		}
		else{
			factor = maxScale / getScale();
		}
		scaleAround(factor, x, y);

	}

	/**
	 * Rejects any factor that would go below minScale, or above maxScale when enlarging. After
	 * scaling about the origin, the first shift keeps the view centre fixed, and the next two move
	 * the image by the touch point's offset from the centre times the factor.
	 */
	public void scaleAround(float factor, int x, int y) {
		if (getScale() * factor < this.minScale) {
			return;
		} else if (factor >= 1 && getScale() * factor > this.maxScale) {
			return;
		}
		matrix.postScale(factor, factor);
		matrix.postTranslate(-(viewWidth * factor - viewWidth) / 2,
				-(viewHeight * factor - viewHeight) / 2);
		matrix.postTranslate(-(x - (viewWidth / 2)) * factor, 0);
		matrix.postTranslate(0, -(y - (viewHeight / 2)) * factor);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Hands the event to ImageView's onTouchEvent rather than the override below; the override
		// still runs when this returns false.
		return super.onTouchEvent(event);

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gestureDetector.onTouchEvent(event)) {
			return true;
		}

		int pointerCount = event.getPointerCount();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
		case 0x105:
			// Two or more fingers record the starting finger distance; one finger records the pan
			// origin.
			if (pointerCount >= 2) {
				lastSpan = this.getSpacing(event.getX(0), event.getX(1),
						event.getY(0), event.getY(1));

				scaling = true;
			} else {
				lastX = (int) event.getX();
				lastY = (int) event.getY();
			}
		// Down events fall through to here with no break, and this has no effect on them: the span
		// equals lastSpan, so the factor is (1+0)^2 = 1, and the pan delta is 0.
		case MotionEvent.ACTION_MOVE:

			if (pointerCount >= 2 && scaling) {
				float span = this.getSpacing(event.getX(0), event.getX(1),
						event.getY(0), event.getY(1));
				// The change in finger distance, divided by the view diagonal, then applied
				// squared. In a 1080 x 1920 view (diagonal about 2203), spreading the fingers by
				// 110 px gives 0.05 and a factor of about 1.1025.
				float scale = (span - lastSpan) / this.getViewDiagonal();
				float factor = (1.0f + scale) * (1.0f + scale);
				lastSpan = span;
				this.scaleAround(factor, viewWidth / 2, viewHeight / 2);
				this.clampToBounds();
			} else if (!scaling) {
				// Delta is previous minus current, so the negated translate moves the image with
				// the finger.
				int deltaX = lastX - (int) event.getX();
				int deltaY = lastY - (int) event.getY();
				lastX = (int) event.getX();
				lastY = (int) event.getY();
				matrix.postTranslate(-deltaX, -deltaY);
				this.clampToBounds();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
		case 0x106:

			// On a pointer-up the count still includes the lifting finger, so scaling stays on,
			// and panning stays off, until the last finger lifts.
			if (event.getPointerCount() <= 1) {
				scaling = false;
			}
			break;
		}
		return true;
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		viewWidth = r - l;
		viewHeight = b - t;
		matrix.reset();

		int targetWidth = viewWidth;
		int targetHeight = viewHeight;

		int x = 0, y = 0;
		// Fits the width first and falls back to fitting the height when the scaled height would
		// overflow. For example, a 2000 x 1000 image in a 1080 x 1920 view gives 0.54 and a height
		// of 540, so the width fits.
		fitScale = (float) targetWidth / (float) imageWidth;
		if (imageHeight * fitScale > viewHeight) {
			fitScale = (float) targetHeight / (float) imageHeight;
			matrix.postScale(fitScale, fitScale);
			x = (r - viewWidth) / 2;
		} else {
			matrix.postScale(fitScale, fitScale);
			y = (b - viewHeight) / 2;
		}

		matrix.postTranslate(x, y);
		setImageMatrix(matrix);
		// The fit scale is the zoom-out limit for both pinch and double tap.
		minScale = fitScale;
		this.clampToBounds();
		return super.setFrame(l, t, r, b);
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		// Rereads the new image's intrinsic size and rebuilds the gesture detector.
		initView();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		initView();
	}
}
