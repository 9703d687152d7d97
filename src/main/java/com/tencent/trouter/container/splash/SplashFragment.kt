/*
 * Hosts a Flutter page in texture render mode on a shared engine and hands one captured bitmap of
 * it to `callback`, at most once. `onAttach` takes the engine and channel from `EngineManager`,
 * `onCreate` sends "openPage" over the channel and `onPause` sends "removePage". Whichever comes
 * first delivers the result: the first frame, a 300 ms timer after resume, the UI no longer being
 * displayed, or pause. Each path clears `callback`, so any later path finds it null and does
 * nothing.
 */
package com.tencent.trouter.container.splash

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.base.BaseFlutterFragment
import com.tencent.trouter.engine.EngineManager
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine

internal class SplashFragment(
    private val url: String,
    private val params: Map<*, *>?,
    private val quality: Int,
    private var callback: ((Boolean, Bitmap?) -> Unit)?
) : BaseFlutterFragment() {

    private companion object {
        private val handler by lazy {
            // One handler is shared by all instances and bound to the looper of the thread that
            // first reads it; `myLooper()!!` throws if that thread has no looper.
            Handler(Looper.myLooper()!!)
        }
    }

    private var engine: FlutterEngine? = null
    private var channel: RouterChannel? = null
    private fun sendPageEvent(method: String, params: Map<*, *>?) {
        val map = HashMap<String, Any?>()
        map["url"] = this.url
        map["params"] = params
        // Built from `hashCode`, so each fragment instance gets its own id on the channel.
        map["uniqueId"] = "splash_" + this.hashCode()
        channel?.send(method, map)
    }

    override fun getRenderMode(): RenderMode {
        return RenderMode.texture
    }

    override fun onAttach(context: Context) {
        // Set before `super.onAttach` so they are already present if the base class asks
        // `provideFlutterEngine` during attach.
        EngineManager.holder.engineAndChannel().let {
            this.engine = it.engine
            this.channel = it.channel
        }
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sendPageEvent("openPage", params)
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        // A non-null capture counts as success; null is reported as failure with no bitmap.
        handler.post {
            val c = callback
            if (c != null) {
                val bitmap = captureBitmap(quality)
                c.invoke(bitmap != null, bitmap)
            }
            callback = null
        }
    }

    override fun onFlutterUiNoLongerDisplayed() {
        super.onFlutterUiNoLongerDisplayed()
        Log.d("SplashFragment", "onFlutterUiNoLongerDisplayed: ")
        callback?.invoke(false, null)
        callback = null
    }

    override fun onPause() {
        super.onPause()
        Log.d("SplashFragment", "onPause: ")
        sendPageEvent("removePage", params)
        callback?.invoke(false, null)
        callback = null
    }

    override fun onResume() {
        super.onResume()
        // This is the fallback if no first frame has used the callback within 300 ms; it captures
        // whatever is rendered by then.
        handler.postDelayed({
            val c = callback
            if (c != null) {
                val bitmap = captureBitmap(quality)
                Log.e("SplashFragment", "loadSplashBitmap time out: " + bitmap)
                c.invoke(bitmap != null, bitmap)
            }
            callback = null
        }, 300)

    }


    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return this.engine
    }

    /**
     * The engine is shared, so removing this fragment leaves it running.
     */
    override fun shouldDestroyEngineWithHost(): Boolean {
        return false
    }


}
