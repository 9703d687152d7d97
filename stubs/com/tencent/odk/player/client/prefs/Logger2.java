// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player.client.prefs;

public class Logger2 {
    public static void debug(java.lang.String a0) {
    }
    public static void error(java.lang.String a0) {
    }
    public static void setLogCallback(com.tencent.odk.player.LogCallback a0) {
    }
}
