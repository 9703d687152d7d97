/*
 * Draws integer values as a connected line over a fixed grid of twelve horizontal steps, with a
 * dot at each segment end. setValues and setColor replace state and post a redraw. onDraw scales
 * each value between the series' minimum and maximum. In the layout editor the view is seeded with
 * five sample values.
 */
package com.tencent.gamehelper.ui.gamelauncher

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import bili.DisplayUtils

open class ChartView @JvmOverloads constructor(context: Context? = null, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {

    private var values: MutableList<Int> = mutableListOf()
    private var color: Int = Color.BLACK
    private val paint = Paint()

    companion object {
        // One width serves as the line width, as the dot diameter, and as the left, top and bottom
        // inset.
        private val strokeWidth = DisplayUtils.dp(2f).toFloat()
    }

    init {
        paint.run {
            style = Paint.Style.FILL
            isAntiAlias = true
            // color is initialized before this block runs, so the paint starts black until
            // setColor.
            color = this@ChartView.color
            strokeWidth = ChartView.strokeWidth
        }

        // At runtime the list starts empty, and the loop in onDraw draws nothing until setValues
        // is called.
        if (isInEditMode) {
            with(values) {
                add(30)
                add(60)
                add(70)
                add(50)
                add(45)
            }
        }
    }


    /**
     * The caller's list itself is kept, so later changes to it appear on the next redraw.
     */
    fun setValues(value: MutableList<Int>) {
        values = value
        postInvalidate()
    }

    fun setColor(color: Int) {
        this.color = color
        paint.color = color
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val totalDay = 12
        // Integer division: at 1000 px wide dx is 83, so point i sits at 83 * i, and thirteen
        // points reach 996 px.
        val dx = measuredWidth / totalDay

        // The vertical scale spans the smallest to the largest value, with the end of the range
        // nearer the first value at the top and the end nearer the last value at the bottom
        val firstValue = values.firstOrNull() ?: 0
        val lastValue = values.lastOrNull() ?: 0
        val minValue = values.minOrNull() ?: 0
        val maxValue = values.maxOrNull() ?: 0
        // For [80, 20, 50], the first value exceeds the last, so startValue is 80 at the top and
        // 20 at the bottom.
        val startValue = if (firstValue < lastValue) minValue else maxValue
        val endValue = if (firstValue < lastValue) maxValue else minValue
        val heightOfChart = measuredHeight - 2 * strokeWidth

        for ((i, value) in values.withIndex()) {
            // The last point pairs with itself, giving a zero-length segment whose dots still
            // draw. A single value therefore shows as one dot.
            val nextValue = if (i < values.size - 1) {
                values[i + 1]
            } else {
                values[i]
            }
            val startX = dx * i.toFloat() + strokeWidth
            // When all values are equal, the divisor would be zero, so the point
            // sits at mid-height. Otherwise, with first 30 and last 50, a value of 40 lands
            // halfway down.
            val startY = if (startValue - endValue == 0) {
                heightOfChart / 2
            } else {
                heightOfChart * (startValue - value).toFloat() / (startValue - endValue).toFloat()
            } + strokeWidth

            val stopX = dx * (if (i < values.size - 1) {
                i + 1
            } else {
                i
            }).toFloat() + strokeWidth
            val stopY = if (startValue - endValue == 0) {
                heightOfChart / 2
            } else {
                heightOfChart * (startValue - nextValue).toFloat() / (startValue - endValue).toFloat()
            } + strokeWidth

            // drawLine returns Unit, so the block runs whenever canvas is non-null. The dots round
            // off both ends of each segment.
            canvas?.drawLine(startX, startY, stopX, stopY, paint)
                ?.also {
                    canvas.drawCircle(startX, startY, strokeWidth.toFloat() / 2, paint)
                    canvas.drawCircle(stopX, stopY, strokeWidth.toFloat() / 2, paint)
                }
        }
    }
}
