// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKLogUtil {
    public static void d(java.lang.String a0, java.lang.String a1) {
    }
    public static void e(java.lang.String a0, java.io.IOException a1) {
    }
    public static void e(java.lang.String a0, java.lang.Exception a1) {
    }
    public static void e(java.lang.String a0, java.lang.Exception a1, java.lang.String a2) {
    }
    public static void e(java.lang.String a0, java.lang.InterruptedException a1) {
    }
    public static void e(java.lang.String a0, java.lang.OutOfMemoryError a1) {
    }
    public static void e(java.lang.String a0, java.lang.String a1) {
    }
    public static void e(java.lang.String a0, java.lang.Throwable a1) {
    }
    public static void e(java.lang.String a0, org.json.JSONException a1) {
    }
    public static java.lang.Object i(java.lang.String a0, java.lang.String a1) {
        return null;
    }
    public static void v(java.lang.String a0, java.lang.String a1) {
    }
    public static void w(java.lang.String a0, java.lang.String a1) {
    }
}
