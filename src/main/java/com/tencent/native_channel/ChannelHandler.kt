package com.tencent.native_channel

import bili.ChannelDispatcher
import bili.JsonUtil
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import org.json.JSONException
import org.json.JSONObject

/**
 * Base class for channel handler modules.
 *
 * Each subclass registers its own method handlers via [registerAsyncMethodHandler]
 * and [registerSyncMethodHandler]; [dispatchCall] routes calls to them by name.
 */
abstract class ChannelHandler {

    private var bridge: ChannelDispatcher? = null

    // ── Lifecycle ───────────────────────────────────────────

    /** Called from [onEngineAttached]. */
    open fun onRegisterMethodCallHandler() {}

    /** Called when the Flutter engine binding is available. */
    fun onEngineAttached(binding: FlutterPlugin.FlutterPluginBinding) {
        // Runs the subclass hook each time an engine attaches.
        onRegisterMethodCallHandler()
    }

    open fun onDetach() {}
    open fun onEngineDetached(binding: FlutterPlugin.FlutterPluginBinding) {}

    /** Hook for an attached activity. */
    fun onActivityAttached(binding: ActivityPluginBinding) {}

    fun onCreate() {}

    fun setBridge(b: ChannelDispatcher?) {
        this.bridge = b
    }

    // ── MethodCall API ──────────────────────────────────────

    /**
     * Arguments and result callback of one dispatched call,
     * with typed argument access and result sending.
     */
    class CallContext {
        /**
         * A new context is created for every dispatched call.
         */
        private var resultCallback: ResultCallback? = null
        private var value: Any? = null
        private var owner: ChannelHandler? = null
        // Cached parse of [value] (Map / JSON String / JSONObject) — populated on first lookup
        private var cachedMap: Map<String, Any?>? = null

        fun setValue(value: Any?) {
            this.value = value
            // Dropping the cache keeps lookups from returning the parse of the previous arguments.
            this.cachedMap = null
        }

        fun setOwner(owner: ChannelHandler?) {
            this.owner = owner
        }

        fun setResultCallback(result: ResultCallback?) {
            this.resultCallback = result
        }

        /** Returns the raw call arguments. */
        fun getValue(): Any? = value

        /**
         * T is erased, so the cast never fails here; a wrong type surfaces only where the caller
         * uses the value.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> getArgument(key: String?): T? = lookupKey(key) as? T

        /**
         * For a Map argument, a key whose value is null still counts as present. A value that
         * cannot be parsed gives false.
         */
        fun hasKey(key: String?): Boolean = buildArgumentMap()?.containsKey(key) == true

        /**
         * A missing key gives null, whose text "null" parses to 0. Other types go through text: 5L
         * gives 5, but 3.0 gives "3.0", which fails and yields 0.
         */
        fun getInt(key: String): Int {
            val v = lookupKey(key)
            return when (v) {
                is Int -> v
                is String -> v.toIntOrNull() ?: 0
                else -> v.toString().toIntOrNull() ?: 0
            }
        }

        /**
         * An Int 5 becomes "5" and then 5L; a missing key yields 0L.
         */
        fun getLong(key: String): Long {
            val v = lookupKey(key)
            return when (v) {
                is Long -> v
                is String -> v.toLongOrNull() ?: 0L
                else -> v.toString().toLongOrNull() ?: 0L
            }
        }

        /**
         * An Int 2 becomes "2" and then 2.0; a missing key yields 0.0.
         */
        fun getDouble(key: String): Double {
            val v = lookupKey(key)
            return when (v) {
                is Double -> v
                is String -> v.toDoubleOrNull() ?: 0.0
                else -> v.toString().toDoubleOrNull() ?: 0.0
            }
        }

        /**
         * Only positive Ints and the exact string "true" count as true. "TRUE", "1" and any Long
         * give false.
         */
        fun getBoolean(key: String): Boolean {
            val v = lookupKey(key)
            return when (v) {
                is Boolean -> v
                is Int -> v > 0
                is String -> v == "true"
                else -> false
            }
        }

        private fun lookupKey(key: String?): Any? {
            if (key == null) {
                return null
            }
            return buildArgumentMap()?.get(key)
        }

        /** Normalises the current value into a [Map<String, Any?>] for key lookups.
         *  Handles three shapes:
         *    1. Map — used directly
         *    2. String starting with '{' and ending with '}' — parsed as JSON and cached
         *    3. JSONObject — converted to Map via JsonUtil.toMap */
        private fun buildArgumentMap(): Map<String, Any?>? {
            // Only a non-null parse is reused; a null result is rebuilt on every lookup.
            cachedMap?.let { return it }
            val v = value
            val built: Map<String, Any?>? = when (v) {
                null -> null
                is Map<*, *> ->
                    @Suppress("UNCHECKED_CAST")
                    (v as Map<String, Any?>)
                is String -> {
                    // Only text wrapped in braces is parsed. "[1]", plain text and invalid JSON
                    // all give no map.
                    if (v.startsWith("{") && v.endsWith("}")) {
                        try {
                            JsonUtil.toMap(JSONObject(v))
                        } catch (_: JSONException) {
                            null
                        }
                    } else null
                }
                is JSONObject -> JsonUtil.toMap(v)
                else -> null
            }
            cachedMap = built
            return built
        }

        /**
         * Send a successful result.
         */
        fun sendSuccess(value: Any?) {
            // Sync handlers get no callback, so this does nothing there; they return their result
            // instead.
            resultCallback?.success(value)
        }

        /**
         * Send an error.
         */
        fun sendError(errorCode: String, errorMessage: String?, errorDetails: Any?) {
            resultCallback?.error(errorCode, errorMessage, errorDetails)
        }
    }

    // ── Protected helpers for subclasses ─────────────────────

    private class HandlerEntry(
        val asyncCall: ((CallContext) -> Unit)? = null,
        val syncCall: ((CallContext) -> Any?)? = null
    )

    private val handlers = HashMap<String, HandlerEntry>()

    /**
     * Register an async handler for the given method.
     */
    protected fun registerAsyncMethodHandler(method: String, call: CallContext.() -> Unit) {
        /**
         * Registering the same name again replaces the earlier entry, whether sync or async.
         */
        handlers[method] = HandlerEntry(call, null)
    }

    /**
     * Register a sync handler for the given method.
     */
    protected fun registerSyncMethodHandler(method: String, call: CallContext.() -> Any?) {
        handlers[method] = HandlerEntry(null, call)
    }

    // ── Dispatch ────────────────────────────────────────────

    /**
     * Dispatch a method call to registered handlers.
     *
     * @param module    the module part of the called method
     * @param name      the method name without the module prefix
     * @param arguments The arguments passed with the call
     * @param result    receives the result
     */
    fun dispatchCall(module: String, name: String, arguments: Any?, result: ResultCallback) {
        // Handlers are looked up by name alone; module plays no part here.
        val handler = handlers[name]
        if (handler != null) {
            val entry = handler
            val asyncCall = entry.asyncCall
            val syncCall = entry.syncCall
            val ctx = CallContext()
            // A sync handler's return value is sent at once, and Unit from a block with no value
            // is sent as null.
            if (syncCall != null) {
                ctx.setOwner(this)
                ctx.setValue(arguments)
                val ret = syncCall(ctx)
                if (ret == Unit) {
                    result.success(null)
                } else {
                    result.success(ret)
                }
            } else if (asyncCall != null) {
                ctx.setOwner(this)
                ctx.setValue(arguments)
                // The async handler owns completion: it must call sendSuccess or sendError itself,
                // because nothing here answers for it.
                ctx.setResultCallback(result)
                asyncCall(ctx)
            } else {
                result.notImplemented()
            }
        } else {
            result.notImplemented()
        }
    }

    // ── Result callback ─────────────────────────────────────

    interface ResultCallback {
        fun success(value: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }
}
