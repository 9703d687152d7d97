/*
 * Keeps its content scrolled to its furthest position and lets a downward drag pull the content
 * back toward the top, with resistance, then springs back on release. onLayout fixes the resting
 * scroll position. onTouchEvent turns downward vertical moves into damped scrolls through
 * DampingCurve. ACTION_UP after a drag animates scrollY back to the resting value over 300 ms.
 */
package com.tencent.gamehelper.ui.toolbox;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.BaseInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public class ToolboxScrollView extends ScrollView {

  private int lastY;
  /**
   * Resting scroll position, recorded after each layout; drags are scaled against it and the
   * release animates back to it.
   */
  private int restScrollY;

  private boolean dragging;

  private BaseInterpolator interpolator;
  private Point downPoint;
  private DampingCurve damping = new DampingCurve(0.3f, 0.6f);

  private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
    public void onAnimationStart(Animator animation) {
    }

    public void onAnimationEnd(Animator animation) {
    }

    public void onAnimationCancel(Animator animation) {

    }

    public void onAnimationRepeat(Animator animation) {

    }
  };

  public ToolboxScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.interpolator = new DecelerateInterpolator();
  }

  /**
   * Measured from the ACTION_DOWN point, so a finger moving back up still counts while it stays
   * below where it started.
   */
  private boolean isVerticalDrag(Point previousPoint, Point currentPoint) {
    // 向下移动且Y方向行程大于X方向时认为是垂直拖动
    int dy = currentPoint.y - previousPoint.y;
    int dx = currentPoint.x - previousPoint.x;
    return dy > 0 && Math.abs(dy) > Math.abs(dx);
  }

  private void animateScrollBack() {
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.addListener(this.animatorListener);
    // With a single target value, the animation starts from the current scrollY.
    animatorSet.playTogether(new Animator[] {ObjectAnimator.ofInt(this, "scrollY", new int[] {this.restScrollY})});
    animatorSet.setInterpolator(this.interpolator);
    animatorSet.setDuration(300).start();
  }

  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // ScrollView clamps the value to its scroll range, so every layout puts the view back at its
    // furthest scroll.
    scrollTo(0, getBottom());
    this.restScrollY = getScrollY();
  }

  public boolean onTouchEvent(MotionEvent motionEvent) {
    int action = motionEvent.getActionMasked() & MotionEvent.ACTION_MASK;
    if (action == MotionEvent.ACTION_DOWN) {
      this.dragging = false;
      this.downPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
      this.lastY = this.downPoint.y;
      return super.onTouchEvent(motionEvent);
    } else if (action == MotionEvent.ACTION_MOVE) {
      Point currentPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
      if (isVerticalDrag(this.downPoint, currentPoint)) {
        if (!this.dragging) {
          this.dragging = true;
        }
        // Step since the previous move, so each event scrolls only its own increment.
        float deltaY = currentPoint.y - this.lastY;
        // The factor is 0.3 + 0.6 × (scrollY / restScrollY)²: 0.9 at rest and 0.45 half way up, so
        // a 20 px step scrolls 18 px, then 9 px. The minus sign moves the content toward the top
        // as the finger moves down.
        smoothScrollBy(0, -this.damping.damp(deltaY, ((float) getScrollY()) / ((float) this.restScrollY)));
        this.lastY = currentPoint.y;
      }
      // Every move is consumed, so the ScrollView never scrolls on its own.
      return true;
    } else if (action != MotionEvent.ACTION_UP) {
      return super.onTouchEvent(motionEvent);
    } else {
      Point currentPoint = new Point((int) motionEvent.getX(), (int) motionEvent.getY());
      // A release exactly at the down point is passed on as a tap.
      if (this.downPoint.equals(currentPoint)) {
        return super.onTouchEvent(motionEvent);
      } else if (this.dragging) {
        this.dragging = false;
        animateScrollBack();
        return true;
      } else {
        // A move that was not a drag has ended: clear the pressed state without handing the
        // release on.
        setPressed(false);
        invalidate();
        return true;
      }
    }
  }

  public static class DampingCurve {

    private float base;
    private float quadratic;

    public DampingCurve(float base, float quadratic) {
      this.base = base;
      this.quadratic = quadratic;
    }

    /**
     * The result is truncated to int, so a 3 px step at scrollY 0 gives 0.9 and scrolls nothing.
     */
    private int damp(float initialDy, float ratio) {
      return (int) (initialDy * (base + quadratic * ratio * ratio));
    }
  }
}
