// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.videoad;

public class AdUtils {
    public static java.util.List buildAdItems(com.tencent.ads.data.AdVideoItem[] a0) {
        return null;
    }
    public static java.lang.String buildJointPlayUrl(com.tencent.ads.data.AdVideoItem[] a0) {
        return null;
    }
    public static java.util.List buildPlayerItems(com.tencent.ads.data.AdVideoItem[] a0) {
        return null;
    }
    public static java.util.List buildPlayerItems(com.tencent.ads.data.AdVideoItem[] a0, java.util.ArrayList a1) {
        return null;
    }
    public static java.util.List buildProxyAdItems(com.tencent.ads.data.AdVideoItem[] a0, java.util.ArrayList a1) {
        return null;
    }
    public static java.lang.String buildProxyJointPlayUrl(com.tencent.ads.data.AdVideoItem[] a0, java.util.ArrayList a1) {
        return null;
    }
    public static java.lang.String buildProxyKey(com.tencent.ads.data.AdVideoItem[] a0) {
        return null;
    }
    public static java.lang.String buildProxyRequest(com.tencent.ads.data.AdVideoItem[] a0) {
        return null;
    }
    public static java.lang.String getAdUrl(com.tencent.ads.data.AdVideoItem[] a0) {
        return null;
    }
    public static java.lang.String getAdUrl(com.tencent.ads.data.AdVideoItem[] a0, java.util.ArrayList a1) {
        return null;
    }
    public static java.lang.Object getMid(android.content.Context a0) {
        return null;
    }
    public static void initAdParams(com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo a0) {
    }
    public static java.util.ArrayList parseCacheInfos(java.lang.String a0) {
        return null;
    }
    public static java.util.ArrayList parseProxyTasks(java.lang.String a0) {
        return null;
    }
    public static void prepareVideoInfo(com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo a0) {
    }
    public static void setVideoInfo(com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo a0) {
    }
    public static class CacheInfo {
        public java.lang.Object getUrl() {
            return null;
        }
    }
    /** One ad to play: its address and length. */
    public static class PlayItem {
        private String mUrl;
        private int mDuration;

        public int getDuration() {
            return mDuration;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setUrl(String url) {
            mUrl = url;
        }
    }
}
