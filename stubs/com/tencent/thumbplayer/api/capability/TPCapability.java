// Stand-in for the ThumbPlayer decoder SDK, which cannot be had here: only the members that its callers use.
package com.tencent.thumbplayer.api.capability;

public class TPCapability {
    public static com.tencent.thumbplayer.api.capability.TPCapability.ThumbPlayerVCodecTypeMaxCapability getThumbPlayerVCodecTypeMaxCapability(int a0, int a1) {
        return null;
    }
    public static boolean isDDPlusSupported() {
        return false;
    }
    public static boolean isDolbyDSSupported() {
        return false;
    }
    public static boolean isHDRsupport(int a0, int a1, int a2) {
        return false;
    }
    public static class ThumbPlayerVCodecTypeMaxCapability {
        public int getMaxLumaSamples() {
            return 0;
        }
    }
}
