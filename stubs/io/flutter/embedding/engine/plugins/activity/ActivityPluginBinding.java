// Stand-in for Flutter's ActivityPluginBinding (io.flutter.embedding.engine.plugins.activity),
// which no registry here serves: the activity a plugin is attached to.
package io.flutter.embedding.engine.plugins.activity;

import android.app.Activity;

public interface ActivityPluginBinding {
    Activity getActivity();
}
