/*
 * Answers two synchronous channel queries: the integer stored in SplashAdCache under
 * KEY_HOST_TYPE, and the debug flag DebugEnvironment computes from the GameToolsManager context.
 */
package com.tencent.gamehelper.flutter.plugin

import bili.DebugEnvironment
import bili.GameToolsManager
import bili.SplashAdCache
import com.tencent.native_channel.ChannelHandler

class EnvironmentPlugin : ChannelHandler() {
    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("getEnviromentType") {
            SplashAdCache.getInstance().getInt("KEY_HOST_TYPE")
        }
        registerSyncMethodHandler("isDebug") {
            DebugEnvironment.isDebug(GameToolsManager.getInstance().context)
        }
    }
}
