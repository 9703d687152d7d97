package com.tencent.gamehelper.flutter.trouter

import io.flutter.embedding.engine.FlutterEngine

/**
 * Callback object that stores a Flutter engine as EngineManager's splash engine.
 */
internal object SplashEngineSetter : (FlutterEngine) -> Unit {
    override fun invoke(flutterEngine: FlutterEngine) {
        EngineManager.setSplashEngine(flutterEngine)
    }
}
