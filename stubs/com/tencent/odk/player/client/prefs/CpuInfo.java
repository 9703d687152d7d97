// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player.client.prefs;

public class CpuInfo {
    public static java.lang.Object getCoreCount() {
        return null;
    }
    public static int getMaxFrequency() {
        return 0;
    }
    public static int getMinFrequency() {
        return 0;
    }
    public static java.lang.String getName() {
        return null;
    }
}
