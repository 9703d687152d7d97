// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: its log helper,
// passing on to the SDK's Logger.
package com.tencent.qqlive.mediaplayer.utils;

public class LogUtil {
    public static void printTag(String file, int line, int level, String tag, String msg) {
        Logger.log(file, line, level, tag, msg);
    }

    public static void printException(String tag, Throwable t) {
        Logger.logException(tag, t);
    }
}
