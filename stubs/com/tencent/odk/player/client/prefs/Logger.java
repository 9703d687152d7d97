// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player.client.prefs;

public class Logger {
    public static void error(java.lang.String a0, android.content.pm.PackageManager.NameNotFoundException a1) {
    }
    public static void error(java.lang.String a0, java.lang.Exception a1) {
    }
    public static void error(java.lang.String a0, java.lang.Throwable a1) {
    }
    public static void error(java.lang.String a0, java.security.NoSuchAlgorithmException a1) {
    }
    public static void info(java.lang.String a0) {
    }
    public static void warn(java.lang.String a0) {
    }
    public static void warn(java.lang.String a0, java.lang.Throwable a1) {
    }
}
