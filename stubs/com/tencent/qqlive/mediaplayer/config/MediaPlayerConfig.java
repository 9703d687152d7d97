// Stand-in for the older video player SDK (TVK_* API), which cannot be had here: only the members that its callers use.
package com.tencent.qqlive.mediaplayer.config;

public class MediaPlayerConfig {
    public static com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig.AdConfig getAdConfig(java.lang.Object a0) {
        return null;
    }
    public static class AdConfig {
        public boolean isSpecielDealForSkipWarner;
        public boolean is_use_download;
        public int max_adplay_timeout;
        public java.lang.Object max_adretry_times;
        public int min_videosize_for_can_skip_video;
        public int pause_ad_captureimage_timeout;
        public boolean pause_use_ad;
        public boolean postroll_use_ad;
        public boolean pre_ad_on;
        public boolean use_ad;
        public boolean use_joint_play;
        public boolean use_self_player;
        public void printAdConfig() {
        }
    }
    public static class PlayerConfig {
        public static java.lang.Object ad_post_seek_search_range;
        public static final int if_retry_vod_report = 10623;
        public static final boolean is_ad_use_ha = false;
        public static final boolean is_allow_preload_postrollad = false;
        public static java.lang.Object post_seek_search_range;
        public static final boolean use_proxy = false;
    }
}
