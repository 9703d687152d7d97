// Stand-in for Flutter's TransparencyMode (io.flutter.embedding.android), which no registry here
// serves: whether a Flutter screen is see-through.
package io.flutter.embedding.android;

public enum TransparencyMode {
    opaque, transparent
}
