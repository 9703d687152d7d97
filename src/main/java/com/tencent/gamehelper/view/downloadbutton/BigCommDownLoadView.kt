/*
 * Loads the sPic image of a GameActivityInfo into the inherited iconView and supplies its own
 * layout id; everything else comes from CommonDownLoadView.
 */
package com.tencent.gamehelper.view.downloadbutton

import android.content.Context
import android.util.AttributeSet
import bili.GameActivityInfo
import bili.ImageViewLoader
import bili.LayoutIds

class BigCommDownLoadView : CommonDownLoadView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * A null argument returns early, so iconView is left as it was and no image load starts.
     */
    override fun loadIcon(ut: GameActivityInfo?) {
        if (ut == null) {
            return
        }
        ImageViewLoader.loadInto(ut.sPic, iconView)
    }

    override fun getLayoutId(): Int {
        return LayoutIds.BIG_COMM_LAYOUT
    }
}
