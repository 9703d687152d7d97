// Stand-in for the video player SDK (TVK player), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.tvkplayer.vr.config;

public interface ITVKVrConfigChooser {
    com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser.VRConfig getVRConfig();
    public static class VRConfig {
        public com.tencent.qqlive.tvkplayer.vr.config.ITVKVrConfigChooser.VRConfig.VRConfigMap getVRConfigMap() {
            return null;
        }
        public static class VRConfigMap {
            public boolean containsKey(java.lang.String a0) {
                return false;
            }
            public java.lang.String get(java.lang.String a0) {
                return null;
            }
        }
    }
}
