/*
 * Takes an error's type, message and stack from a synchronous channel call, logs them, and posts
 * them to Bugly's CrashReport as a handled exception.
 */
package com.tencent.gamehelper.flutter.plugin

import com.tencent.bugly.crashreport.CrashReport
import com.tencent.common.log.TLog
import com.tencent.native_channel.ChannelHandler

class CrashReportPlugin : ChannelHandler() {

    companion object {
    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("reportError") {
            TLog.d("CrashReportPlugin", "reportError, arg:" + getValue())
            // Any of the three arguments may be absent, so each is nullable and passed on exactly
            // as read.
            val type: String? = getArgument("type")
            val message: String? = getArgument("message")
            val stack: String? = getArgument("stack")
            TLog.d("CrashReportPlugin", "reportError type:$type, message:$message, stack:$stack")

            CrashReport.postException(4, type, message, stack, null)
        }
    }
}
