/*
 * A RecyclerView with an optional height cap. Once setMaxHeight holds a positive value, each
 * measure pass replaces the parent's height spec with an AT_MOST spec of that value after
 * DensityUtil.dpToPx conversion.
 */
package com.tencent.gamehelper.ui.common

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import bili.DensityUtil

class SupportMaxHeightRecyclerView : RecyclerView {

    private var maxHeight = 0F

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        // At 0 or below, the default, measuring is left to RecyclerView with the parent's own
        // spec.
        if (maxHeight > 0) {
            super.onMeasure(
                widthSpec,
                MeasureSpec.makeMeasureSpec(DensityUtil.dpToPx(context, maxHeight), MeasureSpec.AT_MOST)
            )
        } else {
            super.onMeasure(widthSpec, heightSpec)
        }
    }

    /**
     * The value is stored as given and converted only inside onMeasure.
     */
    fun setMaxHeight(maxHeight: Float) {
        this.maxHeight = maxHeight
        invalidate()
    }
}
