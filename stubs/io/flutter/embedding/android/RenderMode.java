// Stand-in for Flutter's RenderMode (io.flutter.embedding.android), which no registry here serves:
// how a Flutter screen would draw its frames.
package io.flutter.embedding.android;

public enum RenderMode {
    surface, texture, image
}
