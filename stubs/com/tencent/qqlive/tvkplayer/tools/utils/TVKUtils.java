// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.utils;

public class TVKUtils {
    public static void clearDir(java.io.File a0) {
    }
    public static long convertDateToTime(java.lang.String a0) {
        return 0;
    }
    public static java.lang.String findPathWithName(java.lang.String a0, java.lang.String a1, java.io.File a2) {
        return null;
    }
    public static java.lang.String getAppVersion(java.lang.String a0) {
        return null;
    }
    public static long getBuildNumber(java.lang.String a0) {
        return 0;
    }
    public static int getDensity(android.content.Context a0) {
        return 0;
    }
    public static java.lang.String getFileMD5String(java.io.File a0) {
        return null;
    }
    public static java.lang.Object getScreenHeight(android.content.Context a0) {
        return null;
    }
    public static java.lang.Object getScreenWidth(android.content.Context a0) {
        return null;
    }
    public static int getsWidth(android.content.Context a0) {
        return 0;
    }
    public static boolean isUrl(java.lang.Object a0) {
        return false;
    }
    public static boolean moveFile(java.io.File a0, java.io.File a1, java.lang.String a2) {
        return false;
    }
    public static int optInt(java.lang.String a0, int a1) {
        return 0;
    }
    public static int optLong(java.lang.String a0, int a1) {
        return 0;
    }
    public static java.lang.String pathRemoveTailSeparator(java.lang.String a0) {
        return null;
    }
    public static void unzip(java.lang.String a0, java.lang.String a1) {
    }
    public static int versionCompare(java.lang.String a0, java.lang.String a1) {
        return 0;
    }
}
