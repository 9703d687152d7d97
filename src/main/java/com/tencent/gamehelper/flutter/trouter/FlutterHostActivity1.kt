/*
 * Same flow as FlutterHostActivity but hosts a MYTRouterFragment, and uses savedInstanceState to
 * decide whether to add it.
 */
package com.tencent.gamehelper.flutter.trouter

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import bili.LayoutIds
import bili.ViewIds
import com.tencent.gamehelper.flutter.FlutterModule
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode

class FlutterHostActivity1 : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EngineManager.init(application)

        setContentView(LayoutIds.trouter_sample_second_main)
        var route = intent.getStringExtra("route")

        val extras = HashMap<String, Any>()
        if (route != null) {
            val params = FlutterModule.parseQueryParams(route)
            if (params.isNotEmpty()) {
                val queryIndex = route.indexOf("?")
                route = route.substring(0, queryIndex)
            }

            extras.putAll(params)
        }

        val fragment = route?.let {
            // The builder creates the given subclass through reflection, so that class needs a
            // public no-argument constructor; texture mode renders the page into a TextureView.
            FlutterFragment.NewEngineFragmentBuilder(MYTRouterFragment::class.java)
                .initialRoute(it)
                .renderMode(RenderMode.texture)
                .build<MYTRouterFragment>()
        }

        // A null savedInstanceState means a fresh start; on recreation the fragment manager brings
        // the fragment back by itself, so adding it again would duplicate it.
        if (fragment != null && savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .add(ViewIds.fragment_container, fragment)
                .commitAllowingStateLoss()

        }
    }
}
