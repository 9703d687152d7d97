/*
 * A base card that follows a finger leftwards and, on release, either animates off to the left or
 * springs back. A GestureDetector and a raw touch listener both see each event. The detector runs
 * first, so a fling velocity is stored before the release is judged, and its callbacks are passed
 * on to an optional GestureCallback. A card that leaves reports through SwipeListener only when
 * its 150 ms animation ends, tagged with the source that started it.
 */
package com.tencent.gamehelper.view.slideablecomponent;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.RelativeLayout;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.skin.Direction;

/**
 * 卡片视图
 */
public abstract class SlideableCardView extends RelativeLayout implements GestureDetector.OnGestureListener {
    /**
     * 触发侧滑的来源
     */
    public enum SlideTrigger {
        /**
         * The container uses AUTO when it clears all cards and FORCE for cards over its limit;
         * finger swipes use USER.
         */
        AUTO,
        FORCE,
        USER
    }

    /**
     * 监听卡片滑开事件回调
     */
    public interface SwipeListener {
        void onSwiped(SlideableCardView card, SlideableCardView.SlideTrigger trigger);
    }

    /**
     * 手势交互事件回调
     */
    public interface GestureCallback {
        void onDown(MotionEvent e);

        boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY);

        void onLongPress(MotionEvent e);

        void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onShowPress(MotionEvent e);

        void onSingleTapUp(MotionEvent e);

        void onSwipeProgress(Direction direction, float distanceX, float distanceY, float velocityX, float velocityY);
    }

    protected Context context;
    private boolean isTopCard;
    private int cardIndex;
    /**
     * Raw screen coordinates of the press, plus the card's x at that moment, which is the
     * spring-back target.
     */
    private float downX;
    private float downY;
    private float startTranslationX;
    /**
     * Set by onFling and reset to 0 on each press, so a release without a fling reads as zero
     * velocity.
     */
    private float velocityX;
    private float velocityY;
    private boolean moved;

    private GestureDetector gestureDetector;
    private GestureCallback gestureCallback;
    private SwipeListener swipeListener;

    public SlideableCardView(Context context) {
        super(context);
        this.context = context;
        initGesture();
    }

    public SlideableCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initGesture();
    }

    private void initGesture() {
        gestureDetector = new GestureDetector(context, this);
        setOnTouchListener(touchListener);
    }

    /**
     * 开启属性动画
     * @param fromValue 开始的值
     * @param toValue 结束的值
     * @param animationProperty 属性
     * @param isSlideAway 是否需要触发列表删除该视图的方法（false: 视图滑动回原来位置 true: 视图需要消失）
     * @param slideTrigger 触发来源（自动/强制/手势）
     */
    private void animateProperty(float fromValue, final float toValue, final String animationProperty, final boolean isSlideAway, final SlideTrigger slideTrigger) {
        // With an empty property or no distance to travel nothing animates, so no swipe callback
        // fires either, even when isSlideAway is set.
        if (TextUtils.isEmpty(animationProperty) || fromValue == toValue) {
            return;
        }
        // The property name reaches setX, which adjusts translationX so the card's visual left
        // edge lands on the value.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, animationProperty, fromValue, toValue);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(150);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A spring-back finishes silently; only a leaving card is reported, once it has
                // reached its target.
                if (isSlideAway && swipeListener != null) {
                    swipeListener.onSwiped(SlideableCardView.this, slideTrigger);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Returning false has no effect here, because the touch listener ignores the detector's result
     * and always consumes the event.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        if (gestureCallback != null) {
            gestureCallback.onDown(e);
        }
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.velocityX = velocityX;
        this.velocityY = velocityY;
        if (gestureCallback != null) {
            gestureCallback.onFling(e1, e2, velocityX, velocityY);
        }
        TLog.i("SlideableCardView", "onFling  velocity " + velocityX);
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (gestureCallback != null) {
            gestureCallback.onLongPress(e);
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (gestureCallback != null) {
            gestureCallback.onScroll(e1, e2, distanceX, distanceY);
        }

        TLog.i("SlideableCardView", "onScroll " + e1.getX() + " " + e2.getX() + " distanceX " + distanceX + " action " + e2.getAction());
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
        if (gestureCallback != null) {
            gestureCallback.onShowPress(e);
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Taps reach the callback only from the card currently marked as top.
        if (isTopCard) {
            if (gestureCallback != null) {
                gestureCallback.onSingleTapUp(e);
            }
        }
        return false;
    }

    /**
     * 手指滑动的处理
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent e) {
            // The detector must see the event before the switch: on release it calls onFling,
            // which fills velocityX for resolveSwipe below.
            gestureDetector.onTouchEvent(e);

            switch (e.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    velocityX = 0;
                    velocityY = 0;
                    downX = e.getRawX();
                    downY = e.getRawY();
                    // getX is the layout left plus the translation, so a card that is already
                    // shifted keeps that position as home.
                    startTranslationX = getX();
                    moved = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offsetRawX = e.getRawX() - downX;
                    float offsetRawY = e.getRawY() - downY;
                    // 往左侧（滑走方向）滑动
                    if (offsetRawX < 0) {
                        // Only leftward drags move the card, by exactly the raw finger offset;
                        // dragging back past the press point leaves the last leftward translation
                        // in place.
                        setTranslationX(e.getRawX() - downX);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // The release starts the animation and also reports progress; a NONE direction
                    // still carries the raw distances, so the callback can read vertical gestures.
                    Direction direction = resolveSwipe(e, velocityX, downX, startTranslationX);
                    if (gestureCallback != null) {
                        gestureCallback.onSwipeProgress(direction, e.getRawX() - downX, e.getRawY() - downY, velocityX, velocityY);
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture returns the card home without notifying the swipe
                    // listener.
                    animateProperty(getX(), startTranslationX, "x", false, SlideTrigger.USER);
                    break;
            }
            return true;
        }
    };

    /**
     * 处理侧滑
     * @param velocity 手指移动的速度
     * @param motionDownX 手指第一次按下的x坐标
     * @param startTranslationX 直接设置x坐标时，触摸时x坐标起始值
     */
    private Direction resolveSwipe(MotionEvent e, float velocity, float motionDownX, float startTranslationX) {
        // Example: a press at 500 and a release at 300 is 200 px, over 150, so the card leaves. A
        // release at 420 with velocity -800 is 80 px and under 1000, so it returns. The sign of
        // the velocity is ignored.
        float currentX = e.getRawX();
        boolean isSlideAway = false;
        // 侧滑仅包括两种，滑开和滑回
        if (currentX < motionDownX) {
            float distanceX = Math.abs(currentX - motionDownX);
            float translationX = 0;
            // 滑动距离大于150或滑动速度大于1000时，侧滑完成
            if (distanceX > 150 || Math.abs(velocity) > 1000) {
                isSlideAway = true;
                // At x = -width the card's right edge sits on the parent's left edge.
                translationX = -getWidth();
            } else {
                translationX = startTranslationX;
            }
            animateProperty(getX(), translationX, "x", isSlideAway, SlideTrigger.USER);
            TLog.i("SlideableCardView", "slideAway  " + e.getX() + " velocity " + velocity + "  distanceX " + distanceX + " translationX " + translationX);
            // A release at or to the right of the press point never animates and always yields
            // NONE.
            return isSlideAway ? Direction.LEFT : Direction.NONE;
        } else {
            return Direction.NONE;
        }
    }

    /**
     * The container sets this to the card's list position, with 0 for the oldest card.
     */
    public void setCardIndex(int cardIndex) {
        this.cardIndex = cardIndex;
    }

    public void setTopCard(boolean isTopCard) {
        this.isTopCard = isTopCard;
    }

    public void setGestureCallback(GestureCallback gestureOperation) {
        this.gestureCallback = gestureOperation;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * The container calls this hook after the card is out of both its list and its view tree; it
     * is empty by default.
     */
    public void onRemoved() {

    }

    /**
     * 主动触发侧滑
     * @param slideTrigger 触发来源
     */
    public void slideAway(final SlideTrigger slideTrigger) {
        // Animates from the current x to fully left, and the listener hears the given trigger at
        // the end; a card already at that x is never reported.
        animateProperty(getX(), -getWidth(), "x", true, slideTrigger);
    }
}
