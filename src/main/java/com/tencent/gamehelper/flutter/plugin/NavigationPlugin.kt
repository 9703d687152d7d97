/*
 * Handles the channel's back call by pressing back on the current activity. Nothing happens when
 * there is no current activity or when it is already destroyed.
 */
package com.tencent.gamehelper.flutter.plugin

import android.app.Activity
import com.tencent.gamehelper.BaseActivity
import com.tencent.native_channel.ChannelHandler

/**
 * 返回操作
 */
class NavigationPlugin : ChannelHandler() {

    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("back") {
            val activity: Activity? = BaseActivity.getCurrentActivity()
            if (activity != null) {
                if (!activity.isDestroyed) {
                    activity.onBackPressed()
                }
            }
        }
    }

}
