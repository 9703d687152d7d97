// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.tools.config;

public class TVKConfigField {
    public int getConfigLevel() {
        return 0;
    }
    public int getConfigPrivilege() {
        return 0;
    }
    public java.lang.Object getValue() {
        return null;
    }
    public void setConfigLevel(int a0) {
    }
    public void setValue(boolean a0) {
    }
    public void setValue(double a0) {
    }
    public void setValue(int a0) {
    }
    public void setValue(java.lang.String a0) {
    }
    public void setValue(long a0) {
    }
}
