// Stand-in for Flutter's DartExecutor (io.flutter.embedding.engine.dart), which no registry here
// serves: the messenger of an engine. There is no Dart code running here (see
// LocalBinaryMessenger).
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.LocalBinaryMessenger;

public class DartExecutor extends LocalBinaryMessenger {
}
