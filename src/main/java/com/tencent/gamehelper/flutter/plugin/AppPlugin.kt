/*
 * Exposes app metadata to channel callers: version code, version name, app name and distribution
 * channel. Each handler reads it from the application context on every call. The labelled returns
 * only yield each lambda's value.
 */
package com.tencent.gamehelper.flutter.plugin

import bili.AppContext
import bili.VersionUtil

import com.tencent.native_channel.ChannelHandler

class AppPlugin: ChannelHandler() {
    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("getVersionCode") {
            return@registerSyncMethodHandler VersionUtil.versionCode(AppContext.getInstance().context)
        }
        registerSyncMethodHandler("getVersionName") {
            return@registerSyncMethodHandler VersionUtil.versionName(AppContext.getInstance().context)
        }
        registerSyncMethodHandler("getAppName") {
            return@registerSyncMethodHandler VersionUtil.appName(AppContext.getInstance().context)
        }
        registerSyncMethodHandler("getChannel") {
            return@registerSyncMethodHandler AppContext.getInstance().channel
        }
    }
}
