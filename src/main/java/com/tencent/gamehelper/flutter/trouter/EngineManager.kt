/*
 * Keeps one shared FlutterEngineGroup with a main engine, a secondary engine created on first use,
 * a list of prepared spare engines, and a splash engine and channel set from outside. Each engine
 * built here is paired with a RouterChannel bound to the same method channel name on that engine's
 * Dart executor. init has to run first: it creates the group, stores the application context and
 * starts the main engine, and later calls only adjust the pool sizes. withMainEngine and
 * withSecondaryEngine pass an engine and its channel to caller callbacks, while prepareEngine
 * fills the spare list.
 */
package com.tencent.gamehelper.flutter.trouter

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.util.Log
import bili.PreparedEngine
import com.tencent.trouter.channel.RouterChannel
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngine.EngineLifecycleListener
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.plugin.common.MethodChannel

@SuppressLint("StaticFieldLeak")
object EngineManager {

    /**
     * Guards init so the group, context and main engine are built only once.
     */
    private var initialized: Boolean = false
    var engineGroup: FlutterEngineGroup? = null
        private set
    var appContext: Context? = null
        private set

    private var mainEngine: FlutterEngine? = null
    private var secondaryEngine: FlutterEngine? = null
    private var secondaryChannel: RouterChannel? = null
    private var mainChannel: RouterChannel? = null

    private var reuseEngine = false
    private var maxPoolSize = 0
    private var splashEngine: FlutterEngine? = null
    private var splashChannel: RouterChannel? = null

    /**
     * Target number of spare engines; init sets it to 0 when reuseEngine is on.
     */
    private var poolSize = 1
    private val preparedEngineList by lazy {
        mutableListOf<PreparedEngine>()
    }

    @JvmStatic
    fun setSplashEngine(flutterEngine: FlutterEngine){
        splashEngine = flutterEngine
    }

    @JvmStatic
    fun setSplashChannel(routerChannel: RouterChannel){
        splashChannel = routerChannel
    }



    private val engineLifecycleListeners by lazy {
        mutableListOf<EngineLifecycleListener>()
    }

    /**
     * Starts engines from the group until the list holds size entries; nothing is removed here, so
     * a size at or below the current count does nothing. Without init only an error is logged.
     */
    private fun ensurePreparedEngines(size: Int) {
               if (engineGroup==null){
                Log.e("EngineManager", "checkPreparedEngine TRouter not init!  ")
               return
               }
        while (preparedEngineList.size < size) {
            val flutterEngine = engineGroup?.createAndRunDefaultEngine(appContext!!)!!
            val routerChannel = RouterChannel().apply {
                a(   MethodChannel(flutterEngine.dartExecutor, "com.tencent.trouter/router_channel"))
            }
            preparedEngineList.add(PreparedEngine(flutterEngine, routerChannel))
        }
    }

    @Synchronized
    fun prepareEngine(initEngine: (flutterEngine: FlutterEngine) -> Unit, initRouterChannel: (routerChannel: RouterChannel) -> Unit) {

        // With the default poolSize of 1 the list is filled to two prepared engines; with
        // reuseEngine set it is filled to one.
        ensurePreparedEngines(poolSize + 1)
    }


    @Synchronized
    fun withSecondaryEngine(initEngine: (flutterEngine: FlutterEngine) -> Unit, initRouterChannel: (routerChannel: RouterChannel) -> Unit) {
        // The secondary engine and its channel are created on first use; init must run first, or
        // this throws NullPointerException.
        if (secondaryEngine == null) {
            val flutterEngine = engineGroup!!.createAndRunDefaultEngine(appContext!!)
            secondaryChannel = RouterChannel().apply {
                a(   MethodChannel(flutterEngine.dartExecutor, "com.tencent.trouter/router_channel"))
            }
            secondaryEngine = flutterEngine
        }
        initEngine(secondaryEngine!!)
        initRouterChannel(secondaryChannel!!)

    }

    /**
     * Not synchronized and creates nothing: mainEngine and mainChannel exist only after init has
     * run, otherwise the non-null assertions throw.
     */
    fun withMainEngine(initEngine: (flutterEngine: FlutterEngine) -> Unit, initRouterChannel: (routerChannel: RouterChannel) -> Unit) {
        initEngine(mainEngine!!)
        initRouterChannel(mainChannel!!)
    }

    /**
     * The pool-size adjustment runs on every call, before the initialized check, so only the group
     * and main engine setup is limited to the first call.
     */
    fun init(application: Application) {
        if (reuseEngine) {
            // 单引擎，无需预热
            poolSize = 0
        }
        // maxPoolSize is only raised, never lowered: with defaults it goes from 0 to 1.
        if (maxPoolSize < poolSize) {
            maxPoolSize = poolSize
        }



        if (initialized)return;
        engineGroup = FlutterEngineGroup(application)
        appContext = application
        val flutterEngine = engineGroup!!.createAndRunDefaultEngine(appContext!!)
        mainChannel = RouterChannel().apply {
            a(   MethodChannel(flutterEngine.dartExecutor, "com.tencent.trouter/router_channel"))
        }
        mainEngine = flutterEngine
        initialized=true
    }
}
