package com.tencent.gamehelper.flutter.trouter

import com.tencent.trouter.channel.RouterChannel

/**
 * Callback object that stores a router channel as EngineManager's splash channel.
 */
internal object SplashChannelSetter :  (RouterChannel) -> Unit {
    override  fun invoke(routerChannel: RouterChannel) {
        EngineManager.setSplashChannel(routerChannel)
    }
}
