// Stand-in for Flutter's PluginRegistry (io.flutter.embedding.engine.plugins), which no registry
// here serves: the plugins attached to one engine (see FlutterEngine.getPlugins).
package io.flutter.embedding.engine.plugins;

public interface PluginRegistry {

    /** Attaches plugin to the engine; a plugin of a class the engine already holds is left out. */
    void add(FlutterPlugin plugin);
}
