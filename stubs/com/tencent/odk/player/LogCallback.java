// Stand-in for the player statistics SDK (ODK), which cannot be had here: receives the SDK's log
// lines when the app registers one.
package com.tencent.odk.player;

public interface LogCallback {
    void onLog(int level, String msg);
}
