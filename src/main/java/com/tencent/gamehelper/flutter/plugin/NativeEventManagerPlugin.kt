/*
 * Forwards a named event from the channel into EventCenter, with the raw param map as its data.
 * The name must match an EventId constant exactly. A null, unknown or differently cased name makes
 * valueOf throw, and the exception is logged and swallowed, so the call completes without posting
 * anything.
 */
package com.tencent.gamehelper.flutter.plugin

import android.util.Log
import bili.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.native_channel.ChannelHandler

/**
 * 事件通知通道
 * 通知EventCenter中注册的事件
 */
class NativeEventManagerPlugin : ChannelHandler() {

    companion object {

    }

    override fun onRegisterMethodCallHandler() {
        registerSyncMethodHandler("sendEvent") {
            val event: String? = getArgument("event") as String?
            val param: Map<*, *>? = getArgument("param") as Map<*, *>?
            Log.d("NativeEventManager", "sendEvent:$event, param:$param, paramType:${param?.javaClass}")
            try {
                val eventId: EventId = EventId.valueOf(event?:"")
                EventCenter.getInstance().postEventWithData(eventId, param)
            } catch (e: Exception) {
                Log.d("NativeEventManager", "sendEventError:", e)
            }
        }

    }



}
