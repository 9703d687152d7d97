// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.config;

public class TVKVrConfig {
    public boolean isEnalbeGypsenor() {
        return false;
    }
    public void setGypsenor(boolean a0) {
    }
    public void setVRConfigMap(java.util.Map<java.lang.String,java.lang.String> a0) {
    }
    public void setVrVisonType(int a0) {
    }
}
