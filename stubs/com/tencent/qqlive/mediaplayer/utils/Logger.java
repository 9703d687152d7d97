// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: its log, written
// to android.util.Log; a call gives the source file, line, level, tag and message.
package com.tencent.qqlive.mediaplayer.utils;

import android.util.Log;

public class Logger {
    public static void log(String file, int line, int level, String tag, String msg) {
        String text = "[" + file + ":" + line + "] " + msg;
        switch (level) {
            case 10:
                Log.e(tag, text);
                break;
            case 20:
                Log.w(tag, text);
                break;
            case 30:
            case 40:
                Log.i(tag, text);
                break;
            case 50:
                Log.d(tag, text);
                break;
            default:
                Log.v(tag, text);
                break;
        }
    }

    public static void print(String file, int line, int level, String tag, String msg) {
        log(file, line, level, tag, msg);
    }

    public static void logException(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void printException(String tag, Throwable t) {
        logException(tag, t);
    }
}
