/*
 * A sliding panel with three positions: bottom (0, height 0), middle (1, half height) and top (2,
 * full height). A REGION_CARD_HEIGHT message records the full height once and shows the panel at
 * height 0. A REGION_PLAYER_CLICKED message at the bottom slides it to the middle. In
 * dispatchTouchEvent, a vertical drag past the touch slop starts at most one animation per
 * gesture: down from top or middle, or up from middle. Reaching the top posts REGION_CARD_STATUS
 * true, and returning to the middle posts false. bindEventBus and setScrollChecker must be called
 * before the animations and drags that use them.
 */
package com.tencent.gamehelper.ui.region.card;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import bili.GameToolsManager;
import bili.MsgCenterBridge;
import bili.MsgEventListener;

import com.nineoldandroids.view.ViewHelper;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.moment.msgcenter.MsgId;

public class UpDownFrameLayout extends FrameLayout implements MsgEventListener {

    private Context context;
    private float downX;
    private float downY;
    /**
     * Set only by showWithHeight; 0 means the panel has not been shown yet.
     */
    private int viewHeight; // 全屏高度
    private float touchSlop; // 最小滑动距离

    private MsgCenterBridge eventBus;
    private int position;//当前位置：0 底部，1 中间，2 顶部
    /**
     * Set when a gesture starts an animation and cleared on the next ACTION_UP, which is then
     * consumed.
     */
    private boolean dragging;
    /**
     * Blocks new drag animations until the current one reaches onAnimationEnd.
     */
    private boolean animating;
    private final int animDuration = 300;

    private ScrollChecker scrollChecker;

    private void init(Context context) {
        this.context = context;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Reassigns the existing layout params, so the view must already be attached with params.
     */
    private void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        setLayoutParams(lp);
    }

    /**
     * Only the first call takes effect. For example, h = 1200 sets viewHeight to 1200 and the
     * layout height to 0, and later calls are ignored.
     */
    private void showWithHeight(int h) {
        if (viewHeight != 0) {
            return;
        }
        this.viewHeight = h;
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = 0;
        setLayoutParams(lp);
        setVisibility(View.VISIBLE);
    }

    // 事件流向 dispatchTouchEvent -> (onInterceptTouchEvent -> onTouchEvent)
    public UpDownFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public UpDownFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UpDownFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Checking drags here sees the gesture before any child can consume it, while super still
     * delivers the events to the children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    // The ACTION_UP that ends a drag is swallowed, so children do not treat the
                    // drag as a tap.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!animating && !dragging) {
                    float moveX = ev.getX();
                    float moveY = ev.getY();
                    float offsetX = Math.abs(moveX - downX);
                    float offsetY = Math.abs(moveY - downY);
                    // Example with a slop of 24: down at y 100, moving to y 160 with an x change
                    // of 10, gives offsetY 60, which is above both 10 and 24 and downward. Because
                    // position == 2 is tested first, the scroll checker is consulted only at the
                    // top, and a bottom panel starts no drag.
                    if (offsetY > offsetX && offsetY > touchSlop && moveY > downY && position == 2
                            && scrollChecker.isAtTop()) {
                        dragging = true;
                        animateTopToMiddle();
                    } else if (offsetY > offsetX && offsetY > touchSlop && moveY > downY && position == 1) {
                        dragging = true;
                        animateMiddleToBottom();
                    } else if (offsetY > offsetX && offsetY > touchSlop && moveY < downY && position == 1) {
                        dragging = true;
                        animateMiddleToTop();
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * With viewHeight 1200, the height becomes 600 and the translation runs from 600 to 0 over 300
     * ms, ending at the middle position.
     */
    public void animateBottomToMiddle() {
        if (position != 0) {
            TLog.i("UpDownFrameLayout", "not in bottom");
            return;
        }
        TLog.i("UpDownFrameLayout", "animFromBottomToMiddle, mViewHeight:" + viewHeight);

        animating = true;
        setHeight(viewHeight / 2);
        ViewHelper.setTranslationY(this, viewHeight / 2.0F);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", viewHeight / 2.0F, 0.0F);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                position = 1;
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }


    /**
     * The translation runs from 0 to half. At the end the height drops to 0 and the half-height
     * offset is kept, which is the starting point animateBottomToMiddle expects.
     */
    public void animateMiddleToBottom() {
        if (position != 1) {
            return;
        }

        animating = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", 0.0F, viewHeight / 2.0F);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup.LayoutParams lp = getLayoutParams();
                lp.height = 0;
                setLayoutParams(lp);

                ViewHelper.setTranslationY(UpDownFrameLayout.this, viewHeight / 2);

                position = 0;
                animating = false;


            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    /**
     * The height grows to full before the slide, so the translation from half to 0 reveals the
     * whole panel. For example, with 1200 the height becomes 1200 and the translation runs 600 to
     * 0.
     */
    public void animateMiddleToTop() {
        if (position != 1) {
            return;
        }

        animating = true;
        setHeight(viewHeight);
        ViewHelper.setTranslationY(this, viewHeight / 2.0F);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", viewHeight / 2.0F, 0.0F);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                position = 2;
                animating = false;
                eventBus.post(MsgId.REGION_CARD_STATUS, true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        objectAnimator.start();
    }

    /**
     * The panel slides down by half while still full height. At the end it shrinks to half and its
     * translation resets to 0, so the visible area matches the middle position.
     */
    public void animateTopToMiddle() {
        if (position != 2) {
            return;
        }

        animating = true;
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "translationY", 0.0F, viewHeight / 2.0F);
        objectAnimator.setDuration(animDuration);
        objectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setHeight(viewHeight / 2);
                ViewHelper.setTranslationY(UpDownFrameLayout.this, 0);
                position = 1;
                animating = false;
                eventBus.post(MsgId.REGION_CARD_STATUS, false);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        objectAnimator.start();
    }

    /**
     * A null bus skips registration. The bus stored here is also the one that receives the
     * REGION_CARD_STATUS posts.
     */
    public void bindEventBus(MsgCenterBridge eventBus) {
        this.eventBus = eventBus;
        if (eventBus != null) {
            eventBus.register(MsgId.REGION_PLAYER_CLICKED, this);
            eventBus.register(MsgId.REGION_CARD_HEIGHT, this);
        }
    }

    public void setScrollChecker(ScrollChecker scrollChecker) {
        this.scrollChecker = scrollChecker;
    }

    /**
     * Both handlers post their work through the main handler instead of changing the view in the
     * caller's thread.
     */
    @Override
    public void onMessage(MsgId identifier, final Object data) {
        switch (identifier) {
            case REGION_PLAYER_CLICKED:
                // Position is checked before posting, and animateBottomToMiddle checks it again
                // when it runs.
                if (position == 0) {
                    GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            animateBottomToMiddle();
                        }
                    });
                }
                break;
            case REGION_CARD_HEIGHT:
                GameToolsManager.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The payload is unboxed as a float and truncated, so 1200.7 becomes a
                        // height of 1200.
                        float height = (float) data;
                        showWithHeight((int) height);
                    }
                });
                break;
        }
    }

    /**
     * Tells the panel whether its content is scrolled to the top; only the top-to-middle drag
     * asks.
     */
    public interface ScrollChecker {
        boolean isAtTop();
    }
}
