/*
 * Delivers EventCenter notifications to one caller-supplied handler on the UI thread. A caller
 * sets the handler and then registers event ids. Every registered id shares the same
 * eventIdListener, whose callbacks are posted through UiThreadExecutor and reach the handler
 * wrapped in an EnumEvent with the id and payload. Listeners are removed by an explicit
 * unregisterEvents call. When the context is a BaseActivity, they are also removed automatically
 * when that activity is destroyed, and the lifecycle callback then removes itself.
 */
package bili

import android.app.Activity
import android.content.Context
import android.util.Log
import com.tencent.bible.app.LifecycleDispatcher2
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.event.EventId

class BroadcastEventHandle(private var context: Context) {
    /**
     * Read only when a posted event runs, so a handler set after registration still receives later
     * events, and a null handler means the event is silently dropped.
     */
    private var onEventHandler: ((Any) -> Unit)? = null
    private val lifecycleCallbacks = object : LifecycleDispatcher2.ActivityCallbacksAdapter() {
        override fun onActivityDestroyed(activity: Activity) {
            Log.i("BroadcastEventHandle", "host activity $activity destroy , unregister eventHandler")
            Log.d(TAG, "$activity unregisterEventHandler====================")
            unregisterEvents()
            (activity as? BaseActivity)?.unregisterActivityLifecycleCallbacks(this)
        }
    }

    /**
     * Only a BaseActivity context gets automatic cleanup on destroy; with any other context the
     * caller must call unregisterEvents itself.
     */
    init {
        (context as? BaseActivity)?.registerActivityLifecycleCallbacks(lifecycleCallbacks)
    }

    fun setOnEventHandler(onEventHandler: (Any) -> Unit): BroadcastEventHandle {
        this.onEventHandler = onEventHandler
        return this
    }

    fun registerEvents(vararg eventIds: EventId): BroadcastEventHandle {
        eventIds.forEach {
            EventCenter.getInstance().registerObserver(it, eventIdListener)
        }
        return this
    }

    // Also called automatically when the host activity is destroyed
    fun unregisterEvents() {
        Log.d(TAG, "unregisterEvent")
        EventCenter.getInstance().removeGlobalListener(eventListener)
        // Removes the single shared id listener from every event at once, so no per-id bookkeeping
        // is needed.
        EventCenter.getInstance().removeFromAllEvents(eventIdListener)
    }

    private val eventListener = TypedEventListener<Any> { data -> dispatchEvent(data) }
    private val eventIdListener = GameEventListener { event, obj -> dispatchEventId(event, obj) }
    private fun dispatchEvent(obj: Any) {
        UiThreadExecutor.post {
            notifyEvent(obj)
        }
    }

    private fun notifyEvent(obj: Any) {
        Log.d(TAG, "onEvent:$obj")
        onEventHandler?.invoke(obj)
    }

    /**
     * Because delivery is posted, an event already queued before unregisterEvents still reaches
     * the handler afterwards.
     */
    private fun dispatchEventId(event: EventId, obj: Any?) {
        UiThreadExecutor.post {
            notifyEventId(event, obj)
        }
    }

    private fun notifyEventId(event: EventId, obj: Any?) {
        Log.d(TAG, "onEventId:$event")
        // Id events reach the handler as EnumEvent, while eventListener data arrives unwrapped, so
        // handlers must distinguish the two by type.
        onEventHandler?.invoke(EnumEvent(event, obj))
    }

    companion object {
        private const val TAG = "BroadcastEventHandle"
    }

    /**
     * Value equality over id and payload lets a handler compare against an expected EnumEvent; a
     * null payload hashes as 0.
     */
    class EnumEvent(private val eventId: EventId, private val obj: Any?) {
        fun getEventId() = eventId

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is EnumEvent) return false

            if (eventId != other.eventId) return false
            if (obj != other.obj) return false

            return true
        }

        override fun hashCode(): Int {
            var result = eventId.hashCode()
            result = 31 * result + (obj?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "EnumEvent(eventId=$eventId, obj=$obj)"
        }
    }
}
