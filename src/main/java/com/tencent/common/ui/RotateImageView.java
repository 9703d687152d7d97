/*
 * Two stacked image views, back under front, that play a flip once both images have loaded. A
 * message with what equal to 1 carrying two URLs starts a load into the front and back views.
 * While an earlier load or flip is still pending, that message is reposted every 100 ms instead.
 * The shared callback counts down from two and calls startRotate when both loads finish, whether
 * they succeed or fail. The animation listener clears pending when the flip ends or is cancelled,
 * which lets the next queued message through.
 */
package com.tencent.common.ui;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import bili.DownloadCallback;
import bili.ImageViewLoader;
import bili.ImageLoadOptions;

public class RotateImageView extends RelativeLayout {
  private ImageView frontImage;
  private ImageView backImage;
  /**
   * True from loadImages until the flip ends or is cancelled; queued messages wait while it is
   * set.
   */
  private boolean pending = false;
  private String frontUrl = null;
  private String backUrl = null;
  private ImageLoadOptions options = null;
  private int rotateIndex = 0;
  private static final float[] ROTATE_ANGLES = {-180, 0};
  private Handler handler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 1) {
        if (pending) {
          // A fresh copy is posted because the Looper recycles the incoming message once
          // handleMessage returns.
          Message msgTmp = Message.obtain();
          msgTmp.what = msg.what;
          msgTmp.obj = msg.obj;
          sendMessageDelayed(msgTmp, 100);
        } else {
          // obj must be a String array whose first two entries are the front and back URLs.
          String[] urls = (String[])msg.obj;
          loadImages(urls[0], urls[1]);
        }
      }
    }
  };
  private ImageLoadCallback loadCallback = new ImageLoadCallback();

  private class ImageLoadCallback implements DownloadCallback<Bitmap> {
    /**
     * Counts outstanding loads; each success or failure decrements it, and the callback that
     * brings it to 0 fires onAllLoaded.
     */
    public int pendingCount = 0;
    private void setPendingCount(int count) {
      pendingCount = count;
    }

    @Override
    public void onFailure(String url, Exception exception) {
      if (--pendingCount == 0) {
        onAllLoaded();
      }
    }

    @Override
    public void onSuccess(String url, Bitmap result) {
      if (--pendingCount == 0) {
        onAllLoaded();
      }
    }

    @Override
    public void onStart(String url) {
    }

    @Override
    public void onProgress(String url, float progress) {
    }
  }

  private void onAllLoaded() {
    startRotate();
  }

  public RotateImageView(Context context) {
    super(context);
    initViews(context);
  }

  public RotateImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initViews(context);
  }

  public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initViews(context);
  }

  private void initViews(Context context) {
    frontImage = new ImageView(context);
    backImage = new ImageView(context);

    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.addRule(CENTER_IN_PARENT);
    addView(backImage, params);

    params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    params.addRule(CENTER_IN_PARENT);
    addView(frontImage, params);
    backImage.setVisibility(INVISIBLE);
    frontImage.setVisibility(VISIBLE);
  }

  private void loadImages(String url1, String url2) {
    pending = true;
    frontUrl = url1;
    backUrl = url2;
    ImageView view1 = frontImage;
    ImageView view2 = backImage;

    // Set before the loads are issued, so neither callback can decrement a leftover count.
    loadCallback.setPendingCount(2);
    ImageViewLoader.loadWithOptionsAndListener(url1, view1, options, loadCallback);
    ImageViewLoader.loadWithOptionsAndListener(url2, view2,  options, loadCallback);
  }

  private void resetPending() {
    pending = false;
  }

  private Animator.AnimatorListener animListener = new Animator.AnimatorListener() {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      resetPending();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      resetPending();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
  };

  public void startRotate() {
    // Trace: rotateIndex 0 gives index 0, angle -180 and rotateIndex 1; the next call gives index
    // 1, angle 0 and rotateIndex 2; the call after that gives 2 % 2 = 0 and -180 again. Storing
    // index + 1 keeps rotateIndex at 1 or 2 from then on.
    int index = rotateIndex % ROTATE_ANGLES.length;
    rotateIndex = index + 1;
    float angle = ROTATE_ANGLES[index];
    FlipAnimationHelper helper = new FlipAnimationHelper.Builder(this).setViews(frontImage, backImage).setDirection(2).setScale(1.0F).build();
    helper.setReverse(false);
    helper.rotate(2, angle, 1500, animListener);
  }
}
