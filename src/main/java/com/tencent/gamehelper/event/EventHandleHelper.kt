/*
 * Delivers EventCenter broadcasts to callbacks on the main thread and can tie that delivery to a
 * LifecycleOwner. Callers chain addEventHandler or addEventIdHandler with registerEventClasses or
 * registerEventIds. The two private listeners post each incoming event to the main looper and pass
 * it to the handler lists. Id-based events reach plain handlers wrapped in EnumEvent and reach id
 * handlers as an id with its payload. unregister runs when called directly or on the owner's
 * ON_DESTROY, detaching both listeners and setting a flag that stops posts still in the queue.
 */
package com.tencent.gamehelper.event

import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import bili.EventCenter
import bili.TypedEventListener
import bili.GameEventListener

class EventHandleHelper(
    private var owner: LifecycleOwner? = null
) {

    /**
     * This handler sits on the main looper, so every callback runs on the UI thread whichever
     * thread EventCenter delivers on.
     */
    private val handler = Handler(Looper.getMainLooper())

    private val eventClasses = mutableSetOf<Class<*>>()

    private val eventIds = arrayListOf<EventId>()

    /**
     * Handlers run in the order they were added, and the lists are only appended to, so adding the
     * same handler twice calls it twice.
     */
    private var onEventHandlers: MutableList<(Any) -> Unit> = ArrayList()

    private var eventIdHandlers: MutableList<(EventId, Any?) -> Unit> = ArrayList()

    /**
     * unregister sets this flag and nothing clears it; queued posts check it before running any
     * handler.
     */
    private var unregistered = false

    /**
     * @return this
     */
    fun addEventHandler(onEventHandler: (Any) -> Unit): EventHandleHelper {
        onEventHandlers.add(onEventHandler)
        return this
    }

    fun addEventIdHandler(eventIdHandler: (EventId, Any?) -> Unit): EventHandleHelper {
        eventIdHandlers.add(eventIdHandler)
        return this
    }

    // Class-based events are dispatched to the handlers on the main thread
    private val classEventListener = TypedEventListener<Any> { event ->
        handler.post {
            if (unregistered) return@post
            Log.d("BroadcastEventHandle", "onEvent:$event, owner:$owner")
            for (onEventHandler in onEventHandlers) {
                onEventHandler(event)
            }
        }
    }

    // Id-based events reach both handler lists on the main thread, wrapped as EnumEvent for the plain handlers
    private val eventIdListener = GameEventListener { eventId, obj ->
        handler.post {
            if (unregistered) return@post
            Log.d("BroadcastEventHandle", "onEventId:$eventId, owner:$owner")
            for (onEventHandler in onEventHandlers) {
                // A new EnumEvent is built for each handler; its equality by id and payload lets a
                // handler compare it with an EnumEvent it builds itself.
                onEventHandler(EnumEvent(eventId, obj))
            }

            for (eventIdHandler in eventIdHandlers) {
                eventIdHandler(eventId, obj)
            }
        }
    }

    init {
        Log.d("BroadcastEventHandle", "EventHandleHelper init owner:$owner}")
        // With a null owner no observer is added, so the caller must call unregister itself.
        owner?.lifecycle?.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    Log.i("BroadcastEventHandle",
                        "host lifecycleOwner $source destroy , unregister eventHandler")
                    unregister()
                }
            }
        })
    }

    class EnumEvent(val eventId: EventId, val obj: Any?) {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EnumEvent) return false

            if (eventId != other.eventId) return false
            if (obj != other.obj) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            // The hash is 31 times the eventId hash plus the payload hash, with null counting as
            // 0; for example, an id hash of 5 with a null payload gives 155.
            result = 31 * result + (obj?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "EnumEvent(eventId=$eventId, obj=$obj)"
        }


    }

    /**
     * @return this
     */
    fun registerEventIds(vararg eventIds: EventId): EventHandleHelper {
        for (id in eventIds) {
            // Every id shares this single eventIdListener instance, so the single removal in
            // unregister detaches it from all of them.
            EventCenter.getInstance().registerObserver(id, eventIdListener)
        }
        this.eventIds.addAll(eventIds)
        return this
    }

    /**
     * @return this
     */
    fun registerEventClasses(vararg eventClass: Class<*>): EventHandleHelper {
        for (c in eventClass) {
            EventCenter.getInstance().registerForClass(c, classEventListener)
        }
        eventClasses.addAll(eventClass)
        return this
    }


    fun unregister() {
        Log.d("BroadcastEventHandle", "unregisterEvent:$owner")
        // Both listeners are removed from every event, not only the recorded ones. Events already
        // posted to the handler are skipped once this returns.
        EventCenter.getInstance().removeGlobalListener(classEventListener)
        EventCenter.getInstance().removeFromAllEvents(eventIdListener)
        unregistered = true
    }


    companion object {

        /**
         * @param owner 生命周期管理的owner
         * @return 管理该ownder下的 eventBus监听器
         */
        @JvmStatic
        fun from(owner: LifecycleOwner?): EventHandleHelper {
            // This does the same as the constructor; a null owner gives a helper that does not
            // unregister on its own.
            return EventHandleHelper(owner)
        }
    }
}
