// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.utils;

public class Logger {
    public static void log(java.lang.String a0, int a1, int a2, java.lang.String a3, java.lang.String a4) {
    }
    public static void logException(java.lang.String a0, java.lang.Exception a1) {
    }
    public static java.lang.Object print(java.lang.String a0, int a1, int a2, java.lang.String a3, java.lang.String a4) {
        return null;
    }
    public static void printException(java.lang.String a0, java.lang.Exception a1) {
    }
}
