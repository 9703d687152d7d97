// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.logic;

public class PlatformInfo {
    public static final boolean isCountDownViewEnabled = false;
    public static final boolean isTv = false;
    public static final boolean isTvPlatform = false;
    public static java.lang.CharSequence getBizType() {
        return null;
    }
    public static java.lang.Object getPlatform() {
        return null;
    }
    public static java.lang.Object getSdkVersion() {
        return null;
    }
    public static java.lang.Object getSdtFrom() {
        return null;
    }
    public static java.lang.Object getSdtfrom() {
        return null;
    }
    public static boolean isSelfPlayerSupported(android.content.Context a0) {
        return false;
    }
}
