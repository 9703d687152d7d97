/*
 * Bridges analytics calls from the channel to the reporting libraries. Custom KV events are
 * converted and forwarded in one call. Page and custom begin/end events share a queue for each
 * event id. A begin merges the module's common properties with the caller's params, queues the
 * result and tracks the begin, and the matching end takes the oldest queued entry and sends it
 * with the end. Begins and ends for one id therefore pair first in, first out.
 */
package com.tencent.gamehelper.flutter.plugin

import bili.Analytics
import bili.AccountStatisticsReporter
import bili.GameToolsManager
import com.tencent.native_channel.ChannelHandler
import java.util.LinkedList
import java.util.Properties

/**
 * MTA事件上报
 */
class MTAReportPlugin : ChannelHandler() {

    companion object {
        /**
         * Holds, for each event id, the merged properties of begins that have not yet ended,
         * oldest first. A null id is a key of its own, and the map is shared by every plugin
         * instance.
         */
        private val pendingProperties: HashMap<String?, LinkedList<Properties>> = HashMap()

        /**
         * Null properties are not queued, so they never take a slot that an end would consume.
         */
        private fun enqueueProperties(eventId: String?, properties: Properties?) {
            if (properties != null) {
                var deque = pendingProperties[eventId]
                if (deque == null) {
                    deque = LinkedList()
                    pendingProperties[eventId] = deque
                }
                deque.add(properties)
            }
        }

        /**
         * Common properties are copied first, so a caller key that is also present there overrides
         * it. Null values become empty strings because Properties, being a Hashtable, rejects null
         * values.
         */
        private fun mergeProperties(modId: String?, properties: Properties?): Properties {
            val properties2 = Properties()
            val commProperties: Properties? =
                AccountStatisticsReporter.buildCommonProperties(modId)
            if (commProperties != null) {
                properties2.putAll(commProperties)
            }
            if (properties != null) {
                for ((key, value) in properties.entries) {
                    properties2[key] = value ?: ""
                }
            }
            return properties2
        }


        /**
         * Returns null both for an id that was never queued and for an empty queue. Example:
         * begins for A with p1 then p2, followed by three ends for A, give p1, then p2, then null.
         */
        private fun pollProperties(eventId: String?): Properties? {
            val deque = pendingProperties.get(eventId)
            return deque?.poll()
        }


        // 合并后的属性入队，供结束事件上报时取用
        private fun reportEvent(modId: String?, eventId: String?, properties: MutableMap<*, *>?) {
            var eventProperties: Properties? = null
            if (properties != null) {
                eventProperties = Properties()
                for ((key, value) in properties.entries) {
                    eventProperties[key] = value ?: ""
                }
            }
            val finalProperties: Properties = mergeProperties(modId, eventProperties)
            enqueueProperties(eventId, finalProperties)
            // The begin is tracked with only the converted caller params, while the merged set
            // queued above is what the matching end receives.
            Analytics.trackBeginKVEvent(
                GameToolsManager.getInstance().context,
                eventId.toString(),
                eventProperties
            )
        }

        private fun reportEndEvent(eventId: String?) {
            val properties: Properties? = pollProperties(eventId)
            Analytics.trackEndKVEvent(
                GameToolsManager.getInstance().context,
                eventId.toString(),
                properties
            )
        }

        private fun reportPageBegin(modId: String?, eventId: String?, properties: MutableMap<*, *>?) {
            reportEvent(modId, eventId, properties)
        }

        private fun reportPageEnd(eventId: String?) {
            reportEndEvent(eventId)
        }

    }

    override fun onRegisterMethodCallHandler() {
        // 自定义KV事件上报
        registerSyncMethodHandler("trackCustomKVEvent") {
            // This path keeps no queue state: params are converted as in reportEvent and forwarded
            // at once with the module id.
            val eventId: String? = getArgument("eventId") as String?
            val modId: String? = getArgument("modId") as String?
            val params: MutableMap<*, *>? = getArgument("params") as MutableMap<*, *>?
            var eventProperties: Properties? = null
            if (params != null) {
                val properties = Properties()
                for ((key, value) in params.entries) {
                    properties[key] = value ?: ""
                }
                eventProperties = properties
            }
            AccountStatisticsReporter.forwardToIgWithProps(
                modId,
                eventId,
                eventProperties
            )
        }


        registerSyncMethodHandler("trackPageBegin") {
            val eventId: String? = getArgument("eventId") as String?
            val modId: String? = getArgument("modId") as String?
            val params: MutableMap<*, *> = getArgument<Any>("params") as MutableMap<*, *>
            reportPageBegin(modId, eventId, params)
        }

        registerSyncMethodHandler("trackPageEnd") {
            val eventId: String? = getArgument("eventId") as String?
            reportPageEnd(eventId)
        }


        registerSyncMethodHandler("trackCustomBeginEvent") {
            val eventId: String? = getArgument("eventId") as String?
            val params: MutableMap<*, *> = getArgument<Any>("params") as MutableMap<*, *>
            reportEvent("", eventId, params)
        }

        registerSyncMethodHandler("trackCustomEndEvent") {
            val eventId: String? = getArgument("eventId") as String?
            reportEndEvent(eventId)
        }
    }
}
