/*
 * Runs a named server command and delivers its parsed "data" to callbacks on the main thread. A
 * fluent builder stores the command, a parameter filler, a parser and callbacks, and execute()
 * passes them to the companion's request(), which does the work. request() builds the parameter
 * map and then either short-circuits with a cached response or a raw test resource, or builds a
 * ProtocolScene and queues it on NetSceneQueue. The scene's callback goes to onRequestResult,
 * which sends failures to onError and successes through dispatchResult. All of these steps post to
 * one shared main-looper Handler.
 */
package com.tencent.gamehelper.netscene

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import bili.AppContext
import bili.NetSceneQueue
import bili.RequestError
import com.tencent.bible.utils.thread.ThreadPool
import org.json.JSONArray
import org.json.JSONObject

/**
 * ResponseType is the type the parser yields and onSuccess receives; each setter returns this so
 * calls can be chained before execute().
 */
class BaseRequester<ResponseType : Any>(private val cmd: String) {

    /**
     * Run with the request's mutable parameter map as receiver, so the lambda can call put
     * directly.
     */
    private var paramFiller: (MutableMap<String, Any>.() -> Unit)? = null
    /**
     * Receives the raw "data" value from the response, which may be a JSONObject, a JSONArray or
     * null.
     */
    private var parser: ((Any?) -> ResponseType?)? = null
    private var onSuccess: ((ResponseType?) -> Unit)? = null
    private var onComplete: ((Any) -> Unit)? = null
    private var onError: ((RequestError) -> Unit)? = null

    private var resId: Int? = null
    private var cachedResponse: ResponseType? = null
    private var activity: Activity? = null
    private var interruptCaptcha: Boolean? = null
    private var priority: ThreadPool.Priority? = null


    fun setOnError(onError: ((RequestError) -> Unit)?): BaseRequester<ResponseType> {
        this.onError = onError
        return this
    }

    fun setParamFiller(paramFiller: (MutableMap<String, Any>.() -> Unit)?): BaseRequester<ResponseType> {
        this.paramFiller = paramFiller
        return this
    }

    fun setParser(parser: ((Any?) -> ResponseType?)?): BaseRequester<ResponseType> {
        this.parser = parser
        return this
    }

    fun setOnSuccess(onSuccess: ((ResponseType?) -> Unit)?): BaseRequester<ResponseType> {
        this.onSuccess = onSuccess
        return this
    }


    fun execute() {

        // Fields never set are passed as null, which replaces request()'s defaults; for example,
        // with no setParser the parser is null and onRequestResult hands the raw data to
        // onSuccess.
        request(
            cmd = cmd,
            paramFiller = paramFiller,
            parser = parser,
            onSuccess = onSuccess,
            onComplete = onComplete,
            onError = onError,
            resId = resId,
            cachedResponse = cachedResponse,
            activity = activity,
            interruptCaptcha = interruptCaptcha,
            priority = priority
        )

    }

    companion object {

        fun <T : Any> create(cmd: String): BaseRequester<T> {
            return BaseRequester(cmd)
        }


        // No-op: log output is not emitted.
        private fun log(level: String, tag: String, message: String, e: Exception? = null) {
        }

        /**
         * Shared by every request; because it is bound to the main looper, every callback posted
         * through it runs on the UI thread whichever thread made the request.
         */
        private val mainHandler = Handler(Looper.getMainLooper())


        /**
         * Returns true when it has taken over delivery, so request() sends nothing over the
         * network; a cachedResponse takes precedence over resId.
         */
        private fun <T : Any> tryCachedResponse(
            resId: Int?,
            cachedResponse: T?,
            parser: ((Any?) -> T?)?,
            onSuccess: ((T?) -> Unit)?,
            onComplete: ((JSONObject) -> Unit)?
        ): Boolean {

            // The cached value goes to onSuccess as it is, 300 ms later; the parser and onComplete
            // are not invoked on this path.
            if (cachedResponse != null) {
                mainHandler.postDelayed({
                    onSuccess(onSuccess, cachedResponse)
                }, 300)

                return true
            }

            // The resource is read and parsed on a ThreadPool worker rather than the calling
            // thread.
            if (resId != null) {
                ThreadPool.execute {
                    loadRawResource(resId, parser, onSuccess, onComplete)
                }
                return true
            }
            return false
        }

        private fun <T : Any> onSuccess(callback: ((T?) -> Unit)?, t: T?) {
            callback?.invoke(t)
        }

        private fun <T : Any> loadRawResource(
            resId: Int,
            parser: ((Any?) -> T?)?,
            onSuccess: ((T?) -> Unit)?,
            onComplete: ((JSONObject) -> Unit)?
        ) {
            // If the resource cannot be opened, a warning is logged and no callback runs, not even
            // onError.
            val input = try {
                AppContext.getInstance().getContext().resources.openRawResource(resId)
            } catch (e: Exception) {
                Log.w("BaseRequester", "testResponseFile:$resId is illegal!!!!")
                return
            }

            try {
                val bytes = input.readBytes()
                val content = String(bytes)
                // '{' is tested before '['; text with neither character gives null, which is still
                // passed to the parser.
                val jsonType: Any? =
                    if (content.contains("{")) JSONObject(content)
                    else if (content.contains("[")) JSONArray(content)
                    else null
                // The parser runs on the worker thread, and only delivery is posted to the main
                // thread.
                val o = parser?.invoke(jsonType)
                mainHandler.postDelayed(
                    { deliverResult(onSuccess, o, onComplete, jsonType) },
                    200
                )
            } catch (e: Exception) {
                Log.w("BaseRequester", "testResponseFile:$resId is illegal!!!!")
            } finally {
                // Closes the stream whether parsing succeeded or threw.
                input.close()
            }
        }

        private fun <T : Any> deliverResult(
            onSuccess: ((T?) -> Unit)?,
            o: T?,
            onComplete: ((JSONObject) -> Unit)?,
            jsonType: Any?
        ) {
            onSuccess?.invoke(o)
            // Wraps the raw JSON under a "data" key, the same key onRequestResult reads from real
            // server responses.
            onComplete?.invoke(JSONObject().apply {
                this.put("data", jsonType)
            })
        }

        /**
         * The default parser is an unchecked cast of the raw data. Entries from paramMap go in
         * first and the filler runs after them, so it can overwrite them: paramMap {"page":1} with
         * a filler that puts "page" to 2 sends 2.
         */
        fun <ResponseType : Any> request(
            cmd: String,
            paramFiller: (MutableMap<String, Any>.() -> Unit)? = {},
            paramMap: Map<String, Any>? = null,
            parser: ((Any?) -> ResponseType?)? = { it as ResponseType? },
            onSuccess: ((ResponseType?) -> Unit)? = {},
            onComplete: ((Any) -> Unit)? = null,
            onError: ((RequestError) -> Unit)? = {},
            resId: Int? = null,
            cachedResponse: ResponseType? = null,
            activity: Activity? = null,
            interruptCaptcha: Boolean? = null,
            priority: ThreadPool.Priority? = null
        ) {

            log("d", "BaseRequester", "request cmd $cmd params: $paramFiller ")
            val params = mutableMapOf<String, Any>()
            paramMap?.let { params.putAll(it) }
            paramFiller?.invoke(params)

            // Parameters are built before this check, so the filler runs even when a cache or
            // resource short-circuits the call.
            if (tryCachedResponse(resId, cachedResponse, parser, onSuccess, onComplete)) {
                return
            }
            val result = ProtocolScene.SceneBuilder()
                .apply {
                    setSceneCmd(cmd)
                    params.forEach {
                        addParam(it.key, it.value)
                    }
                    setMainThreadCallback { status, code, msg, response, data ->
                        onRequestResult(
                            activity,
                            cmd,
                            params,
                            parser,
                            onSuccess,
                            onComplete,
                            onError,
                            status,
                            code,
                            msg,
                            response,
                            data
                        )
                    }
                }
                .build()
                .apply {
                    // Only an explicit true adds the extra flag; null and false leave the scene
                    // unchanged.
                    if (interruptCaptcha == true) {
                        putExtraData("INTERRUPT_CAPTCHA_CALL_BACK", true)
                    }
                }

            NetSceneQueue.getInstance().sendInBackground(result)
        }

        private fun <T : Any> onRequestResult(
            activity: Activity?,
            cmd: String,
            paramMap: Map<String, Any>,
            parser: ((Any?) -> T?)?,
            onSuccess: ((T?) -> Unit)?,
            onComplete: ((JSONObject) -> Unit)?,
            onError: ((RequestError) -> Unit)?,
            status: Int,
            code: Int,
            msg: String?,
            response: JSONObject,
            data: Any?
        ) {
            // If the owning activity has been destroyed, the result is dropped and no callback
            // runs at all.
            activity?.let { if (it.isDestroyed) return }

            // A nonzero transport status or a nonzero server code is each treated as a failure on
            // its own.
            if (status != 0 || code != 0) {
                log(
                    "w",
                    "BaseRequester",
                    "onRequestFailed cmd $cmd params: $paramMap code:$code msg:$msg"
                )

                mainHandler.post { onRequestFailed(onError, code, msg, response) }

                return
            }

            log(
                "i",
                "BaseRequester",
                "request cmd $cmd params: $paramMap success, r:$code, resp:$response"
            )

            val rawData = response.opt("data")
            // A parser that returns null falls back to the raw value, so onSuccess can still
            // receive the unparsed JSON.
            val actualData = parser?.invoke(rawData) ?: rawData
            mainHandler.post {
                dispatchResult(
                    onSuccess,
                    actualData,
                    onComplete,
                    response,
                    cmd,
                    paramMap,
                    onError
                )
            }
        }

        private fun <T : Any> dispatchResult(
            onSuccess: ((T?) -> Unit)?,
            actualData: Any?,
            onComplete: ((JSONObject) -> Unit)?,
            response: JSONObject,
            cmd: String,
            paramMap: Map<String, Any>,
            onError: ((RequestError) -> Unit)?
        ) {
            try {
                // T is erased, so this cast is unchecked; a ClassCastException can only come from
                // inside onSuccess when it uses the value. Such an exception is reported to
                // onError with code -1.
                onSuccess?.invoke(actualData as T)
                // Runs only if onSuccess returned normally, and receives the full response, not
                // just "data".
                onComplete?.invoke(response)
            } catch (e: ClassCastException) {
                log(
                    "e",
                    "BaseRequester",
                    "request cmd $cmd params: $paramMap parse server response data error:",
                    e
                )
                onError?.invoke(RequestError(-1, "process response: ${e.message ?: ""}", response))
            } catch (e: IllegalStateException) {
                log(
                    "e",
                    "BaseRequester",
                    "request cmd $cmd params: $paramMap parse server response data error:",
                    e
                )
            }
        }

        private fun onRequestFailed(
            onError: ((RequestError) -> Unit)?,
            code: Int,
            msg: String?,
            response: JSONObject
        ) {
            // A null message becomes an empty string, so RequestError always gets a non-null
            // message.
            onError?.invoke(RequestError(code, msg ?: "", response))
        }
    }

}
