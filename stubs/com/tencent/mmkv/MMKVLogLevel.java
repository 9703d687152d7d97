// Stand-in for the MMKV key-value store's log level (com.tencent.mmkv), which is not available here.
package com.tencent.mmkv;

public enum MMKVLogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
