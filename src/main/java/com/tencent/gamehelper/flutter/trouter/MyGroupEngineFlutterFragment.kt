/*
 * A FlutterFragment that, on attach, runs a new default engine from the current engine group, logs
 * that engine's restart and destroy events, and reports visibility changes to CoreInitializer. The
 * EngineIdHolder methods only store and return a Long.
 */
package com.tencent.gamehelper.flutter.trouter

import android.content.Context
import android.util.Log
import bili.CoreInitializer
import bili.EngineGroupHolder
import bili.EngineIdHolder
import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.engine.FlutterEngine

class MyGroupEngineFlutterFragment : FlutterFragment(), EngineIdHolder {

    private var engine: FlutterEngine? = null
    /**
     * Holds the value passed to setLastActiveTime and starts at 0.
     */
    private var engineId: Long = 0

    override fun setLastActiveTime(id: Long) {
        engineId = id
    }

    override fun getLastActiveTime(): Long {
        return engineId
    }

    override fun onAttach(context: Context) {
        EngineGroupHolder.currentGroup()
        // If no group is current, engine stays null and provideFlutterEngine returns null.
        engine = EngineGroupHolder.currentGroup()?.createAndRunDefaultEngine(context)
        engine?.addEngineLifecycleListener(object : FlutterEngine.EngineLifecycleListener {
            override fun onPreEngineRestart() {
                Log.d("MyGroupEngine", "onPreEngineRestart")
            }

            override fun onEngineWillDestroy() {
                Log.d("MyGroupEngine", "onEngineWillDestory")
            }
        })
        Log.d(
            "MyGroupEngine",
            "onAttach engine:" + engine + ", enginGroup:" + EngineGroupHolder.currentGroup()
        )
        // super is called after the engine is built so that provideFlutterEngine can return it.
        super.onAttach(context)
    }

    override fun provideFlutterEngine(context: Context): FlutterEngine? {
        return engine
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Forwards every visibility change with this fragment as the source.
        CoreInitializer.notifyVisibility(this, isVisibleToUser)
    }

    companion object
}
