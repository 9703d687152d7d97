/*
 * Open base view for a recommendation entry; subclasses override bindRecItem to fill their own
 * views from a GameActivityInfo.
 */
package com.tencent.gamehelper.view.downloadbutton

import android.content.Context
import android.util.AttributeSet
import bili.GameActivityInfo

/**
 * 公共的推荐项
 */
open class CommonRecView : ExposureLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * Empty by default, so an overriding subclass can call super without side effects.
     */
    open fun bindRecItem(ut: GameActivityInfo?, onItemEventListener: CommonDownLoadView.ItemEventListener?) {}
}
