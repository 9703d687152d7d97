// Stand-in for Flutter's ActivityAware (io.flutter.embedding.engine.plugins.activity), which no
// registry here serves: a plugin told when its engine's screen gains or loses its activity.
package io.flutter.embedding.engine.plugins.activity;

public interface ActivityAware {
    void onAttachedToActivity(ActivityPluginBinding binding);

    void onDetachedFromActivityForConfigChanges();

    void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding);

    void onDetachedFromActivity();
}
