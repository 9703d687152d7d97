/*
 * Recommendation view that inflates its own layout into itself. On bindRecItem it loads sPic as
 * the background, passes jumpUrl to WebViewLauncher on tap, and registers an exposure task. When
 * that task fires, it reports showGroup as an event property and logs it.
 */
package com.tencent.gamehelper.view.downloadbutton

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.widget.ImageView
import bili.GameActivityInfo
import bili.EventTracker
import bili.ExposureListener
import bili.ImageViewLoader
import bili.LayoutIds
import bili.ViewIds
import bili.WebViewLauncher
import java.util.Properties

class NormalRecView : CommonRecView {
    private val bgImageView: ImageView

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(LayoutIds.NORMAL_REC_LAYOUT, this)
        // This lookup must come after the inflate call, because the ImageView only exists once the
        // layout is attached to this view.
        bgImageView = findViewById(ViewIds.IV_BG)
    }

    override fun bindRecItem(ut: GameActivityInfo?, onItemEventListener: CommonDownLoadView.ItemEventListener?) {
        super.bindRecItem(ut, onItemEventListener)
        if (ut == null) {
            return
        }

        ImageViewLoader.loadInto(ut.sPic, bgImageView)
        bgImageView.setOnClickListener { WebViewLauncher.openUrl(context, ut.jumpUrl) }
        setExposureListener(ExposureTask(ut))
    }

    private class ExposureTask(private val ut: GameActivityInfo) : ExposureListener() {
        override fun onExposure() {
            val showGroup = ut.showGroup
            val properties = Properties()
            // A null showGroup is sent as "-1", so the property is always present in the event.
            properties.put("promoteGameId ", showGroup ?: "-1")
            EventTracker.reportEvent("540", "75016", properties)
            Log.d("EXPOSURE_TEST", "info exposure:$showGroup")
        }
    }
}
