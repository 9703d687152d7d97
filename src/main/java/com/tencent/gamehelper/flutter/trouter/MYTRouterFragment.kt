/*
 * A Flutter fragment that picks its engine and router channel when it attaches, and sets caching,
 * transparency and engine lifetime from the platformView and singleton flags. onAttach first asks
 * EngineManager's engine group for a fresh engine. If the engine or the channel is still missing,
 * it falls back to a secondary, prepared or main engine, and provideFlutterEngine later hands that
 * engine to the base class. A FragmentRecord follows the lifecycle from onCreate to onDetach and
 * is told about back presses and hide/show changes. uiDisplayed tracks whether Flutter has drawn,
 * and together with splashTask it drives placeholders and splash timing on pause and resume.
 */
package com.tencent.gamehelper.flutter.trouter

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.util.Log
import bili.EngineCleaner
import com.tencent.trouter.channel.RouterChannel
import com.tencent.trouter.container.base.BaseFlutterFragment
import com.tencent.trouter.container.splash.SplashTask
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.android.SplashScreen
import io.flutter.embedding.android.TransparencyMode
import io.flutter.embedding.engine.FlutterEngine
import android.content.Context

open class MYTRouterFragment : BaseFlutterFragment() {

    /**
     * Built on first access; onCreate registers it as a lifecycle observer and onDetach removes
     * it.
     */
    internal val record by lazy { FragmentRecord(this) }
    var params: Map<*, *>? = null
        private set
    var routeName: String = ""
        private set
    var singleton: Boolean = true
        private set
    private var splashEnabled: Boolean = false
    private var uiDisplayed: Boolean = false
    private var platformView = false
    private var renderMode: RenderMode = RenderMode.texture
    private var transparencyMode: TransparencyMode = TransparencyMode.opaque

    private var mChannel: RouterChannel? = null
    val channel: RouterChannel?
        get() = mChannel
    private var engine: FlutterEngine? = null
    private var splashTask: SplashTask? = null

    fun setEngine(flutterEngine: FlutterEngine?) {
        engine = flutterEngine
    }

    fun setChannel(routerChannel: RouterChannel?) {
        mChannel = routerChannel
    }

    /**
     * platformView takes precedence over singleton: platformView=true gives the platform view id
     * whatever singleton is, platformView=false with singleton=true gives null, and with
     * singleton=false gives "TRouter_singleton_engine".
     */
    override fun getCachedEngineId(): String? {
        return if (platformView) {
            "TRouter_platform_view_engine"
        } else if (singleton) null else "TRouter_singleton_engine"
    }

    override fun getRenderMode(): RenderMode {
        return renderMode
    }

    override fun getTransparencyMode(): TransparencyMode {
        // A platform view always forces opaque, ignoring the configured transparencyMode.
        return if (platformView) {
            TransparencyMode.opaque
        } else transparencyMode
    }

    override fun onAttach(context: Context) {
        // The fallback below runs if either the engine or the channel is still null, and its
        // callbacks then replace both.
        engine = EngineManager.engineGroup?.createAndRunDefaultEngine(context)
        if (engine == null || channel == null) {
            if (platformView) {
                EngineManager.withSecondaryEngine(
                    { engine = it },
                    { mChannel = it }
                )
            } else if (singleton) {
                EngineManager.prepareEngine({ engine = it }, { mChannel = it })
            } else {
                EngineManager.withMainEngine({ engine = it }, { mChannel = it })
            }
        }
        // super runs last so that provideFlutterEngine returns the engine chosen above.
        super.onAttach(context)
    }

    override fun onBackPressed() {
        if(platformView){
            // Platform view engines are cleaned both here and in onDetach.
            EngineCleaner.clean(flutterEngine!!)
        }
        super.onBackPressed()
        record.handleBackPressed()
        // Skips finish() when the base handling or the record has already finished the activity.
        if (activity?.isFinishing == true) {
            return
        }
        activity?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        lifecycle.addObserver(record)
        super.onCreate(savedInstanceState)
    }

    override fun onDetach() {
        if(platformView){
            EngineCleaner.clean(flutterEngine!!)
        }
        super.onDetach()
        lifecycle.removeObserver(record)
        splashTask = null
    }

    override fun onFlutterUiDisplayed() {
        super.onFlutterUiDisplayed()
        Log.d(
            "TRouterFragment",
            "onFlutterUiDisplayed: $routeName; time:" + System.currentTimeMillis()
        )
        uiDisplayed = true
        // Drops any snapshot placeholder set in onPause now that Flutter is drawing again.
        setPlaceholder(null)
        splashTask?.onFragmentDisplayOver(hashCode())
    }

    override fun onFlutterUiNoLongerDisplayed() {
        super.onFlutterUiNoLongerDisplayed()
        uiDisplayed = false
        Log.e(
            "TRouterFragment",
            "onFlutterUiNoLongerDisplayed: $routeName; time:" + System.currentTimeMillis()
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) {
            record.onFragmentHide()
        } else {
            record.onFragmentShow()
        }
    }

    override fun onPause() {
        // 当引擎不销毁, 且不在前台时, 需要设置背景占位, 防止重新显示的黑屏出现
        if (splashEnabled && uiDisplayed && !singleton && isHidden && activity?.isFinishing != true) {
            val controller = splashTask?.getOrCreateSplashScreen(hashCode())
            if (controller?.isConfigLocked() != true) {
                setPlaceholder(
                    BitmapDrawable(
                        resources,
                        captureBitmap(controller?.duration ?: 100)
                    )
                )
            }
        }
        // Reset here so the next onResume calls onFragmentDisplayStart again.
        uiDisplayed = false
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        Log.d("TRouterFragment", "onResume: $routeName")
        if (!uiDisplayed) {
            splashTask?.onFragmentDisplayStart(hashCode())
        }
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engine
    }

    override fun provideSplashScreen(): SplashScreen? {
        if (!splashEnabled) {
            return super.provideSplashScreen()
        }
        // The splash screen is keyed by this fragment's hashCode, the same key onPause and the
        // display callbacks use.
        val fromTask = splashTask?.getOrCreateSplashScreen(hashCode())
        Log.e(
            "TRouterFragment",
            "provideSplashScreen: $routeName, drawable:${fromTask?.getSplashDrawable()}"
        )
        return fromTask ?: super.provideSplashScreen()
    }

    override fun shouldAttachEngineToActivity(): Boolean {
        // A missing key yields true; platformView is used only when there are no arguments at all.
        return arguments?.getBoolean(
            "should_attach_engine_to_activity", true
        ) ?: platformView
    }

    override fun shouldDestroyEngineWithHost(): Boolean {
        // Only singleton, non-platform-view engines die with this fragment; the shared cached
        // engines outlive it.
        return singleton && !platformView
    }

    companion object

}
