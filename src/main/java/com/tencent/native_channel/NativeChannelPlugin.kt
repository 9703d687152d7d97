/*
 * Flutter plugin that opens the "bbe_flutter_proxy_plugin" method channel when attached to an
 * engine and routes each call named "module.action" to its own ChannelDispatcher. Activity
 * lifecycle events go only to that per-instance dispatcher. Engine attach and detach also reach a
 * companion-level dispatcher shared by every instance. Loading the class also tries to load the
 * native_channel library.
 */
package com.tencent.native_channel

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import bili.ChannelDispatcher
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class NativeChannelPlugin : FlutterPlugin, ActivityAware {

    /**
     * Declared before the init block, so it is already built when init passes the plugin to it.
     */
    private val bridge: ChannelDispatcher = ChannelDispatcher()
    private var methodChannel: MethodChannel? = null
    private var engineBinding: FlutterPlugin.FlutterPluginBinding? = null
    private var activityBinding: ActivityPluginBinding? = null

    init {
        bridge.attachPlugin(this)
    }

    private fun setupChannel(messenger: BinaryMessenger, context: Context) {
        // The handler lambda captures this instance, so calls on this channel reach this plugin's
        // own dispatcher.
        methodChannel = MethodChannel(messenger, "bbe_flutter_proxy_plugin")
            .also { channel -> channel.setMethodCallHandler { call, result -> handleMethodCall(plugin = this, call = call, result = result) } }
    }

    private fun teardownChannel() {
        // The handler is cleared before the channel reference is dropped, so the messenger stops
        // delivering calls to this plugin.
        methodChannel?.setMethodCallHandler(null)
        methodChannel = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        this.activityBinding = binding
        bridge.onAttachedToActivity(binding)
    }

    /**
     * Config-change detach and reattach are forwarded only to the instance dispatcher, not the
     * shared one.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        bridge.onDetachedFromActivityForConfigChanges()
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        bridge.onReattachedToActivityForConfigChanges(binding)
    }

    override fun onDetachedFromActivity() {
        bridge.onDetachedFromActivity()
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        Log.d("NativeChannelPlugin", "onAttachedToEngine")
        engineBinding = binding
        // The channel is set up before either dispatcher hears of the engine.
        setupChannel(messenger = binding.binaryMessenger, context = binding.applicationContext)
        bridge.onAttachedToEngine(binding)
        // sharedBridge belongs to the companion, so with several engines it receives an attach and
        // a detach from each plugin instance.
        sharedBridge.onAttachedToEngine(binding)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // The channel is torn down first, so no new calls arrive while the dispatchers handle
        // detach.
        teardownChannel()
        bridge.onDetachedFromEngine(binding)
        sharedBridge.onDetachedFromEngine(binding)
    }

    companion object {
        private const val TAG = "FFIChannel"

        init {
            Log.d(TAG, "FFIChannel init")
            // The native library loads when the class is first initialised, before any instance
            // init runs. Without it (no device build) the method channel still works.
            try {
                System.loadLibrary("native_channel")
            } catch (e: UnsatisfiedLinkError) {
                Log.w(TAG, "native_channel not loaded", e)
            }
        }

        @SuppressLint("StaticFieldLeak")
        private val sharedBridge = ChannelDispatcher()

        /**
         * Returns the shared dispatcher, not the per-instance one that channel calls go through.
         */
        fun getBridge() = sharedBridge

        private fun handleMethodCall(plugin: NativeChannelPlugin, call: MethodCall, result: MethodChannel.Result) {
            // "net.get" gives module "net" and action "get"; in "a.b.c" the "c" part is ignored; a
            // name with no dot, such as "ping", is answered as not implemented.
            val parts = call.method.split(".")
            if (parts.size >= 2) {
                val module = parts[0]
                val action = parts[1]
                // The anonymous callback adapts MethodChannel.Result to
                // ChannelHandler.ResultCallback by forwarding each of its three outcomes
                // unchanged.
                plugin.bridge.dispatch(module, action, call.arguments, object : ChannelHandler.ResultCallback {
                    override fun success(value: Any?) = result.success(value)
                    override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) = result.error(errorCode, errorMessage, errorDetails)
                    override fun notImplemented() = result.notImplemented()
                })
            } else {
                result.notImplemented()
            }
        }
    }
}
