/*
 * Hosts a Flutter page in a fragment container. It makes sure EngineManager is initialized, cuts
 * any query string off the "route" extra, and adds a MyGroupEngineFlutterFragment for that route
 * once.
 */
package com.tencent.gamehelper.flutter.trouter

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import bili.LayoutIds
import bili.ViewIds
import com.tencent.gamehelper.flutter.FlutterModule
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode

class FlutterHostActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EngineManager.init(application)

        setContentView(LayoutIds.trouter_sample_second_main)
        var route = intent.getStringExtra("route")

        val extras = HashMap<String, Any>()
        if (route != null) {
            val params = FlutterModule.parseQueryParams(route)
            if (params.isNotEmpty()) {
                // The route is cut at the first '?', so "/weapon?id=3" becomes "/weapon".
                val queryIndex = route.indexOf("?")
                route = route.substring(0, queryIndex)
            }

            extras.putAll(params)
        }

        // Without a route extra no fragment is built and the container stays empty.
        val fragment = route?.let {
            FlutterFragment.NewEngineFragmentBuilder(MyGroupEngineFlutterFragment::class.java)
                .initialRoute(it)
                .renderMode(RenderMode.texture)
                .build<MyGroupEngineFlutterFragment>()
        }

        // Checking the container first keeps a recreated activity from adding a second fragment on
        // top of the one the fragment manager restored.
        if (fragment != null && supportFragmentManager.findFragmentById(ViewIds.fragment_container) == null) {
            supportFragmentManager
                .beginTransaction()
                .add(ViewIds.fragment_container, fragment)
                .commitAllowingStateLoss()

        }
    }
}
