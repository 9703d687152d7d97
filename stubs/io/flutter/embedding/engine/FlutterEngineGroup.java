// Stand-in for Flutter's FlutterEngineGroup (io.flutter.embedding.engine), which no registry here
// serves: makes engines (see FlutterEngine) for one app.
package io.flutter.embedding.engine;

import android.content.Context;

public class FlutterEngineGroup {
    public FlutterEngineGroup(Context context) {
    }

    public FlutterEngine createAndRunDefaultEngine(Context context) {
        return new FlutterEngine(context);
    }
}
