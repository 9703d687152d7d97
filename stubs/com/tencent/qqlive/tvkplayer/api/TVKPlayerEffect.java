// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.api;

public class TVKPlayerEffect {
    public TVKPlayerEffect(int a0) {
    }
    public java.lang.String getEffectName() {
        return null;
    }
    public com.tencent.qqlive.tvkplayer.api.TVKPlayerEffect.TVKColorBlindnessParam getEffectParam() {
        return null;
    }
    public java.lang.Object getEffectType() {
        return null;
    }
    public static class TVKColorBlindnessParam {
        public java.lang.Object getBlindnessMode() {
            return null;
        }
        public java.lang.String getBlindnessResPath() {
            return null;
        }
    }
}
