/*
 * Plain FlutterActivity subclass; onCreate only calls the superclass implementation.
 */
package com.tencent.gamehelper.flutter.trouter

import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity

class FlutterHostActivity2 : FlutterActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
