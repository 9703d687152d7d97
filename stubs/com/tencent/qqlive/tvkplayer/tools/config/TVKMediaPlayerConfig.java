// Stand-in for the video player SDK (TVK player), which cannot be had here: the player's settings.
// Each is a TVKConfigField that a fetched configuration may set (TVKConfigProcess reads these fields
// by reflection); no configuration is fetched here, so each holds its plain default until set.
// PreFetchedParams holds the server time the SDK would fetch: here the device's clock when loaded.
package com.tencent.qqlive.tvkplayer.tools.config;

import android.os.SystemClock;

public class TVKMediaPlayerConfig {
    public static class PlayerConfig {
        public static TVKConfigField<Integer> buffer_pool_avgSize = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> buffer_pool_avgSize_self_adaption = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> buffer_pool_higSize = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> buffer_pool_higSize_self_adaption = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> buffer_pool_liveStreaming = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> buffer_pool_livestreaming_dati = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> buffer_pool_min_size = new TVKConfigField<>(0);
        public static TVKConfigField<Boolean> buffer_report_compact_enable = new TVKConfigField<>(false);
        public static TVKConfigField<String> color_management_whitelist = new TVKConfigField<>("");
        public static TVKConfigField<String> crop_black_list = new TVKConfigField<>("");
        public static TVKConfigField<String> crop_manufacturer_black_list = new TVKConfigField<>("");
        public static TVKConfigField<String> dolby_player = new TVKConfigField<>("");
        public static TVKConfigField<String> dolby_track_player = new TVKConfigField<>("");
        public static TVKConfigField<Integer> duration_of_accurate_startpos = new TVKConfigField<>(0);
        public static TVKConfigField<Boolean> dynamic_logo_v2 = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> enable_accurate_startpos = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> enable_avsync_latency_compensation = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> enable_color_management = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> enable_set_mediacodec_operate_rate = new TVKConfigField<>(false);
        public static TVKConfigField<Integer> encrypt_ver = new TVKConfigField<>(0);
        public static TVKConfigField<String> hdr_enhance_video_decode_black_list = new TVKConfigField<>("");
        public static TVKConfigField<String> hdr_enhance_video_decode_white_list = new TVKConfigField<>("");
        public static TVKConfigField<String> hdr_enhance_video_vid_black_list = new TVKConfigField<>("");
        public static TVKConfigField<Boolean> hdr_high_frame_rate_drop_enable = new TVKConfigField<>(false);
        public static TVKConfigField<String> hdr_video_decode_black_list = new TVKConfigField<>("");
        public static TVKConfigField<String> hdr_video_decode_manufacturer_black_list = new TVKConfigField<>("");
        public static TVKConfigField<String> hdr_video_decode_white_list = new TVKConfigField<>("");
        public static TVKConfigField<String> hevc_player = new TVKConfigField<>("");
        public static TVKConfigField<Boolean> is_allow_decreases_definition = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_api19_480p_below_force_soft = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_def_list_empty = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_dolby_on = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_only_audio_support = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_private_data_report = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_support_mutli_audiotrack = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_support_tpplayer_callbackloop = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_use_mediacodec = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> is_use_neon_optimization = new TVKConfigField<>(false);
        public static TVKConfigField<Integer> least_buffer_size_for_seeking = new TVKConfigField<>(0);
        public static TVKConfigField<String> live_dolby_player = new TVKConfigField<>("");
        public static TVKConfigField<String> live_hevc_player = new TVKConfigField<>("");
        public static TVKConfigField<String> live_player = new TVKConfigField<>("");
        public static TVKConfigField<Boolean> live_use_proxy = new TVKConfigField<>(false);
        public static TVKConfigField<String> loop_player = new TVKConfigField<>("");
        public static TVKConfigField<Boolean> mediacodec_support_hardwared = new TVKConfigField<>(false);
        public static TVKConfigField<Long> no_buffering_interval_to_end = new TVKConfigField<>(0L);
        public static TVKConfigField<Integer> object_recognition_network_timeout = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> post_seek_tolerance_after = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> post_seek_tolerance_before = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> preload_buffer_size_livestreaming = new TVKConfigField<>(0);
        public static TVKConfigField<Integer> preload_buffer_size_vod = new TVKConfigField<>(0);
        public static TVKConfigField<Long> report_second_buffer_min_interval_ms = new TVKConfigField<>(0L);
        public static TVKConfigField<Boolean> reset_decoder_on_def_switch = new TVKConfigField<>(false);
        public static TVKConfigField<Boolean> set_display_mul_times_surfacechange = new TVKConfigField<>(false);
        public static TVKConfigField<Double> subtitle_hwsub_size_double = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> max_subtitle_hwsub_size_ratio_for_fullscreen = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> max_subtitle_hwsub_size_ratio_for_portrait = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> min_subtitle_hwsub_size_ratio_for_fullscreen = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> min_subtitle_hwsub_size_ratio_for_portrait = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> subtitle_bottom_offset_ratio_for_fullscreen = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> subtitle_bottom_offset_ratio_for_portrait = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> subtitle_hwsub_offset_ratio = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> subtitle_size_ratio_for_fullscreen = new TVKConfigField<>(0.0);
        public static TVKConfigField<Double> subtitle_size_ratio_for_portrait = new TVKConfigField<>(0.0);
        public static TVKConfigField<String> super_resolution_black_list = new TVKConfigField<>("");
        public static TVKConfigField<String> super_resolution_chip_white_list = new TVKConfigField<>("");
        public static TVKConfigField<Boolean> use_proxy = new TVKConfigField<>(false);
        public static TVKConfigField<String> vod_player = new TVKConfigField<>("");
        public static TVKConfigField<String> wifi_latency_manufacturer_white_list = new TVKConfigField<>("");
        public static TVKConfigField<String> zhencaishiting_video_decode_black_list = new TVKConfigField<>("");
        public static TVKConfigField<String> zhencaishiting_video_force_framerate__list = new TVKConfigField<>("");
    }

    public static class PreFetchedParams {
        /** Server time in seconds, and the elapsed real time (ms) at which it was taken. */
        public static long sServerTime = System.currentTimeMillis() / 1000L;
        public static long sElapsedRealTime = SystemClock.elapsedRealtime();
    }
}
