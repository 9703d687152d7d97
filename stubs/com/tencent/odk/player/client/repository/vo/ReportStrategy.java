// Stand-in for the player statistics SDK (ODK), which cannot be had here: only the members that its callers use.
package com.tencent.odk.player.client.repository.vo;

public class ReportStrategy {
    public static java.lang.Object fromValue(int a0) {
        return null;
    }
}
