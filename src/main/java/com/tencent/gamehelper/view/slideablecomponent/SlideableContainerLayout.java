/*
 * Keeps an ordered list of cards, with the oldest at index 0 and the newest, top card last. It
 * lays them out with translationY and scale animations in one of two states: stacked, where cards
 * sit a small gap apart and shrink with depth, or expanded, where they sit a full card height
 * apart. Adding a card, removing a swiped card and toggling the state each compute every card's
 * target from the list size and animate it from its old place. Cards beyond maxVisible slide away
 * with FORCE, and list and view removal happens only in the swipe listener once a card's slide
 * ends.
 */
package com.tencent.gamehelper.view.slideablecomponent;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ui.skin.Direction;
import com.tencent.gamehelper.view.slideablecomponent.SlideableCardView.SlideTrigger;

import java.util.ArrayList;
import java.util.List;

public class SlideableContainerLayout extends FrameLayout {
    private List<SlideableCardView> cards;
    private Context context;
    private int gap;
    // 控件缩放的比例大小
    private float scaleStep;
     // 每个卡片切换时的间距
    private int toggleSpacing;

    // 容器层的X轴偏移值
    private int offsetX;

    // 容器层的Y轴偏移值
    private int offsetY;

    // 容器层最大显示数量，大于该数量的卡片将会被强制删除
    private int maxVisible;

    // 动画时长
    private int animDuration;

    public SlideableContainerLayout(Context context) {
        super(context);
        this.context = context;
        initDefaults();
    }

    public SlideableContainerLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initDefaults();
    }

    /**
     * 监听卡片的侧滑操作，将侧向已操作的卡片移除
     */
    private SlideableCardView.SwipeListener swipeListener = new SlideableCardView.SwipeListener() {
        @Override
        public synchronized void onSwiped(SlideableCardView card, SlideableCardView.SlideTrigger trigger) {
            // Cards are matched by identity; a card not in the list, such as one already removed
            // by an earlier callback, is ignored.
            int index = -1;
            for (int i = 0; i < cards.size(); i++) {
                if (cards.get(i) == card) {
                    index = i;
                    break;
                }
            }
            if (index > -1) {
                // The list must shrink before onCardRemoved, so that the remaining cards' new
                // indexes and the new total drive their animations.
                cards.remove(index);
                removeView(card);
                onCardRemoved(index, trigger);
                card.onRemoved();
            }
        }
    };

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            toggleLayout();
        }
    };

    /**
     * 手势事件回调
     */
    private SlideableCardView.GestureCallback gestureCallback = new SlideableCardView.GestureCallback() {
        @Override
        public void onDown(MotionEvent e) {

        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {

        }

        @Override
        public void onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public void onSingleTapUp(MotionEvent e) {
            toggleLayout();
        }

        @Override
        public void onSwipeProgress(Direction direction, float distanceX, float distanceY, float velocityX, float velocityY) {
            // Only a release that did not swipe the card away counts as a vertical gesture.
            // Example: distances of 10 and 60 give 50, over 30; a downward velocity of 800 then
            // expands a stacked layout, and an upward one collapses an expanded layout. With no
            // fling both velocities are 0 and nothing changes.
            if (direction == Direction.NONE) {
                if (Math.abs(distanceY) - Math.abs(distanceX) > 30) {
                    if (Math.abs(velocityY) > Math.abs(velocityX)) {
                        if (velocityY > 0) {
                            if (layoutState == 0) {
                                toggleLayout();
                            }
                        } else {
                            if (layoutState == 1) {
                                toggleLayout();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * 计算动画值
     * @param view 需要添加动画的控件
     * @param fromY Y轴起始值
     * @param toY Y轴结束值
     * @param fromScale 缩放起始值
     * @param toScale 缩放结束值
     */
    private AnimatorSet buildAnimatorSet(View view, float fromY, float toY, float fromScale, float  toScale) {
        // Even when neither translation nor scale changes, the set is returned empty so callers
        // can start it; null comes only from a null view.
        if (view == null) {
            return null;
        }
        AnimatorSet animatorSet = new AnimatorSet();
        List<Animator> animators = new ArrayList<Animator>();

        // 移动动画
        if (fromY != toY) {
            ObjectAnimator translationAnimator = ObjectAnimator.ofFloat(view, "translationY", fromY, toY);
            animators.add(translationAnimator);
        }

        // 缩放动画
        if (Math.abs(fromScale - toScale) > 0.00001) {
            // Scales are clamped to at least 0.05, so a deep stack never reaches zero or a
            // negative scale.
            if (fromScale < 0.05F) {
                fromScale = 0.05F;
            }
            if (toScale < 0.05F) {
                toScale = 0.05F;
            }
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", fromScale, toScale);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", fromScale, toScale);

            animators.add(scaleXAnimator);
            animators.add(scaleYAnimator);
        }

        animatorSet.playTogether(animators);
        animatorSet.setDuration(animDuration);
        return animatorSet;
    }

    //-------------------------------卡片叠层显示相关---------------------------------------
    // 0在底部
    private int stackMode;

    // 0为叠层状态，1为切换状态
    private int layoutState;

    /**
     * 获得叠层状态的属性动画
     */
    private AnimatorSet getStackAnimatorSet(View view, int index) {
        // Builds the entrance animation after the list grows. The newest card drops in from one
        // card height above; in top mode and in the expanded state, the other cards move from the
        // slot they held before.
        if (view == null || index < 0) {
            return null;
        }
        float fromScale = 1F;
        float toScale = 1F;
        int fromY = 0;
        int toY = 0;
        int totalCount = cards.size();
        // measure(0, 0) asks for the unconstrained size, so the height is the card's own content
        // height, even before layout.
        view.measure(0, 0);
        int viewHeight = view.getMeasuredHeight();

        if (layoutState == 0) {
            toY = getStackOffsetY(view, index);
            if (stackMode == 0) {
                // 滑走方向在底部
                if (index == totalCount - 1) {
                    fromY = -viewHeight;
                } else {
                    fromY = toY;
                }
            } else if (stackMode == 1) {
                // 滑走方向在顶部（从上往下卡片递增）
                if (index == totalCount - 1) {
                    fromY = -viewHeight;
                } else {
                    // Example with gap 10, offset 0 and three cards: index 0 moves to 20, one gap
                    // below its old 10, and scales from 0.98 to 0.96; the top card ends at 0 with
                    // scale 1.
                    fromY = toY - gap;
                }
            }
            // 缩放（卡片越往下缩放越小）（index越大卡片越靠前）
            toScale = 1F - (totalCount - index - 1) * scaleStep;
            fromScale = toScale;
            if (index != totalCount - 1) {
                fromScale += scaleStep;
            }
        } else if (layoutState == 1) {
            toY = getToggleBaseY(view, index);
            if (index == totalCount - 1) {
                fromY = -viewHeight;
            } else {
                // Each older card starts one full slot (height plus spacing) higher, where the
                // previous count placed it.
                fromY = toY - (viewHeight + toggleSpacing);
            }
        }

        TLog.i("SlideableContainerLayout", "getAnimatorSet > index " + index + " " + fromY + " - " + toY + " | " + fromScale + " - " + toScale);
        return buildAnimatorSet(view, fromY, toY, fromScale, toScale);
    }

    /**
     * 计算出卡片在所有叠层的情况下应处于的Y轴坐标
     * @param index 卡片的索引
     */
    private int getStackOffsetY(View view, int index) {
        int y = 0;
        int totalCount = cards.size();
        if (stackMode == 0) {
            // 底部
            // 卡片是从下往上递增（index越大越处于上方）
            y = offsetY - gap * index;
        } else if (stackMode == 1) {
            // 顶部
            y = offsetY + gap * (totalCount - index - 1);
        }
        // Top mode example: offsetY 0, gap 10 and three cards give 20, 10 and 0 for indexes 0 to
        // 2, so older cards peek out below the newest.
        return y;
    }

    //------------------------------卡片切换相关--------------------------------------
    /**
     * 获得切换状态的属性动画
     */
    private AnimatorSet getToggleAnimatorSet(View view, int index) {
        // The top card keeps its place in both states, so it gets no animation.
        if (view == null || index < 0 || index == cards.size() - 1) {
            return null;
        }

        float fromScale = 1F;
        float toScale = 1F;
        // 移动Y轴起始值
        int fromY = 0;
        // 移动Y轴结束值
        int toY = 0;
        // 卡片总数量
        int totalCount = cards.size();

        if (layoutState == 0) {
            // 切换后是叠层状态
            fromY = getToggleBaseY(view, index);
            toY = getStackOffsetY(view, index);
            // 从切换状态转换为叠层状态时，卡片由默认大小缩小
            fromScale = 1F - (totalCount - index - 1) * scaleStep;
            toScale = 1F;
        } else if (layoutState == 1) {
            // 切换后是切换状态
            toY = getToggleBaseY(view, index);
            fromY = getStackOffsetY(view, index);
            // 从叠层状态转换为切换状态时，缩放比例恢复为默认大小
            toScale = 1F - (totalCount - index - 1) * scaleStep;
            fromScale = 1F;
        }
        TLog.i("SlideableContainerLayout", "getToggleAnimateSet > index " + index + " " + fromY + " - " + toY + " | " + toScale + " - " + fromScale);
        // The scale arguments are passed in swapped order, so expanding grows each card from its
        // stack scale to 1, and collapsing shrinks it from 1 back to the stack scale.
        return buildAnimatorSet(view, fromY, toY, toScale, fromScale);
    }

    /**
     * 计算卡片切换时的Y坐标
     */
    private int getToggleBaseY(View view, int index) {
        int y = 0;
        int totalCount = cards.size();
        view.measure(0, 0);
        int viewHeight = view.getMeasuredHeight();
        // Example: height 100, spacing 10 and three cards give 220, 110 and 0 for indexes 0 to 2,
        // so older cards line up below the top card.
        y = offsetY + (viewHeight + toggleSpacing) * (totalCount - index - 1);
        return y;
    }

    /**
     * 获得删除动画属性
     * @param removeCard 需要执行动画的卡片
     * @param removeIndex 要删除的卡片的索引
     * @param index 卡片当前索引
     */
    private AnimatorSet getRemoveAnimatorSet(View removeCard, int removeIndex, int index, SlideableCardView.SlideTrigger trigger) {
        if (removeCard == null || index < 0 || removeIndex < 0) {
            return null;
        }
        float fromScale = 1F;
        float toScale = 1F;
        int fromY = 0;
        int toY = 0;
        // Runs after the removal, so totalCount is the new size and index is the card's new
        // position.
        int totalCount = cards.size();
        boolean isLast = cards.size() - 1 == index;
        removeCard.measure(0, 0);
        int removeCardHeight = removeCard.getMeasuredHeight();
        if (layoutState == 0) {
            // 所有的卡都叠在一起
            toY = getStackOffsetY(removeCard, index);
            fromScale = 1F - (totalCount - index - 1) * scaleStep;

            // Cards older than the removed one keep their index, but the count fell, so they move
            // one step up and grow one scale step; in top mode a card at toY 10 comes from 20.
            if (removeIndex > index) {
                // 卡片在被删除卡片的上方
                if (stackMode == 0) {
                    fromY = toY;
                    toScale = fromScale;
                    fromScale -= scaleStep;
                } else if (stackMode == 1) {
                    fromY = toY + gap;
                    toScale = fromScale;
                    fromScale -= scaleStep;
                } else {
                    toScale = fromScale;
                    fromScale = 1F;
                }
            } else if (removeIndex <= index) {
                // 卡片在被删除卡片的后方
                if (stackMode == 0) {
                    if (!isLast || trigger == SlideTrigger.AUTO) {
                        toScale = fromScale;
                        fromScale += scaleStep;
                        fromY = toY - gap;
                    } else {
                        // 滑动底部卡片（和手指滑动卡片的逻辑保持统一）
                        fromY = -removeCardHeight;
                        toScale = fromScale;
                    }
                } else if ((stackMode == 1)) {
                    // After a finger swipe in top mode, the newer cards' slots do not change, so
                    // they stay put.
                    if (trigger == SlideTrigger.USER) {
                        // 滑动的动画由原生控件的属性动画实现
                        fromY = toY;
                        toScale = fromScale;
                    } else {
                        // For AUTO or FORCE, newer cards come from one gap higher and one scale
                        // step larger, except when FORCE leaves this card on top, in which case it
                        // drops in from one card height above.
                        if (!isLast || trigger == SlideTrigger.AUTO) {
                            toScale = fromScale;
                            fromScale += scaleStep;
                            fromY = toY - gap;
                        } else {
                            // 滑动顶部卡片（和手指滑动卡片的逻辑保持统一）
                            fromY = -removeCardHeight;
                            toScale = fromScale;
                        }
                    }
                } else {
                    toScale = fromScale;
                    fromScale = 1F;
                }
            }
        } else if (layoutState == 1) {
            // 所有的卡都按顺序排好
            toY = getToggleBaseY(removeCard, index);
            if (removeIndex > index) {
                // 被删除的卡片索引大于当前卡片
                removeCard.measure(0, 0);
                // Older cards move up from the slot one height plus spacing lower, where the
                // larger count placed them.
                fromY = toY + removeCardHeight + toggleSpacing;
            } else if (removeIndex <= index) {
                // 被删除的卡片索引不大于当前卡片
                if (trigger == SlideTrigger.USER) {
                    // 滑动的实现逻辑由原生控件的属性动画实现
                    fromY = toY;
                    toY = fromY;
                } else {
                    removeCard.measure(0, 0);
                    // 滑动最底部卡片（和手指滑动卡片的逻辑保持一致）
                    if (isLast && trigger != SlideTrigger.AUTO) {
                        fromY = -removeCardHeight;
                    } else{
                        // 滑动其他卡片
                        fromY = toY - (removeCardHeight + toggleSpacing);
                    }
                }
            }
        }
        TLog.i("SlideableContainerLayout", "getAnimatorSet > index " + index + " " + fromY + " - " + toY + " | " + fromScale + " - " + toScale);
        return buildAnimatorSet(removeCard, fromY, toY, fromScale, toScale);
    }

    /**
     * Defaults: cards stack 10 px apart, each layer is 0.02 smaller, at most 3 are shown, the
     * layout starts stacked in top mode, and animations last 500 ms.
     */
    private void initDefaults() {
        cards = new ArrayList<>();
        gap = 10;
        stackMode = 1;
        layoutState = 0;
        scaleStep = 0.02F;
        toggleSpacing = 10;
        maxVisible = 3;
        animDuration = 500;

        offsetX = 0;
        offsetY = 0;
    }

    /**
     * 卡片数量改变时需要重新刷新视图
     */
    private void refreshCards() {
        if (cards.size() == 0) {
            // With no cards the state resets to stacked and the container hides; dismissAll finds
            // nothing to slide.
            layoutState = 0;
            dismissAll();
            setVisibility(View.GONE);
        } else if (cards.size() > maxVisible) {
            // Over the limit, nothing is laid out here. slideAway on the oldest cards leads, after
            // their 150 ms animation, to onSwiped and then onCardRemoved, which also attaches any
            // card not yet added, such as the newest one.
            setVisibility(View.VISIBLE);
            dismissOverflow();
            return;
        } else {
            setVisibility(View.VISIBLE);
        }
        int totalCount = cards.size();
        for (int i = 0; i < totalCount; i++) {
            SlideableCardView cardView = cards.get(i);
            cardView.setSwipeListener(swipeListener);
            cardView.setGestureCallback(gestureCallback);
            cardView.setTopCard(i == totalCount - 1);
            cardView.setCardIndex(i);
            AnimatorSet stackAnimatorSet = getStackAnimatorSet(cardView, i);
            // Only unattached cards are added, so running this again never adds a child twice.
            if (cardView.getParent() == null) {
                addView(cardView);
            }
            if (stackAnimatorSet != null) {
                stackAnimatorSet.start();
            }
        }
    }

    /**
     * 卡片移除后的处理
     * @param index 被移除卡片的索引
     * @param slideTrigger 触发侧滑的来源
     */
    private synchronized void onCardRemoved(int index, SlideableCardView.SlideTrigger slideTrigger) {
        // 卡片移除后同步视图
        int totalCount = cards.size();
        // Listeners, the top flag and the index are set again, because every index above the
        // removed card shifted down by one.
        for (int i = 0; i < totalCount; i++) {
            SlideableCardView cardView = cards.get(i);
            cardView.setSwipeListener(swipeListener);
            cardView.setGestureCallback(gestureCallback);
            cardView.setTopCard(i == totalCount - 1);
            cardView.setCardIndex(i);
            if (cardView.getParent() == null) {
                addView(cardView);
            }
            AnimatorSet removeAnimatorSet = getRemoveAnimatorSet(cardView, index, i, slideTrigger);
            if (removeAnimatorSet != null) {
                removeAnimatorSet.start();
            }
        }
        // An empty list resets to stacked, so the next card starts in the stack layout.
        if (totalCount == 0) {
            layoutState = 0;
        }
    }

    /**
     * 移除所有卡片（自动触发）
     */
    private void dismissAll() {
        // Iterates a copy, so the list can shrink through onSwiped while the cards are still being
        // walked.
        List<SlideableCardView> all = new ArrayList<>();
        all.addAll(cards);
        for (SlideableCardView card : all) {
            card.slideAway(SlideableCardView.SlideTrigger.AUTO);
        }
    }

    /**
     * 移除多余卡片（强制触发）
     */
    private void dismissOverflow() {
        List<SlideableCardView> overflow = new ArrayList<>();
        int overflowCount = cards.size() - maxVisible;
        if (overflowCount < 1) {
            return;
        }
        // 从前往后移除
        for (int i = 0; i < overflowCount; i++) {
            // The first overflowCount entries are the oldest; with 4 cards and a limit of 3, only
            // index 0 is forced out.
            overflow.add(cards.get(i));
        }
        for (int i = 0; i < overflow.size(); i++) {
            overflow.get(i).slideAway(SlideableCardView.SlideTrigger.FORCE);
        }
    }

    /**
     * A null card is ignored; otherwise the new card goes on top, and every card is laid out again
     * or the oldest are forced out.
     */
    public synchronized void addCard(SlideableCardView cardView) {
        if (cardView == null) {
            return;
        }
        cards.add(cardView);
        refreshCards();
    }

    public void setGap(int gap) {
        this.gap = gap;
    }

    public void setToggleSpacing(int spacing) {
        this.toggleSpacing = spacing;
    }

    public void setOffset(int x, int y) {
        offsetX = x;
        offsetY = y;
    }

    public void toggleLayout() {
        // With fewer than two cards there is nothing to spread out, so the state does not change.
        if (cards.size() < 2) {
            return;
        }
        if (layoutState == 1) {
            // 从切换转叠加
            layoutState = 0;
        } else {
            layoutState = 1;
        }
        // 同步视图
        int totalCount = cards.size();
        for (int i = 0; i < totalCount; i++) {
            SlideableCardView cardView = cards.get(i);
            // The state flips before this loop because getToggleAnimatorSet reads layoutState to
            // pick the direction.
            AnimatorSet toggleAnimatorSet = getToggleAnimatorSet(cardView, i);
            if (toggleAnimatorSet != null) {
                toggleAnimatorSet.start();
            }
        }
    }
}
