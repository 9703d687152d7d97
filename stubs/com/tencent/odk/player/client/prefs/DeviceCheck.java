// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player.client.prefs;

public class DeviceCheck {
    public static boolean isEmulator() {
        return false;
    }
}
