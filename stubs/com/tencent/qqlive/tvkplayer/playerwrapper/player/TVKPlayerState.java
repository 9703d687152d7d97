// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.playerwrapper.player;

public class TVKPlayerState {
    public TVKPlayerState(java.lang.Object a0) {
    }
    public void changeState(int a0) {
    }
    public void changeSuspendState(int a0) {
    }
    public java.lang.Object copy() {
        return null;
    }
    public boolean hasExtra(int a0) {
        return false;
    }
    public boolean is(int a0) {
        return false;
    }
    public boolean is(int a0, int a1) {
        return false;
    }
    public boolean less(int a0) {
        return false;
    }
    public void logContext(com.tencent.qqlive.tvkplayer.playerwrapper.player.TVKPlayerLogContext a0) {
    }
    public void recordExtraState(int a0) {
    }
    public void removeExtraState(int a0) {
    }
    public int state() {
        return 0;
    }
    public boolean suspendIs(int a0) {
        return false;
    }
    public boolean suspendIs(int a0, int a1) {
        return false;
    }
    public boolean suspendIs(int a0, int a1, int a2) {
        return false;
    }
    public interface OnStateChangeListener {
    }
}
