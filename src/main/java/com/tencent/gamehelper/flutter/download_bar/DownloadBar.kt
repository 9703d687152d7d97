/*
 * Declares a view that keeps all of CommonDownLoadView's behavior, adding nothing; @JvmOverloads
 * also generates the one-argument constructor for Java callers.
 */
package com.tencent.gamehelper.flutter.download_bar

import android.content.Context
import android.util.AttributeSet

import com.tencent.gamehelper.view.downloadbutton.CommonDownLoadView

class DownloadBar @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null): CommonDownLoadView(context, attributeSet)
