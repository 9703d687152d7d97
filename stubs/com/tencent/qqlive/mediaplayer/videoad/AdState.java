// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public class AdState {
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_ADSELECTING;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_ADSELECT_RECEIVED;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_CGIED;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_CGIING;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_DONE;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_NONE;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_PLAYING;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_PREPARED;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_PREPARING;
    public static com.tencent.qqlive.mediaplayer.videoad.AdState AD_STATE_RECEIVED_ADURL;
}
