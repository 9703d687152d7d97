package io.flutter.plugins;

import android.util.Log;

import com.tencent.native_channel.NativeChannelPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * The Flutter plugins of the app's pages, which every new engine attaches (Flutter's build writes
 * this class; the engine finds it by name): the native channel, through which the pages call the
 * app's ChannelHandler plug-ins.
 */
public final class GeneratedPluginRegistrant {
    private static final String TAG = "GeneratedPluginRegistrant";

    public static void registerWith(FlutterEngine flutterEngine) {
        try {
            flutterEngine.getPlugins().add(new NativeChannelPlugin());
        } catch (Exception e) {
            Log.e(TAG, "Error registering plugin native_channel, com.tencent.native_channel.NativeChannelPlugin", e);
        }
    }
}
