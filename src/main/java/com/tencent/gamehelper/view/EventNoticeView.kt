/*
 * Shows one event notice made of a text, an icon loaded from a URL and an experience count, each
 * set through a chainable setter.
 */
package com.tencent.gamehelper.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import bili.IdRes3
import bili.ImageLoadOptions
import bili.LayoutIds4
import com.tencent.wegame.common.imageloader.WGImageLoader

class EventNoticeView : FrameLayout {
    private lateinit var vNoticeText: AppCompatTextView
    private lateinit var vNoticeIcon: AppCompatImageView
    private lateinit var vNoticeExpCount: AppCompatTextView

    constructor(context: Context) : super(context) { initViews() }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) { initViews() }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) { initViews() }

    /**
     * Every constructor calls this, so the lateinit views are bound before any setter can run. The
     * layout is attached directly to this FrameLayout.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(LayoutIds4.view_event_notice, this, true)
        vNoticeExpCount = findViewById(IdRes3.tv_notice_exp_count)
        vNoticeText = findViewById(IdRes3.tv_notice_text)
        vNoticeIcon = findViewById(IdRes3.iv_notice_icon)
    }

    /**
     * Null or empty input leaves the previous text in place rather than clearing it. Each setter
     * returns this so calls can be chained.
     */
    fun setExpCount(count: String?): EventNoticeView {
        if (!TextUtils.isEmpty(count)) vNoticeExpCount.text = count
        return this
    }

    fun setIcon(url: String?): EventNoticeView {
        if (!TextUtils.isEmpty(url)) {
            // Default load options are built on each call. No completion callback is passed, so
            // load failures are not reported here.
            val options = ImageLoadOptions()
            options.applyDefaults()
            WGImageLoader.displayUrlWithCallback(url, vNoticeIcon, options, null)
        }
        return this
    }

    fun setNoticeText(text: String?): EventNoticeView {
        if (!TextUtils.isEmpty(text)) vNoticeText.text = text
        return this
    }
}
