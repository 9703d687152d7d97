// Stand-in for the Flutter router's PlatformViewMode (com.tencent.trouter), which is not available
// here: how often a native view shown inside Flutter pages is made; engineSingleton: once for each
// Flutter engine.
package com.tencent.trouter;

public enum PlatformViewMode {
    engineSingleton
}
