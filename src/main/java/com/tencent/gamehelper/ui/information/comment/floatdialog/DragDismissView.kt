/*
 * A FrameLayout whose first child can be dragged and then dismissed, driven by a ViewDragHelper.
 * Touch events pass from onInterceptTouchEvent and onTouchEvent into the helper. Its callback
 * keeps movement on one axis, chosen by screen orientation, and reports each new position. On
 * release it either settles the child off screen or back to its origin. computeScroll runs the
 * settle animation frame by frame. When the animation ends with a dismiss pending, it clears the
 * flags and calls onDismissListener; the settling flag blocks new captures until then.
 */
package com.tencent.gamehelper.ui.information.comment.floatdialog

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.customview.widget.ViewDragHelper

/**
 * 支持拖拽关闭的布局。将第一个子布局视为内容，拖拽手指带动内容跟随，拖拽到达预设阈值或速度超过预设值时松手则关闭窗口。
 *
 * @param context 环境上下文
 * @param attrs   属性集
 */

class DragDismissView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
        FrameLayout(context, attrs) {

    private var contentView: View? = null

    private val dragHelper = ViewDragHelper.create(this, 1.0f, object : ViewDragHelper.Callback() {
        override fun tryCaptureView(child: View, pointerId: Int): Boolean {
            // Capture succeeds only for the first child, only while canDragCallback returns true
            // or is unset, and never during a settle animation.
            val b: Boolean = child == contentView && (this@DragDismissView.canDragCallback?.invoke()
                    ?: true) && !settling
            Log.d("DragDismissView", "tryCaptureView: $b")
            return b
        }

        override fun onViewPositionChanged(changedView: View, left: Int, top: Int, dx: Int, dy: Int) {
            super.onViewPositionChanged(changedView, left, top, dx, dy)
            // 通知外部位置变化
            this@DragDismissView.onPositionChangedListener?.invoke(top, this@DragDismissView.height)
        }

        override fun getViewHorizontalDragRange(child: View): Int = child.width

        override fun getViewVerticalDragRange(child: View): Int = child.height

        // 1：左右拖拽
        override fun clampViewPositionHorizontal(child: View, left: Int, dx: Int): Int =
                if (getDragAxis() == 1 && left > 0) left else super.clampViewPositionHorizontal(child, left, dx)

        // 0：上下拖拽
        override fun clampViewPositionVertical(child: View, top: Int, dy: Int): Int =
                if (getDragAxis() == 0 && top > 0) top else 0

        override fun onViewReleased(releasedChild: View, xvel: Float, yvel: Float) {
            Log.d("DragDismissView", "onViewReleased:$yvel, releaseViewTop:${releasedChild.top}, height:${this@DragDismissView.height}")
            // In portrait, a downward fling faster than 500 px/s dismisses. A slow release also
            // dismisses once top reaches a third of the height; with a height of 900, a top of 300
            // or more dismisses.
            if (getDragAxis() == 0) { //上下拖，以相对位移计算
                if (yvel > 500) settleOffScreen() //  超过速度：关闭
                else if (releasedChild.top >= this@DragDismissView.height / 3) settleOffScreen() //  超过位移：关闭
                else settleToOrigin() //  没有满足关闭条件，则触发弹回动画
            } else { //左右拖，以相对位移计算
                // Landscape uses the same rule on the horizontal axis. Only rightward offsets are
                // possible here, since the horizontal clamp keeps left above 0.
                if (xvel > 500) settleOffScreen() //  超过速度：关闭
                else if (releasedChild.left >= this@DragDismissView.width / 3) settleOffScreen() //  超过位移：关闭
                else settleToOrigin()
            }
        }
    })

    // 先把 View 丢出屏幕外
    private fun settleOffScreen() {
        if (getDragAxis() == 0) { //上下丢出
            // Moving top to the child's own height pushes it fully below its starting slot.
            dragHelper.settleCapturedViewAt(0, contentView?.height ?: 0)
        } else {
            dragHelper.settleCapturedViewAt(contentView?.width ?: 0, 0)
        }
        // invalidate starts the computeScroll loop. settling stops recapture mid-animation, and
        // dismissPending delays the listener until the child has finished moving.
        invalidate()
        this.settling = true
        this.dismissPending = true
    }

    // 使 View 回到初始位置
    private fun settleToOrigin() {
        dragHelper.settleCapturedViewAt(0, 0)
        invalidate()
        this.settling = true
    }

    /**
     * 0:上下
     *
     * 1:左右
     */
    private fun getDragAxis() = if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) 0 else 1

    override fun computeScroll() {
        super.computeScroll()
        // continueSettling returns false once the helper has stopped moving the captured view,
        // which is the point where the flags are reset.
        if (dragHelper.continueSettling(true)) {
            invalidate()
        } else {
            settling = false
            if (dismissPending) {
                dismissPending = false
                onDismissListener?.invoke()
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // With no children, contentView stays null, so tryCaptureView rejects every view.
        if (childCount > 0) this.contentView = getChildAt(0)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return dragHelper.shouldInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        dragHelper.processTouchEvent(event)
        // Returning true keeps the rest of the gesture coming here, so the helper sees the moves
        // and the final up event.
        return true
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
    }

    /**
     * 拖拽关闭触发监听器
     */
    var onDismissListener: (() -> Unit)? = null

    /**
     * 位置变化监听
     */
    var onPositionChangedListener: ((Int, Int) -> Unit)? = null

    /**
     * 判断是否可以拖拽的回调
     */
    var canDragCallback: (() -> Boolean)? = null

    /**
     * 是否正在动画
     */
    private var settling = false

    /**
     * 设定为将要关闭（等待下一次 computeScroll）
     */
    private var dismissPending = false

    /**
     * 用于判断是否能够拖拽的回调
     */
    interface CanDragCallback {
        /**
         * @return 允许拖拽时返回 true，否则返回 false
         */
        fun canDrag(): Boolean
    }

    companion object
}
