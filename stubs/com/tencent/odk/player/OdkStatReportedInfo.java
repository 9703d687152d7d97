// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player;

public class OdkStatReportedInfo {
    public void setAppKey(java.lang.String a0) {
    }
}
