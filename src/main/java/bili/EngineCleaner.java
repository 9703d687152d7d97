package bili;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * A page with platform views shares one cached engine; when the page goes, the native views made
 * for that engine are released so that the next page makes its own.
 */
public class EngineCleaner {
    public static void clean(FlutterEngine engine) {
        FlutterFragmentFactory.releasePlatformViews(engine);
    }
}
