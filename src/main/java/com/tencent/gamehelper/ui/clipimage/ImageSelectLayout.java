/*
 * Shows a bottom panel of album, camera and cancel buttons over a full-size layer. A touch above
 * the panel, or a click on any view with this listener, runs hide, which slides the panel down by
 * its height and fades the layer out over 180 ms, then sets the layer GONE. Album and camera
 * clicks first hand off to ImagePickHelper and afterwards report a statistic. Touches are
 * swallowed while the animation runs.
 */
package com.tencent.gamehelper.ui.clipimage;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import bili.DeviceInfoHolder;
import bili.IdRes;
import bili.ImagePickHelper;
import bili.StatisticsReporter;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ImageSelectLayout extends RelativeLayout implements View.OnClickListener {

  /**
   * Set false by hide, so a later tap above the panel does not start another hide, and
   * onAnimationEnd knows to go GONE.
   */
  private boolean canDismiss;
  private boolean isAnimating;

  private ViewGroup panel;
  private int panelHeight;
  /**
   * A down event whose y is less than this counts as a tap above the panel. Example: with a
   * 1920-high layout, a 600-high panel and its visible bottom at the screen bottom (gap 0), the
   * value is 1320, so a tap at y 1000 hides.
   */
  private int dismissY;

  private ImagePickHelper selectListener;

  public ImageSelectLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    canDismiss = true;
  }

  /**
   * Sets dismissY to the layout height less the panel height and the gap between the panel's
   * visible bottom and the screen bottom. This runs on every down event.
   */
  private void updateDismissY() {
    Rect rect = new Rect();
    panel.getGlobalVisibleRect(rect);
    int bottom = rect.bottom;
    int h = DeviceInfoHolder.getInstance().getScreenSize()[1];
    int diff = h - bottom;
    //确认下点击下面空白处消失的菜单移动点击拦截的范围
    dismissY = getHeight() - panel.getHeight() - diff;
  }

  public void hide() {
    canDismiss = false;
    panelHeight = panel.getHeight();
    AnimatorSet set = new AnimatorSet();
    set.addListener(animatorListener);
    set.playTogether(
        ObjectAnimator.ofFloat(panel, "translationY", 0f, (float) panelHeight),
        ObjectAnimator.ofFloat(this, "alpha", 1.0f, 0f)
    );
    set.setDuration(180).start();
  }

  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    // Swallows every event while an animation runs, so the buttons cannot be hit mid-slide.
    if (isAnimating) {
      return true;
    }
    if ((ev.getActionMasked() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
      updateDismissY();
      if ((int) ev.getY() < dismissY && canDismiss) {
        hide();
        return true;
      }
    }

    return super.dispatchTouchEvent(ev);
  }

  private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
    @Override public void onAnimationStart(Animator animation) {
      isAnimating = true;
    }

    @Override public void onAnimationEnd(Animator animation) {
      isAnimating = false;
      if (!canDismiss) {
        setVisibility(GONE);
      }
    }

    @Override public void onAnimationCancel(Animator animation) {

    }

    @Override public void onAnimationRepeat(Animator animation) {

    }
  };

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == IdRes.albumButton) {
      selectListener.pickFromAlbum();
      hide();
      StatisticsReporter.reportAlbumClick();
    } else if (id == IdRes.cameraButton) {
      selectListener.openCamera();
      hide();
      StatisticsReporter.reportCameraClick();
    } else if (id == IdRes.cancelButton) {
      hide();
    } else {
      hide();
    }
  }

  @Override public void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Binds the three buttons to this listener again on each size change; any other view that
    // reaches onClick also just hides.
    findViewById(IdRes.albumButton).setOnClickListener(this);
    findViewById(IdRes.cameraButton).setOnClickListener(this);
    findViewById(IdRes.cancelButton).setOnClickListener(this);
  }
}
